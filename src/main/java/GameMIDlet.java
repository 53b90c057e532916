/*
 * Bridges host lifecycle calls to one GameScreen: startApp creates it and starts its thread only
 * on the first call, then makes it current and resumes it; pauseApp hides it and destroyApp stops
 * the thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 程序入口：创建 GameScreen 并启动游戏线程。
 */
public class GameMIDlet extends MIDlet {
    GameScreen screen;

    protected void startApp() {
        boolean first = screen == null;
        if (first)
            screen = new GameScreen(this);
        // 已是当前屏幕时不再 setCurrent：MicroEmulator 会在 showNotify 之后再调 hideNotify
        if (Display.getDisplay(this).getCurrent() != screen)
            Display.getDisplay(this).setCurrent(screen);
        // The thread starts after setCurrent, so the screen is already shown when its loop begins.
        if (first)
            screen.startThread();
        screen.showNotify();
    }

    protected void pauseApp() {
        screen.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        screen.stopThread();
    }

    /** 结束程序：先 destroyApp，再通知宿主。 */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
