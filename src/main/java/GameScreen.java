/*
 * Runs a phone game's screens from one background thread: each pass of run advances the state held
 * in screenState, requests a paint, handles the latest input, then sleeps so a frame lasts at
 * least 80 ms. paint draws whatever that state shows and advances frameCounter in the intro, story
 * and menu states, so their timing counts painted frames rather than clock time. Keys, touch boxes
 * and soft-key commands all reduce to keyCode plus keyHeld, which handleKey reads once per frame
 * to switch states, move the hero and scroll the GameWorld camera, and pick up or use items.
 * startThread must be called to begin, and stopThread ends the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//主界面
public final class GameScreen extends Canvas implements Runnable,
		CommandListener {
	/**
	 * Set to 2 every time handleKey runs; paint's error state and both exception reports print it
	 * next to the state.
	 */
	int debugCode;// 纠错编号
	/**
	 * Filled only by run's exception handler, from the exception text, the screenState value and
	 * debugCode.
	 */
	String errorReport;// 错误信息
	// 错误状态
	final int errorState = 999;

	//---游戏运行对象---
	GameMIDlet midlet;
	/**
	 * Created by createWorld when Start is chosen and set to null by returnToTitle, so states 2 to
	 * 5 and 7 depend on it, while the intro and menu states never touch it.
	 */
	GameWorld world;
	StageConfig credits;
	
	/**
	 * Replaced on each setSoftKeys call; commandAction compares against this pair, so only the
	 * most recently installed commands produce a key.
	 */
	Command leftCommand;
	Command rightCommand;
	// 选择 退出 确定 取消 菜单 暂停
	String menuLabels[] = { "选择", "退出", "确定", "取消", "菜单", "暂停", "" };
	/**
	 * Indexes into menuLabels, passed to setSoftKeys in left and right pairs.
	 */
	final int labelSelect = 0;// 选择
	final int labelExit = 1;// 退出
	final int labelOk = 2;// 确定
	final int labelCancel = 3;// 取消
	final int labelMenu = 4;// 菜单
	final int labelPause = 5;// 暂停
	final int labelResume = 6;// 空
	/**
	 * Shared by paint and run: paint advances it in states 0, 1, 2 and 6, and run tests it to
	 * decide when those states move on.
	 */
	public int frameCounter = 0;// 帧计数器
	
	/**
	 * Set by paint's exception handler; run's loop checks it at the top of every frame and stops.
	 */
	private boolean crashed = false;// 是否发生错误
	/**
	 * Page 0 to 3 of help, moved by up and down on menu page 1 and clamped at both ends.
	 */
	private int helpPage = 0;// 帮助页
	
	public final int screenWidth = 176;
	public final int screenHeight = 240;
	
	private final int pointerRange = 80;

	/**
	 * commandAction and the touch boxes write these same values into keyCode, so handleKey treats
	 * a tap, a command and a hardware key alike.
	 */
	public static final int keyLeftSoft = -7;
	public static final int keyRightSoft = -6;
	public static final int keyExtra1 = -10;
	public static final int keyExtra2 = -11;
	public static final int keyFire = -5;
	public static final int keyUp = -1;
	public static final int keyDown = -2;
	public static final int keyLeft = -3;
	public static final int keyRight = -4;

	// 开场画面图像
	private Image introImage, sloganImage;
	
	
	// 游戏菜单
	private Image menuBackground, menuWordImage, menuTitleImage;
	
	
	// 暂停画面
	private Image pauseWordImage;
	// 全局图像
	private Image keyboardImage;
	/**
	 * Cleared by stopThread; run tests it at the top of each frame, so the thread ends within one
	 * frame of the call.
	 */
	private Thread gameThread;// 游戏线程
	private int screenState;// 游戏流程 0 开场画面 1 第二个标志
	// 2字幕 3游戏运行 4 游戏失败 5通关
	// 6游戏菜单 7暂停 8后台挂起 999错误

	private int menuPage;
	private int menuCursor;// 菜单的光标 0 开始游戏 1帮助 2版权 3退出；暂停界面为7-9

	
	
	/**
	 * Set to 4 when the menu acts on a key and lowered by one at the end of each frame, so the
	 * menu acts at most once every four frames, at least 320 ms at the 80 ms frame floor.
	 */
	private int inputCooldown; // 菜单跳转冷却

	/**
	 * Written on the UI thread by keyPressed, pointerPressed and commandAction and read once per
	 * frame by run, so a held key repeats every frame until released unless its handler clears
	 * this flag to act only once.
	 */
	private boolean keyHeld;// 按键按下暂时标记
	/**
	 * keyReleased leaves it unchanged, so it only means something while keyHeld is true.
	 */
	private int keyCode;// 按键记录

	private boolean paused = false;

	//--常量 0-8--
	private final int actionNone = 0;
	private final int actionUp = 1;
	private final int actionDown = 2;
	private final int actionLeft = 3;
	private final int actionRight = 4;
	private final int actionFire = 5;
	private final int actionSpecial = 6;
	private final int actionSwap = 7;
	private final int actionMenu = 8;
	
	
    
	private final int zoneNone = 0;
	private final int zoneA = 1;
	private final int zoneB = 2;
	private final int zoneC = 5;

	private final int slotNone = 0;
	private final int slotA = 1;
	private final int slotB = 2;
	private final int slotC = 3;
	private final int slotD = 7;
	private final int slotE = 8;
	private final int slotF = 9;

	//7个物品名称
	String skillNames[] = { "攻击之爪", "守护戒指", "死亡面具", 
			"生命护符", "恢复指环", "火焰之球", "冰霜之球" };
	//7个物品的效果描述
	String powerNames[] = { "攻击力增强", "防御力增强", "攻击时吸血", "增加血上限", "血持续回复", "攻击力增强",
			"攻击力增强" };
	//触屏坐标
	//endX,endY,startX,startY,key
	short[][][] hitBoxes = {
			//菜单按钮：确定、左、右
			{ { 149, 236, 99, 213, keyFire }, { 86, 236, 75, 215, keyLeft },
					{ 170, 236, 158, 215, keyRight } },
			//方向键与数字键
			{ { 223, 14, 194, 0, keyUp }, { 223, 63, 194, 47, keyDown },
					{ 193, 44, 176, 18, keyLeft }, { 239, 43, 224, 18, keyRight },
					{ 218, 42, 197, 21, keyLeft },
					{ 197, 99, 177, 79, 49 }, { 218, 99, 198, 79, 50 }, { 239, 99, 219, 79, 51 }, 
					{ 197, 120, 177, 100, 52 }, { 218, 120, 198, 100, 53 }, { 239, 120, 219, 100, 54 }, 
					{ 197, 141, 177, 121, 55 }, { 218, 141, 198, 121, 56 }, { 239, 141, 219, 121, 57 }, 
					{ 197, 162, 177, 142, 42 }, { 218, 162, 198, 142, 48 }, { 239, 162, 219, 142, 35 } },
			//三个按钮
			{ { 118, 106, 56, 92, keyFire }, { 118, 125, 56, 109, keyFire },
					{ 118, 143, 56, 128, keyFire } } };

	// --触屏区域记录参数--
	int touchY = 0;
	/**
	 * Last pointer position, stored by pointerPressed just before hitTestButton reads it.
	 */
	int touchX = 0;

	/**
	 * Registers itself as the command listener; no commands exist until run's first setSoftKeys
	 * call when the menu opens.
	 */
	public GameScreen(GameMIDlet parent) {
		midlet = parent;
		this.setCommandListener(this);
		 
	}

	// 按键图像
	private final void loadKeyboardImage() {
		// If loading fails, the exception is dropped and keyboardImage keeps its old value; states
		// 2 to 5 and 7 draw it at x 176.
		try {
			keyboardImage = Image.createImage("/keyboard.png");
		} catch (Exception ignored1) {
		}
	}

	private void createWorld() {
		// Cleared first so that a failing constructor leaves world null rather than a previous
		// instance; the exception is only printed.
		world = null;
		try {
			world = new GameWorld(176, 167);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 启动游戏
	public final void startThread() {
		// Each call makes a new thread running run, and this field is what run watches for
		// shutdown.
		gameThread = new Thread(this);
		gameThread.start();
	}

	// 终止游戏
	public final void stopThread() {
		// The running loop sees null at its next check and ends, and run then also skips its final
		// midlet.exit.
		gameThread = null;
		System.gc();
	}

	// 绘制代码
	protected final synchronized void paint(Graphics g) {
		// Any exception while drawing is caught below, shown on screen, and ends the game loop
		// through crashed.
		try {
			switch (screenState) {

			// Intro: the slogan is revealed left to right by a clip frameCounter times 12 px wide
			// starting at x 60, so at frame 0 the width is 0 and nothing of it shows; images are
			// loaded on that frame only.
			case 0:
				if (frameCounter == 0) {
					g.setColor(0xffffff);
					g.fillRect(0, 0, 240, 240);
					introImage = Image.createImage("/monternet.png");
					sloganImage = Image.createImage("/slogan.png");
					g.setClip(60, 160, frameCounter * 12, 20);
					g.drawImage(sloganImage, 120, 160, Graphics.HCENTER
							| Graphics.TOP);
				} else if (frameCounter >= 20) {
					// At frame 20 both intro images are dropped and state 1 begins with the
					// counter reset.
					screenState = 1;
					introImage = null;
					sloganImage = null;
					frameCounter = 0;
				} else if (frameCounter >= 12) {
					// Frames 12 to 19 show the whole logo above y 120 and the whole slogan below y
					// 160.
					g.drawImage(introImage, 120, 120, Graphics.HCENTER
							| Graphics.BOTTOM);
					g.drawImage(sloganImage, 120, 160, Graphics.HCENTER
							| Graphics.TOP);

				} else {
					// Frames 1 to 11 widen the clip by 12 px per paint, from 12 px up to 132 px at
					// frame 11.
					g.setClip(60, 160, frameCounter * 12, 20);
					g.drawImage(sloganImage, 120, 160, Graphics.HCENTER
							| Graphics.TOP);
				}
				// The counter moves only when paint runs, so run's state 0 just keeps requesting
				// paints.
				frameCounter++;
				break;
			case 1:
				// Paints 0 to 5 each reload, draw and drop the second logo; after the sixth the
				// counter is 6 and run's state 1 moves on to the menu.
				if (frameCounter <= 5) {
					g.setColor(0xffffff);
					g.fillRect(0, 0, 240, 240);
					introImage = Image.createImage("/sohulogo.png");
					g.drawImage(introImage, 120, 120, Graphics.HCENTER
							| Graphics.VCENTER);
					introImage = null;
					frameCounter++;
				}
				break;
			case 2:
				// A repaint can come before run has made the story lines.
				if (creditY == null)
					break;
				g.setColor(0x0);
				g.fillRect(0, 0, 176, 240);// 清除掉屏幕
				g.setClip(0, 0, 176, 220);// 设置裁剪
				g.setColor(0xffffff);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_LARGE));
				
				// 字幕
				if (frameCounter > 0) {

					// Lines are drawn at the Y values in creditY, which run lowers by 3 px per
					// frame once the counter passes 3.
					for (int i = 0; i < 19; i++) {
						g.drawString(creditLines[i], 88, creditY[i],
								Graphics.HCENTER | Graphics.TOP);
					}
				}
				
				// The bottom 20 px strip is clipped on its own, so the hint stays fixed while the
				// story scrolls only in the region above y 220.
				g.setClip(0, 220, 176, 20);// 设置裁剪
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
						Font.SIZE_SMALL));
				g.setColor(248, 228, 5);
				g.drawString("按数字键6跳过", 88, 238, Graphics.HCENTER
						| Graphics.BOTTOM);
				// The last line starts at y 449 (125 plus 18 times 18) and must pass above -20; at
				// 3 px per step that takes 157 steps (449 - 471 = -22). The arrays are then
				// released and play begins, as the skip key does.
				if (creditY[18] < -20) {
					keyHeld = false;
					creditLines = null;
					creditY = null;
					System.gc();
					Thread.yield();
					screenState = 3;
				}

				// This increment is what lets run's state 2 start shifting the lines once the
				// counter passes 3.
				frameCounter++;

				// The clip is widened back to the full screen so the keyboard panel right of x 176
				// can be drawn.
				g.setClip(0, 0, 240, 240);
				g.drawImage(keyboardImage, 176, 0, Graphics.LEFT
						| Graphics.TOP);
				break;
			case 3:
				// Play: the area left of x 176 is cleared and handed to world.render, then the
				// keyboard panel and the status band are drawn over it.
				g.setColor(0);
				g.fillRect(0, 0, 176, 240);
				world.render(g);
			
				g.setClip(176, 0, 64, 240);
				g.drawImage(keyboardImage, 176, 0, Graphics.LEFT
						| Graphics.TOP);
				// The two status strings from world are drawn in red at y 190 and 220, clipped to
				// the band from y 190 down.
				g.setClip(0, 190, 176, 60);
				g.setColor(255, 0, 0);
				g.drawString(world.statusLine1, 88, 190, Graphics.TOP | Graphics.HCENTER);

				g.drawString(world.statusLine2, 88, 220, Graphics.TOP | Graphics.HCENTER);
				break;
			// Game over; handleKey accepts only the left soft key here, which returns to the
			// title.
			case 4:
				g.setColor(0);
				g.fillRect(0, 0, 176, 240);
				g.setColor(0xffff00);
				g.drawString("英雄", 88, 40, Graphics.HCENTER | Graphics.TOP);
				g.drawString("再重新来过", 88, 60, Graphics.HCENTER
						| Graphics.TOP);
				g.setColor(0xffffff);
				g.setClip(176, 0, 64, 240);
				g.drawImage(keyboardImage, 176, 0, Graphics.LEFT
						| Graphics.TOP);
				break;
			case 5:// Ending Screen

				g.setColor(0);
				g.fillRect(0, 0, 176, 240);
				g.setColor(0xffff00);
				g.drawString("恭喜你", 88, 40, Graphics.HCENTER | Graphics.TOP);
				g.drawString("赢得了胜利", 88, 60, Graphics.HCENTER
						| Graphics.TOP);
				// The clip is one hero frame standing on y 160, and attackImages[0] is shifted
				// left and up by that frame's entries in world.offsetX and offsetY so the frame's
				// region lands inside the clip.
				g.setClip(world.player.offsetX, 160
						- world.heights[0][world.player.frame],
						world.widths[0][world.player.frame],
						world.heights[0][world.player.frame]);
				g.drawImage(
						world.attackImages[0],
						world.player.offsetX
								- world.offsetX[0][world.player.frame],
						160 - world.heights[0][world.player.frame]
								- world.offsetY[0][world.player.frame],
						Graphics.LEFT | Graphics.TOP);
				g.setColor(0xffffff);
				g.setClip(176, 0, 64, 240);
				g.drawImage(keyboardImage, 176, 0, Graphics.LEFT
						| Graphics.TOP);
				break;
			case 6:// 这里是首页
				// Menu images load once per entry: the counter is 0 only on the first menu paint
				// after the intro or returnToTitle, and page 0 wraps it back to 1, never 0, so
				// they are not reloaded.
				if (frameCounter == 0) {
					menuBackground = Image.createImage("/menu.png");
					menuWordImage = Image.createImage("/menu_word.png");
					menuTitleImage = Image.createImage("/menu_title.png");
					frameCounter++;
				}
				switch (menuPage) {
				case 0:// 首页

					
					frameCounter++;
					if (frameCounter >= 10000) {
						frameCounter = 1;
					}
					g.drawImage(menuBackground, 0, 0, Graphics.TOP
							| Graphics.LEFT);
					// The title is revealed in quarter widths, one step every 10 frames, cycling
					// through 0 to 5 quarters; 4 and 5 both show it whole. Example: frameCounter
					// 35 gives 3, so three quarters show.
					g.setClip(49, 40, (frameCounter / 10) % 6
							* menuTitleImage.getWidth() / 4, menuTitleImage
							.getHeight());
					g.drawImage(menuTitleImage, 49, 40, Graphics.TOP
							| Graphics.LEFT);
					// The label strip holds four quarter-width labels; the clip keeps one quarter
					// at x 99, and the image is shifted left by cursor times a quarter. Cursor 2
					// with a 200 px strip draws at x -1. The same area is panel 0's fire box.
					g.setClip(99, 213, menuWordImage.getWidth() / 4,
							menuWordImage.getHeight());
					if (menuCursor == 0) {// 开始游戏
						g.drawImage(menuWordImage, 99, 213, Graphics.TOP
								| Graphics.LEFT);
					} else if (menuCursor == 1) {// 帮助
						g.drawImage(menuWordImage, 99 - 1
								* menuWordImage.getWidth() / 4, 213,
								Graphics.TOP | Graphics.LEFT);
					} else if (menuCursor == 2) {// 版权
						g.drawImage(menuWordImage, 99 - 2
								* menuWordImage.getWidth() / 4, 213,
								Graphics.TOP | Graphics.LEFT);
					} else if (menuCursor == 3) {// 退出
						g.drawImage(menuWordImage, 99 - 3
								* menuWordImage.getWidth() / 4, 213,
								Graphics.TOP | Graphics.LEFT);
					}
					break;
				case 1:// 帮助
					// handleKey keeps helpPage within 0 to 3, so one of these four branches always
					// draws.
					if (helpPage == 0) {
						g.setColor(0x0);
						g.fillRect(0, 0, 240, 240);
						g.setColor(0x00FFFF);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
						g.drawString("5/导航键右:前", 20, 2,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("2/导航键上:上", 20, 25,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("8/导航键下:下", 20, 48,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("4/导航键左:左", 20, 71,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("6:攻击", 20, 94, Graphics.TOP
								| Graphics.LEFT);
						g.drawString("3:捡宝物/使用血瓶", 20, 117,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("9:终极技能", 20, 140, Graphics.TOP
								| Graphics.LEFT);
						g.setColor(0xffffff);
						g.drawString("下一页", 88, 165, Graphics.TOP
								| Graphics.HCENTER);

					} else if (helpPage == 1) {
						g.setColor(0x0);
						g.fillRect(0, 0, 176, 240);
						g.setColor(0xffffff);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.drawString("上一页", 88, 2,
								Graphics.TOP | Graphics.HCENTER);
						g.drawString("下一页", 88, 165,
								Graphics.TOP | Graphics.HCENTER);
						g.setColor(0x00FFFF);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
						g.drawString("英雄技能介绍:", 4, 20, Graphics.TOP
								| Graphics.LEFT);
						g.drawString("献祭：使英雄周围一定", 4, 45,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("范围内的敌人会",40, 70, Graphics.TOP
								| Graphics.LEFT);
						g.drawString("持续的受到伤害", 40, 95, Graphics.TOP
								| Graphics.LEFT);
						g.drawString("击晕：使英雄有一定的", 4, 120,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("几率将敌人打晕", 40, 145, Graphics.TOP
								| Graphics.LEFT);

					} else if (helpPage == 2) {
						
						g.setColor(0x0);
						g.fillRect(0, 0, 176, 240);
						g.setColor(0xffffff);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.drawString("上一页", 88, 2,
								Graphics.TOP | Graphics.HCENTER);
						g.drawString("下一页", 88, 165,
								Graphics.TOP | Graphics.HCENTER);
						g.setColor(0x00FFFF);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
						g.drawString("闪避：使英雄有一定的",4, 20, Graphics.TOP
								| Graphics.LEFT);
						g.drawString("几率躲开敌人的", 40, 45, Graphics.TOP
								| Graphics.LEFT);
						
						g.drawString("攻击", 40, 70,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("血焚：对全屏内的敌人", 4, 95,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("造成伤害，英雄", 40, 120,
								Graphics.TOP | Graphics.LEFT);
						g.drawString("6级才能够使用", 40, 145,
								Graphics.TOP | Graphics.LEFT);

					} else if (helpPage == 3) {
						g.setColor(0x0);
						g.fillRect(0, 0, 176, 240);
						g.setColor(0xffffff);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.drawString("上一页", 64, 2, Graphics.TOP
								| Graphics.HCENTER);
						g.setColor(0x00FFFF);
						g.setFont(Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
						g.drawString("英雄可以升级，血、攻", 4, 20, Graphics.TOP
								| Graphics.LEFT);

						g.drawString("击、防御都会增加，技", 4, 45, Graphics.TOP
								| Graphics.LEFT);

						g.drawString("能效果也会增强。6级", 4, 70, Graphics.TOP
								| Graphics.LEFT);

						g.drawString("后，待蓝槽涨满，可以", 4, 95, Graphics.TOP
								| Graphics.LEFT);

						g.drawString("使用一次终极技能。 ", 4, 120, Graphics.TOP
								| Graphics.LEFT);
					}
				
					break;
				case 2:// 版权界面
					g.setColor(0x0);
					g.fillRect(0, 0, 240, 240);
					g.setColor(0x0);
					g.fillRect(0, 0, 128, 128);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
							Font.SIZE_SMALL));
					g.setColor(0xffff00);
					g.drawString("示例游戏", 4, 25, Graphics.LEFT | Graphics.TOP);
					g.drawString("软件工作室", 4, 50, Graphics.LEFT | Graphics.TOP);

					g.drawString("000－00000000", 4, 125, Graphics.LEFT | Graphics.TOP);
					g.drawString("service@studio.example", 4, 150, Graphics.LEFT | Graphics.TOP);
					g.setColor(0xffffff);
					g.drawString("客服电话与Email：", 6, 80, Graphics.LEFT | Graphics.TOP);
					break;
				default:
					break;
				}
				break;
			case 7:// Pause Screen
				// Pause: three 49 by 16 slots at x 64 on rows 52, 82 and 112; shifting the image
				// to x 48, -1 and -50 shows its columns 16 to 64, 65 to 113 and 114 to 162 in
				// them.
				g.setColor(0x0);
				g.fillRect(0, 0, 176, 240);
				g.setClip(64, 52, 49, 16);
				g.drawImage(pauseWordImage, 48, 52, Graphics.LEFT | Graphics.TOP);
				g.setClip(64, 82, 49, 16);
				g.drawImage(pauseWordImage, -1, 82, Graphics.LEFT | Graphics.TOP);
				g.setClip(64, 112, 49, 16);
				g.drawImage(pauseWordImage, -50, 112, Graphics.LEFT | Graphics.TOP);
				// The marker is the image's first 16 columns, drawn at x 17 beside the row for
				// cursor value 7, 8 or 9.
				switch (menuCursor) {

				case 7:// 返回游戏
					g.setClip(17, 52, 16, 16);
					g.drawImage(pauseWordImage, 17, 52, Graphics.LEFT | Graphics.TOP);
					break;
				case 8:// 返回主菜单
					g.setClip(17, 82, 16, 16);
					g.drawImage(pauseWordImage, 17, 82, Graphics.LEFT | Graphics.TOP);
					break;
				case 9:// 退出游戏
					g.setClip(17, 112, 16, 16);
					g.drawImage(pauseWordImage, 17, 112, Graphics.LEFT | Graphics.TOP);
					break;
				}
				g.setClip(176, 0, 64, 240);
				g.drawImage(keyboardImage, 176, 0, Graphics.LEFT | Graphics.TOP);
				break;
			// Reached after run's exception handler; the anchor 20 is Graphics.TOP plus
			// Graphics.LEFT.
			case errorState: 
				g.drawString("" + debugCode, 20, 40, 20);
				break;
			}
		} catch (Exception e) {
			// The message stays up while the paint thread spins for 10,000 ms; crashed then stops
			// run's loop before its next frame.
			g.setClip(0, 0, 176, 240);
			g.setColor(0);
			g.drawString(e.toString() + debugCode + "game" + screenState, 20,
					20, 20);
			e.printStackTrace();
			long t = System.currentTimeMillis();
			while (System.currentTimeMillis() - t < 10000) {
			}
			crashed = true;
		}
	}

	/**
	 * One pass per frame: state work and a paint, then the held key, the cooldown tick and a sleep
	 * up to 80 ms, repeated until gameThread is null or paint has crashed.
	 */
	public final void run() {

		long t1 = 0;
		long t2 = 0;
		try {
			while (gameThread != null && !crashed) {
				// Taken before any work so the sleep below pads the whole frame, paint included.
				long frameStart = System.currentTimeMillis();
				switch (screenState) {
				case 0:
					this.repaint();
					this.serviceRepaints();
					break;
				case 1:
					// After six logo paints the menu opens; the keyboard image is loaded here
					// because states 2 to 5 and 7 draw it.
					if (frameCounter > 5) {
						loadKeyboardImage();
						introImage = null;
						frameCounter = 0;
						screenState = 6;
						menuPage = 0;
						menuCursor = 0;
						setSoftKeys(menuLabels[labelSelect],
								menuLabels[labelExit]);
					}
					this.repaint();
					this.serviceRepaints();
					break;
				case 2:
					if (frameCounter == 0) {
						creditLines = new String[19];
						creditY = new int[19];
						credits = new StageConfig();
						for (int i = 0; i < 19; i++) {
							creditLines[i] = credits.storyTexts[i];
							creditY[i] = 125 + i * 18;
						}
						// StageConfig is needed only for its storyTexts, so it is dropped right
						// after the copy.
						credits = null;
					} else if (frameCounter > 3) {
						// Shifting waits until the counter passes 3, holding the first lines still
						// for a few paints.
						synchronized (this) {// paint may have ended the story
							for (int i = 0; creditY != null && i < 19; i++)
								creditY[i] = creditY[i] - 3;
						}
					}

					this.repaint();
					this.serviceRepaints();
					break;
				case 3:
					// checkWorldState may switch to state 4 or 5 before this frame's paint.
					world.update();
					checkWorldState();
					this.repaint();
					this.serviceRepaints();
					break;
				case 4:// gameover screen
					this.repaint();
					this.serviceRepaints();
					break;
				case 5:// Ending Screen
					// The ending repeats 21 frames of requestState(0) and then one frame of
					// requestState(6), the state that key 54 requests in play.
					if (cutsceneTimer > 20) {
						world.player.requestState(6);
						cutsceneTimer = 0;
					} else {
						world.player.requestState(0);
						cutsceneTimer++;
					}
					this.repaint();
					this.serviceRepaints();
					break;
				case 6:
					this.repaint();
					this.serviceRepaints();
					break;
				case 7:// Pause Screen
					this.repaint();
					this.serviceRepaints();
					break;
				}
				// Input is handled after this frame's paint. In play the direction flags are
				// rebuilt just before handleKey; with no key held and the hero not paused, the
				// hero is asked for state 0 every frame.
				if (keyHeld) {
					if (screenState == 3)
						updateHeroFlags();
					handleKey();
				} else if (!keyHeld && screenState == 3 && !world.player.paused)
					world.player.requestState(0);
				if (inputCooldown > 0)
					inputCooldown--;
				// 每帧至少80毫秒
				System.gc();
				// Pads the frame to 80 ms: 30 ms of work sleeps 50 ms, and work over 80 ms does
				// not sleep.
				long elapsed = System.currentTimeMillis() - frameStart;
				if (elapsed < 80L)
					Thread.sleep(80L - elapsed);
			}
		} catch (Exception e) {
			// The state becomes errorState and one paint shows debugCode; the thread then waits
			// until keyCode is 48, the value pressing 0 gives (Canvas.KEY_NUM0), before reaching
			// the exit below.
			System.out.println("game error" + e.toString() + debugCode);
			errorReport = e.toString() + ";game_state=" + screenState
					+ ";Error=" + debugCode;
			e.printStackTrace();
			screenState = errorState; // 错误状态
			this.repaint();
			this.serviceRepaints();
			while (keyCode != 48) {
			}
		}
		// stopThread 已结束程序时不再退出
		if (gameThread != null)
			midlet.exit();
	}

	
	/**
	 * Only records the key; the action happens on the game thread at the next frame.
	 */
	protected final void keyPressed(int keyCode) {
		keyHeld = true;
		this.keyCode = keyCode;
	}

	/**
	 * Stops the per-frame repeat but keeps keyCode.
	 */
	protected final void keyReleased(int keyCode) {
		keyHeld = false;
	}

	/**
	 * Called by run once per frame while keyHeld is true, dispatching on screenState with the last
	 * keyCode.
	 */
	private final void handleKey() {
		debugCode = 2;
		switch (screenState) {
		case 2:
			// 54 is Canvas.KEY_NUM6. The arrays are cleared under paint's lock, so a paint sees
			// them either whole or null and then skips the story.
			if (keyCode == 54) {// 跳过字幕
				keyHeld = false;
				synchronized (this) {
					creditLines = null;
					creditY = null;
				}
				System.gc();
				Thread.yield();
				screenState = 3;
			}
			break;
		case 3:
			// The two soft codes match none of the later branches in this case, so after
			// returnToTitle sets world to null nothing below reads it.
			if ((keyCode == keyRightSoft)) {// 暂停
				keyHeld = false;
				loadPauseImage();
				screenState = 7;
				menuCursor = 7;
				setSoftKeys(menuLabels[labelCancel], menuLabels[labelOk]);
			}
			if ((keyCode == keyLeftSoft)) {// 主菜单
				keyHeld = false;
				returnToTitle();
			}
			// Up and down need their direction flag from updateHeroFlags and width at least 50;
			// holding the key repeats requestState every frame.
			if ((keyCode == 50 || keyCode == keyUp)) {
				if (!world.player.paused && world.player.active
						&& world.player.width >= 50)
					world.player.requestState(3);
			} else if ((keyCode == 56 || keyCode == keyDown)) {
				if (!world.player.paused && world.player.looping
						&& world.player.width >= 50)
					world.player.requestState(4);
			
			} else if ((keyCode == 52 || keyCode == keyLeft)) {
				if (!world.player.paused && world.player.alive
						&& world.player.width >= 50) {
					// Left sets facing 0 and right sets 1.
					world.player.facing = 0;
					world.player.requestState(1);
					// The camera follows the hero only when he is more than 78 px from the stage's
					// left bound and at least 98 px from its right bound. Otherwise it pins to the
					// nearer edge and anchorX is recomputed from the new scrollX. Example:
					// levelLeft 0 and hero offsetX 50 gives scrollX 0.
					if (world.player.offsetX - world.levelLeft[world.levelIndex] > 78
							&& world.levelRight[world.levelIndex] - world.player.offsetX >= 98
							&& world.player.state == 1)
						world.scrollX = world.player.anchorX - world.player.offsetX;
					else if (world.player.offsetX - world.levelLeft[world.levelIndex] <= 78) {// left?
						world.scrollX = -world.levelLeft[world.levelIndex];
						world.player.anchorX = world.scrollX + world.player.offsetX;
					}// right?
					else if (world.levelRight[world.levelIndex]
							- world.player.offsetX < 98) {
						world.scrollX = 176 - world.levelRight[world.levelIndex];
						world.player.anchorX = world.scrollX + world.player.offsetX;
					}
					// scrollX may never exceed -levelLeft, so nothing left of the stage shows.
					if (world.scrollX >= -world.levelLeft[world.levelIndex]) {
						world.scrollX = -world.levelLeft[world.levelIndex];// 限定左边
					}
				}
			} else if ((keyCode == 53 || keyCode == keyRight)) {
				if (!world.player.paused && world.player.visible
						&& world.player.width >= 50) {
					world.player.facing = 1;
					world.player.requestState(2);
					// Follows the hero when at least 78 px from the left bound and more than 98 px
					// from the right while in state 2, otherwise pins to an edge. Example:
					// levelLeft 0, levelRight 500, offsetX 420 leaves 80, so scrollX is -324 and
					// anchorX 96.
					if (world.player.offsetX - world.levelLeft[world.levelIndex] >= 78
							&& world.levelRight[world.levelIndex] - world.player.offsetX > 98
							&& world.player.state == 2)
						world.scrollX = world.player.anchorX - world.player.offsetX;
					else if (world.player.offsetX - world.levelLeft[world.levelIndex] <= 78) {// left?
						world.scrollX = -world.levelLeft[world.levelIndex];
						world.player.anchorX = world.scrollX + world.player.offsetX;
					} //right?
					else if (world.levelRight[world.levelIndex]
							- world.player.offsetX < 98) {
						world.scrollX = 176 - world.levelRight[world.levelIndex];
						world.player.anchorX = world.scrollX + world.player.offsetX;
					}
					// Keeps the stage's right edge at screen x 176 or beyond. Example: levelRight
					// 500 limits scrollX to no lower than -324.
					if (world.scrollX <= 176 - world.levelRight[world.levelIndex]) {
						world.scrollX = 176 - world.levelRight[world.levelIndex];// 限定右边
					}
				}
			} else if (keyCode == 54) {
				// Key 6 requests state 6 whenever the hero is not paused and width is at least 50,
				// with no direction flag needed.
				if (!world.player.paused && world.player.width >= 50)
					world.player.requestState(6);
			} else if (keyCode == 51 && world.player.width == 50) {// 拾取
				// Cleared so one press makes one pass over the items: several overlapping items
				// can all be taken in it, and a potion is drunk only when none matched.
				keyHeld = false;
				boolean picked = false;// 没有拾取时，循环末尾才喝一瓶血瓶
				for (int i = 0; i < world.effects.length; i++) {
					// Item rows are type, x, y, count, and count -1 marks a picked item. A hit
					// needs posY within 4 px of the item's y. The hero span, offsetX to offsetX
					// plus widths[0][6], must also meet the 19 px item range: either edge
					// inside it, or the hero covering it.
					if (world.effects[i][3] > 0
							&& Math.abs(world.effects[i][2] - world.player.posY) <= 4
							&& ((world.player.offsetX >= world.effects[i][1] && world.player.offsetX <= world.effects[i][1] + 19)
									|| (world.player.offsetX
											+ world.widths[0][6] >= world.effects[i][1] && world.player.offsetX
											+ world.widths[0][6] <= world.effects[i][1] + 19) || (world.player.offsetX <= world.effects[i][1] && world.player.offsetX
											+ world.widths[0][6] >= world.effects[i][1] + 19))) {
						picked = true;
						// Potions cap at 9; at 9 the count stays but the ground potion is still
						// marked taken.
						if (world.effects[i][0] == 1) {// 血瓶
							if (world.itemStates[0] < 9)
								world.itemStates[0]++;
							world.effects[i][3] = -1;
						} 
						else if (world.effects[i][0] == 2) {// 冰霜之球
							// itemStates[1] holds the equipped orb, 2 or 3, with 0 meaning none.
							// Picking the other orb swaps them: the ground item turns into the old
							// orb and stays. Both orbs add 6 to attack, so a swap leaves
							// attack unchanged.
							if (world.itemStates[1] == 0) {
								world.itemStates[1] = 2;
								world.effects[i][3] = -1;
								world.player.attack += 6;
							}
							else if (world.itemStates[1] == 3) {
								world.itemStates[1] = 2;
								world.effects[i][0] = 3;
							}
							// Every pickup, even of the item already equipped, sets skillName and
							// skillDesc from the item's entries in skillNames and powerNames and
							// restarts skillTimer at 0.
							world.skillName = skillNames[6];
							world.skillDesc = powerNames[6];
							world.skillTimer = 0;
						}
						else if (world.effects[i][0] == 3) {// 火焰之球
							if (world.itemStates[1] == 0) {
								world.itemStates[1] = 3;
								world.effects[i][3] = -1;
								world.player.attack += 6;
							}
							else if (world.itemStates[1] == 2) {
								world.itemStates[1] = 3;
								world.effects[i][0] = 2;
							}
							world.skillName = skillNames[5];
							world.skillDesc = powerNames[5];
							world.skillTimer = 0;
						}
						else if (world.effects[i][0] == 4) {// 攻击之爪
							// itemStates[2] is 4, which adds 6 to attack, or 5, which adds 2
							// to defense. A swap takes off the old bonus and applies the new
							// one.
							if (world.itemStates[2] == 0) {
								world.itemStates[2] = 4;
								world.effects[i][3] = -1;
								world.player.attack += 6;
							}
							else if (world.itemStates[2] == 5) {
								world.itemStates[2] = 4;
								world.effects[i][0] = 5;
								world.player.attack += 6;
								world.player.defense -= 2;
							}
							world.skillName = skillNames[0];
							world.skillDesc = powerNames[0];
							world.skillTimer = 0;
						} else if (world.effects[i][0] == 5) {// 守护戒指
							if (world.itemStates[2] == 0) {
								world.itemStates[2] = 5;
								world.effects[i][3] = -1;
								world.player.defense += 2;
							}
							else if (world.itemStates[2] == 4) {
								world.itemStates[2] = 5;
								world.effects[i][0] = 4;
								world.player.attack -= 6;
								world.player.defense += 2;
							}
							world.skillName = skillNames[1];
							world.skillDesc = powerNames[1];
							world.skillTimer = 0;
						} 
						else if (world.effects[i][0] == 6) {// 恢复指环
							// itemStates[3] is 6, 7 or 8. Only 8 carries a bonus, +50 to playerMaxHp,
							// so only moves onto or off 8 change playerMaxHp.
							if (world.itemStates[3] == 0) {
								world.itemStates[3] = 6;
								world.effects[i][3] = -1;
							} else if (world.itemStates[3] == 7) {
								world.itemStates[3] = 6;
								world.effects[i][0] = 7;
							} else if (world.itemStates[3] == 8) {
								world.itemStates[3] = 6;
								world.effects[i][0] = 8;
								world.playerMaxHp -= 50;
							}
							world.skillName = skillNames[4];
							world.skillDesc = powerNames[4];
							world.skillTimer = 0;
						} else if (world.effects[i][0] == 7) {// 死亡面具
							if (world.itemStates[3] == 0) {
								world.itemStates[3] = 7;
								world.effects[i][3] = -1;
							} else if (world.itemStates[3] == 6) {
								world.itemStates[3] = 7;
								world.effects[i][0] = 6;
							} else if (world.itemStates[3] == 8) {
								world.itemStates[3] = 7;
								world.effects[i][0] = 8;
								world.playerMaxHp -= 50;
							}
							world.skillName = skillNames[2];
							world.skillDesc = powerNames[2];
							world.skillTimer = 0;
						} else if (world.effects[i][0] == 8) {// 生命护符
							if (world.itemStates[3] == 0) {
								world.itemStates[3] = 8;
								world.effects[i][3] = -1;
								world.playerMaxHp += 50;
							} else if (world.itemStates[3] == 7) {
								world.itemStates[3] = 8;
								world.effects[i][0] = 7;
								world.playerMaxHp += 50;
							} else if (world.itemStates[3] == 6) {
								world.itemStates[3] = 8;
								world.effects[i][0] = 6;
								world.playerMaxHp += 50;
							}
							world.skillName = skillNames[3];
							world.skillDesc = powerNames[3];
							world.skillTimer = 0;
						}
					} else if (!picked && i == world.effects.length - 1 && world.itemStates[0] > 0
							&& world.player.hp < world.playerMaxHp) {// 使用血瓶
						// Drinking adds 80 HP, capped at playerMaxHp: hp 150 with a maximum of 200
						// ends at 200. It needs at least one item row, since the check runs at the
						// last index.
						world.itemStates[0]--;
						world.player.hp += 80;
						if (world.player.hp > world.playerMaxHp)
							world.player.hp = world.playerMaxHp;
					}
				}
			
			} else if (keyCode == 57) {// 终极技能
				keyHeld = false;
				// Needs energy of at least 100 and width exactly 50. Only enemies whose screen x
				// (offsetX plus scrollX) lies in 0 to 176 lose ultimateDamage. All energy is spent.
				if (world.player.energy >= 100 && world.player.width == 50) {
					for (int i = 0; i < world.actors.length; i++) {
						if (world.actors[i].offsetX + world.scrollX >= 0
								&& world.actors[i].offsetX + world.scrollX <= 176)
							// Deal damage here
							world.actors[i].hp -= world.ultimateDamage;
					}
					world.redFlashTimer = 20;
					// All energy is spent, so the next use needs the full 100 again.
					world.player.energy = 0;
				}
			}
			break;
		case 4:
			// Both end screens drop the key every frame and act only on the left soft key.
			keyHeld = false;
			if (keyCode == keyLeftSoft)
				returnToTitle();
			break;
		case 5: 
			keyHeld = false;
			if (keyCode == keyLeftSoft)
				returnToTitle();
			break;
		case 6:
			// Menu keys are taken only when the cooldown has run out; the key is dropped whether
			// or not it matched anything.
			if (inputCooldown == 0) {
				inputCooldown = 4;
				keyHeld = false;
				switch (menuPage) {
				case 0:// 首页
					// Left and right wrap the cursor over 0 to 3: left from 0 goes to 3, right
					// from 3 goes to 0.
					if ((keyCode == 52 || keyCode == keyLeft)) {
						if (menuCursor == 0)
							menuCursor = 3;
						else
							menuCursor--;
					} else if ((keyCode == 54 || keyCode == keyRight)) {
						if (menuCursor == 3)
							menuCursor = 0;
						else
							menuCursor++;
					} else if (keyCode == keyLeftSoft || keyCode == keyFire) {

						if (menuCursor == 0) {// 开始游戏
							// Menu images are released before the world is built.
							menuWordImage = null;
							menuTitleImage = null;
							menuBackground = null;
							createWorld();
							// Set together under the lock paint holds, so a paint sees either the
							// menu or state 2 with counter 0, which lets run build the story on
							// the next frame.
							synchronized (this) {
								screenState = 2;
								frameCounter = 0;
							}
							setSoftKeys(menuLabels[labelMenu],
									menuLabels[labelPause]);
						}

						else if (menuCursor == 1) {// 帮助
							menuPage = 1;
							setSoftKeys(menuLabels[labelOk],
									menuLabels[labelResume]);

						} else if (menuCursor == 2) {// 版权
							menuPage = 2;
							setSoftKeys(menuLabels[labelOk],
									menuLabels[labelResume]);
						}

						else if (menuCursor == 3) {// 退出游戏
							midlet.exit();
						}
					} else if (keyCode == keyRightSoft) {// 退出游戏
						midlet.exit();
					}
					break;
				case 1:
					if ((keyCode == 50 || keyCode == keyUp)) {
						// Up at page 0 stays 0 and down at page 3 stays 3.
						if (helpPage < 1)
							helpPage = 0;
						else
							helpPage--;

					} else if ((keyCode == 56 || keyCode == keyDown)) {
						if (helpPage >= 3)
							helpPage = 3;
						else
							helpPage++;
					}
					else if (keyCode == keyLeftSoft) {
						// Back to the main menu with the cursor on Start and the Select and Exit
						// soft keys.
						menuPage = 0;
						menuCursor = 0;
						setSoftKeys(menuLabels[labelSelect],
								menuLabels[labelExit]);
					}
					break;
				case 2:
			
					if (keyCode == keyLeftSoft) {
						menuPage = 0;
						menuCursor = 0;
						setSoftKeys(menuLabels[labelSelect],
								menuLabels[labelExit]);
					}
					break;
				}
			}
			break;
		case 7:
			// Down cycles the cursor 7, 8, 9, 7 and up cycles it the other way.
			if ((keyCode == 56 || keyCode == keyDown)) {
				keyHeld = false;
				if (menuCursor == 7)
					menuCursor = 8;
				else if (menuCursor == 8)
					menuCursor = 9;
				else if (menuCursor == 9)
					menuCursor = 7;
			
			} else if (keyCode == 50 || keyCode == keyUp) {
				keyHeld = false;
				if (menuCursor == 7)
					menuCursor = 9;
				else if (menuCursor == 8)
					menuCursor = 7;
				else if (menuCursor == 9)
					menuCursor = 8;
			} else if (keyCode == keyRightSoft) {
				// The right soft key, labeled OK by the pause setup, acts on the cursor; the left
				// one, labeled Cancel, always resumes.
				keyHeld = false;
				if (menuCursor == 7) {//游戏继续
					// World is not updated while paused, so play resumes exactly where it stopped.
					pauseWordImage = null;
					System.gc();
					Thread.yield();
					screenState = 3;
					setSoftKeys(menuLabels[labelMenu], menuLabels[labelPause]);
				} else if (menuCursor == 8) {//退出游戏_至菜单
					pauseWordImage = null;
					returnToTitle();
				} else if (menuCursor == 9) {//退出游戏
					midlet.exit();
				}
			} else if ((keyCode == keyLeftSoft)) {// 暂停界面中回到游戏
				keyHeld = false;
				pauseWordImage = null;
				System.gc();
				Thread.yield();
				screenState = 3;
				setSoftKeys(menuLabels[labelMenu], menuLabels[labelPause]);
			}
			break;
		}

	}

	/**
	 * On failure pauseWordImage keeps its old value and only the stack trace prints.
	 */
	private void loadPauseImage() {
		try {
			pauseWordImage = Image.createImage("/pause_word.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 根据位置和状态决定英雄可移动的方向
	private void updateHeroFlags() {
		
		// Direction flags are rebuilt from scratch each held frame. Left (alive) clears within 4
		// px of the left bound, right (visible) within 25 px of the right bound. Up (active)
		// clears at posY 118 or less, and down (looping) at 158 or more. Wall lock blocks both
		// sideways moves, and stageTimer above 35 blocks all four.
		world.player.alive = world.player.visible = world.player.active = world.player.looping = true;
		// Example: levelLeft 0 and offsetX 3 gives 3, within 4, so left moves are blocked.
		if (world.player.offsetX - world.levelLeft[world.levelIndex] <= 4)
			world.player.alive = false;
		if (world.levelRight[world.levelIndex] - world.player.offsetX <= 25)
			world.player.visible = false;
		if (world.player.posY <= 118)
			world.player.active = false;
		if (world.player.posY >= 158)
			world.player.looping = false;
		if (world.waveTriggers[world.levelIndex] == 0 && world.waveTicks > 0)
			world.player.alive = world.player.visible = false;
		if (world.stageTimer > 35)
			world.player.alive = world.player.visible = world.player.active = world.player.looping = false;
	}

	/**
	 * Drops the world and its two image arrays, and resets the counter so the next menu paint
	 * reloads the menu images; callers must not read world after this.
	 */
	private void returnToTitle() {
		world.attackImages = null;
		world.attackImagesMirrored = null;
		world = null;
		System.gc();
		frameCounter = 0;
		screenState = 6;
		menuPage = 0;
		menuCursor = 0;
		setSoftKeys(menuLabels[labelSelect], menuLabels[labelExit]);
	}

	private void checkWorldState() {
		// Both checks run, so if both flags are set in one frame the ending wins, as it sets the
		// state last.
		if (world.dead) {
			screenState = 4;
			setSoftKeys(menuLabels[labelMenu], menuLabels[labelResume]);
		}
		if (world.gameComplete) {// 通关画面
			// Stage 0 is reloaded as the ending backdrop, with the hero at x 80 and facing 1, the
			// value right movement sets.
			world.attackImages = new Image[7];
			world.attackImagesMirrored = new Image[7];
			world.loadStage(0);
			world.player.offsetX = 80;
			world.player.facing = 1;
			// Starting at 0 gives the ending 21 frames of state 0 before the first state 6.
			cutsceneTimer = 0;
			screenState = 5;
			setSoftKeys(menuLabels[labelMenu], menuLabels[labelResume]);
		}
	}

	/**
	 * Commands become the same keyCode and keyHeld as hardware keys; nothing clears keyHeld on
	 * release here, so the handlers that act on soft keys clear it themselves.
	 */
	public void commandAction(Command c, Displayable s) {
		if (c.equals(leftCommand)) {
			keyCode = keyLeftSoft;
			keyHeld = true;
		} else if (c.equals(rightCommand)) {
			keyCode = keyRightSoft;
			keyHeld = true;
		}
	}
	/**
	 * The old pair is removed before the new one is added, so only two commands show; new objects
	 * each call mean commandAction matches only the latest pair.
	 */
	private void setSoftKeys(String left, String right) {
		removeCommand(leftCommand);
		removeCommand(rightCommand);
		leftCommand = new Command(left, Command.SCREEN, 4);
		rightCommand = new Command(right, Command.SCREEN, 1);
		addCommand(leftCommand);
		addCommand(rightCommand);
	}

	//触屏 - 虚拟键盘
	protected void pointerPressed(int x, int y) {// 获取触屏位置
		// Menu taps use panel 0, the boxes around the menu label; play, pause and story taps use
		// panel 1, the keypad at x 176 and beyond. Taps in other states are ignored.
		touchX = x;
		touchY = y;
		System.out.println("X" + x);
		System.out.println("Y" + y);
		
		if (screenState == 6)// 游戏菜单中
			hitTestButton(0);
		else if (screenState == 7)// 游戏暂停中
			hitTestButton(1);
		else if (screenState == 3)// 游戏状态下
			hitTestButton(1);
		else if (screenState == 2) {
			hitTestButton(1);
		}
	}
	/**
	 * Start edges are inclusive and end edges exclusive; the first box holding the point sets
	 * keyCode and keyHeld and returns its index, or -1 if none does. Example: a menu tap at 120,
	 * 220 hits box 0 and sends keyFire.
	 */
	int hitTestButton(int panel) {
		for (int i = 0; i < hitBoxes[panel].length; i++) {
			if (touchX >= hitBoxes[panel][i][2] && touchX < hitBoxes[panel][i][0]
					&& touchY >= hitBoxes[panel][i][3]
					&& touchY < hitBoxes[panel][i][1]) {
				keyCode = hitBoxes[panel][i][4];
				keyHeld = true;
				return i;
			}
		}
		return -1;
	}

	protected void pointerReleased(int x, int y) {
		// Ends the repeat the same way keyReleased does.
		keyHeld = false;
	}
	protected void hideNotify() {
		// Only play is suspended; state 8 has no case in run, paint or handleKey, so the world
		// neither updates nor draws until showNotify restores state 3.
		if (screenState == 3) {// 切到后台时挂起游戏
			screenState = 8;
		}
	}
	protected void showNotify() {
		if (screenState == 8) {
			screenState = 3;
		}
	}
	/**
	 * Story text copied from StageConfig when the story starts; set to null when it scrolls off or
	 * is skipped.
	 */
	String creditLines[];
	/**
	 * Current y of each story line, lowered 3 px per frame by run.
	 */
	int creditY[];
	Graphics graphics;
	/**
	 * Frame count within the ending loop, from 0 to 21.
	 */
	int cutsceneTimer;
}
