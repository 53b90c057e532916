/*
 * Covers the screens around play through a started Phone: story state 2 into play state 3, pause
 * menu 7, game over 4, the menu 6 that follows a dropped world, and halting while the screen is
 * hidden or the host pauses the MIDlet. Waits use expect and waitFor because the game thread
 * changes state on its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The screens around play: story, pause, back to title, game over, suspend. */
public class ScreensTest {
    @Test
    public void newGameStoryScrollsUpThenPlayStarts() throws Exception {
        Phone phone = Phone.atMenu();
        phone.left();
        phone.expect("screenState", 2);
        assertNotNull(phone.screen.world);
        assertEquals("菜单", phone.screen.leftCommand.getLabel());
        // A falling creditY[18] shows the story scrolling up; the wait also ends if play has
        // already begun.
        int y = phone.screen.creditY[18];
        phone.waitFor(() -> phone.state() == 3 || phone.screen.creditY[18] < y);
        phone.expect("screenState", 3);
        phone.waitFor(() -> !phone.screen.world.loading);
    }

    @Test
    public void keyHeldAsTheStoryEndsByItselfStillStartsPlay() throws Exception {
        Phone phone = Phone.atMenu();
        phone.left();
        phone.expect("screenState", 2);
        phone.screen.keyPressed(GameScreen.keyRight);
        // The wait also ends on state 999, so the assert reports that state instead of a timeout.
        phone.waitFor(() -> phone.state() == 999 || phone.state() == 3 && !phone.screen.world.loading);
        phone.screen.keyReleased(GameScreen.keyRight);
        assertEquals(3, phone.state());
    }

    @Test
    public void key6SkipsTheStory() throws Exception {
        Phone phone = Phone.atMenu();
        phone.left();
        phone.expect("screenState", 2);
        phone.press(54);
        assertEquals(3, phone.state());
        // Skipping drops the creditY array.
        assertNull(phone.screen.creditY);
    }

    @Test
    public void pauseCursorCyclesAndRightSoftActsOnEachItem() throws Exception {
        Phone phone = Phone.playing();
        phone.right();
        phone.expect("screenState", 7);
        // The pause menu reuses menuCursor for items 7 to 9: key 8 cycles 7, 8, 9, 7 and up
        // reverses it. The right soft key acts on the item under the cursor: 7 resumes, 8 goes to
        // the menu and drops the world, 9 ends the MIDlet.
        assertEquals(7, phone.get("menuCursor"));
        int[] down = {8, 9, 7};
        for (int cursor : down) {
            phone.press(56);
            assertEquals(cursor, phone.get("menuCursor"));
        }
        int[] up = {9, 8, 7};
        for (int cursor : up) {
            phone.press(GameScreen.keyUp);
            assertEquals(cursor, phone.get("menuCursor"));
        }
        phone.right();
        phone.expect("screenState", 3);
        // In play the right soft key reads pause again, and on the pause menu the left soft key
        // also resumes.
        assertEquals("暂停", phone.screen.rightCommand.getLabel());
        phone.right();
        phone.expect("screenState", 7);
        phone.left();
        phone.expect("screenState", 3);
        phone.right();
        phone.expect("screenState", 7);
        phone.press(56);
        phone.right();
        phone.expect("screenState", 6);
        assertNull(phone.screen.world);

        phone = Phone.playing();
        phone.right();
        phone.expect("screenState", 7);
        phone.press(50);
        phone.right();
        phone.waitFor(phone::destroyed);
    }

    @Test
    public void leftSoftInPlayDropsTheWorldForTheMenu() throws Exception {
        Phone phone = Phone.playing();
        // In play the left soft key goes straight to the menu and releases the world.
        phone.left();
        phone.expect("screenState", 6);
        assertNull(phone.screen.world);
        assertEquals("选择", phone.screen.leftCommand.getLabel());
    }

    @Test
    public void losingTheLastLifeShowsGameOver() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = phone.screen.world;
        phone.screen.hideNotify();
        // With one life left, hp 0 leads to state 4 with world.dead set, and the left soft key
        // leads back to the menu.
        world.lives = 1;
        world.player.hp = 0;
        phone.screen.showNotify();
        phone.expect("screenState", 4);
        assertTrue(world.dead);
        assertEquals("菜单", phone.screen.leftCommand.getLabel());
        phone.left();
        phone.expect("screenState", 6);
    }

    @Test
    public void hiddenScreenHaltsPlayUntilShown() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = phone.screen.world;
        phone.screen.hideNotify();
        // hideNotify switches to state 8 at once; after three frames elapsedTicks must hold for
        // five more, then advance once the screen is shown, back in state 3.
        assertEquals(8, phone.state());
        Thread.sleep(3 * Phone.FRAME);
        int ticks = world.elapsedTicks;
        Thread.sleep(5 * Phone.FRAME);
        assertEquals(ticks, world.elapsedTicks);
        phone.screen.showNotify();
        phone.waitFor(() -> world.elapsedTicks > ticks);
        assertEquals(3, phone.state());
    }

    @Test
    public void pausedMidletHaltsPlayAndResumesTheSameGame() throws Exception {
        Phone phone = Phone.playing();
        GameWorld world = phone.screen.world;
        MIDletAccess host = MIDletBridge.getMIDletAccess(phone.midlet);
        // The host's pauseApp and startApp pass through GameMIDlet; resuming keeps the same
        // current screen and the same world.
        host.pauseApp();
        Thread.sleep(3 * Phone.FRAME);
        int ticks = world.elapsedTicks;
        Thread.sleep(5 * Phone.FRAME);
        assertEquals(ticks, world.elapsedTicks);
        host.startApp();
        assertSame(phone.screen, Display.getDisplay(phone.midlet).getCurrent());
        assertSame(world, phone.midlet.screen.world);
        phone.waitFor(() -> world.elapsedTicks > ticks);
    }
}
