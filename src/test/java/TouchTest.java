/*
 * Taps points that GameScreen maps to keys: on the menu one box moves the cursor to 1 and another
 * selects it; on the pause menu, points in a keypad column step the cursor down and up, and other
 * points leave it unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchTest {
    @Test
    public void menuBoxesActAsTheirKeys() throws Exception {
        Phone phone = Phone.atMenu();
        phone.tap(158, 215);
        phone.expect("menuCursor", 1);
        phone.tap(170, 236);
        phone.tap(20, 20);
        assertEquals(1, phone.get("menuCursor"));
        phone.tap(99, 213);
        phone.expect("menuPage", 1);
    }

    @Test
    public void keypadColumnActsAsItsKeys() throws Exception {
        Phone phone = Phone.playing();
        phone.right();
        phone.expect("screenState", 7);
        phone.tap(198, 121);
        assertEquals(8, phone.get("menuCursor"));
        phone.tap(218, 141);
        assertEquals(8, phone.get("menuCursor"));
        phone.tap(200, 80);
        assertEquals(7, phone.get("menuCursor"));
    }
}
