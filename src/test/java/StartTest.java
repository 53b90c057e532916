/*
 * Starts the MIDlet and follows splash states 0 and 1 to menu state 6, then checks both soft-key
 * labels.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashScreensLeadToTheMainMenu() throws Exception {
        Phone phone = Phone.start();
        assertEquals(0, phone.state());
        phone.waitFor(() -> phone.state() == 1);
        phone.waitFor(() -> phone.state() == 6 && phone.screen.rightCommand != null);
        assertEquals("选择", phone.screen.leftCommand.getLabel());
        assertEquals("退出", phone.screen.rightCommand.getLabel());
    }
}
