import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Main;

/**
 * Starts GameMIDlet in MicroEmulator the way the host does, then presses keys, soft keys and the
 * touch screen the way the host delivers them.
 */
class Phone {
    static final int FRAME = 80;
    GameMIDlet midlet;
    GameScreen screen;

    /** The first call starts the host; later calls have it start a new GameMIDlet. */
    static Phone start() throws Exception {
        if (MIDletBridge.getMicroEmulator() == null) {
            Main.main(new String[] {"--device", "org/microemu/device/default/touch240.xml",
                    "--appclassloader", "system", "GameMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        Phone phone = new Phone();
        phone.midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        phone.screen = phone.midlet.screen;
        return phone;
    }

    /** Started and past the splash screens, on the main menu. */
    static Phone atMenu() throws Exception {
        Phone phone = start();
        phone.waitFor(() -> phone.state() == 6 && phone.screen.leftCommand != null);
        return phone;
    }

    /** A new game with the story skipped, once the stage is loaded. */
    static Phone playing() throws Exception {
        Phone phone = atMenu();
        phone.left();
        phone.waitFor(() -> phone.state() == 2);
        phone.press(54);
        phone.waitFor(() -> phone.state() == 3 && !phone.screen.world.loading);
        return phone;
    }

    /** A world outside the screen, on stage 0, for tests that drive update() themselves. */
    static GameWorld world() throws Exception {
        if (MIDletBridge.getMicroEmulator() == null)
            start();
        GameWorld world = new GameWorld(176, 167);
        world.update();
        return world;
    }

    int state() {
        return get("screenState");
    }

    int get(String name) {
        try {
            Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the GameScreen field holds the value. */
    void expect(String name, int value) throws InterruptedException {
        waitFor(() -> get(name) == value);
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out in state " + state());
            Thread.sleep(20);
        }
    }

    /** Held across two frames, then released; the menu's cooldown has passed on return. */
    void press(int key) throws InterruptedException {
        screen.keyPressed(key);
        Thread.sleep(2 * FRAME + 40);
        screen.keyReleased(key);
        Thread.sleep(4 * FRAME + 40);
    }

    /** Held until the condition holds and a few frames more, then released. */
    void holdUntil(int key, BooleanSupplier condition) throws InterruptedException {
        screen.keyPressed(key);
        waitFor(condition);
        Thread.sleep(4 * FRAME);
        screen.keyReleased(key);
        Thread.sleep(3 * FRAME);
    }

    void left() throws InterruptedException {
        screen.commandAction(screen.leftCommand, screen);
        Thread.sleep(6 * FRAME);
    }

    void right() throws InterruptedException {
        screen.commandAction(screen.rightCommand, screen);
        Thread.sleep(6 * FRAME);
    }

    void tap(int x, int y) throws InterruptedException {
        screen.pointerPressed(x, y);
        Thread.sleep(2 * FRAME + 40);
        screen.pointerReleased(x, y);
        Thread.sleep(4 * FRAME + 40);
    }

    /** The host has been told that the MIDlet is destroyed. */
    boolean destroyed() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }
}
