import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

	/** midlet实例 **/
	public static GameMIDlet midlet;

	public static long frameTime;

	/** 暂停运行 **/
	public boolean paused = false;

	/** 屏幕宽和高 **/
	public static int screenWidth = 320;
	public static int screenHeight = 240;

	/** 菜单的每行高度 **/
	public final static int lineHeight = font.getHeight() + 2;

	/** 每帧毫秒数（用于帧率控制） **/
	public static int frameDelay = 1000 / fps;

	/** 上次重置时的持有键快照 **/
	private static int prevHeldKeys = 0;
	/** 当前持有按下中的键 **/
	private static int heldKeys = 0;
	/** 本帧内按下的键（JUSTPRESSED用） **/
	private static int pressedKeys = 0;
	/** 本帧内松开的键 **/
	private static int releasedKeys = 0;

	/** 本帧快照（由updateKeyState锁定） **/
	private static int heldKeysSnapshot = 0;
	private static int pressedSnapshot = 0;
	private static int releasedSnapshot = 0;
	/** 按键布局版本（0-3） **/
	public static int keyLayout = 2;

	/** 目前所在流程 **/
	public int screenState;

	/** 返回时的流程 **/
	public int baseCost = 101;

	public int maxSelection = 3;

	public static int coinCounter = 0;

	/** 页面滚动 **/
	public static int scrollX = 0;

	public static int flashTimer = 0;

	static Random random = new Random();

	int scrollOffset = 0;

	int fallbackState;

	int selectedIndex = 0;
	boolean confirmPending2 = false;
	String[] helpLines;
	int lineCount;
	int frameTick2 = 0;
	/** 帮助文字的总高度 **/
	int bottomMargin = 0;
	String[] aboutLines;
	boolean allowEvents = true;
	int chapterIndex = 0;
	Image backgroundImage2;
	Image buttonImage2;
	SpriteAnimator buttonHover;
	SpriteAnimator buttonPressed;
	String[] tutorialTexts = { 
			"老板,事情都已经过去了,我们要一起重振旗鼓从头开始再造辉煌.你叔叔让我来协助你打理餐厅",
			"首先我们需要布置一下餐厅，请选择沙发图标，5键或者确定键，进去装饰界面。我们先买一张桌子，然后购买厨房跟收银台。", 
			"缺少必要的家具，请确认至少有一张桌子以及厨房和收银台",
			"老板如果您对自己的摆放的不满意，请选择小铲子图标，重新摆放您的装饰，不过您要点选择拆除，东西可是要消失阿！", 
			"老板你真棒！我们的餐厅布置的这么漂亮，不过我们还没有人手，需要雇佣一些员工，在菜单中选择员工管理,5键或者确定键进入员工界面,先雇佣厨师",
			"缺少必要的员工，请确认至少雇佣了1名厨师1名服务员1名收银员1名接待员",
			"不错,灰常有企业家的才干.我仍会不遗余力的协助您的工作！现在可以随时点击菜单开店.如需继续摆放装饰,请点击菜单-装饰.", 
			"欢迎光临四季发餐厅.我是特别助理小芬,请问有什么能帮您.",
			"您好，是我叔叔让我来帮忙的,您能教教我餐厅该如何打理吗?", 
			"能为您效劳是我的荣幸,不要嫌我太啰嗦哦...",
			"能跟美女姐姐学东西,我太乐意了.", 
			"首先要考虑的是如何能让顾客吃到高品质的食物.请在弹出的界面选择菜品升级-瞬间研发,5键或者确定键进入菜单界面.选择毛豆鸡丁，5键或者确定键，进行升级",
			"",
			"不错,瞬间研发能直接提升到满级,建议资金充裕时使用.", "了解,满级后会为餐厅带来更大的收益.",
			"做菜需要消耗食材，食材不够有些菜是做不出来的.请在弹出的界面选择购买食材,那么请先买20个肉类吧",
			"",
			"很好,当提示食材不足时就要适当购买相同的食材,可别买多了,当心亏本!", "我知道了.",
			"晚上十点后休息,这段时间能对餐厅进行摆放装饰.请在弹出的界面选择装饰,那么请先摆放一张桌子吧", "", "太简单了,这个很快就学会了.",
			"真聪明,就是这样.那么把摆放好的桌子移到别的位置.请在弹出的界面选择拆除,再选移动,请试试吧!", "",
			"其实也没那么难..呵呵 ", "真棒!....基本的流程就是这样,接下来可以开店了.点击菜单-开店", "",
			"随着餐厅不断的壮大,目标也会越来越高,请按右软键,在弹出的界面里选择任务可查看通关目标.", "恩,每关必须达成目标需求才能进行到下一关,不断的提升,餐厅会越来越漂亮.", "",
			"餐厅的营业会随时带来一些突发事件,采取不同的措施,会有不同的惊喜哦!人气和金钱会大大提升哦!",
			"这个机会什么时候能降临到我的身上呢?", "", "", "嘻嘻…… 这不,幸运的事件马上降临了.", "恩恩,我会继续努力的.", "",
			"对了,别忘了菜品升级,这个可是个重要的活儿.菜品等级上来了,赚的钱就更多了.", "放心,我会记住的." };

	String[] restaurantNames = { "社区餐厅", "粉红餐厅", "蜀香阁餐厅", "竹雅风", "忆江南", "欧洲城堡", "万寿阁", "梦幻宇宙" };

	Image confirmIcon;

	boolean isLoading = false;

	Vector itemList = new Vector();

	Player musicPlayer = null;

	InputStream musicStream = null;

	int bufferOffset;
	int lastPlayedId = -1;
	int posX;
	int posY;
	int panelWidth;
	int panelHeight3;
	boolean dirty = true;

	boolean[] slotFilled = new boolean[4];
	int touchCount = 0;
	int eventTimer2 = 0;
	static int shiftCounter = 0;

	SpriteAnimator animation;
	int savedState = -1;
	int[] panelBounds = { 10, 10, screenWidth - 20, screenHeight - 20 };

	public int[] cellXs;

	public int[] cellYs;

	public int animFrame = 0;

	public int animStep = 0;

	public int animTimer = 0;

	ResultThread menuView = null;

	public boolean hasUnlockedItem = false;

	public boolean isEditing = false;

	boolean isExitDialog = false;

	boolean isStartDialog = false;

	int levelIndex2;

	boolean archiveLoaded = false;

	WorkerThread gameThread = null;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	protected final void keyPressed(int keyCode) {
		int mask = keyToMask(keyCode);
		pressedKeys |= mask;
		heldKeys |= mask;
	}

	protected final void keyReleased(int keyCode) {
		int mask = keyToMask(keyCode);
		releasedKeys |= mask;
		heldKeys &= (~mask);
	}

	/** JUSTPRESSED: 本帧内检测到按下 **/
	public static final boolean isJustPressed(final int mask) {
		return (pressedSnapshot & mask) != 0;
	}

	/** HELD: 当前是否持有按下中 **/
	public static final boolean isHeld(final int mask) {
		return (heldKeysSnapshot & mask) != 0;
	}

	/** 任意键持有 **/
	public static final boolean anyKeyHeld() {
		return heldKeys != 0;
	}

	/** 锁定本帧快照 **/
	private static final void updateKeyState() {
		pressedSnapshot = pressedKeys;
		releasedSnapshot = releasedKeys;
		heldKeysSnapshot = heldKeys;
		pressedKeys = 0;
		releasedKeys = 0;
	}

	public static int randomInt(int max) {
		int num = random.nextInt();
		if (num < 0)
			num = -num;
		return num % max;
	}

	/** 重置按键状态 **/
	public static final void resetKeyState() {
		prevHeldKeys = heldKeysSnapshot;
		heldKeys = 0;
		pressedKeys = 0;
		releasedKeys = 0;
		heldKeysSnapshot = 0;
		pressedSnapshot = 0;
		releasedSnapshot = 0;
	}

	/**
	 * keyCode → 位掩码（数字键、字母键优先，其余按keyLayout映射）
	 */
	private static final int keyToMask(int keyCode) {
		int k = keyCode < 0 ? -keyCode : keyCode;
		int mask = 0;

		if (k == '#' || k == 'j') {
			mask = 0x20000;
		} else if (k == '*' || k == 'u') {
			mask = 0x10000;
		} else if (k == '5' || k == 'g') {
			mask = 0x8000;
		} else if (k == '2' || k == 't') {
			mask = 0x0800;
		} else if (k == '8' || k == 'b') {
			mask = 0x1000;
		} else if (k == '4' || k == 'f') {
			mask = 0x2000;
		} else if (k == '6' || k == 'h') {
			mask = 0x4000;
		} else if (k == 'r') {
			mask = 4;
		} else if (k == 'y') {
			mask = 16;
		} else if (k == 'v') {
			mask = 256;
		} else if (k == 'n') {
			mask = 1024;
		} else if (k >= '0' && k <= '9') {
			mask = 1 << (k - '0' + 1);
		} else {
			switch (keyLayout) {
			case 0:
			case 2:
				if (k == 5) {
					mask = 0x8000;
				} else if (k == 6) {
					mask = 0x40000;
				} else if (k == 7) {
					mask = 0x80000;
				} else if (k == 1) {
					mask = 0x0800;
				} else if (k == 2) {
					mask = 0x1000;
				} else if (k == 3) {
					mask = 0x2000;
				} else if (k == 4) {
					mask = 0x4000;
				}
				break;
			case 1:
				if (k == 20) {
					mask = 0x8000;
				} else if (k == 21) {
					mask = 0x40000;
				} else if (k == 22) {
					mask = 0x80000;
				} else if (k == 1) {
					mask = 0x0800;
				} else if (k == 6) {
					mask = 0x1000;
				} else if (k == 2) {
					mask = 0x2000;
				} else if (k == 5) {
					mask = 0x4000;
				}
				break;
			case 3:
				if (k == 5) {
					mask = 0x8000;
				} else if (k == 21) {
					mask = 0x40000;
				} else if (k == 22) {
					mask = 0x80000;
				} else if (k == 1) {
					mask = 0x0800;
				} else if (k == 2) {
					mask = 0x1000;
				} else if (k == 3) {
					mask = 0x2000;
				} else if (k == 4) {
					mask = 0x4000;
				}
				break;
			default:
				break;
			}
		}

		return mask;
	}

	public void drawSelectionBar(Graphics g) {
		g.drawImage(backgroundImage2, 0, 0, 0);
		// 中间
		drawImageRegion(g, buttonImage2, 0, selectedIndex * 26, 98, 26, 0, (screenWidth - 98) / 2, screenHeight - 32, 0);
		buttonHover.draw(g, (screenWidth - 98) / 2 - 7, screenHeight - 28, 0);
		buttonHover.update();
		buttonPressed.draw(g, (screenWidth - 98) / 2 + 98 - 2, screenHeight - 28, 0);
		buttonPressed.update();
	}

	public void handleInput2() {
		if (isJustPressed(0x1000) || isJustPressed(0x4000)) {
			selectedIndex++;
			if (selectedIndex > 6)
				selectedIndex = 0;
		}
		if (isJustPressed(0x0800) || isJustPressed(0x2000)) {
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = 6;
		}

		if (isJustPressed(0x8000)) {

			switch (selectedIndex) {
			case 0:

				setMenuActive(false);
				chapterIndex = 7;
				screenState = 2010;

				startLevelLoad();
				shiftCounter = 0;
				archiveLoaded = false;
				eventTimer2 = 0;
				levelIndex2 = 1;

				gameThread = new WorkerThread(this);
				gameThread.start();

				break;
			case 1:
				backgroundImage2 = null;
				buttonImage2 = null;
				allowEvents = false;
				setMenuActive(false);
				screenState = 47;
				fallbackState = 101;
				break;
			case 2:
				screenState = 1511;
				baseCost = 101;
				break;
			case 3:
				screenState = 102;
				baseCost = 101;
				break;
			case 4:
				if (helpLines != null) {
					helpLines = null;
				}
				helpLines = this.wrapText(messageText, screenWidth - lineHeight * 2);
				bottomMargin = 0;
				for (int i2 = 0; i2 < helpLines.length; i2++) {
					if (helpLines[i2].equals("%")) {
						bottomMargin += 25;
					} else {
						bottomMargin += lineHeight + 1;
					}
				}
				lineCount = 0;
				frameTick2 = 50;
				screenState = 106;
				baseCost = 101;
				break;
			case 5:
				if (aboutLines != null) {
					aboutLines = null;
				}
				aboutLines = this.wrapText(creditsText, screenWidth - 10);
				screenState = 107;
				baseCost = 101;
				break;
			case 6:
				screenState = 2012;
				baseCost = 101;
				break;
			default:
				break;
			}

		}
	}

	private void handleExitInput() {
		if (isJustPressed(0x40000)) {
			screenState = 1511;
			confirmPending2 = true;
		}
		if (isJustPressed(0x80000)) {
			screenState = 101;
		}
	}

	private void drawExitConfirm(Graphics g) {
		drawBackground(0, g);
		g.setColor(0xffffff);
		g.drawString("\u786e\u5b9a\u8981\u9000\u51fa\u5417?", screenWidth / 2, screenHeight / 2, 33);
		g.drawString("\u662f", 2, screenHeight - 2, 36);
		g.drawString("\u5426", screenWidth - 2, screenHeight - 2, 40);
	}

	private void handleExitAction() {
		if (isJustPressed(0x40000)) {
			try {
				GameMIDlet.instance.platformRequest(
						"http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel");
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
			midlet.destroyApp(true);
		}
		if (isJustPressed(0x80000)) {
			if (confirmPending2) {
				midlet.destroyApp(true);
			} else {
				screenState = baseCost;
			}
		}
	}

	private void drawConfirmDialog(Graphics g) {
		drawBackground(0, g);
		g.drawImage(confirmIcon, screenWidth / 2, screenHeight / 2, 3);
		g.setColor(0xffffff);
		g.drawString("\u786e\u8ba4", 2, screenHeight - 2, 36);
		g.drawString("\u9000\u51fa", screenWidth - 2, screenHeight - 2, 40);
	}

	public void tick() {
	}

	public void drawOverlay(Graphics g) {
	}

}
