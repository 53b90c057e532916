import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 程序入口：创建 GameScreen 并启动游戏线程。
 */
public class GameMIDlet extends MIDlet {
    GameScreen screen;

    protected void startApp() {
        screen = new GameScreen(this);
        Display.getDisplay(this).setCurrent(screen);
        screen.startThread();
    }

    protected void pauseApp() {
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
