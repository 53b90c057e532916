/*
 * Plays the final stage to its end through the running screen, expecting victory state 5, then
 * menu state 6 with the world released after the left soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EndingTest {
    @Test
    public void clearingTheFinalStageShowsTheVictoryScreen() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = phone.screen.world;
        // Fields change only between hideNotify and showNotify, while the frame loop stands still
        // and cannot race the writes.
        phone.screen.hideNotify();
        world.stage = 7;
        world.loading = true;
        phone.screen.showNotify();
        phone.waitFor(() -> !world.loading && world.actors.length == 3);
        phone.screen.hideNotify();
        world.player.hp = 100000;
        world.actors[0].hp = 0;
        phone.screen.showNotify();

        phone.waitFor(() -> phone.state() == 5);
        assertEquals("菜单", phone.screen.leftCommand.getLabel());
        int frame = world.player.frame;
        phone.waitFor(() -> world.player.frame != frame);
        phone.left();
        assertEquals(6, phone.state());
        assertNull(phone.screen.world);
    }
}
