/*
 * Checks the main menu in state 6 through key codes and soft keys: cursor wrapping over four
 * items, the help pages, the about page and both ways of ending the MIDlet. Phone.press returns
 * after the menu's cooldown, so each press counts once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void cursorWrapsBothWaysOverTheFourItems() throws Exception {
        Phone phone = Phone.atMenu();
        // Keys 4 and left step back, keys 6 and right step forward, wrapping modulo four: 0 back
        // is 3, 3 forward is 0.
        phone.press(52);
        phone.expect("menuCursor", 3);
        phone.press(GameScreen.keyRight);
        phone.expect("menuCursor", 0);
        phone.press(54);
        phone.expect("menuCursor", 1);
        phone.press(GameScreen.keyLeft);
        phone.expect("menuCursor", 0);
    }

    @Test
    public void helpPagesStopAtTheFirstAndFourthAndLeftSoftReturns() throws Exception {
        Phone phone = Phone.atMenu();
        phone.press(54);
        phone.left();
        phone.expect("menuPage", 1);
        assertEquals("确定", phone.screen.leftCommand.getLabel());
        // Key 2 on page 0 stays on page 0, and four presses of key 8 stop on page 3, so paging
        // clamps instead of wrapping.
        phone.press(50);
        assertEquals(0, phone.get("helpPage"));
        for (int i = 0; i < 4; i++)
            phone.press(56);
        assertEquals(3, phone.get("helpPage"));
        phone.press(GameScreen.keyUp);
        phone.expect("helpPage", 2);
        phone.left();
        phone.expect("menuPage", 0);
        assertEquals("选择", phone.screen.leftCommand.getLabel());
        assertEquals("退出", phone.screen.rightCommand.getLabel());
    }

    @Test
    public void aboutOpensAndReturns() throws Exception {
        Phone phone = Phone.atMenu();
        phone.press(54);
        phone.press(54);
        phone.press(GameScreen.keyFire);
        phone.expect("menuPage", 2);
        phone.left();
        phone.expect("menuPage", 0);
        assertEquals(0, phone.get("menuCursor"));
    }

    @Test
    public void quitItemEndsTheMidlet() throws Exception {
        Phone phone = Phone.atMenu();
        // Key 4 from item 0 lands on item 3, quit, which the left soft key selects.
        phone.press(52);
        phone.left();
        phone.waitFor(phone::destroyed);
    }

    @Test
    public void rightSoftOnTheMenuEndsTheMidlet() throws Exception {
        Phone phone = Phone.atMenu();
        assertTrue(!phone.destroyed());
        phone.right();
        phone.waitFor(phone::destroyed);
    }
}
