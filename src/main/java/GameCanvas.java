/*
 * Runs a restaurant-management game on one MIDP canvas. The thread in run() takes a key snapshot
 * each frame, calls the update method chosen by screenState, then repaints and sleeps to hold
 * about 15 frames a second; paint() switches on the same state to pick a draw method. Screens pass
 * control only by setting screenState, returnState, fallbackState or savedState. During business
 * hours updateWorld drives a chain of Event stages (seat, order, cook, serve, eat, pay, clear)
 * over shared static lists of furniture and staff. Progress is saved to record stores, and a
 * numbered tutorialStep gates the menus throughout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * This class is both the Canvas (painting, key and pointer callbacks) and the Runnable game loop.
 * init must run first, because it sets gameInstance and midlet, loads the shared images and data
 * tables, and starts the thread that calls run().
 */
public class GameCanvas extends Canvas implements Runnable {
    public static GameCanvas gameInstance;
    public static GameMIDlet midlet;
    /**
     * Frame counter kept by run(): it goes up once per updated frame and wraps back to 0 after
     * passing 120.
     */
    public static long loopCounter;
    public static boolean debugMode = false;
    /**
     * Setting this ends the run() loop, which then calls midlet.notifyDestroyed().
     */
    public boolean quitRequested = false;
    /**
     * False only while paint() is running. run() steps game logic only when it is true, so an
     * update never overlaps the paint of the previous frame.
     */
    private boolean paintDone = true;
    /**
     * Logical screen size. Most rectangles below are absolute pixel positions laid out for
     * 320x240.
     */
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    /**
     * Font.getFont(0, 0, 8) is the system face, plain style, small size. Every string in the game
     * is measured and drawn with it.
     */
    public static final Font font = Font.getFont(0, 0, 8);
    /**
     * Row height for wrapped text: the font height plus 2 pixels. It also sets how many lines fit
     * on a dialog page, as height / lineHeight.
     */
    public static final int lineHeight = gameInstance.font.getHeight() + 2;
    /**
     * Width of one CJK glyph. The line wrappers stop a line this much short of their limit,
     * because they measure the buffer before appending the next character.
     */
    public static final int cjkCharWidth = gameInstance.font.stringWidth("田");
    public static int fps = 15;
    /**
     * Target frame time: 1000 / 15 = 66 ms. run() sleeps away whatever part of it the update and
     * paint did not use.
     */
    public static int frameDelay = 1000 / gameInstance.fps;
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
    /**
     * Picks the table keyToMask uses for key codes that are not printable characters. init sets it
     * to 0, which shares its table with 2.
     */
    public static int keyLayout = 2;
    /**
     * The current screen; both paint() and run() switch on it. Main values: 0 intro, 3 restaurant
     * view, 4 world map, 39 game menu, 40 food shop, 41 dish upgrades, 42 staff, 43 furniture
     * shop, 44 demolish or move, 45 event, 46 save, 47 load, 50 coin shop, 101 title, 104 system
     * menu, 106 help, 1510 pause, 2010 loading.
     */
    public int screenState;
    /**
     * Where the sound, help and more-games screens go back to. The screen that opens them sets it:
     * 101 from the title, 104 from the system menu.
     */
    public int returnState = 101;
    public int maxSelection = 3;
    public static int tickCounter = 0;
    public static int coinCounter = 0;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int dishCounter = 0;
    public static int flashTimer = 0;
    public static boolean soundOn = false;
    public static boolean vibrationOn = true;
    public Runtime runtime = Runtime.getRuntime();
    static Random random = new Random();
    int scrollOffset = 0;
    int frameCounter = 0;
    long lastFrameTime = 0L;
    IntroScreen introScene;
    /**
     * For the default size these are 320 - 240 = 80 and 240 - 320 = -80. drawGameMenu adds both to
     * menuButtonBox, which moves the menu icons to the right edge and upward.
     */
    int extraWidth = gameInstance.screenWidth - 240;
    int extraHeight = gameInstance.screenHeight - 320;
    int lastX;
    int fallbackState;
    int mainMenuCursor = 0;
    boolean exitConfirmed = false;
    int iconX = 20;
    /**
     * Help source text. '|' splits lines; a line holding only '%' becomes the next 24-pixel menu
     * icon, and a line holding only '@' centres every text line after it.
     */
    String helpText = "操作说明|屏幕移动操作|导航键或数字键2/8/4/6|对应上下左右移动|右软键调出游戏菜单|导航键或者5键为确定键|右软键为返回,取消键|手机#键可以随时查看任务|@|系统菜单说明|%|购买食材|%|菜品升级.出售价格|%|雇佣、解雇员工|%|摆设装饰餐厅|%|拆除、移动摆放的装饰|%|开店按钮|%|本关目标|%|系统帮助";
    String[] helpLines;
    int lineCount;
    int helpTextHeight = 0;
    int customerAngry = 0;
    String creditsText = "发行商:|示例游戏发行公司|客服电话:|000-00000000|客服邮箱:|support@publisher.example|更多精彩请访问:|http://www.publisher.example";
    String[] aboutLines;
    int worldMapCursor = 0;
    int pointerTick = 0;
    boolean nameBubbleShown;
    int musicCursor = 0;
    String[] musicToggleLabels = { "开启音乐", "关闭音乐" };
    /**
     * x, y, width and height of the first sound button. The second button is drawn height + 12 =
     * 47 pixels lower.
     */
    int[] musicButtonRect = new int[]{101, 71, 116, 35};
    int coinShopCursor = 0;
    String[] coinShopLabels = { "员工心情满", "研发完成", "提高人气" };
    boolean purchasePending = false;
    int[] menuRect = { 0, 0, 320, 240 };
    boolean popularityListOpen = false;
    int popularityCursor = 0;
    /**
     * Each row is {coin price, popularity gained}. popularityCursor picks the row; updateCoinShop
     * charges column 0 and adds column 1.
     */
    int[][] popularityOffers = new int[][] {
        { 10000, 10 },
        { 20000, 20 },
        { 30000, 30 },
        { 40000, 40 },
        { 50000, 50 }
    };
    int slotCursor;
    /**
     * The first save-slot button as x, y, width, height. Slot i is drawn i * (30 + 12) pixels
     * lower.
     */
    int[] saveButtonRect = new int[] { 102, 40, 106, 30 };
    boolean overwritePending = false;
    /**
     * Origin of the assistant's dialog text, plus the width (224) and height (76) passed to
     * layoutDialog. The height fixes how many lines fit on a page.
     */
    int[] tutorialTextRect = new int[] { 90, 140, 224, 76 };
    /**
     * True while the tutorial line on screen is spoken by the player. drawCutscene then draws a
     * framed box instead of the assistant's portrait, and the text is wrapped at the wider
     * bottomBarBounds width.
     */
    static boolean actionPending = false;
    Image eventImage;
    SpriteAnimator fightAnimation;
    int choiceIndex = 0;
    /**
     * Bottom panel (x, y, width, height) behind portraits in cutscenes and events. Its width also
     * sets the wrap width of player lines.
     */
    int[] bottomBarBounds = new int[] { 0, 133, 320, 90 };
    /**
     * Bottom-centre point where portrait images are anchored.
     */
    int[] portraitAnchor = new int[] { 42, 220 };
    int[] eventOptionRect = new int[] { 96, 144, 160, 22 };
    /**
     * Event speech bubble: x, bottom edge and width. The height comes from popupHeight, so the
     * bubble grows upward as lines are added.
     */
    int[] dialogBox = new int[] { 10, 131, 260 };
    int arrowFrame = 0;
    Product currentEvent;
    Guest unhappyStaff;
    int hireCount = 0;
    int eventPhase = 0;
    int eventPage = 0;
    int demolishCursor = 0;
    boolean demolishMenuOpen = false;
    boolean movingFurniture = false;
    String[] actionLabels = { "拆除", "移动", "返回" };
    int[] tableActionBounds = new int[] { 40, 14, 240, 226 };
    int[] decorBounds = new int[] { 58, 50, 204, 128 };
    int[][] seatLayouts = new int[][] {
        { 44, 240, 0 },
        { 276, 236, 2 }
    };
    int[] exitButtonBounds = new int[] { 270, 35, 5, 168 };
    int[] storeBounds = new int[] { 110, 208, 101, 22 };
    int[] helpButtonBounds = new int[] { 58, 182, 100, 24 };
    int gapHeight = 50;
    int catalogIndex;
    int recipeIndex = 0;
    int catalogTab = 0;
    int decorCursorY = 112;
    int decorCursorX = 143;
    String[] roomLabels = { "桌椅", "厨房", "收银台", "其他" };
    boolean placingFurniture = false;
    Furniture selectedFurniture;
    int placeColumn;
    int placeRow;
    int placeOrientation = 2;
    int placedIndex = 0;
    int staffCursor;
    int firstVisibleIndex = 0;
    int[] kitchenBounds = new int[] { 40, 22, 240, 208 };
    int[] diningBounds = new int[] { 47, 41, 104, 77 };
    int[][] cookLayouts = new int[][] {
        { 44, 226, 0 },
        { 276, 226, 2 }
    };
    int[] cashierBounds = new int[] { 270, 35, 5, 168 };
    int cashierX = 143;
    int cashierY = 112;
    int[] menuItemSize = new int[] { 80, 22 };
    int[] fireButtonBounds = new int[] { 4, 53, 96, 22 };
    int[] backButtonBounds = new int[] { 79, 25 };
    String[] hireLabels = { "雇佣", "返回" };
    String[] fireLabels = { "解雇", "返回" };
    int actionIndex = 0;
    boolean hireMenuOpen = false;
    boolean fireMenuOpen = false;
    Staff selectedStaff;
    boolean goalMessageShown = false;
    int[] infoBox = new int[] { 40, 70, 240, 105 };
    int[] listBox = new int[] { 0, 135, 86, 30 };
    int[] menuButtonBox = new int[] { 215, 131, 24, 24 };
    /**
     * Game menu entries by index: 0 buy food, 1 upgrade dishes, 2 staff, 3 decorate, 4 demolish, 5
     * open, 6 goals. Business hours offer 0, 1, 2 and 6; the closed build phase offers 2 to 5.
     */
    String[] menuLabels = { "购买食材", "菜品升级", "员工管理", "饭店装饰", "拆除", "开店", "目标要求" };
    int gameMenuCursor = 0;
    /**
     * Chooses which of two icons drawGameMenu shows for the open entry in build mode.
     * openRestaurant, the settlement question and loader job 2 set it.
     */
    boolean menuRefreshed = false;
    static boolean loaded = false;
    /**
     * newGame and buildPhase mark the restaurant as closed for arranging. updateWorld runs the
     * business day only while both are false, and the menus pick their entries from them.
     */
    boolean newGame = true;
    boolean teachingMode = false;
    boolean buildPhase = false;
    int dishCursor;
    int firstVisibleDish = 0;
    int[] researchIconPos = new int[] { 255, 18 };
    int[] researchBarPos = new int[] { 272, 22 };
    int[] dishPanelRect = new int[] { 40, 22, 240, 208 };
    int[] rowBounds = new int[] { 47, 45, 104, 75 };
    int[][] dishArrows = new int[][] {
        { 44, 226, 0 },
        { 276, 226, 1 }
    };
    int[] dishScrollBarRect = new int[] { 270, 35, 5, 168 };
    int[] upgradeButtonRect = new int[] { 4, 45, 96, 22 };
    int dishLabelX = 107;
    int dishValueX = 143;
    int[] cellSize = new int[] { 79, 24 };
    int popupMode = 0;
    String[] popupOptions = { "升级", "瞬间升级", "返回" };
    boolean instantUpgradePending = false;
    Dish selectedDish;
    final int maxStock = 2;
    String[] foodCategories = { "肉类", "蔬菜", "海鲜", "杂类" };
    /**
     * Coins granted when a level is chosen on the world map, indexed by level 0..7.
     */
    int[] startingCoins = { 10000, 12000, 15000, 16000, 17000, 18000, 20000, 22000 };
    /**
     * Price per unit of each food category, in foodCategories order. The buy total is the quantity
     * times this price.
     */
    int[] foodPrices = new int[] { 80, 50, 90, 40 };
    int[] foodShopRect = new int[] { 30, 12, 260, 228 };
    int[] categoryRowRect = new int[] { 46, 20, 70, 50 };
    int[][] foodArrowLayouts = new int[][] {
        { 34, 236, 0 },
        { 286, 236, 1 }
    };
    int[] foodPanelBounds = new int[] { 93, 45, 135, 150 };
    int[][] foodSelectLayouts = new int[][] {
        { 97, 191, 0 },
        { 224, 191, 1 }
    };
    int[] buyButtonRect = new int[] { 4, 25, 62, 22 };
    int[] foodCellSize = new int[] { 66, 24 };
    int foodLabelX = 120;
    int foodValueX = 160;
    int foodCursor = 0;
    boolean foodPanelOpen = false;
    /**
     * Units chosen in the food buy panel. They change in steps of 10 within 0..990.
     */
    int buyQuantity;
    int buyTotal;
    /**
     * Screen offset of the isometric map origin. It is refreshed from scrollX and scrollY (plus
     * half the map height) on every restaurant frame.
     */
    int cameraX = 0;
    int cameraY = 160;
    int expenseTotal;
    int incomeTotal;
    String introStory = "小杰从厨艺学校毕业后去拜访他的叔叔，叔叔是个著名的厨师，拥有一家豪华餐厅，小杰留下来帮叔叔打理餐厅。可祸不单行，一场无情的大火，让餐厅化为灰烬，也烧掉了小杰的希望。一切都像梦一样，叔叔一生的心血，就这样付之东流，黯然神伤，决定离开这个城市，回老家安度晚年，临走时交给小杰一把钥匙告诉他在城郊自己还有一家破烂的小餐厅，虽然破旧，但设施都是健全的，完全可以重新开始。小杰收拾好心态踏上了去城郊的汽车……";
    String endingStory = "小杰终于通过自己的努力，打败了一个个竞争对手，同时也资助了不少山区的穷困学生。小餐厅逐步做大，一间…两间…三间…小杰深受左邻右舍的爱戴成为街知巷闻的慈善先生。";
    String[] creditLines;
    int creditScrollY = 0;
    int dialogDelay = 30;
    int[] clockPos = new int[] { 0, 1 };
    int[] popularityPos = new int[] { 0, 18 };
    int[] moneyPos = new int[] { 227, 1 };
    int textPaddingX = 10;
    int textPaddingY = 10;
    int textMargin = 10;
    String[] tutorialLines = new String[] {
        "使用左软键开启人物菜单",
        "使用右软键开启系统菜单",
        "在左软键中查看任务进度",
        "装备界面点 * 键自动换装",
        "战斗中可以购买药品",
        "使用 # 键开启不遇敌功能"
    };
    int systemMenuCursor = 0;
    String[] systemMenuLabels = { "返回游戏", "游戏存档", "游戏读档", "游戏帮助", "音乐开关", "退出游戏" };
    int[] fullScreenRect = new int[] { 0, 0, 320, 240 };
    int[] itemRect = new int[] { 102, 18, 116, 30 };
    boolean hidden = false;
    boolean hasMessage = false;
    boolean hintsShown = false;
    int messageClearDelay = 10;
    int messageOkState;
    int messageCancelState;
    Vector messageLines;
    Vector hintLines;
    int infoButtons = 0;
    Vector popupLines = new Vector();
    Vector dialogLines = new Vector();
    int dialogPageCount = 0;
    int dialogPageIndex = 0;
    int dialogLinesPerPage = 0;
    int popupHeight;
    Vector orderQueue = new Vector();
    int orderedCount = 0;
    int cookedCount = 0;
    int deliveredCount = 0;
    boolean customerAngry2 = false;
    int tipTotal = 0;
    Vector drawList = new Vector();
    Vector cookingQueue = new Vector();
    Vector readyQueue = new Vector();
    Vector trashQueue = new Vector();
    boolean keyConsumed;
    boolean confirmPending = false;
    int scrollDirection = 0;
    int spawnCooldown;
    int comboCount = 0;
    int eventCountdown = (2 + Math.abs(gameInstance.random.nextInt() % 4)) * 60 * 6;
    boolean endingShown = false;
    int[] offsetTable;
    boolean goalReached = false;
    int stateBeforeEvent;
    int[][] eventPools = new int[][] {
        { 0, 1, 7, 8, 13, 9, 10, 11, 12, 14 },
        { 2, 3, 4, 5, 6, 15 },
        new int[0]
    };
    int[][] eventThresholds = new int[][] {
        { 15000, 20000, 30000, 40000, 50000, 60000, 80000, 100000 },
        { 150, 200, 300, 500, 700, 900, 900, 900 },
        new int[0]
    };
    static boolean payoutShown = false;
    static int payoutAmount = 0;
    static int payoutY = 10;
    boolean settlementShown = false;
    int[] dayTotals;
    Vector leavingStaff = null;
    boolean leaversShown = false;
    int[] settlementRect = new int[] { 49, 10, 222, 220 };
    int eventTimer = 100;
    int eventInterval = 10;
    boolean quitMapPending = false;
    int unlockedLevel = 0;
    boolean eventPending = false;
    Image popupImage;
    Image popupFrameImage;
    public static GameData gameData;
    static Guest busyReceptionist;
    static Vector furnitureList;
    static int[] foodStock = { 100, 100, 100, 100 };
    static int coins = 10000;
    static int popularityScore = 0;
    static Vector actors;
    static Vector assignedWorkers;
    static Vector cleanerTasks;
    static Vector tableList;
    static Vector finishedTasks;
    static int levelIndex;
    static int dayIndex;
    static int hourOfDay = 10;
    static int totalIncome = 0;
    static int totalExpense = 0;
    static int[] startingFoodStock = { 100, 95, 90, 85, 80, 70, 70, 70 };
    static int[][] goalTable = new int[][] {
        { 20000, 240 },
        { 25000, 520 },
        { 35000, 840 },
        { 55000, 1200 },
        { 85000, 1600 },
        { 125000, 2040 },
        { 175000, 2520 },
        { 235000, 3040 }
    };
    Image assistantImage;
    Image floorImage;
    Image wallImage;
    Image tableImage;
    Image chairImage;
    Image stoveImage;
    Image counterImage;
    Image doorImage;
    Image windowImage;
    Image plantImage;
    Image lampImage;
    Image menuBarImage;
    Image buttonImage;
    Image arrowImage;
    Image numberImage;
    Image iconImage;
    static Image coinImage;
    static Image faceImage;
    Image panelImage;
    Image cursorImage;
    Image titleImage;
    Image frameImage;
    Image bubbleImage;
    Image starImage;
    Image barImage;
    Image tabImage;
    Image boxImage;
    int[][] arrowFrames = new int[][] {
        { 0, 16, 19 },
        { 16, 18, 17 },
        { 34, 20, 16 }
    };
    int[][] restaurantSpots = new int[][] {
        { 65, 129 },
        { 90, 198 },
        { 179, 212 },
        { 237, 164 },
        { 241, 90 },
        { 170, 50 },
        { 88, 73 },
        { 158, 132 }
    };
    SpriteAnimator chefAnimator;
    SpriteAnimator waiterAnimator;
    SpriteAnimator cashierAnimator;
    SpriteAnimator guestAnimator;
    static SpriteAnimator effectAnimator;
    boolean overlayVisible = false;
    int overlayX = 0;
    int overlayY = 0;
    int overlayFrame;
    boolean overlayDone = false;
    Image overlayImage;
	Image mainMenuBackImage;
	Image mainMenuTextImage;
	SpriteAnimator leftArrow;
	SpriteAnimator rightArrow;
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

	Image lastImage;

	boolean isLoading = false;

	Vector itemList = new Vector();

	Player musicPlayer = null;

	InputStream musicStream = null;

	int musicTrack;
	int musicLoopCount = -1;
	int pressX;
	int pressY;
	int lastPointerX;
	int lastPointerY;
	boolean dirty = true;

	boolean[] slotFilled = new boolean[4];
	int touchCount = 0;
	int loadingSave = 0;
	static int loadPercent = 0;

	SpriteAnimator loadingSprite;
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

	int loadJob;

	boolean loadJobDone = false;

	WorkerThread loaderThread = null;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	protected final void keyPressed(int keyCode) {
		int mask = keyToMask(keyCode);
		synchronized (GameCanvas.class) {
			pressedKeys |= mask;
			heldKeys |= mask;
		}
	}

	protected final void keyReleased(int keyCode) {
		int mask = keyToMask(keyCode);
		synchronized (GameCanvas.class) {
			releasedKeys |= mask;
			heldKeys &= (~mask);
		}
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
		synchronized (GameCanvas.class) {
			pressedSnapshot = pressedKeys;
			releasedSnapshot = releasedKeys;
			heldKeysSnapshot = heldKeys;
			pressedKeys = 0;
			releasedKeys = 0;
		}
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

	public void drawTitleMenu(Graphics g) {
		g.drawImage(mainMenuBackImage, 0, 0, 0);
		// 中间
		drawImageRegion(g, mainMenuTextImage, 0, mainMenuCursor * 26, 98, 26, 0, (screenWidth - 98) / 2, screenHeight - 32, 0);
		leftArrow.draw(g, (screenWidth - 98) / 2 - 7, screenHeight - 28, 0);
		leftArrow.update();
		rightArrow.draw(g, (screenWidth - 98) / 2 + 98 - 2, screenHeight - 28, 0);
		rightArrow.update();
	}

	public void updateTitleMenu() {
		if (isJustPressed(0x1000) || isJustPressed(0x4000)) {
			mainMenuCursor++;
			if (mainMenuCursor > 6)
				mainMenuCursor = 0;
		}
		if (isJustPressed(0x0800) || isJustPressed(0x2000)) {
			mainMenuCursor--;
			if (mainMenuCursor < 0)
				mainMenuCursor = 6;
		}

		if (isJustPressed(0x8000)) {

			switch (mainMenuCursor) {
			case 0:
				unlockedLevel = 7;
				screenState = 2010;

				createLoadingSprite();
				loadPercent = 0;
				loadJobDone = false;
				loadingSave = 0;
				loadJob = 1;

				loaderThread = new WorkerThread(this);
				loaderThread.start();

				break;
			case 1:
				mainMenuBackImage = null;
				mainMenuTextImage = null;
				newGame = false;
				loadSlotFlags(false);
				screenState = 47;
				fallbackState = 101;
				break;
			case 2:
				screenState = 1511;
				returnState = 101;
				break;
			case 3:
				screenState = 102;
				returnState = 101;
				break;
			case 4:
				if (helpLines != null) {
					helpLines = null;
				}
				helpLines = this.wrapText(helpText, screenWidth - lineHeight * 2);
				helpTextHeight = 0;
				for (int i2 = 0; i2 < helpLines.length; i2++) {
					if (helpLines[i2].equals("%")) {
						helpTextHeight += 25;
					} else {
						helpTextHeight += lineHeight + 1;
					}
				}
				lineCount = 0;
				scrollOffset = 50;
				screenState = 106;
				returnState = 101;
				break;
			case 5:
				if (aboutLines != null) {
					aboutLines = null;
				}
				aboutLines = this.wrapText(creditsText, screenWidth - 10);
				screenState = 107;
				returnState = 101;
				break;
			case 6:
				screenState = 2012;
				returnState = 101;
				break;
			default:
				break;
			}

		}
	}

	private void handleExitInput() {
		if (isJustPressed(0x40000)) {
			screenState = 1511;
			exitConfirmed = true;
		}
		if (isJustPressed(0x80000)) {
			screenState = 101;
		}
	}

	private void drawExitConfirm(Graphics g) {
		fillBackground(0, g);
		g.setColor(0xffffff);
		g.drawString("\u786e\u5b9a\u8981\u9000\u51fa\u5417?", screenWidth / 2, screenHeight / 2, 33);
		g.drawString("\u662f", 2, screenHeight - 2, 36);
		g.drawString("\u5426", screenWidth - 2, screenHeight - 2, 40);
	}

	private void updateMoreGames() {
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
			if (exitConfirmed) {
				midlet.destroyApp(true);
			} else {
				screenState = returnState;
			}
		}
	}

	private void drawMoreGames(Graphics g) {
		fillBackground(0, g);
		g.drawImage(lastImage, screenWidth / 2, screenHeight / 2, 3);
		g.setColor(0xffffff);
		g.drawString("\u786e\u8ba4", 2, screenHeight - 2, 36);
		g.drawString("\u9000\u51fa", screenWidth - 2, screenHeight - 2, 40);
	}

	public void tick() {
	}

	public void drawOverlay(Graphics g) {
	}
    int measuredFps = 0;
    boolean gameSaved = false;
    Image gameMenuImage;
    Image uiTextImage;
    Image worldMapImage;
    Image lockImage;
    SpriteAnimator upArrow;
    SpriteAnimator downArrow;
    static SpriteAnimator actionButton;
    boolean buttonEnabled = false;
    boolean cutsceneActive = false;

    // Draws the scrolling help text; a "%" line draws the next 24px icon, "@" centres the lines after it.
    public void drawHelpScreen(Graphics graphics) {
        drawPanel(graphics, fullScreenRect);
        graphics.setClip(0, 2, screenWidth, uiTextImage.getHeight() / 9);
        graphics.drawImage(uiTextImage, screenWidth / 2, 2 - (6 * uiTextImage.getHeight()) / 9, 17);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        int i, iconIndex = 0;
        int lineY = this.scrollOffset;
        int centered = 0;
        graphics.setClip(0, 50, screenWidth, screenHeight - 80);
        for (i = 0; i < this.helpLines.length; i++) {
            if (this.helpLines[i].equals("%")) {
                if (lineY > 10 && lineY < screenHeight) {
                    graphics.clipRect(screenWidth / 2 - 12, lineY, 24, 24);
                    graphics.drawImage(this.gameMenuImage, (screenWidth / 2 - 12) - (iconIndex * 24), lineY, 0);
                    graphics.setClip(0, 50, screenWidth, screenHeight - 80);
                }
                iconIndex++;
                lineY += 25;
            } else if (this.helpLines[i].equals("@")) {
                centered = 1;
            } else {
                if (lineY > 10 && lineY < screenHeight) {
                    if (centered != 0) {
                        graphics.drawString(this.helpLines[i], screenWidth / 2, lineY, 17);
                    } else {
                        graphics.drawString(this.helpLines[i], 20, lineY, 20);
                    }
                }
                lineY += lineHeight + 1;
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (this.scrollOffset < 50) {
            this.upArrow.draw(graphics, (screenWidth / 2) - 9, (uiTextImage.getHeight() / 9) + 5, 0);
            this.upArrow.update();
        }
        if (this.scrollOffset > (screenHeight - 30) - this.helpTextHeight) {
            this.downArrow.draw(graphics, (screenWidth / 2) - 9, screenHeight - 20, 0);
            this.downArrow.update();
        }
        graphics.drawString("返回", screenWidth - 4, screenHeight - 2, 40);
    }

    // Scrolls the help text and leaves the help screen.
    public void updateHelpScreen() {
        if (isHeld(4096) && this.scrollOffset > (screenHeight - 30) - this.helpTextHeight) {
            this.scrollOffset -= 10;
        }
        if (isHeld(2048) && this.scrollOffset <= 40) {
            this.scrollOffset += 10;
        }
        if (isJustPressed(524288) || isJustPressed(32768)) {
            this.screenState = this.returnState;
            this.helpLines = null;
        }
    }

    // Word-wrap text to a display width; '|' forces a line break.
    public String[] wrapText(String text, int maxWidth) {
        Vector vector = new Vector();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (font.stringWidth(stringBuffer.toString()) > maxWidth - cjkCharWidth || text.charAt(i) == '|') {
                vector.addElement(stringBuffer.toString());
                stringBuffer.delete(0, stringBuffer.toString().length());
                if (text.charAt(i) != '|') {
                    stringBuffer.append(text.charAt(i));
                }
            } else {
                stringBuffer.append(text.charAt(i));
            }
        }
        vector.addElement(stringBuffer.toString());
        String[] strArr = new String[vector.size()];
        for (int i2 = 0; i2 < vector.size(); i2++) {
            strArr[i2] = vector.elementAt(i2).toString();
        }
        return strArr;
    }

    // Draws the about screen.
    public void drawAboutScreen(Graphics graphics) {
        drawPanel(graphics, fullScreenRect);
        graphics.setColor(16777215);
        graphics.drawString("关于", screenWidth / 2, 4, 17);
        for (int i = 0; i < this.aboutLines.length; i++) {
            graphics.drawString(this.aboutLines[i], 8, 8 + lineHeight + ((lineHeight + 1) * i), 0);
        }
        graphics.drawString("返回", screenWidth - 4, screenHeight - 2, 40);
    }

    // Leaves the about screen.
    public void closeAbout() {
        if (isJustPressed(524288) || isJustPressed(32768)) {
            this.screenState = 101;
            this.aboutLines = null;
        }
    }

    protected final synchronized void paint(Graphics graphics) {
        this.frameCounter++;
        this.paintDone = false;
        fillBackground(0, graphics);
        graphics.setFont(font);
        try {
            switch (this.screenState) {
                case 0:
                    this.introScene.paint(graphics);
                    break;
                case 2:
                    drawOverlay(graphics);
                    break;
                case 3:
                    drawGameScene(graphics);
                    break;
                case 4:
                    drawRestaurantMap(graphics);
                    break;
                case 22:
                    drawEventScreen(graphics);
                    break;
                case 39:
                    drawGameMenu(graphics);
                    break;
                case 40:
                    drawFoodShop(graphics);
                    break;
                case 41:
                    paintUpgradeList(graphics);
                    break;
                case 42:
                    drawStaffMenu(graphics);
                    break;
                case 43:
                    drawBuyMenu(graphics);
                    break;
                case 44:
                    drawFurnitureMode(graphics);
                    break;
                case 45:
                    drawEventScreen(graphics);
                    break;
                case 46:
                case 47:
                    drawSaveSlots(graphics);
                    break;
                case 50:
                    drawCoinShop(graphics);
                    break;
                case 101:
                    drawTitleMenu(graphics);
                    break;
                case 102:
                    drawSoundMenu(graphics);
                    break;
                case 104:
                    drawSystemMenu(graphics);
                    break;
                case 106:
                    drawHelpScreen(graphics);
                    break;
                case 107:
                    drawAboutScreen(graphics);
                    break;
                case 222:
                    drawEventScreen(graphics);
                    break;
                case 1510:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.drawString("暂停中", screenWidth >> 1, screenHeight >> 1, 17);
                    graphics.drawString("按任意键继续游戏", screenWidth / 2, (screenHeight / 2) + lineHeight + 5, 17);
                    break;
                case 1511:
                    drawMoreGames(graphics);
                    break;
                case 2000:
                    drawOverlay(graphics);
                    break;
                case 2010:
                    drawLoading(graphics);
                    break;
                case 2011:
                    drawSoundPrompt(graphics);
                    break;
                case 2012:
                    drawExitConfirm(graphics);
                    break;
            }
            if (this.hasMessage && this.screenState != 1510) {
                drawInfoPanel(graphics);
            }
            if (this.screenState == 3 && this.hintsShown && !this.endingShown && this.screenState != 1510) {
                drawHints(graphics);
            }
            if (this.cutsceneActive && this.screenState != 2010 && this.screenState != 1510 && this.screenState != 104) {
                drawCutscene(graphics);
            }
            // Measure frames painted per second.
            if (System.currentTimeMillis() - this.lastFrameTime > 1000) {
                this.lastFrameTime = System.currentTimeMillis();
                this.measuredFps = this.frameCounter;
                this.frameCounter = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.paintDone = true;
    }

    // Draws the restaurant map: locked spots, the walking character and the name bubble.
    private void drawRestaurantMap(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.worldMapImage, 0, 0, 0);
        if (this.unlockedLevel < 7) {
            for (int i = this.unlockedLevel + 1; i <= 7; i++) {
                graphics.drawImage(this.lockImage, this.restaurantSpots[i][0], this.restaurantSpots[i][1], 33);
            }
        }
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int arrowX = this.restaurantSpots[this.worldMapCursor][0] - (this.arrowFrames[this.pointerTick / 2][1] / 2);
        graphics.setClip(arrowX, this.restaurantSpots[this.worldMapCursor][1] - 20, this.arrowFrames[this.pointerTick / 2][1], 24);
        graphics.drawImage(this.arrowImage, arrowX - this.arrowFrames[this.pointerTick / 2][0], this.restaurantSpots[this.worldMapCursor][1], 36);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (this.nameBubbleShown) {
            int stringWidth = font.stringWidth(restaurantNames[this.worldMapCursor]) + 16;
            int bubbleHeight = lineHeight + 10;
            int bubbleX = this.restaurantSpots[this.worldMapCursor][0] - (stringWidth / 2);
            int bubbleY = (this.restaurantSpots[this.worldMapCursor][1] - bubbleHeight) - 25;
            if (bubbleX < 0) {
                bubbleX = 0;
            }
            if (bubbleX + stringWidth > screenWidth) {
                bubbleX = (screenWidth - stringWidth) - 1;
            }
            if (bubbleY < 0) {
                bubbleY = 0;
            }
            drawBubble(graphics, bubbleX, bubbleY, stringWidth, bubbleHeight);
            graphics.setColor(0);
            graphics.drawString(restaurantNames[this.worldMapCursor], bubbleX + (stringWidth / 2), bubbleY + 6, 17);
        }
        if (this.quitMapPending) {
            drawInfoPanel(graphics);
        }
    }

    // Draws the sound menu.
    private void drawSoundMenu(Graphics graphics) {
        drawPanel(graphics, this.fullScreenRect);
        for (int i = 0; i < this.musicToggleLabels.length; i++) {
            drawStateBox(graphics, this.musicButtonRect[0], this.musicButtonRect[1] + ((this.musicButtonRect[3] + 12) * i), this.musicButtonRect[2], this.musicButtonRect[3], i == this.musicCursor ? 0 : 1);
            graphics.setColor(16777215);
            graphics.drawString(this.musicToggleLabels[i], this.musicButtonRect[0] + ((this.musicButtonRect[2] - font.stringWidth(this.musicToggleLabels[i])) / 2), this.musicButtonRect[1] + ((this.musicButtonRect[3] + 12) * i) + ((this.musicButtonRect[3] - font.getHeight()) / 2), 0);
        }
        graphics.setColor(16777215);
        graphics.drawString("确定", 5, screenHeight - lineHeight, 0);
        graphics.drawString("返回", (screenWidth - (cjkCharWidth * 2)) - 5, screenHeight - lineHeight, 0);
    }

    // Handles input on the sound menu.
    private void updateSoundMenu() {
        if (isJustPressed(2048) || isJustPressed(4096)) {
            this.musicCursor = 1 - this.musicCursor;
        }
        if (isJustPressed(524288)) {
            this.screenState = this.returnState;
        }
        if (isJustPressed(262144) || isJustPressed(32768)) {
            if (this.musicCursor == 0) {
                soundOn = true;
                resumeMusic();
            } else {
                soundOn = false;
                pauseMusic();
            }
            this.screenState = this.returnState;
        }
    }

    // Draws the shop menu over the game view.
    private void drawCoinShop(Graphics graphics) {
        drawBackdrop(graphics, false);
        drawTopBar(graphics);
        drawPanel(graphics, this.menuRect);
        if (this.popularityListOpen) {
            int length = (this.menuRect[3] - ((this.itemRect[3] + 12) * this.popularityOffers.length)) / 2;
            for (int i = 0; i < this.popularityOffers.length; i++) {
                drawStateBox(graphics, 80, (this.menuRect[1] + length) + ((this.itemRect[3] + 12) * i), 160, this.itemRect[3], i == this.popularityCursor ? 0 : 1);
                graphics.setColor(16777215);
                String label = new StringBuffer().append(this.popularityOffers[i][0]).append("金币得").append(this.popularityOffers[i][1]).append("人气").toString();
                graphics.drawString(label, this.itemRect[0] + ((this.itemRect[2] - font.stringWidth(label)) / 2), (this.menuRect[1] + length) + ((this.itemRect[3] + 12) * i) + ((this.itemRect[3] - font.getHeight()) / 2), 0);
            }
        } else {
            int length2 = (this.menuRect[3] - ((this.itemRect[3] + 12) * 3)) / 2;
            for (int i2 = 0; i2 < this.coinShopLabels.length; i2++) {
                drawStateBox(graphics, this.itemRect[0], (this.menuRect[1] + length2) + ((this.itemRect[3] + 12) * i2), this.itemRect[2], this.itemRect[3], i2 == this.coinShopCursor ? 0 : 1);
                graphics.setColor(16777215);
                graphics.drawString(this.coinShopLabels[i2], this.itemRect[0] + ((this.itemRect[2] - font.stringWidth(this.coinShopLabels[i2])) / 2), (this.menuRect[1] + length2) + ((this.itemRect[3] + 12) * i2) + ((this.itemRect[3] - font.getHeight()) / 2), 0);
            }
        }
        graphics.setColor(16777215);
        int i3 = (this.menuRect[1] + this.menuRect[3]) - lineHeight;
        graphics.drawString("确定", 5, i3 - 2, 0);
        graphics.drawString("返回", (screenWidth - (cjkCharWidth * 2)) - 5, i3 - 2, 0);
        if (this.purchasePending) {
            drawInfoPanel(graphics);
        }
    }

    // Handles input on the shop menu and its purchase confirmation.
    private void updateCoinShop() {
        if (this.purchasePending) {
            if (isJustPressed(262144) || isJustPressed(32768)) {
                this.purchasePending = false;
                switch (this.coinShopCursor) {
                    case 0:
                        if (coins >= 10000) {
                            coins -= 10000;
                            this.dayTotals[1] = this.dayTotals[1] + 10000;
                            for (int i = 0; i < Staff.staffList.size(); i++) {
                                Staff staff = (Staff) Staff.staffList.elementAt(i);
                                if (staff.hired) {
                                    staff.mood = 100;
                                }
                            }
                            for (int i = 0; i < actors.size() + assignedWorkers.size(); i++) {
                                Guest guest = (Guest) (i < actors.size() ? actors.elementAt(i) : assignedWorkers.elementAt(i - actors.size()));
                                guest.mood = 100;
                            }
                            showMessage("员工心情满值", this.screenState, this.screenState, 1, true);
                            break;
                        } else {
                            showMessage("您的金币不足", this.screenState, this.screenState, 1, true);
                            break;
                        }
                    case 1:
                        if (coins >= 50000) {
                            coins -= 50000;
                            this.dayTotals[1] = this.dayTotals[1] + 50000;
                            Dish.upgradeLeft = -1;
                            Dish.upgrading.level++;
                            Dish.fillDish(Dish.upgrading, Dish.upgrading.dishNo);
                            this.buttonEnabled = true;
                            actionButton.reset();
                            showMessage(new StringBuffer().append(Dish.upgrading.name).append("升级完成").toString(), this.screenState, this.screenState, 1, true);
                            Dish.upgrading = null;
                            break;
                        } else {
                            showMessage("您的金币不足", this.screenState, this.screenState, 1, true);
                            break;
                        }
                    case 2:
                        if (coins >= this.popularityOffers[this.popularityCursor][0]) {
                            popularityScore += this.popularityOffers[this.popularityCursor][1];
                            coins -= this.popularityOffers[this.popularityCursor][0];
                            this.dayTotals[1] = this.dayTotals[1] + this.popularityOffers[this.popularityCursor][0];
                            showMessage(new StringBuffer().append("提升").append(this.popularityOffers[this.popularityCursor][1]).append("人气").toString(), this.screenState, this.screenState, 1, true);
                            break;
                        } else {
                            showMessage("您的金币不足", this.screenState, this.screenState, 1, true);
                            break;
                        }
                    default:
                        break;
                }
            }
            if (isJustPressed(524288)) {
                this.purchasePending = false;
            }
        } else if (this.popularityListOpen) {
            if (isJustPressed(2048) && this.popularityCursor > 0) {
                this.popularityCursor--;
            }
            if (isJustPressed(4096) && this.popularityCursor < this.popularityOffers.length - 1) {
                this.popularityCursor++;
            }
            if (isJustPressed(32768)) {
                this.purchasePending = true;
                layoutMessage(new StringBuffer().append("扣除").append(this.popularityOffers[this.popularityCursor][0]).append("金币得").append(this.popularityOffers[this.popularityCursor][1]).append("人气").toString(), screenWidth - 50);
                this.infoButtons = 2;
            }
            if (isJustPressed(524288)) {
                this.popularityListOpen = false;
                this.popularityCursor = 0;
            }
        } else {
            if (isJustPressed(2048) && this.coinShopCursor > 0) {
                this.coinShopCursor--;
            }
            if (isJustPressed(4096) && this.coinShopCursor < this.coinShopLabels.length - 1) {
                this.coinShopCursor++;
            }
            if (isJustPressed(524288)) {
                this.screenState = 3;
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                switch (this.coinShopCursor) {
                    case 0:
                        if (allStaffSatisfied()) {
                            showMessage("员工心情已满", this.screenState, this.screenState, 1, true);
                            break;
                        }
                        this.purchasePending = true;
                        layoutMessage("扣除10000金币员工心情满", screenWidth - 50);
                        this.infoButtons = 2;
                        break;
                    case 1:
                        if (Dish.upgrading != null) {
                            this.purchasePending = true;
                            layoutMessage("扣除50000金币立刻完成菜品升级", screenWidth - 50);
                            this.infoButtons = 2;
                            break;
                        }
                        showMessage("没有正在升级的菜", this.screenState, this.screenState, 1, true);
                        break;
                    case 2:
                        this.popularityListOpen = true;
                        this.popularityCursor = 0;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Check whether every hired staff member has full mood.
    private boolean allStaffSatisfied() {
        for (int i = 0; i < Staff.staffList.size(); i++) {
            Staff staff = (Staff) Staff.staffList.elementAt(i);
            if (staff.hired && staff.mood < 100) {
                return false;
            }
        }
        return true;
    }

    // Draws the save/load slot list.
    private void drawSaveSlots(Graphics graphics) {
        drawPanel(graphics, this.fullScreenRect);
        graphics.setColor(16777215);
        int i = 0;
        int i2 = 12;
        if (this.screenState == 47) {
            graphics.drawString("读取进度", (screenWidth / 2) - (font.stringWidth("读取进度") / 2), i + 10, 0);
        } else {
            graphics.drawString("存储进度", (screenWidth / 2) - (font.stringWidth("存储进度") / 2), i + 10, 0);
        }
        for (int i3 = 0; i3 < 4; i3++) {
            drawStateBox(graphics, this.saveButtonRect[0], this.saveButtonRect[1] + ((this.saveButtonRect[3] + i2) * i3), this.saveButtonRect[2], this.saveButtonRect[3], i3 == this.slotCursor ? 0 : 1);
            graphics.setColor(16777215);
            String str = "空";
            if (this.slotFilled[i3]) {
                str = new StringBuffer().append("存档").append(i3 + 1).toString();
            }
            graphics.drawString(str, this.saveButtonRect[0] + ((this.saveButtonRect[2] - font.stringWidth(str)) / 2), this.saveButtonRect[1] + ((this.saveButtonRect[3] + i2) * i3) + ((this.saveButtonRect[3] - font.getHeight()) / 2), 0);
        }
        graphics.setColor(16777215);
        graphics.drawString("确定", 5, screenHeight - lineHeight, 0);
        graphics.drawString("返回", (screenWidth - (cjkCharWidth * 2)) - 5, screenHeight - lineHeight, 0);
        if (this.overwritePending) {
            drawInfoPanel(graphics);
        }
    }

    // Handles input on the save slot list, asking before overwriting a slot.
    private void updateSaveMenu() {
        if (this.overwritePending) {
            if (isJustPressed(524288)) {
                this.overwritePending = false;
            }
            if (isJustPressed(262144)) {
                this.overwritePending = false;
                if (!this.newGame) {
                    if (saveGame(this.slotCursor)) {
                        this.slotFilled[this.slotCursor] = true;
                        saveSlotFlags();
                        this.gameSaved = true;
                        showMessage("已保存", this.screenState, this.screenState, 1, true);
                    } else {
                        showMessage("保存失败", this.screenState, this.screenState, 1, true);
                    }
                } else {
                    showMessage("没有开始无法存", this.screenState, this.screenState, 1, true);
                }
            }
        } else {
            if (isJustPressed(2048) && this.slotCursor > 0) {
                this.slotCursor--;
            }
            if (isJustPressed(4096) && this.slotCursor < 3) {
                this.slotCursor++;
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                if (this.slotFilled[this.slotCursor]) {
                    this.overwritePending = true;
                    layoutMessage("是否覆盖", screenWidth - 50);
                    this.infoButtons = 2;
                } else if (!this.newGame) {
                    if (saveGame(this.slotCursor)) {
                        this.slotFilled[this.slotCursor] = true;
                        saveSlotFlags();
                        showMessage("已保存", this.screenState, this.screenState, 1, true);
                    } else {
                        showMessage("保存失败", this.screenState, this.screenState, 1, true);
                    }
                } else {
                    showMessage("没有开始无法存", this.screenState, this.screenState, 1, true);
                }
            }
            if (isJustPressed(524288)) {
                this.screenState = 104;
            }
        }
    }

    // Handles input on the load slot list and starts loading the chosen slot.
    private void updateLoadMenu() {
        if (isJustPressed(2048) && this.slotCursor > 0) {
            this.slotCursor--;
        }
        if (isJustPressed(4096) && this.slotCursor < 3) {
            this.slotCursor++;
        }
        if (isJustPressed(32768) || isJustPressed(262144)) {
            if (this.slotFilled[this.slotCursor]) {
                this.screenState = 2010;
                this.loadJob = 2;
                this.loadJobDone = false;
                this.loadingSave = 1;
                createLoadingSprite();
                this.loaderThread = new WorkerThread(this);
                this.loaderThread.start();
            } else {
                showMessage("没有存档无法读取", this.screenState, this.screenState, 1, true);
            }
        }
        if (isJustPressed(524288)) {
            this.screenState = this.fallbackState;
            if (this.fallbackState == 101) {
                loadMenuImages();
            }
        }
    }
   public boolean initialized = false;
   int tickCount = 0;
   int scrollIndex = 0;
   Sprite2 map;
   static Vector servingEvents;
   Image talkBoxImage;
   Image playerSayImage;
   int tutorialStep = 0;
   int tutorialSubstep = 0;

   private void drawCutscene(Graphics graphics) {
      int lineCount;
      int boxHeight;
      int boxTop;
      if(actionPending) {
         lineCount = (this.dialogPageIndex * this.dialogLinesPerPage + this.dialogLinesPerPage > this.dialogLines.size()?this.dialogLines.size():this.dialogPageIndex * this.dialogLinesPerPage + this.dialogLinesPerPage) - this.dialogPageIndex * this.dialogLinesPerPage;
         boxHeight = lineCount * lineHeight + 30;
         boxTop = screenHeight - boxHeight - 18;
         this.drawFramedBox(graphics, 4, boxTop, this.bottomBarBounds[2] - 8, boxHeight);
         graphics.setColor(3711976);

         for(int line = this.dialogPageIndex * this.dialogLinesPerPage; line < this.dialogPageIndex * this.dialogLinesPerPage + this.dialogLinesPerPage && line < this.dialogLines.size(); ++line) {
            graphics.drawString((String)this.dialogLines.elementAt(line), 4 + cjkCharWidth, boxTop + 15 + (line - this.dialogPageIndex * this.dialogLinesPerPage) * lineHeight, 0);
         }
      } else {
         this.drawPanel(graphics, this.bottomBarBounds);
         this.drawImageRegion(graphics, this.assistantImage, 0, 0, this.assistantImage.getWidth(), this.assistantImage.getHeight(), 0, this.portraitAnchor[0] - this.assistantImage.getWidth() / 2, this.portraitAnchor[1] - this.assistantImage.getHeight(), 0);
         graphics.setColor(16777215);

         for(lineCount = this.dialogPageIndex * this.dialogLinesPerPage; lineCount < this.dialogPageIndex * this.dialogLinesPerPage + this.dialogLinesPerPage && lineCount < this.dialogLines.size(); ++lineCount) {
            graphics.drawString((String)this.dialogLines.elementAt(lineCount), this.tutorialTextRect[0], this.tutorialTextRect[1] + 5 + (lineCount - this.dialogPageIndex * this.dialogLinesPerPage) * lineHeight, 0);
         }
      }

   }

   private void drawEventScreen(Graphics graphics) {
      this.drawBackdrop(graphics, this.placingFurniture);

      int index;
      for(index = 0; index < this.drawList.size(); ++index) {
         ((Element)this.drawList.elementAt(index)).paint(graphics, this.cameraX, this.cameraY);
      }

      for(index = 0; index < servingEvents.size(); ++index) {
         Event event = (Event)servingEvents.elementAt(index);
         if(event.type == 1 && event.status == 1 && event.assignee.orientation == 8) {
            int offsetX = (event.diningTable.posX + 2) * 16;
            int offsetY = (event.diningTable.posY + 1) * 16;
            int screenX = offsetX + offsetY + this.cameraX;
            int screenY = -(offsetX - offsetY) / 2 + this.cameraY;
            this.drawImageRegion(graphics, event.orderedDish.icon, 0, 0, 20, 20, 0, screenX - 25, screenY - 50, 0);
         }
      }
      if((this.eventPhase == 2 || this.eventPhase == 3 || this.eventPhase == 4) && this.fightAnimation != null
            && (this.currentEvent.type == 8 && this.currentEvent.choice == 2 || this.currentEvent.type == 13 && this.currentEvent.choice == 0)) {
         int animX = (this.map.doorColumn + 2) * 16 + (this.map.doorRow - 1) * 16;
         int animY = -((this.map.doorColumn + 2) * 16 - (this.map.doorRow - 1) * 16) / 2;
         this.fightAnimation.draw(graphics, animX + this.cameraX, animY + this.cameraY, 0);
         this.fightAnimation.update();
      }

      int boxHeight;
      int boxTop;
      if(this.eventPhase != 4) {
         if(this.eventPhase == 0) {
            if(this.eventImage != null) {
               this.drawPanel(graphics, this.bottomBarBounds);
               this.drawImageRegion(graphics, this.eventImage, 0, 0, this.eventImage.getWidth(), this.eventImage.getHeight(), 0, this.portraitAnchor[0] - this.eventImage.getWidth() / 2, this.portraitAnchor[1] - this.eventImage.getHeight(), 0);
               this.drawDialogBox(graphics, this.dialogBox[0], this.dialogBox[1] - this.popupHeight, this.dialogBox[2], this.popupHeight);
               graphics.setColor(0);

               for(index = 0; index < this.popupLines.size(); ++index) {
                  graphics.drawString((String)this.popupLines.elementAt(index), this.dialogBox[0] + 10, this.dialogBox[1] - this.popupHeight + 15 + index * lineHeight, 0);
               }

               if(this.eventPage < this.currentEvent.stepCount - 1) {
                  this.drawNextArrow(graphics, this.dialogBox[0] + this.dialogBox[2] - 25, this.dialogBox[1] - 15);
               }
            } else {
               boxHeight = this.popupLines.size() * lineHeight + 30;
               boxTop = screenHeight - boxHeight - 8;
               this.drawFramedBox(graphics, 4, boxTop, this.bottomBarBounds[2] - 8, boxHeight);
               graphics.setColor(3711976);

               for(index = 0; index < this.popupLines.size(); ++index) {
                  graphics.drawString((String)this.popupLines.elementAt(index), 14, boxTop + 15 + index * lineHeight, 0);
               }

               if(this.eventPage < this.currentEvent.stepCount - 1) {
                  this.drawNextArrow(graphics, 4 + this.bottomBarBounds[2] - 8 - 25, boxTop + boxHeight - 15);
               }
            }
         } else if(this.eventPhase == 1) {
            this.drawPanel(graphics, this.bottomBarBounds);
            this.drawImageRegion(graphics, this.currentEvent.image, 0, 0, this.currentEvent.image.getWidth(), this.currentEvent.image.getHeight(), 0, this.portraitAnchor[0] - this.currentEvent.image.getWidth() / 2, this.portraitAnchor[1] - this.currentEvent.image.getHeight(), 0);

            for(index = 0; index < this.currentEvent.optionCount; ++index) {
               if((this.currentEvent.id.equals("B3")) && (Staff.roleCounts[5] == 0) && (index == 2)) {
                  this.drawTiledRow(graphics, this.eventOptionRect[0], this.eventOptionRect[1] + (this.eventOptionRect[3] + 1) * index, this.eventOptionRect[2], this.eventOptionRect[3], 2);
               } else {
                  this.drawTiledRow(graphics, this.eventOptionRect[0], this.eventOptionRect[1] + (this.eventOptionRect[3] + 1) * index, this.eventOptionRect[2], this.eventOptionRect[3], this.choiceIndex == index?0:1);
               }

               graphics.setColor(16777215);
               graphics.drawString(this.currentEvent.optionLabels[index], this.eventOptionRect[0] + 10, this.eventOptionRect[1] + (this.eventOptionRect[3] + 1) * index + (this.eventOptionRect[3] - font.getHeight()) / 2, 0);
            }
         } else if(this.eventImage != null) {
            this.drawPanel(graphics, this.bottomBarBounds);
            this.drawImageRegion(graphics, this.eventImage, 0, 0, this.eventImage.getWidth(), this.eventImage.getHeight(), 0, this.portraitAnchor[0] - this.eventImage.getWidth() / 2, this.portraitAnchor[1] - this.eventImage.getHeight(), 0);
            this.drawDialogBox(graphics, this.dialogBox[0], this.dialogBox[1] - this.popupHeight, this.dialogBox[2], this.popupHeight);
            graphics.setColor(0);

            for(index = 0; index < this.popupLines.size(); ++index) {
               graphics.drawString((String)this.popupLines.elementAt(index), this.dialogBox[0] + 10, this.dialogBox[1] - this.popupHeight + 15 + index * lineHeight, 0);
            }

            if(this.eventPage < this.currentEvent.altStepCount - 1) {
               this.drawNextArrow(graphics, this.dialogBox[0] + this.dialogBox[2] - 25, this.dialogBox[1] - 15);
            }
         } else {
            boxHeight = this.popupLines.size() * lineHeight + 30;
            boxTop = screenHeight - boxHeight - 8;
            this.drawFramedBox(graphics, 4, boxTop, this.bottomBarBounds[2] - 8, boxHeight);
            graphics.setColor(3711976);

            for(index = 0; index < this.popupLines.size(); ++index) {
               graphics.drawString((String)this.popupLines.elementAt(index), 14, boxTop + 15 + index * lineHeight, 0);
            }

            if(this.eventPage < this.currentEvent.stepCount - 1) {
               this.drawNextArrow(graphics, 4 + this.bottomBarBounds[2] - 8 - 25, boxTop + boxHeight - 15);
            }
         }
      }

   }

   // Bobbing "more text" arrow
   private void drawNextArrow(Graphics graphics, int x, int y) {
      graphics.setColor(12269093);
      graphics.fillTriangle(x, y + this.arrowFrame, x + 15, y + this.arrowFrame, x + 7, y + 8 + this.arrowFrame);
      graphics.setColor(16772812);
      graphics.fillTriangle(x + 4, y + this.arrowFrame, x + 11, y + this.arrowFrame, x + 7, y + 4 + this.arrowFrame);
      ++this.arrowFrame;
      if(this.arrowFrame > 2) {
         this.arrowFrame = 0;
      }

   }

   private void drawDialogBox(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(9131522);
      graphics.fillRoundRect(x, y, width, height, 12, 12);
      graphics.setColor(16443084);
      graphics.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 12, 12);
      this.drawImageRegion(graphics, this.talkBoxImage, 0, 0, 42, 31, 0, x + 67, y + height - 5, 0);
   }

   private void drawBubble(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(9131522);
      graphics.fillRoundRect(x, y, width, height, 12, 12);
      graphics.setColor(16443084);
      graphics.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 12, 12);
   }

   private void drawFramedBox(Graphics graphics, int x, int y, int width, int height) {
      graphics.setColor(468565);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(0);
      graphics.drawRect(x, y, width, height);
      graphics.setColor(3711976);
      graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
      graphics.setColor(0);
      graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
      int iconWidth = this.playerSayImage.getWidth();
      int iconHeight = this.playerSayImage.getHeight();
      // Corner ornaments, mirrored/rotated for each corner
      graphics.drawRegion(this.playerSayImage, 0, 0, iconWidth, iconHeight, 0, x - 2, y - 2, 0);
      graphics.drawRegion(this.playerSayImage, 0, 0, iconWidth, iconHeight, 6, x - 2, y + height + 3, 36);
      graphics.drawRegion(this.playerSayImage, 0, 0, iconWidth, iconHeight, 5, x + width + 3, y - 2, 24);
      graphics.drawRegion(this.playerSayImage, 0, 0, iconWidth, iconHeight, 3, x + width + 3, y + height + 3, 40);
   }

   // Event phases: 0 intro text, 1 choice, 2 outcome text, 3 rewards, 4 cleanup
   private void updateEvent() {
      if(this.eventPhase == 0) {
         if(isJustPressed(32768)) {
            ++this.eventPage;
            if(this.eventPage >= this.currentEvent.stepCount) {
               this.eventPhase = 1;
               this.eventPage = 0;
            } else {
               this.eventImage = this.currentEvent.getImage(this.eventPage);
               if(actionPending) {
                  this.layoutPopup(this.currentEvent.getMessage(this.eventPage), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.layoutPopup(this.currentEvent.getMessage(this.eventPage), this.dialogBox[2]);
               }
            }
         }
      } else if(this.eventPhase == 1) {
         if(isJustPressed(2048) && this.choiceIndex > 0) {
            --this.choiceIndex;
         }

         if(isJustPressed(4096)) {
            if((this.currentEvent.id.equals("B3")) && (Staff.roleCounts[5] == 0)) {
               if(this.choiceIndex < this.currentEvent.optionCount - 2) {
                  ++this.choiceIndex;
               }
            } else if(this.choiceIndex < this.currentEvent.optionCount - 1) {
               ++this.choiceIndex;
            }
         }

         if(isJustPressed(32768)) {
            this.currentEvent.choice = this.choiceIndex;
            if(this.currentEvent.isMulti()) {
               this.currentEvent.variant = Math.abs(random.nextInt() % 2);
               this.eventImage = this.currentEvent.getOptionImage(this.eventPage);
               if(actionPending) {
                  this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.dialogBox[2]);
               }
            } else {
               this.eventImage = this.currentEvent.getOptionImage(this.eventPage);
               if(actionPending) {
                  this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.dialogBox[2]);
               }
            }

            this.eventPhase = 2;
         }
      } else if(this.eventPhase == 2) {
         if(isJustPressed(32768)) {
            ++this.eventPage;
            if(this.currentEvent.timed) {
               if(this.eventPage >= this.currentEvent.durations[this.currentEvent.variant]) {
                  this.eventPhase = 3;
                  this.eventPage = 0;
               } else {
                  this.eventImage = this.currentEvent.getOptionImage(this.eventPage);
                  if(actionPending) {
                     this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.bottomBarBounds[2] - lineHeight);
                  } else {
                     this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.dialogBox[2]);
                  }
               }
            } else if(this.eventPage >= this.currentEvent.altStepCount) {
               this.eventPhase = 3;
               this.eventPage = 0;
            } else {
               this.eventImage = this.currentEvent.getOptionImage(this.eventPage);
               if(actionPending) {
                  this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.layoutPopup(this.currentEvent.getOptionText(this.eventPage), this.dialogBox[2]);
               }
            }
         }
      } else if(this.eventPhase == 3) {
         System.out.println("nowEvent.jiangliNum[0] = " + this.currentEvent.rewards[0]);
         coins += this.currentEvent.rewards[0];
         popularityScore += this.currentEvent.rewards[2];
         if(this.currentEvent.rewards[0] > 0) {
            this.dayTotals[2] += this.currentEvent.rewards[0];
         } else {
            this.dayTotals[1] += -this.currentEvent.rewards[0];
         }

         for(int category = 0; category < foodStock.length; ++category) {
            foodStock[category] += this.currentEvent.rewards[3];
            if(foodStock[category] < 0) {
               foodStock[category] = 0;
            }
         }

         this.showMessage(this.currentEvent.getTitle(), this.screenState, this.screenState, 1, true);
         this.eventPhase = 4;
      } else if(this.eventPhase == 4) {
         this.screenState = this.stateBeforeEvent;
         this.currentEvent = null;
         if(this.unhappyStaff != null) {
            // the unhappy member (event 16) leaves at the day's end
            this.unhappyStaff.leaving = true;
         }
         this.unhappyStaff = null;
         this.eventImage = null;
         if(this.fightAnimation != null) {
            SpriteCache.releaseSprite("dajia1");
            this.fightAnimation = null;
         }

         if(this.tutorialStep == 33) {
            this.tutorialStep = 34;
            this.layoutDialog(this.tutorialTexts[this.tutorialStep], this.tutorialTextRect[2], this.tutorialTextRect[3]);
            this.cutsceneActive = true;
            actionPending = false;
         }
      }

   }

   private void startEvent(Guest guest, int eventId) {
      this.stateBeforeEvent = this.screenState;
      Product.occurrences[eventId]++;
      this.currentEvent = new Product(eventId);
      if(eventId == 16) {
         this.unhappyStaff = guest;
         this.currentEvent.setOrigin(this.unhappyStaff.posX, this.unhappyStaff.posY);
      } else {
         this.currentEvent.setOrigin(0, 0);
      }

      this.eventImage = this.currentEvent.getImage(this.eventPage);
      if(actionPending) {
         this.layoutPopup(this.currentEvent.getMessage(this.eventPage), this.bottomBarBounds[2] - lineHeight);
      } else {
         this.layoutPopup(this.currentEvent.getMessage(this.eventPage), this.dialogBox[2]);
      }

      this.screenState = 45;
      this.hintsShown = false;
      this.eventPhase = 0;
      this.choiceIndex = 0;
      if(this.currentEvent.type == 8 || this.currentEvent.type == 13) {
         this.fightAnimation = new SpriteAnimator("dajia1");
         this.fightAnimation.setAnimation(0);
      }

   }

   private void drawFurnitureMode(Graphics graphics) {
      this.drawBackdrop(graphics, this.movingFurniture);

      int index;
      for(index = 0; index < this.drawList.size(); ++index) {
         ((Element)this.drawList.elementAt(index)).paint(graphics, this.cameraX, this.cameraY);
      }

      if(this.movingFurniture) {
         this.selectedFurniture.paint(graphics, this.cameraX, this.cameraY);
      }

      if(this.demolishMenuOpen) {
         int menuX = (screenWidth - this.menuItemSize[0] + 4) / 2;
         int menuY = (screenHeight - (this.menuItemSize[1] + 2) * this.actionLabels.length + 2) / 2;
         this.drawStateBox(graphics, menuX, menuY, this.menuItemSize[0] + 4, (this.menuItemSize[1] + 2) * this.actionLabels.length + 2, 1);

         for(index = 0; index < this.actionLabels.length; ++index) {
            this.drawTiledRow(graphics, menuX + 2, menuY + 2 + (this.menuItemSize[1] + 1) * index, this.menuItemSize[0], this.menuItemSize[1], index == this.actionIndex?0:1);
            graphics.setColor(16777215);
            graphics.drawString(this.actionLabels[index], menuX + 2 + (this.menuItemSize[0] - font.stringWidth(this.actionLabels[index])) / 2, menuY + 3 + (this.menuItemSize[1] + 1) * index + (this.menuItemSize[1] - font.getHeight()) / 2, 0);
         }
      }

   }

   private void updateFurnitureMode() {
      if(this.tutorialStep == 23 && this.tutorialSubstep == 0) {
         this.showMessage("请移动这张桌子", this.screenState, this.screenState, 1, true);
         this.tutorialSubstep = 1;
      }

      if(this.movingFurniture) {
         this.updateMoveFurniture();
      } else if(this.demolishMenuOpen) {
         if(isJustPressed(2048) && this.actionIndex > 0) {
            --this.actionIndex;
         }

         if(isJustPressed(4096) && this.actionIndex < this.actionLabels.length - 1) {
            ++this.actionIndex;
         }

         if(isJustPressed(32768)) {
            if(this.actionIndex == 0) {
               if(this.tutorialStep == 23) {
                  this.showMessage("请选择移动", this.screenState, this.screenState, 1, true);
               } else {
                  furnitureList.removeElement(this.selectedFurniture);
                  Staff.furnitureCounts[this.selectedFurniture.type]--;
                  this.screenState = 39;
               }
            } else if(this.actionIndex == 1) {
               this.placeColumn = this.selectedFurniture.posX;
               this.placeRow = this.selectedFurniture.posY;
               this.placeOrientation = this.selectedFurniture.orientation;
               this.movingFurniture = true;
               this.selectedFurniture.showBounds = true;
               furnitureList.removeElement(this.selectedFurniture);
               Staff.furnitureCounts[this.selectedFurniture.type]--;
               this.map.setItems(furnitureList);
            }

            this.demolishMenuOpen = false;
         }
      } else {
         if(isJustPressed(2048) && this.tutorialStep != 23 && this.demolishCursor > 0) {
            --this.demolishCursor;
            this.selectedFurniture.showBounds = false;
            this.selectedFurniture = (Furniture)furnitureList.elementAt(this.demolishCursor);
            this.selectedFurniture.showBounds = true;
            this.centerOn(this.selectedFurniture);
         }

         if(isJustPressed(4096) && this.tutorialStep != 23 && this.demolishCursor < furnitureList.size() - 1) {
            ++this.demolishCursor;
            this.selectedFurniture.showBounds = false;
            this.selectedFurniture = (Furniture)furnitureList.elementAt(this.demolishCursor);
            this.selectedFurniture.showBounds = true;
            this.centerOn(this.selectedFurniture);
         }

         if(isJustPressed(32768)) {
            if(this.tutorialStep == 23) {
               if(this.selectedFurniture.type == 5) {
                  this.demolishMenuOpen = true;
                  this.actionIndex = 1;
               } else {
                  this.showMessage("请移动这张桌子", this.screenState, this.screenState, 1, true);
               }
            } else {
               this.demolishMenuOpen = true;
               this.actionIndex = 0;
            }
         }

         if(isJustPressed(524288)) {
            if(this.tutorialStep == 23) {
               this.showMessage("请移动这张桌子", this.screenState, this.screenState, 1, true);
            } else {
               this.selectedFurniture.showBounds = false;
               this.screenState = 39;
            }
         }
      }

   }

   private void updateMoveFurniture() {
      if(isHeld(2048) && this.placeRow > 4) {
         --this.placeRow;
         this.selectedFurniture.place(this.placeColumn, this.placeRow, this.placeOrientation);
         if(this.selectedFurniture.getScreenX() + this.cameraX < screenWidth * 1 / 4 && scrollX <= -80) {
            scrollX += 16;
         }

         if(this.selectedFurniture.getScreenY() + this.cameraY < screenHeight * 1 / 4 && scrollY <= -8) {
            scrollY += 8;
         }
      }

      if(isHeld(8192) && this.placeColumn > 1) {
         --this.placeColumn;
         this.selectedFurniture.place(this.placeColumn, this.placeRow, this.placeOrientation);
         if(this.selectedFurniture.getScreenX() + this.cameraX < screenWidth * 1 / 4 && scrollX <= -80) {
            scrollX += 16;
         }

         if(this.selectedFurniture.getScreenY() + this.cameraY + this.selectedFurniture.getPixelHeight() > screenHeight * 3 / 4 && scrollY >= screenHeight - this.map.getHeight() + 8) {
            scrollY -= 8;
         }
      }

      if(isHeld(4096) && this.placeRow < this.map.height - this.selectedFurniture.tilesHigh - 1) {
         ++this.placeRow;
         this.selectedFurniture.place(this.placeColumn, this.placeRow, this.placeOrientation);
         if(this.selectedFurniture.getScreenX() + this.cameraX + this.selectedFurniture.getPixelWidth() > screenWidth * 3 / 4 && scrollX >= screenWidth - this.map.getWidth() + 80) {
            scrollX -= 16;
         }

         if(this.selectedFurniture.getScreenY() + this.cameraY + this.selectedFurniture.getPixelHeight() > screenHeight * 3 / 4 && scrollY >= screenHeight - this.map.getHeight() + 8) {
            scrollY -= 8;
         }
      }

      if(isHeld(16384) && this.placeColumn < this.map.width - this.selectedFurniture.tilesWide - 3) {
         ++this.placeColumn;
         this.selectedFurniture.place(this.placeColumn, this.placeRow, this.placeOrientation);
         if(this.selectedFurniture.getScreenX() + this.cameraX + this.selectedFurniture.getPixelWidth() > screenWidth * 3 / 4 && scrollX >= screenWidth - this.map.getWidth() + 80) {
            scrollX -= 16;
         }

         if(this.selectedFurniture.getScreenY() + this.cameraY < screenHeight * 1 / 4 && scrollY <= -8) {
            scrollY += 8;
         }
      }

      if(isJustPressed(65536) && this.selectedFurniture.type != 5) {
         if(this.placeOrientation == 2) {
            this.placeOrientation = 3;
            this.selectedFurniture.place(this.placeColumn, this.placeRow, this.placeOrientation);
         } else {
            this.placeOrientation = 2;
            this.selectedFurniture.place(this.placeColumn, this.placeRow, this.placeOrientation);
         }
      }

      this.selectedFurniture.update();
      this.cameraX = scrollX;
      this.cameraY = scrollY + this.map.getHeight() / 2;
      if(isJustPressed(32768)) {
         if(this.selectedFurniture.canPlace(this.map)) {
            this.selectedFurniture.showBounds = false;
            insertSorted(furnitureList, this.selectedFurniture);
            Staff.furnitureCounts[this.selectedFurniture.type]++;
            this.movingFurniture = false;
            this.screenState = 39;
            if(this.tutorialStep == 23) {
               ++this.tutorialStep;
               actionPending = true;
               int textWidth = this.bottomBarBounds[2] - lineHeight;
               this.layoutDialog(this.tutorialTexts[this.tutorialStep], textWidth, this.tutorialTextRect[3]);
               this.cutsceneActive = true;
            }
         } else {
            this.showMessage("不能摆放区域", this.screenState, this.screenState, 1, true);
         }
      }
   }

   // Scrolls the view so the given furniture is centred, clamped to the map edges
   private void centerOn(Furniture furniture) {
      scrollY = -furniture.getScreenY() - screenHeight / 2;
      scrollX = -furniture.getScreenX() + screenWidth / 2;
      if(scrollY > 0) {
         scrollY = 0;
      }

      if(scrollY < screenHeight - this.map.getHeight()) {
         scrollY = screenHeight - this.map.getHeight();
      }

      if(scrollX > -64) {
         scrollX = -64;
      }

      if(scrollX < screenWidth - this.map.getWidth() + 64) {
         scrollX = screenWidth - this.map.getWidth() + 64;
      }

      this.cameraX = scrollX;
      this.cameraY = scrollY + this.map.getHeight() / 2;
   }
	public boolean screenPaused = false;
	int hintX = 0;
	int hintY = 0;
	int hintHeight = 0;
	int mtimes = 0;
	int[] buyPanelRect = {40, 14, 240, 226};
	int[] previewRect = {58, 50, 204, 128};
	int[][] buyArrows = {{44, 240, 0}, {276, 236, 2}};
	int[] buyScrollBarRect = {270, 35, 5, 168};
	int[] decorateButtonRect = {110, 208, 101, 22};
	int[] itemInfoRect = {58, 182, 100, 24};
	int tabWidth = 50;
	String[] catalogTabLabels = {"桌椅", "厨房", "收银台", "其他"};
	int[] staffPanelRect = {40, 22, 240, 208};
	int[] staffBox = {47, 41, 104, 77};
	int[][] staffArrows = {{44, 226, 0}, {276, 226, 2}};
	int[] staffScrollBarRect = {270, 35, 5, 168};
	int statColumnX = 143;
	int statLabelX = 112;
	int[] hireButtonRect = {4, 53, 96, 22};
	int[] staffCellSize = {79, 25};
	Image buttonBackImage;
	Image moneyIconImage;

	private void drawBuyMenu(Graphics g) {
		this.drawBackdrop(g, this.placingFurniture);
		this.drawActors(g);
		if (this.placingFurniture) {
			this.selectedFurniture.paint(g, this.cameraX, this.cameraY);
		} else {
			this.drawPanel(g, this.buyPanelRect);
			this.drawImageRegion(g, this.uiTextImage, 0, 104, 80, 26, 0,
					this.buyPanelRect[0] + (this.buyPanelRect[2] - 80) / 2, this.buyPanelRect[1] - 13, 0);
			this.drawStateBox(g, this.previewRect[0], this.previewRect[1], this.previewRect[2],
					this.previewRect[3], 1);
			int iy = this.buyPanelRect[1] + 10;
			int ty = iy + (this.buttonBackImage.getHeight() / 3 - lineHeight) / 2;
			int i;
			for (i = 0; i < this.catalogTabLabels.length; ++i) {
				this.drawTiledRow(g,
						(screenWidth - (this.tabWidth + 1) * 4) / 2 + i
								* (this.tabWidth + 1), iy,
						this.tabWidth, 30, this.catalogTab == i ? 0 : 1);
				g.setColor(16777215);
				g.drawString(
						this.catalogTabLabels[i],
						(screenWidth - (this.tabWidth + 1) * 4) / 2
								+ i * (this.tabWidth + 1)
								+ this.tabWidth / 2, ty + 1, 17);
			}

			this.drawRoundBox(g, this.itemInfoRect[0], this.itemInfoRect[1], this.itemInfoRect[2],
					this.itemInfoRect[3]);
			this.drawRoundBox(g, this.itemInfoRect[0] + this.itemInfoRect[2] + 4, this.itemInfoRect[1],
					this.itemInfoRect[2], this.itemInfoRect[3]);
			this.drawTiledRow(g, this.decorateButtonRect[0], this.decorateButtonRect[1], this.decorateButtonRect[2],
					this.decorateButtonRect[3], 0);
			String txt = "";
			String pageText;
			if (Staff.current != null) {
				this.drawItemPreview(g, this.previewRect, Staff.current);
				g.setColor(16777215);
				g.drawString(Staff.current.label, this.itemInfoRect[0]
						+ (this.itemInfoRect[2] - font.stringWidth(Staff.current.label))
						/ 2, this.itemInfoRect[1] + (this.itemInfoRect[3] - font.getHeight()) / 2,
						0);
				g.drawString(String.valueOf(Staff.current.price), this.itemInfoRect[0]
						+ this.itemInfoRect[2] * 2, this.itemInfoRect[1] + 1 + (this.itemInfoRect[3]
						- font.getHeight()) / 2, 24);
				g.drawImage(this.moneyIconImage,
						this.itemInfoRect[0] + this.itemInfoRect[2] + 7,
						this.itemInfoRect[1] + 1 + (this.itemInfoRect[3] - this.moneyIconImage.getHeight())
								/ 2, 0);
				g.drawString("装饰", this.decorateButtonRect[0]
						+ (this.decorateButtonRect[2] - font.stringWidth("装饰")) / 2,
						this.decorateButtonRect[1] + (this.decorateButtonRect[3] - lineHeight) / 2 + 1, 0);
				pageText = String.valueOf(this.catalogIndex + 1) + "/"
						+ Staff.countItems(this.catalogTab);
			} else {
				pageText = "0/0";
			}
			g.drawString(pageText, this.buyPanelRect[0] + 20, this.buyPanelRect[1] + this.buyPanelRect[3]
					- lineHeight, 0);
			if (Staff.countItems(this.catalogTab) > 1)
				this.drawScrollBar(g, this.buyScrollBarRect, Staff.countItems(this.catalogTab),
						this.catalogIndex, 1);
			g.setClip(this.buyArrows[1][0] - 10, this.buyArrows[1][1] - 11, 11, 10);
			g.drawRegion(this.arrowImage, 10, 0, 11, 10, 6, this.buyArrows[1][0],
					this.buyArrows[1][1], 40);
			g.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	private void drawItemPreview(Graphics g, int[] dest, Staff catalogItem) {
		// size of the item's footprint, used to centre its picture in the box
		int sx;
		int sy;
		if (catalogItem.furnitureType >= catalogItem.furnitureVariant) {
			sx = catalogItem.furnitureType * 32 - (catalogItem.furnitureType - catalogItem.furnitureVariant) * 16;
			sy = catalogItem.furnitureType * 16 - catalogItem.furnitureVariant * 16;
		} else {
			sx = catalogItem.furnitureVariant * 32 - (catalogItem.furnitureVariant - catalogItem.furnitureType) * 16;
			sy = catalogItem.furnitureVariant * 32 - (catalogItem.furnitureVariant - catalogItem.furnitureType) * 8;
		}
		catalogItem.sprite.draw(g, dest[0] + (dest[2] - sx) / 2, dest[1] + dest[3] + 8
				- (dest[3] - sy) / 2, 0);
	}

	private void updateBuyMenu() {
		if (tutorialStep == 2) {
			if (this.tutorialSubstep == 0) {
				this.showMessage("请先购买一张桌子", screenState, screenState, 1, true);
				this.tutorialSubstep = 1;
			}
		} else if (tutorialStep == 20 && this.tutorialSubstep == 0) {
			this.showMessage("请购买一张桌子", screenState, screenState, 1, true);
			this.tutorialSubstep = 1;
		}
		if (this.cutsceneActive) {
			if (isJustPressed(32768)) {
				++dialogPageIndex;
				if (dialogPageIndex >= dialogPageCount) {
					dialogPageIndex = 0;
					this.cutsceneActive = false;
				}
			}
		} else {
			if (this.placingFurniture) {
				if (isHeld(2048) && this.placeRow > 4) {
					--this.placeRow;
					this.selectedFurniture.place(placeColumn, this.placeRow, this.placeOrientation);
					if (selectedFurniture.getScreenX()
							+ cameraX < screenWidth * 1 / 4
							&& scrollX <= -80) {
						scrollX += 16;
					}
					if (selectedFurniture.getScreenY()
							+ cameraY < screenHeight * 1 / 4
							&& scrollY <= -8) {
						scrollY += 8;
					}
				}

				if (isHeld(8192) && this.placeColumn > 1) {
					--this.placeColumn;
					this.selectedFurniture.place(placeColumn, this.placeRow, this.placeOrientation);
					if (selectedFurniture.getScreenX()
							+ cameraX < screenWidth * 1 / 4
							&& scrollX <= -80) {
						scrollX += 16;
					}
					if (selectedFurniture.getScreenY()
							+ cameraY
							+ selectedFurniture.getPixelHeight() > screenHeight * 3 / 4
							&& scrollY >= screenHeight - map.getHeight()
									+ 8) {
						scrollY -= 8;
					}
				}

				if (isHeld(4096)
						&& this.placeRow < map.height
								- selectedFurniture.tilesHigh - 1) {
					++this.placeRow;
					this.selectedFurniture.place(placeColumn, this.placeRow, this.placeOrientation);
					if (selectedFurniture.getScreenX()
							+ cameraX + selectedFurniture.getPixelWidth() > screenWidth * 3 / 4
							&& scrollX >= screenWidth - map.getWidth()
									+ 80) {
						scrollX -= 16;
					}
					if (selectedFurniture.getScreenY()
							+ cameraY
							+ selectedFurniture.getPixelHeight() > screenHeight * 3 / 4
							&& scrollY >= screenHeight - map.getHeight()
									+ 8) {
						scrollY -= 8;
					}
				}

				if (isHeld(16384) && this.placeColumn < map.width - selectedFurniture.tilesWide - 3) {
					++this.placeColumn;
					this.selectedFurniture.place(placeColumn, this.placeRow, this.placeOrientation);
					if (selectedFurniture.getScreenX()
							+ cameraX + selectedFurniture.getPixelWidth() > screenWidth * 3 / 4
							&& scrollX >= screenWidth - map.getWidth()
									+ 80) {
						scrollX -= 16;
					}
					if (selectedFurniture.getScreenY()
							+ cameraY < screenHeight * 1 / 4
							&& scrollY <= -8) {
						scrollY += 8;
					}
				}

				if (isJustPressed(65536) && selectedFurniture.type != 5) {
					if (this.placeOrientation == 2) {
						this.placeOrientation = 3;
						this.selectedFurniture.place(placeColumn, this.placeRow, this.placeOrientation);
					} else {
						this.placeOrientation = 2;
						this.selectedFurniture.place(placeColumn, this.placeRow, this.placeOrientation);
					}
				}
				this.selectedFurniture.update();
				this.cameraX = scrollX;
				this.cameraY = scrollY + map.getHeight()
						/ 2;
				if (isJustPressed(32768)) {
					if (this.selectedFurniture.canPlace(this.map)) {
						this.selectedFurniture.showBounds = false;
						this.placedIndex = this.insertSorted(furnitureList, this.selectedFurniture);
						this.selectedFurniture = null;
						this.placingFurniture = false;
						Staff.furnitureCounts[Staff.current.furnitureType]++;
						coins -= Staff.current.price;
						this.buildDrawOrder(false);
						if (tutorialStep == 2) {
							if (this.tutorialSubstep == 1
									&& Staff.furnitureCounts[5] == 1) {
								this.showMessage("再购买一个厨房", screenState, screenState, 1, true);
								this.tutorialSubstep = 2;
							} else if (this.tutorialSubstep == 2 && Staff.furnitureCounts[0] == 1) {
								this.showMessage("最后购买一个收银台", screenState, screenState, 1, true);
								this.tutorialSubstep = 3;
							} else if (this.tutorialSubstep == 3 && Staff.furnitureCounts[1] == 1 && tutorialStep == 2) {
								screenState = 39;
								tutorialStep = 3;
								this.layoutDialog(
										this.tutorialTexts[3], this.tutorialTextRect[2],
										this.tutorialTextRect[3]);
								this.cutsceneActive = true;
							}
						} else if (tutorialStep == 20) {
							screenState = 39;
							++tutorialStep;
							GameCanvas.actionPending = true;
							int x = this.bottomBarBounds[2] - lineHeight;
							this.layoutDialog(this.tutorialTexts[tutorialStep], x, this.tutorialTextRect[3]);
							this.cutsceneActive = true;
						}
					} else {
						this.showMessage("不能摆放区域", screenState, screenState, 1, true);
					}
				}
				if (isJustPressed(524288)) {
					this.selectedFurniture = null;
					this.placingFurniture = false;
				}
			} else {
				if (isJustPressed(2048) && this.catalogIndex > 0) {
					--this.catalogIndex;
					Staff.current = Staff.getItem(this.catalogTab,
							this.catalogIndex);
				}
				if (isJustPressed(4096)
						&& this.catalogIndex < Staff.countItems(this.catalogTab) - 1) {
					++this.catalogIndex;
					Staff.current = Staff.getItem(this.catalogTab,
							this.catalogIndex);
				}

				if (isJustPressed(8192)) {
					this.catalogTab = (--this.catalogTab < 0) ? (this.catalogTabLabels.length - 1) : this.catalogTab;
					this.catalogIndex = 0;
					Staff.current = Staff.getItem(this.catalogTab,
							this.catalogIndex);
				}

				if (isJustPressed(16384)) {
					this.catalogTab = (this.catalogTab + 1) % this.catalogTabLabels.length;
					this.catalogIndex = 0;
					Staff.current = Staff.getItem(this.catalogTab,
							this.catalogIndex);
				}
				if (isJustPressed(32768)) {
					if (Staff.current == null) {
						return;
					}
					if (tutorialStep == 2 && this.tutorialSubstep == 1
							&& Staff.current.furnitureType != 5) {
						this.showMessage("请先购买一张桌子", screenState, screenState, 1, true);
					} else if (tutorialStep == 2 && this.tutorialSubstep == 2
							&& Staff.current.furnitureType != 0) {
						this.showMessage("再购买一个厨房", screenState, screenState, 1, true);
					} else if (tutorialStep == 2 && this.tutorialSubstep == 3
							&& Staff.current.furnitureType != 1) {
						this.showMessage("最后购买一个收银台", screenState, screenState, 1, true);
					} else if (tutorialStep == 20 && this.tutorialSubstep == 1
							&& Staff.current.furnitureType != 5) {
						this.showMessage("请购买一张桌子", screenState, screenState, 1, true);
					} else if (coins < Staff.current.price) {
						this.showMessage("金币不够", screenState, screenState, 1, true);
					} else if (Staff.furnitureCounts[Staff.current.furnitureType] < Staff.furnitureLimits[Staff.current.furnitureType]) {
						this.placingFurniture = true;
						this.map.setItems(furnitureList);
						this.selectedFurniture = new Furniture(Staff.current.furnitureType,
								Staff.current.furnitureVariant, Staff.current.seatCount);
						this.placeColumn = this.map.width - 3
								- Staff.current.furnitureType;
						this.placeRow = this.map.startY + this.map.startX;
						this.selectedFurniture.place(this.placeColumn, this.placeRow,
								2);
						this.selectedFurniture.showBounds = true;
						this.placeOrientation = 2;
						scrollY = 0;
						scrollX = (screenWidth - this.map.getWidth()) / 2;
						this.cameraX = scrollX;
						this.cameraY = scrollY + this.map.getHeight()
								/ 2;
						if (selectedFurniture.type != 5) {
							this.showMessage("友情提示：*键可以旋转家具(除餐桌)",
									screenState, screenState, 1, true);
						}
					} else {
						this.showMessage("单一家具，不能购买二个以上", screenState, screenState, 1,
								true);
					}
				}
				if (isJustPressed(524288)) {
					if (tutorialStep != 2) {
						if (tutorialStep == 20) {
							this.showMessage("请购买一张桌子", screenState, screenState, 1, true);
						} else {
							screenState = 39;
						}
					} else if (Staff.furnitureCounts[0] != 1 || Staff.furnitureCounts[1] != 1
							|| Staff.furnitureCounts[5] < 1) {
						this.layoutDialog(this.tutorialTexts[2],
								this.tutorialTextRect[2], this.tutorialTextRect[3]);
						this.cutsceneActive = true;
					}
				}
			}
		}
	}

	private void drawStaffMenu(Graphics g) {
		this.drawBackdrop(g, false);
		for (int i = 0; i < this.drawList.size(); ++i) {
			Element e = (Element) this.drawList.elementAt(i);
			e.paint(g, this.cameraX, this.cameraY);
		}
		this.drawPanel(g, this.staffPanelRect);
		for (int j = this.firstVisibleIndex; j < this.firstVisibleIndex + 2; ++j) {
			Staff s = (Staff) Staff.staffList.elementAt(j);
			int ty = j - this.firstVisibleIndex;
			this.drawStateBox(g, this.staffBox[0], this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty, this.staffBox[2],
					this.staffBox[3], (j == this.staffCursor) ? 0 : 1);
			this.drawTiledRow(g, this.staffBox[0]
					+ this.hireButtonRect[0], this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty
					+ this.hireButtonRect[1], this.hireButtonRect[2],
					this.hireButtonRect[3], (j == this.staffCursor) ? 0 : 1);
			this.drawRoundBox(g, this.staffBox[0]
					+ this.statColumnX, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty, this.staffCellSize[0],
					this.staffCellSize[1]);
			this.drawRoundBox(g, this.staffBox[0]
					+ this.statColumnX, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + this.staffCellSize[1] + 1,
					this.staffCellSize[0], this.staffCellSize[1]);
			this.drawRoundBox(g, this.staffBox[0]
					+ this.statColumnX, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + (this.staffCellSize[1] + 1) * 2,
					this.staffCellSize[0], this.staffCellSize[1]);
			g.setColor(16777215);
			g.drawString(s.name, this.staffBox[0] + 40, this.staffBox[1] + (this.staffBox[3] + 3) * ty
					+ 5, 0);
			g.drawString(Staff.roleNames[s.type], this.staffBox[0] + 40,
					this.staffBox[1] + (this.staffBox[3] + 3) * ty + 5 + font.getHeight(), 0);
			this.drawImageRegion(g, Staff.images[s.type][s.subType], 0, 0,
					Staff.images[s.type][s.subType].getWidth(),
					Staff.images[s.type][s.subType].getHeight(), 0, this.staffBox[0] + 8,
					this.staffBox[1] + (this.staffBox[3] + 3) * ty + 3, 0);
			Object tag = null;
			String s2;
			if (s.hired) {
				s2 = "解雇";
			} else {
				s2 = "雇佣";
			}
			g.drawString(s2, this.staffBox[0] + this.hireButtonRect[0] + (this.hireButtonRect[2] - font.stringWidth(s2)) / 2,
							this.staffBox[1] + (this.staffBox[3] + 3) * ty
									+ this.hireButtonRect[1]
									+ (this.hireButtonRect[3] - font
											.getHeight()) / 2, 0);
			g.drawString(Staff.attributeNames[s.type], this.staffBox[0] + this.statLabelX - 3, this.staffBox[1] + (this.staffBox[3] + 3) * ty + (this.staffCellSize[1] - font.getHeight()) / 2, 0);
			g.drawString("薪金", this.staffBox[0] + this.statLabelX - 3, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + this.staffCellSize[1] + 1 + (this.staffCellSize[1] - font.getHeight())
							/ 2, 0);
			g.drawString("心情", this.staffBox[0] + this.statLabelX - 3, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + (this.staffCellSize[1] + 1)
					* 2 + (this.staffCellSize[1] - font.getHeight())
					/ 2, 0);
			g.drawString(String.valueOf(s.hireCost), this.staffBox[0] + this.statColumnX + this.staffCellSize[0] - 4,
				this.staffBox[1] + (this.staffBox[3] + 3) * ty + (this.staffCellSize[1] - font.getHeight()) / 2 + 2, 24);
			g.drawString(String.valueOf(s.wage), this.staffBox[0]
					+ this.statColumnX + this.staffCellSize[0] - 4, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + this.staffCellSize[1] + (this.staffCellSize[1] - font.getHeight())
							/ 2 + 2, 24);
			g.drawImage(this.moneyIconImage, this.staffBox[0] + this.statColumnX + 5,
					this.staffBox[1] + (this.staffBox[3] + 3) * ty + this.staffCellSize[1]
							+ (this.staffCellSize[1] - this.moneyIconImage.getHeight()) / 2, 0);
			int starX = this.staffBox[0] + this.statColumnX + this.staffCellSize[0] - 2;
			int starY = this.staffBox[1] + (this.staffBox[3] + 3) * ty + this.staffCellSize[1] * 2 + 8;
			int mStarIndex = s.mood > 0 ? s.mood / 20 + 1 : 1;
			for (int k = 0; k < mStarIndex; ++k)
				this.drawImageRegion(g, faceImage, 24, 0, 12, 12, 0, starX - 12
						* (k + 1), starY, 0);
		}

		this.drawImageRegion(g, this.uiTextImage, 0, 52, 80, 26, 0, this.staffPanelRect[0]
				+ (this.staffPanelRect[2] - 80) / 2, this.staffPanelRect[1] - 18, 0);
		String txt = String.valueOf(this.staffCursor + 1) + "/" + Staff.staffList.size();
		g.drawString(txt, this.staffPanelRect[0]
				+ (this.staffPanelRect[2] - font.stringWidth(txt)) / 2,
				this.staffPanelRect[1] + this.staffPanelRect[3] - lineHeight, 0);
		this.drawScrollBar(g, this.staffScrollBarRect, Staff.staffList.size(),
				this.firstVisibleIndex, 3);
		this.drawArrowPair(g, this.staffArrows[0][0],
				this.staffArrows[0][1], this.staffArrows[1][0],
				this.staffArrows[1][1]);
		if (this.hireMenuOpen) {
			int ty = this.staffCursor - this.firstVisibleIndex;
			int menuX = this.staffBox[0] + (this.staffPanelRect[2] - this.menuItemSize[0]) / 2;
			int menuY = this.staffBox[1] + (this.staffBox[3] + 3) * ty
					+ 40;
			this.drawStateBox(g, menuX, menuY, this.menuItemSize[0] + 4, (this.menuItemSize[1] + 2) * this.hireLabels.length + 2, 1);
			for (int mStarIndex = 0; mStarIndex < this.hireLabels.length; ++mStarIndex) {
				this.drawTiledRow(g, menuX + 2, menuY + 2
						+ (this.menuItemSize[1] + 1) * mStarIndex,
						this.menuItemSize[0], this.menuItemSize[1],
						(mStarIndex == this.actionIndex) ? 0 : 1);
				g.setColor(16777215);
				g.drawString(this.hireLabels[mStarIndex], menuX + 2
						+ (this.menuItemSize[0] - font.stringWidth(this.hireLabels[mStarIndex]))
						/ 2, menuY + 3 + (this.menuItemSize[1] + 1)
						* mStarIndex + (this.menuItemSize[1] - font.getHeight())
						/ 2, 0);
			}
		}
		if (this.fireMenuOpen) {
			int ty = this.staffCursor - this.firstVisibleIndex;
			int menuX = this.staffBox[0] + (this.staffPanelRect[2] - this.menuItemSize[0]) / 2;
			int menuY = this.staffBox[1] + (this.staffBox[3] + 3) * ty
					+ 20;
			this.drawStateBox(g, menuX, menuY, this.menuItemSize[0] + 4, (this.menuItemSize[1] + 2) * this.fireLabels.length + 2, 1);
			for (int mStarIndex = 0; mStarIndex < this.fireLabels.length; ++mStarIndex) {
				this.drawTiledRow(g, menuX + 2, menuY + 2
						+ (this.menuItemSize[1] + 1) * mStarIndex,
						this.menuItemSize[0], this.menuItemSize[1],
						(mStarIndex == this.actionIndex) ? 0 : 1);
				g.setColor(16777215);
				g.drawString(this.fireLabels[mStarIndex], menuX + 2
						+ (this.menuItemSize[0] - font.stringWidth(this.fireLabels[mStarIndex]))
						/ 2, menuY + 3 + (this.menuItemSize[1] + 1)
						* mStarIndex + (this.menuItemSize[1] - font.getHeight())
						/ 2, 0);
			}
		}
	}
	public boolean started = false;
	int viewX = 0;
	int viewY = 0;
	int margin = 20;
	int cursorX = 0;
	int cursorY = 0;
	int targetX = 0;
	int targetY = 0;
	int stateTimer;
	int stepLimit = 50;
	int listOffset = 0;
	Image arrowLeft;
	Image arrowDown;
	public static MapView mapView;
	Image foodSmallImage;
	int dragIndex;

	private void updateGameMenu()
	{
		if(this.settlementShown)
        {
           if(isJustPressed(32768))
           {
           if((this.leavingStaff==null||this.leavingStaff.isEmpty()||this.leaversShown))
             {
                this.settlementShown=false;
								this.dayTotals=null;this.dayTotals=new int[5];
                            this.confirmPending=true;
                            this.layoutMessage("是否整理餐厅",GameCanvas.screenWidth-50);
                            this.infoButtons=2;
                            this.leaversShown=false;
                             if(leavingStaff!=null)
                                 leavingStaff.removeAllElements();
              
             }
             else this.leaversShown=true;
             }
            return;
        }

	   if(this.confirmPending)			
		{
           	if(isJustPressed(262144))				
			{
        		this.confirmPending =false;
				this.menuRefreshed = false;				
			}
			else if(isJustPressed(524288))				
			{			
				this.confirmPending = false;
				this.menuRefreshed=true;
				this.openRestaurant();			
			}

			return;
		}
        else 
            if(this.cutsceneActive)
		{
			if(isJustPressed(32768))				
            {
               if(this.tutorialStep ==0)
               {   this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep = 1;
                        this.layoutDialog(this.tutorialTexts[this.tutorialStep],this.tutorialTextRect[2],this.tutorialTextRect[3]);
                        this.actionPending =false;
                     
                   }

               }
               else if(this.tutorialStep ==1)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this. tutorialStep = 2;
                        this.cutsceneActive =false;
                        this.gameMenuCursor =3;
                        this.actionPending =false;
                   }

               }

               else if(this.tutorialStep ==3)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep = 4;
                        this.layoutDialog(this.tutorialTexts[this.tutorialStep],this.tutorialTextRect[2],this.tutorialTextRect[3]);
                        this.actionPending =false;
                   }

               }

               else if(this.tutorialStep ==4)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep = 5;
                        this.tutorialSubstep=0;
                        this.cutsceneActive =false;
                        this.gameMenuCursor =2;
                        this.actionPending =false;
                   }

               }
               
               else if(this.tutorialStep ==6)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep = 7;
                        this.dragIndex = 20;                       
                        this.cutsceneActive =false;
                        this.gameMenuCursor =5;                        
                        this.actionPending =false;
                   }

               }
               else  if(this. tutorialStep ==19)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep ++;
                        this.tutorialSubstep=0;
                        
                        this.cutsceneActive =false;
                        this.gameMenuCursor =3;                       
                        
                
                   }

               }

               else  if(this. tutorialStep ==21)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep ++;
                        this.layoutDialog(this.tutorialTexts[this.tutorialStep],this.tutorialTextRect[2],this.tutorialTextRect[3]);
                        this.cutsceneActive =true;

                        this.actionPending =false;
                
                   }

               }
               
                else  if(this. tutorialStep ==22)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep ++;
                        this.tutorialSubstep=0;
                        this.cutsceneActive =false;
                        this.gameMenuCursor =4;
                        this.actionPending =false;
                        
                
                   }

               }
               
               else  if(this. tutorialStep ==24)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep ++;
                        this.layoutDialog(this.tutorialTexts[this.tutorialStep],this.tutorialTextRect[2],this.tutorialTextRect[3]);
                        this.cutsceneActive =true;

                        this.actionPending =false;
                
                   }

               }
               
                 
                 else  if(this. tutorialStep ==25)
               {
                  this.dialogPageIndex++;
                   if(this.dialogPageIndex>= this.dialogPageCount)
                   {    this.dialogPageIndex = 0;
                        this.tutorialStep ++;
                        this.tutorialSubstep=0;
                        this.cutsceneActive =false;
                        this.gameMenuCursor =5;
                        this.actionPending =false;
                        
                
                   }

               }
             }

			return;
		}
        else
        if(!this.newGame&&!this.buildPhase)
		{
			if(isJustPressed(2048)&&this.gameMenuCursor>0)				
			{
				this.gameMenuCursor--;
				if(this.gameMenuCursor==5) this.gameMenuCursor=2;

		
			}
			if(isJustPressed(4096)&&this.gameMenuCursor<this.menuLabels.length-1 )					
			{
				this.gameMenuCursor++;
				if(this.gameMenuCursor==3) this.gameMenuCursor=6;

			}
		}else 
        {
	  		if(isJustPressed(2048) &&this.gameMenuCursor>2)				
			{
				this.gameMenuCursor--;
				if(this.gameMenuCursor==6) this.gameMenuCursor=5;

		
			}
			if(isJustPressed(4096)&&this.gameMenuCursor<this.menuLabels.length-1 )					
			{
				this.gameMenuCursor++;
				if(this.gameMenuCursor==6) this.gameMenuCursor=5;

			}	
        
        }
		
		if(isJustPressed(32768))				
		{
            
            this.tutorialSubstep=0;
            if(this.tutorialStep==2&&this.gameMenuCursor!=3)  
                        this.showMessage("请先购买家具",this.screenState, this.screenState,1,true);
            else
             if(this.tutorialStep==5&&this.gameMenuCursor!=2)   
                        this.showMessage("请雇佣人员", this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==26&&this.gameMenuCursor!=5)   
                        this.showMessage("请开店", this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==12&&this.gameMenuCursor!=1)   
                        this.showMessage("请升级菜品", this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==16&&this.gameMenuCursor!=0)   
                        this.showMessage("请购买食材",this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==20&&this.gameMenuCursor!=3)   
                        this.showMessage("请选择装饰",this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==23&&this.gameMenuCursor!=4)   
                        this.showMessage("请选择拆除",this.screenState, this.screenState,1,true);
            else
           
                    
            
                  {          
            
                switch(this.gameMenuCursor)
                {
		            	case 0:// buy supplies
		            		this.screenState = 40;
                                        this.foodCursor=0;
		            		break;
		            	case 1:// upgrade dishes
						this.screenState = 41;
                                                this.dishCursor  = 0;
                                                this.firstVisibleDish =0;
		            		break;                           
				case 2:// staff management
					this.screenState = 42;
                                                this.staffCursor=0;
                                                this.firstVisibleIndex=0;
					break;						
				case 3: // decorations
                                   if(this.newGame||this.buildPhase)
				   {this.screenState = 43;
                                        this.catalogTab=0;
                                         if(!Staff.tableItems.isEmpty())
                                         {
                               Staff.current=Staff.getItem(catalogTab,0);
                                          this.catalogIndex=0;
                                        }}
					break;
                                case 4:// demolish furniture
                                    if(this.newGame||this.buildPhase)
				   {
                                       if(GameCanvas.furnitureList.size()>0)
				   {
					
                                       if(this.tutorialStep ==23)
                                           this.demolishCursor=this.placedIndex;
                                       else 
                                        this.demolishCursor=0;
					this.selectedFurniture = (Furniture)furnitureList.elementAt(this.demolishCursor);
					this.selectedFurniture.showBounds =true;

					this.centerOn(this.selectedFurniture);
		            		this.screenState = 44;
                                        this.tutorialSubstep=0;
                                }
                                     else this.showMessage("没有家具",this.screenState,this.screenState,1,true);
                                   }
		            		break;
                                case 5://open store
                                   if(this.newGame||this.buildPhase)
				   {
                                       if(Staff.furnitureCounts[0]==0||Staff.furnitureCounts[1]==0||Staff.furnitureCounts[5]==0)
                                       {
                                           StringBuffer sb=new StringBuffer(); 
                                          
                                            if(Staff.furnitureCounts[0]==0)
                                            {
                                                
                                                    if(sb.length()!=0)
                                                     sb.append(',');
                                                    sb.append("厨房");
                                      
                                            }
                                            
                                            if(Staff.furnitureCounts[1]==0)
                                            {
                                              
                                                    if(sb.length()!=0)
                                                     sb.append(',');
                                                    sb.append("收银台");                                       
                                            }
                                            
                                                if(Staff.furnitureCounts[5]==0)
                                            {
                                            
                                                    if(sb.length()!=0)
                                                     sb.append(',');
                                                    sb.append("餐桌");                                       
                                            }
                                          
                                          
                                               this.showMessage("缺少"+sb.toString(), this.screenState, this.screenState,1,true); 
                                       }
                                          else
                                           if(Staff.roleCounts[0]==0||Staff.roleCounts[1]==0||Staff.roleCounts[2]==0||Staff.roleCounts[3]==0)
                                            {
                                                    StringBuffer sb=new StringBuffer(); 
                                                   if(Staff.roleCounts[0]==0)
                                                { 
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("服务员");
                                                }
                                                
                                                 if(Staff.roleCounts[1]==0)
                                                {  
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("厨师");
                                                }
                                                 if(Staff.roleCounts[2]==0)
                                                { 
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("收银员");
                                                }
                                                 if(Staff.roleCounts[3]==0)
                                                {   
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("接待员");
                                                }
                                               this.showMessage("缺少必要员工", this.screenState, this.screenState,1,true);                                                 
                                            } 
                                            else 
                                               {
                                               
                                                     this.openRestaurant();
                                               if(this.tutorialStep ==26)
                                               { 
                                                  this.dragIndex = 3;
                                                  this.cutsceneActive =false;
                                           
                                                  
                                               }
                                               else if(this.tutorialStep ==7||this.tutorialStep ==37)
                                               {
                                                   this.tutorialStep =37;
                                                   this.dialogPageIndex = 0;
                                                   this.layoutDialog(this.tutorialTexts[this.tutorialStep],this.tutorialTextRect[2],this.tutorialTextRect[3]);
                                                   this.cutsceneActive =true; 
                                                   this.actionPending =false;
                                               }
                                               
                                               }

                                     
                                       
                                }
                                else
						this.menuRefreshed=!this.menuRefreshed;
                                                                           
					break;
                                case 6://level targets
					this.showGoal();
					if(this.tutorialStep==29)
						this.tutorialSubstep=2;
                                        break;
                                case 7:
                                       this.screenState=104;
                                       this.systemMenuCursor=0;
                                       resetKeyState();
                                       
                                       break;      

		            	}

         }
        
			}
		
            if(isJustPressed(524288))				
            {
                if(this.tutorialStep ==12)
               {
                      this.showMessage("请升级菜品",this.screenState, this.screenState,1,true);
                      
               }
               else
                if(this.tutorialStep ==16)
               {
                   this.showMessage("请购买食材",this.screenState, this.screenState,1,true);
                   
               }
               else
                  if(!this.newGame&&!this.buildPhase)
					this.screenState=3; //back
            }
		
		updateWorld();
	}

	// One frame of the restaurant: animations, draw order and, during business, the serving day.
	private void updateWorld()
	{
		for( int i=0;i<furnitureList.size();i++)
		{
           ((Furniture)furnitureList.elementAt(i)).update();

		}
        
		for( int i=0;i<actors.size();i++)
		{
            ((Guest)actors.elementAt(i)).update();

		}
        
        buildDrawOrder(false);
        
    	if(!this.newGame&&! this.buildPhase)
		{runEvents();   
       		doSpawncustomers(); 		
			advanceClock();			
			checkDayEnd();                       

        }
	}


	private void loadLevel()
	{
		try
		{
		// load arrow and head images
		this.arrowLeft =null;
		this.arrowDown =null;
                
		if(levelIndex<2)
                {
			this.arrowLeft = Image.createImage("/sdilr.png");
			this.arrowDown = Image.createImage("/sdiud.png");
                }
		else
        {
			this.arrowLeft = Image.createImage("/dilr.png");
			this.arrowDown = Image.createImage("/diud.png");
        }
		if(this.assistantImage ==null)
        {
            this.assistantImage = Image.createImage("/head_mishu.png");  
        }
		if(this.arrowImage ==null)
        {
            // the list arrows share the world map's arrow picture
            this.arrowImage = Image.createImage("/arrow.png");
        }

     
                 
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		
                
                this.endingShown = false;
		map = new Sprite2();
		map.load("map_wall_0"+(levelIndex+1));		
		this.mapView = new MapView(map);
		scrollY = 0;

        scrollX=(GameCanvas.screenWidth-map.getWidth())/2;

        
  
		this.cameraX = scrollX;
		this.cameraY = scrollY+map.getHeight()/2;

                pause(100L);
                if(Dish.dishes==null)
		Dish.loadDishes(levelIndex);
                
		this.pause(100L);
                
		Staff.loadStaffList(levelIndex);
                                pause(100L);
		Staff.buildLists(levelIndex);
                 this.dayTotals=new int[5];

	}
 

	private void clearLevel()
	{
		this.furnitureList.removeAllElements();
		this.actors.removeAllElements();
		this.assignedWorkers.removeAllElements();
		this.cleanerTasks.removeAllElements();
		this.servingEvents.removeAllElements();
		this.finishedTasks.removeAllElements();
		this.drawList.removeAllElements();
		this.arrowLeft =null;
		this.arrowDown =null;
		
		this.map = null;
		this.mapView = null;
		Staff.clear();
		SpriteCache.clearAll();
		this.busyReceptionist = null;
	}
 
	private void openRestaurant()
	{
		Vector chefGuests = new Vector();//所有服务员
		Vector cashierGuests = new Vector();
                
        this.assignedWorkers.removeAllElements();
		for( int i=0;i<actors.size();i++)
		{
			Guest guest = (Guest)actors.elementAt(i);

            if(guest.kind ==1)
            {//服务员
                chefGuests.addElement(guest);
            }
            else if(guest.kind ==2)
            {//厨师
                    cashierGuests.addElement(guest);
            }
		}

		for( int i=0;i<furnitureList.size();i++)
		{
            Furniture m = (Furniture)furnitureList.elementAt(i);

            if(m.type ==0)
            {
                for(int k=0;k<chefGuests.size();k++)
                {
                    m.users.addElement(chefGuests.elementAt(k));
                    this.assignedWorkers.addElement(chefGuests.elementAt(k));
                    this.actors.removeElement(chefGuests.elementAt(k));
                }
                if(chefGuests.size()>0)
                {
                    m.pose =1;
                }
            }
            else if(m.type ==1)
            {
                for(int k=0;k<cashierGuests.size();k++)
                {
                    m.users.addElement(cashierGuests.elementAt(k));
                    this.assignedWorkers.addElement(cashierGuests.elementAt(k));
                    this.actors.removeElement(cashierGuests.elementAt(k));
                }
                
                if(cashierGuests.size()>0)
                {
                    m.occupied  =1;
                }
                
            }            
		}

		this.map.setItems(this.furnitureList);


		for( int i=0;i<actors.size();i++)
		{
			Guest guest = (Guest)actors.elementAt(i);
                          
            if(guest.kind ==4&&guest.currentAction==0)
            {
Event e = new Event(7,guest);
e.timeLeft = 10;
e.extra = 5;
this.cleanerTasks.addElement(e);


            }
		}

		this.screenState   = 3;
		this.newGame   = false;
		this.buildPhase   = false;
		this.menuRefreshed = true;
	}

	
	private void paintUpgradeList(Graphics g)
	{
		// background
		 drawBackdrop( g,false);

			for( int i=0;i<drawList.size();i++)
			{
				Element e = (Element)drawList.elementAt(i);

				e.paint(g,this.cameraX,this.cameraY);
			}
	
drawTopBar(g);
       drawPanel(g,this.dishPanelRect);
       drawImageRegion(g,this.uiTextImage,0,26,80,26,0,this.dishPanelRect[0]+(this.dishPanelRect[2]-80)/2,this.dishPanelRect[1]-13,0);



		
			//List		
        for( int i=this.firstVisibleDish;i<this.firstVisibleDish+2;i++)
		{
        int kk=i-this.firstVisibleDish;
			Dish m = (Dish)Dish.dishes.elementAt(i);		
		drawStateBox(g,this.rowBounds[0],this.rowBounds[1]+(this.rowBounds[3]+3)*kk,this.rowBounds[2],this.rowBounds[3],i==this.dishCursor?0:1);		
               	drawTiledRow(g,this.rowBounds[0]+this.upgradeButtonRect[0],this.rowBounds[1]+(this.rowBounds[3]+3)*kk+this.upgradeButtonRect[1],this.upgradeButtonRect[2],this.upgradeButtonRect[3],i==this.dishCursor?0:1); 
           	drawImageRegion(g,m.icon,0,0,20,20,0,this.rowBounds[0]+6, this.rowBounds[1]+(this.rowBounds[3]+3)*kk+13, 0);

        
 	drawRoundBox(g,this.rowBounds[0]+this.dishValueX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk,this.cellSize[0], this.cellSize[1]);
    drawRoundBox(g,this.rowBounds[0]+this.dishValueX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1),this.cellSize[0], this.cellSize[1]);
    drawRoundBox(g,this.rowBounds[0]+this.dishValueX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)*2,this.cellSize[0], this.cellSize[1]);
		
               
    	g.setColor(0xffffff);
		g.drawString(m.name,this.rowBounds[0]+30,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+15,Graphics.LEFT | Graphics.TOP);		

         String s = null;
          
          if(m.level<4)
          { s = (Dish.upgrading!=null&&m.dishNo ==Dish.upgrading.dishNo )?"升级中":"升级";
    
          }   
            else s = "已满级";
            
        g.drawString(s,rowBounds[0]+this.upgradeButtonRect[0]+(this.upgradeButtonRect[2]- font.stringWidth(s))/2,rowBounds[1]+(this.rowBounds[3]+3)*kk+this.upgradeButtonRect[1]+
             (this.upgradeButtonRect[3]-font.getHeight())/2, Graphics.LEFT| Graphics.TOP);

	
		g.drawString("单价",this.rowBounds[0]+this.dishLabelX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]-font.getHeight())/2,Graphics.LEFT| Graphics.TOP);
                g.drawString("材料",this.rowBounds[0]+this.dishLabelX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)+(this.cellSize[1]-font.getHeight())/2,Graphics.LEFT| Graphics.TOP);
                g.drawString("等级",this.rowBounds[0]+this.dishLabelX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)*2+(this.cellSize[1]-font.getHeight())/2,Graphics.LEFT| Graphics.TOP);
               	g.drawString( String.valueOf(m.salePrice),this.rowBounds[0]+this.dishValueX+this.cellSize[0]-4,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]-font.getHeight())/2,Graphics.RIGHT| Graphics.TOP);
		g.drawImage(this.moneyIconImage,this.rowBounds[0]+this.dishValueX+5,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]-moneyIconImage.getHeight())/2,0);

        int ll=m.level+1;
 
                
		int  x=this.rowBounds[0]+this.dishValueX+this.cellSize[0]-4;
		
                	for(int j=0;j<ll;j++)
		{
			g.drawImage(this.starImage,x-j*(this.starImage.getWidth()+1),this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)*2+(this.cellSize[1]-this.starImage.getHeight())/2,Graphics.RIGHT|Graphics.TOP);
        }
        
		x=this.rowBounds[0]+this.dishValueX+this.cellSize[0]-4;
		for(int j=3;j>=0;j--)
		{
                    			  if(m.ingredientNeeds[j]==0) continue;
			g.drawString( String.valueOf(m.ingredientNeeds[j]),x,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)+(this.cellSize[1]-font.getHeight())/2,Graphics.RIGHT| Graphics.TOP);
			  x-=font.stringWidth( String.valueOf(m.ingredientNeeds[j]))+3;
		
               	drawImageRegion(g,this.foodSmallImage,0,16*j,16,16,0,x-16,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)+5,0);
      
			x -= 16+3;
		
		}     


		}

          String sb=String.valueOf(this.dishCursor+1)+"/"+String.valueOf( Dish.dishes.size());
          
             	g.drawString(sb, this.dishPanelRect[0]+(this.dishPanelRect[2]-font.stringWidth(sb))/2,
                    this.dishPanelRect[1]+this.dishPanelRect[3]-lineHeight,Graphics.LEFT| Graphics.TOP); 


	 this.drawScrollBar(g,this.dishScrollBarRect,Dish.dishes.size(),this.firstVisibleDish,4);

drawArrowPair(g,this.dishArrows[0][0],this.dishArrows[0][1],this.dishArrows[1][0],this.dishArrows[1][1]); 

drawUpgradeHud(g);


        if (this.popupMode ==1)
        {
        
        int kk=this.dishCursor-this.firstVisibleDish;
        int dx=this.rowBounds[0]+(this.dishPanelRect[2]-this.menuItemSize[0])/2;
        int dy=this.rowBounds[1]+(this.rowBounds[3]+3)*kk+20;
          drawStateBox( g, dx,dy, this.menuItemSize[0]+4,(this.menuItemSize[1]+2)*this.popupOptions.length+2,1) ;

            for(int i=0; i<this.popupOptions.length; i++) 
            {
               drawTiledRow(g,dx+2,dy+2+(this.menuItemSize[1]+1)*i,this.menuItemSize[0],this.menuItemSize[1],
                i==this.actionIndex?0:1);

                   
        	g.setColor(0xffffff);
       	 g.drawString(this.popupOptions[i],  dx+2+(this.menuItemSize[0]-font.stringWidth(this.popupOptions[i])) /2,
                   dy+3+(this.menuItemSize[1]+1)*i+ (this.menuItemSize[1]- font.getHeight())/2,Graphics.LEFT | Graphics.TOP);
              
            }
        
		

        
        
        }



         if(this.instantUpgradePending||this.popupMode ==2)
         {
            this.drawInfoPanel(g);

         }
	

	}



	// Shows the level goal: money and popularity.
	private void showGoal()
	{
                                         String sb="本关目标|"+"金钱："+GameCanvas.goalTable[levelIndex][0]+"|人气："+		GameCanvas.goalTable[levelIndex][1];
					this.goalMessageShown=true;
					this.showMessage(sb,this.screenState,this.screenState,1,true);
	}
    int frameIndex = 0;
    int tick = 0;
    int phase = 0;
    int delay = 0;
    int step = 0;
    int stage = 0;
    int targetIndex;
    int menuOffset = 0;
    int[] overlayRect;
    Image foodBigImage;
    Image barSheet;
    Image researchImage;
    Image researchBarImage;

    private void drawUpgradeHud(Graphics g) {
        if (Dish.upgrading != null) {// 升级条
            drawImageRegion(g, researchImage, 0, 0, 16, 14, 0, researchIconPos[0], researchIconPos[1], 0);
            drawImageRegion(g, researchBarImage, 0, 0, 46, 7, 0, researchBarPos[0], researchBarPos[1], 0);
            int tmp = 46 * Dish.upgradeLeft / Dish.upgradeTime;
            drawImageRegion(g, researchBarImage, 0, 7, 46 - tmp, 7, 0, researchBarPos[0], researchBarPos[1], 0);
        }
    }

    private void drawScrollBar(Graphics g, int[] r, int totalCount, int firstVisible, int visibleCount) { // r:[x,y,w,h]
        g.setColor(0x438EFF);
        g.fillRect(r[0], r[1], r[2], r[3]);
        g.setColor(0x1E7D);
        g.fillRect(r[0] + 1, r[1] + 1, r[2] - 2, r[3] - 2);
        if (totalCount != 0) {
            int tmp = (r[3] - 2) * visibleCount / totalCount;
            g.setColor(0xFFFFFF);
            g.fillRect(r[0] + 1, r[1] + 1 + firstVisible * ((r[3] - 2) * (totalCount - visibleCount) / totalCount) / (totalCount - visibleCount), r[2] - 2, tmp);
        }
    }

    private void updateUpgradeMenu() {
        if (tutorialStep == 12) {
            if (tutorialSubstep == 0) {
                showMessage("请升级毛豆鸡丁", screenState, screenState, 1, true);
                tutorialSubstep = 1;
            }
        }
        if (instantUpgradePending) {
            if (isJustPressed(262144) || isJustPressed(32768)) {// 点了确定
                if (coins >= 10000) {
                    coins -= 10000;
                    dayTotals[1] += 10000;
                    Dish.upgrading = selectedDish; // 升级中的菜
                    Dish.upgrading.level = 3;
                    Dish.upgradeLeft = 0;
                    Dish.upgradeTime = selectedDish.power * 12;
                    tutorialSubstep = 2;
                } else {
                    showMessage("金币不够", screenState, screenState, 1, true);
                }
                instantUpgradePending = false;
            }
            if (isJustPressed(524288)) {
                instantUpgradePending = false;
            }
        } else if (popupMode == 1) {// 打开升级选项
            if (isJustPressed(2048)) {
                if (actionIndex > 0) {
                    actionIndex--;
                }
            }
            if (isJustPressed(4096)) {
                if (actionIndex < popupOptions.length - 1) {
                    actionIndex++;
                }
            }
            if (isJustPressed(32768)) {

                if (actionIndex == 0) {
                    if (tutorialStep == 12) {
                        showMessage("请选择瞬间升级", screenState, screenState, 1, true);
                    } else {
                        layoutMessage("升级需要" + selectedDish.upgradeCost + "金币,是否升级？", screenWidth - 30);
                        infoButtons = 2;
                        popupMode = 2;
                    }
                } else if (actionIndex == 1) {// 瞬间升级
                    instantUpgradePending = true;
                    layoutMessage("瞬间升级需要10000金币，直接满级", screenWidth - 50);
                    infoButtons = 2;
                    popupMode = 0;
                } else if (actionIndex == 2) {    // 返回
                    popupMode = 0;
                    actionIndex = 0;
                }

            }
            if (isJustPressed(524288)) {
                popupMode = 0;
                actionIndex = 0;
            }
        } else if (popupMode == 2) {
            if (isJustPressed(32768) || isJustPressed(262144)) {
                if (coins >= selectedDish.upgradeCost) {
                    Dish.upgrading = selectedDish;
                    coins -= Dish.upgrading.upgradeCost;
                    dayTotals[1] += Dish.upgrading.upgradeCost;
                    Dish.upgradeLeft = selectedDish.power * 12;
                    Dish.upgradeTime = selectedDish.power * 12;
                } else {
                    showMessage("金币不够", screenState, screenState, 1, true);
                }
                popupMode = 0;
            } else if (isJustPressed(524288)) {
                popupMode = 0;
            }
        }

        else {   // 升级的主界面
            if (isJustPressed(2048)) {// 上下键移动选中的菜
                if (dishCursor > 0) {
                    dishCursor--;
                    if (dishCursor < Dish.dishes.size() - 2 && firstVisibleDish > 0) {
                        firstVisibleDish--;
                    }
                }
            }
            if (isJustPressed(4096)) {
                if (dishCursor < Dish.dishes.size() - 1) {
                    dishCursor++;
                    if (dishCursor > 1 && firstVisibleDish < Dish.dishes.size() - 2) {
                        firstVisibleDish++;
                    }
                }
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                selectedDish = (Dish) Dish.dishes.elementAt(dishCursor);
                if ((selectedDish.level < 4) && Dish.upgrading == null) {
                    if (tutorialStep == 12) {
                        if (selectedDish.dishNo != 0) {
                            showMessage("请升级毛豆鸡丁", screenState, screenState, 1, true);
                        } else {
                            popupMode = 1;
                            actionIndex = 1;
                        }
                    } else {
                        popupMode = 1;
                        actionIndex = 0;
                    }
                } else if (selectedDish.level >= 4) {// 已经满级
                    showMessage("已满级", screenState, screenState, 1, true);
                } else {
                    showMessage("有菜升级中", screenState, screenState, 1, true);
                }

            }
            if (isJustPressed(524288)) {
                if (tutorialStep == 12) {
                    if (tutorialSubstep != 2) {
                        showMessage("请升级毛豆鸡丁", screenState, screenState, 1, true);
                    }

                } else {
                    screenState = 39;
                }
            }
        }
        advanceUpgrade();
    }

    private void advanceUpgrade() {
        if (Dish.upgrading != null) {
            Dish.upgradeLeft--;
            if (Dish.upgradeLeft < 0) {
                Dish.upgrading.level++;
                Dish.fillDish(Dish.upgrading, Dish.upgrading.dishNo);
                buttonEnabled = true;
                actionButton.reset();
                showMessage(Dish.upgrading.name + "升级完成", screenState, screenState, 1, true);
                Dish.upgrading = null;
            }
        }
    }

    private void drawFoodShop(Graphics gg) {
        drawBackdrop(gg, false);

        for (int i = 0; i < drawList.size(); i++) {
            Element e = (Element) drawList.elementAt(i);
            e.paint(gg, cameraX, cameraY);
        }

        drawPanel(gg, foodShopRect);    // 底座
        // 标题图片
        drawImageRegion(gg, uiTextImage, 0, 0, 80, 26, 0, foodShopRect[0] + (foodShopRect[2] - 80) / 2, foodShopRect[1] - 13, 0);
        // 食材的种类
        for (int i = 0; i < foodCategories.length; i++) {
            drawStateBox(gg, categoryRowRect[0], categoryRowRect[1] + (categoryRowRect[3] + 3) * i, categoryRowRect[2], categoryRowRect[3], i == foodCursor ? 0 : 1);
            drawTiledRow(gg, categoryRowRect[0] + buyButtonRect[0], categoryRowRect[1] + (categoryRowRect[3] + 3) * i + buyButtonRect[1], buyButtonRect[2], buyButtonRect[3], i == foodCursor ? 0 : 1);
            // 图标
            drawImageRegion(gg, foodBigImage, 0, 22 * i, 22, 22, 0, categoryRowRect[0] + 2, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + 2, 0);

            // 单价和余量的底框
            drawRoundBox(gg, categoryRowRect[0] + foodValueX, categoryRowRect[1] + (categoryRowRect[3] + 3) * i, foodCellSize[0], foodCellSize[1]);
            drawRoundBox(gg, categoryRowRect[0] + foodValueX, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodCellSize[1] + 1), foodCellSize[0], foodCellSize[1]);


            gg.setColor(0xFFFFFF); // 食材名字
            gg.drawString(foodCategories[i], categoryRowRect[0] + 30, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + 5, 0);   // 购买按钮
            gg.drawString("购买", categoryRowRect[0] + buyButtonRect[0] + (buyButtonRect[2] - font.stringWidth("购买")) / 2, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + buyButtonRect[1] + (buyButtonRect[3] - font.getHeight()) / 2, 0);
            gg.drawString("单价", categoryRowRect[0] + foodLabelX, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodCellSize[1] - font.getHeight()) / 2, 0);
            gg.drawString("余量", categoryRowRect[0] + foodLabelX, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodCellSize[1] + 1) + (foodCellSize[1] - font.getHeight()) / 2, 0);
            gg.drawString(String.valueOf(foodPrices[i]), categoryRowRect[0] + foodValueX + foodCellSize[0] - 4, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodCellSize[1] - font.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
            gg.drawString(String.valueOf(new StringBuffer().append("X ").append(foodStock[i]).toString()), categoryRowRect[0] + foodValueX + foodCellSize[0] - 4, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodCellSize[1] + 1) + (foodCellSize[1] - font.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
            // 单价后边的金币
            gg.drawImage(moneyIconImage, categoryRowRect[0] + foodValueX + 5, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodCellSize[1] - moneyIconImage.getHeight()) / 2, 0);
        }

        if (foodPanelOpen) {
            drawPanel(gg, foodPanelBounds);
            gg.setColor(0xFFFFFF);
            int offsetX = 50;
            gg.drawString("数量:", foodPanelBounds[0] + foodPanelBounds[2] / 2 - offsetX, foodPanelBounds[1] + 30, 0);

            // 数量左右的箭头
            int leftX = foodPanelBounds[0] + foodPanelBounds[2] / 2 - 2;
            int leftTop = foodPanelBounds[1] + 30 + 2;
            int leftX2 = leftX;
            int leftBottom = leftTop + font.getHeight() - 4;
            gg.fillTriangle(leftX, leftTop, leftX2, leftBottom, leftX - 8, (leftTop + leftBottom) / 2);
            int rightX = foodPanelBounds[0] + foodPanelBounds[2] / 2 + 40;
            int rightTop = foodPanelBounds[1] + 30 + 2;
            int rightX2 = rightX;
            int rightBottom = rightTop + font.getHeight() - 4;
            gg.fillTriangle(rightX, rightTop, rightX2, rightBottom, rightX + 8, (rightTop + rightBottom) / 2);
            gg.drawString(String.valueOf(buyQuantity), foodPanelBounds[0] + foodPanelBounds[2] / 2 + (40 - font.stringWidth(String.valueOf(buyQuantity))) / 2, foodPanelBounds[1] + 30, 0);

            // 总价
            gg.drawString("总价:", foodPanelBounds[0] + foodPanelBounds[2] / 2 - offsetX, foodPanelBounds[1] + 70, 0);
            gg.drawString(String.valueOf(buyTotal), foodPanelBounds[0] + foodPanelBounds[2] / 2, foodPanelBounds[1] + 70, 0);

            drawArrowPair(gg, foodSelectLayouts[0][0], foodSelectLayouts[0][1], foodSelectLayouts[1][0], foodSelectLayouts[1][1]);
        } else {
            drawArrowPair(gg, foodArrowLayouts[0][0], foodArrowLayouts[0][1], foodArrowLayouts[1][0], foodArrowLayouts[1][1]);    }
    }



    private void updateFoodShop() {
        if (tutorialStep == 16) {
            if (tutorialSubstep == 0) {
                showMessage("请购买20个肉类食材", screenState, screenState, 1, true);
                tutorialSubstep = 1;
            }
        }
        if (foodPanelOpen) {
            if (isJustPressed(8192)) {
                if (buyQuantity >= 10) {
                    buyQuantity -= 10;
                }
                buyTotal = buyQuantity * foodPrices[foodCursor];
            }
            if (isJustPressed(16384)) {
                if (buyQuantity < 990) {
                    buyQuantity += 10;
                }
                buyTotal = buyQuantity * foodPrices[foodCursor];
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {// 完成买东西
                if (coins >= buyTotal) {

                    if (tutorialStep == 16) {
                        if (buyQuantity == 20) {
                            tutorialSubstep = 2;
                            coins -= buyTotal;
                            dayTotals[0] += buyTotal;
                            foodStock[foodCursor] += buyQuantity;
                            foodPanelOpen = false;
                            screenState = 3;
                            tutorialStep++;
                            dialogPageIndex = 0;
                            layoutDialog(tutorialTexts[tutorialStep], tutorialTextRect[2], tutorialTextRect[3]);
                            cutsceneActive = true;
                            actionPending = false;
                        } else {
                            showMessage("请买20个肉类食材", screenState, screenState, 1, true);
                        }

                    } else {
                        coins -= buyTotal;
                        dayTotals[0] += buyTotal;
                        foodStock[foodCursor] += buyQuantity;
                        foodPanelOpen = false;
                    }
                } else {
                    showMessage("金币不够", screenState, screenState, 1, true);
                }
            }
            if (isJustPressed(524288)) {
                foodPanelOpen = false;
            }
        } else {
            if (isJustPressed(2048)) {
                if (foodCursor > 0) {
                    foodCursor--;
                    buyQuantity = 0;
                    buyTotal = 0;
                }
            }
            if (isJustPressed(4096)) {
                if (foodCursor < 3) {
                    foodCursor++;
                    buyQuantity = 0;
                    buyTotal = 0;
                }
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                if (tutorialStep == 16) {
                    if (foodCursor == 0) {
                        foodPanelOpen = true;
                        buyQuantity = 0;
                        buyTotal = 0;
                    } else {
                        showMessage("请购买肉类食材", screenState, screenState, 1, true);
                    }
                } else {
                    foodPanelOpen = true;
                    buyQuantity = 0;
                    buyTotal = 0;
                }
            }
            if (isJustPressed(524288)) {
                if (tutorialStep == 16) {
                    if (tutorialSubstep != 2) {
                        showMessage("请购买20个肉类食材", screenState, screenState, 1, true);
                    }

                } else {
                    screenState = 39;
                }
            }
        }
    }

    private void drawIconButton(Graphics g, int x, int y, int iconRow) {
        drawImageRegion(g, barSheet, 0, 16 * iconRow, 46, 16, 0, x, y, 0);
    }

    private void drawRoundBox(Graphics g, int x, int y, int w, int h) {

        g.setColor(0x438EFF); // 边框

        g.fillRoundRect(x, y, w, h, 10, 10);

        g.setColor(0x1E7D); // 蓝色

        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 10, 10);

    }

    private void drawTiledRow(Graphics g, int x, int y, int w, int h, int index) {
        int rowH = 22;
        int begin = index * rowH;
        // 中间部分用2像素宽的切片平铺，两端各8像素
        for (int i = 0; i <= (w - 16) / 2; i++) {
            drawImageRegion(g, buttonBackImage, 8, begin, 2, rowH, 0, x + 8 + i * 2, y, 0);
        }
        drawImageRegion(g, buttonBackImage, 0, begin, 8, rowH, 0, x, y, 0);
        drawImageRegion(g, buttonBackImage, 0, begin, 8, rowH, 2, x + w - 8, y, 0);
    }

    private void drawStateBox(Graphics g, int x, int y, int w, int h, int flag) {
        g.setColor(0x438EFF); // 边框
        g.fillRoundRect(x, y, w, h, 10, 10);
        if (flag == 0) {// 选中
            g.setColor(0x0B713D);
        } else {
            g.setColor(0x1E7D);
        }
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 10, 10);
    }

    private void drawPanel(Graphics graphics, int[] bbox) {
        graphics.setColor(0x225DBE);
        graphics.fillRoundRect(bbox[0], bbox[1], bbox[2], bbox[3], 12, 12); // 外边框
        graphics.setColor(0x48B0F9);
        graphics.fillRoundRect(bbox[0] + 1, bbox[1] + 1, bbox[2] - 2, bbox[3] - 2, 12, 12);
        graphics.setColor(0x225DBE);
        graphics.fillRoundRect(bbox[0] + 3, bbox[1] + 3, bbox[2] - 6, bbox[3] - 6, 12, 12);
    }

    private void drawGameScene(Graphics g) {
        drawBackdrop(g, false);// 地图
        for (int i = 0; i < drawList.size(); i++) {
            Element e = (Element) drawList.elementAt(i);
            e.paint(g, cameraX, cameraY);
        }

        // 物品位置显示的图标
        for (int i = 0; i < servingEvents.size(); i++) {
            Event event = (Event) servingEvents.elementAt(i);
            if (event.type == 1 && event.status == 1 && event.assignee.orientation == 8) {
                int wx = (event.diningTable.posX + 2) * 16;
                int wy = (event.diningTable.posY + 1) * 16;
                int mapX = wx + wy + cameraX;
                int mapY = -(wx - wy) / 2 + cameraY;
                drawImageRegion(g, event.orderedDish.icon, 0, 0, 20, 20, 0, mapX - 25, mapY - 50, 0);
            }
        }
        drawTopBar(g);

        drawUpgradeHud(g);// 进度条
        if (payoutShown) {
            drawPaymentGain(g);
        }

        // 画控制按钮
        drawIconButton(g, 0, screenHeight - 16, 4);
        drawIconButton(g, screenWidth - 46, screenHeight - 16, 1);

        // 画箭头
        drawArrows(g);

        if (confirmPending) {
            drawInfoPanel(g);
        }

        if (endingShown) {
            drawCreditsOverlay(g);
        }
    }

    private void drawCreditsOverlay(Graphics gg) {
        // 上下两个黑色区域
        gg.setColor(0);
        gg.fillRect(0, 0, screenWidth, overlayRect[1]);
        gg.fillRect(0, overlayRect[0], screenWidth, overlayRect[1]);
        if (overlayRect[1] >= screenHeight / 3) {

            gg.setClip(0, overlayRect[0] + lineHeight / 2, screenWidth, overlayRect[1] - lineHeight / 2);
            gg.setColor(0xFFFFFF);// 白色字体
            // 文字逐帧向上滚动
            if (creditScrollY + (lineHeight + 1) * creditLines.length > overlayRect[0]) {
                creditScrollY--;
                for (int i = 0; i < creditLines.length; i++) {
                    gg.drawString(creditLines[i], screenWidth / 2, creditScrollY + i * (lineHeight + 1), Graphics.HCENTER | Graphics.TOP);
                }
            }
            gg.setColor(0xFFFF00);    // 黄色
            gg.drawString("跳过", screenWidth - 2, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    private void drawArrows(Graphics g) {
        if (scrollX < -80) {
            leftArrow.draw(g, 5, screenHeight / 2 - 9, 0);
        }
        if (scrollX > screenWidth - map.getWidth() + 80) {
            rightArrow.draw(g, screenWidth - 9 - 5, screenHeight / 2 - 9, 0);
        }
        if (screenHeight + 32 <= map.getHeight()) {
            if (scrollY < -16) {
                upArrow.draw(g, screenWidth / 2 - 9, 5, 0);
            }

            if (scrollY > screenHeight - map.getHeight() + 16) {
                downArrow.draw(g, screenWidth / 2 - 9, screenHeight - 9 - 5, 0);
            }

        }         // 箭头的闪动
        if (scrollDirection == 0) {
            upArrow.frame = 0;
            downArrow.frame = 0;

            leftArrow.frame = 0;
            rightArrow.frame = 0;

        } else if (scrollDirection == 1) {
            leftArrow.frame = 0;
            rightArrow.frame = 0;
            upArrow.update();
            downArrow.frame = 0;
        } else if (scrollDirection == 2) {
            leftArrow.frame = 0;
            rightArrow.frame = 0;
            upArrow.frame = 0;
            downArrow.update();
        } else if (scrollDirection == 3) {
            leftArrow.update();
            rightArrow.frame = 0;
            upArrow.frame = 0;
            downArrow.frame = 0;
        }
        else if (scrollDirection == 4) {
            leftArrow.frame = 0;
            rightArrow.update();
            upArrow.frame = 0;
            downArrow.frame = 0;
        }
    }
    public static int originX = 0;
    public static int originY = 0;
    int animTick = 0;
    int currentMessageIndex;
    int blinkCounter = 0;
    int fadeLevel = 0;
    int waitTicks = 0;
    int scrollStep = 0;
    int scrollLimit = 0;
    int flashCount = 0;
    int markTimer = 0;
    int cornerX;
    int cornerY;
    Vector textLines = new Vector();
    int textPageCount = 0;
    int textPageIndex = 0;
    int textLinesPerPage = 0;
    boolean tutorialVisible;
    static int minuteOfHour = 0;
    Image timeIconImage;
    Image timeNumberImage;
    Image timeBackImage;
    Image popularityIconImage;
    Image popularityBarImage;
    Image moneyBackImage;

    private void drawTopBar(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(this.timeBackImage, this.clockPos[0], this.clockPos[1], 0);
        g.drawImage(this.timeIconImage, this.clockPos[0], this.clockPos[1], 0);
        drawTwoDigits(g, hourOfDay % 24, this.clockPos[0] + 23, this.clockPos[1] + 2);
        drawImagePart(g, this.timeNumberImage, 80, 0, 8, 10, 0, this.clockPos[0] + 23 + 16, this.clockPos[1] + 2, 0);
        drawTwoDigits(g, minuteOfHour, this.clockPos[0] + 23+24, this.clockPos[1] + 2);
        g.drawImage(this.timeBackImage, popularityPos[0], popularityPos[1], 0);
        g.drawImage(this.popularityIconImage, this.popularityPos[0], this.popularityPos[1] + 2, 0);
        drawImagePart(g, this.popularityBarImage, 0, 0, 46,7, 0, this.popularityPos[0] + 17, this.popularityPos[1] + 4, 0);
        drawImagePart(g, this.popularityBarImage, 0, 7, popularityScore *46 /goalTable[levelIndex][1] , 7, 0, this.popularityPos[0] + 17, this.popularityPos[1] + 4, 0);
        g.drawImage(this.moneyBackImage, this.moneyPos[0], this.moneyPos[1], 0);
        g.drawImage(this.moneyIconImage, this.moneyPos[0] + 3, this.moneyPos[1] + 3, 0);
        drawNumber(g, coins, this.moneyPos[0] + 3 + 88, this.moneyPos[1] + 3);//金钱
    }
    private void drawNumber(Graphics g, int numberValue, int numberRight, int numberTop){
        if (numberValue<0){
            char[] number2 = String.valueOf(Math.abs(numberValue)).toCharArray();
            drawImagePart(g, this.timeNumberImage, 88, 0, 8, 10, 0, numberRight-number2.length*8-8, numberTop, 0);
            for (int i = 0; i < number2.length; i ++){
                drawImagePart(g, this.timeNumberImage, (number2[i]-48)*8, 0, 8, 10, 0, numberRight-(number2.length-i)*8, numberTop, 0);
            }
        }
        else{
            char[] number2 = String.valueOf(numberValue).toCharArray();
            for (int i = 0; i < number2.length; i ++){
                drawImagePart(g, this.timeNumberImage, (number2[i]-48)*8, 0, 8, 10, 0, numberRight-(number2.length-i)*8, numberTop, 0);
            }
        }
    }
    private void drawTwoDigits(Graphics g, int clockValue, int clockX, int clockY){
        char[] number = new char[2];
        char[] number2 = String.valueOf(clockValue).toCharArray();
        int d = number.length-1;
        int e = number2.length-1;
        while (d >= 0){
            if (e >=0){
                number[d] = number2[e];
                e--;
            }
            else number[d] = '0';
            --d;
        }
        for (int i = 0; i < number.length; i ++){
            drawImagePart(g, this.timeNumberImage, (number[i]-48)*8, 0, 8, 10, 0, clockX+i*8, clockY, 0);
        }
    }
    private void drawBackdrop(Graphics g, boolean showGrid) {
        int dy = 0;
        this.cornerX = scrollX + this.map.getWidth() / 2 - this.arrowDown.getWidth();
        this.cornerY = scrollY - dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX, scrollY - dy, this.map.getWidth() / 2, this.map.getHeight() / 2 + dy);
            g.drawImage(this.arrowDown, this.cornerX, this.cornerY, 0);
        }
        this.cornerX = scrollX + this.map.getWidth() / 2;
        this.cornerY = scrollY + this.map.getHeight() - this.arrowDown.getHeight() + dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX + this.map.getWidth() / 2, scrollY + this.map.getHeight() / 2, this.map.getWidth() / 2, this.map.getHeight() / 2 + dy * 2);
            g.drawImage(this.arrowDown, this.cornerX, this.cornerY, 0);
        }
        this.cornerX = scrollX + this.map.getWidth() / 2 - this.arrowLeft.getWidth();
        this.cornerY = scrollY + this.map.getHeight() - this.arrowLeft.getHeight() + dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX, scrollY + this.map.getHeight() / 2, this.map.getWidth() / 2, this.map.getHeight() / 2 + dy * 2);
            g.drawImage(this.arrowLeft, this.cornerX, this.cornerY, 0);
        }
        this.cornerX = scrollX + this.map.getWidth() / 2;
        this.cornerY = scrollY - dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX + this.map.getWidth() / 2, scrollY - dy, this.map.getWidth() / 2, this.map.getHeight() / 2 + dy);
            g.drawImage(this.arrowLeft, this.cornerX, this.cornerY, 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        this.map.draw(g, this.cameraX, this.cameraY);
        if (showGrid) {
            this.map.drawGrid(g, this.cameraX, this.cameraY);
        }
    }
    private boolean isOnScreen(final int dx, final int dy, final int dw, final int dh) {
        if (rectsIntersect( dx, dy, dw, dh, 0, 0, screenWidth, screenHeight)) {
            return true;
        }
        return false;
    }
    private void drawLoadingBar(final Graphics g) {
        // Clear the screen
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Draw the loading bar
        g.setColor(16777215);
        g.drawRect(screenWidth / 2 - 50, screenHeight - 40, 100, 6);
        g.fillRect(screenWidth / 2 - 50, screenHeight - 40, 100 - this.textPaddingX * 10, 6);

        // Draw the loading text
        g.drawString(this.tutorialLines[this.currentMessageIndex], screenWidth / 2, screenHeight - 80, 16 | 1);
    }
    private void drawPlaceholder(final Graphics g) {

    }
    private void updateSystemMenu() {
        if (isJustPressed(2048) && this.systemMenuCursor > 0) {
            --this.systemMenuCursor;
        }
        if (isJustPressed(4096) && this.systemMenuCursor < this.systemMenuLabels.length - 1) {
            ++this.systemMenuCursor;
        }
        if (isJustPressed(32768) || isJustPressed(262144)) {
            switch (this.systemMenuCursor) {
                case 0: {
                    this.screenState = 3;
                    break;
                }
                case 1: {
                    this.loadSlotFlags(false);
                    this.screenState = 46;
                    this.slotCursor = 0;
                    break;
                }
                case 2: {
                    this.loadSlotFlags(false);
                    this.screenState = 47;
                    this.fallbackState = 104;
                    this.slotCursor = 0;
                    break;
                }
                case 3: {
                    if (this.helpLines != null) {
                        this.helpLines = null;
                    }
                    this.helpLines = this.wrapText(helpText, screenWidth - lineHeight * 2);
                    this.helpTextHeight = 0;
                    for (int i = 0; i < this.helpLines.length; ++i) {
                        if (this.helpLines[i].equals("%")) {
                            this.helpTextHeight += 25;
                        }
                        else {
                            this.helpTextHeight += lineHeight + 1;
                        }
                    }
                    this.lineCount = 0;
                    this.scrollOffset = 50;
                    this.screenState = 106;
                    returnState = 104;
                    break;
                }
                case 4: {
                    this.screenState = 102;
                    returnState = 104;
                    break;
                }
                case 5: {
                    if (this.confirmPending) {
                        this.resetSession();
                        this.screenState = 101;
                        this.mainMenuCursor = 0;
                        this.confirmPending = false;
                        break;
                    }
                    this.confirmPending = true;
                    this.layoutMessage("\u662f\u5426\u9000\u56de\u5230\u4e3b\u83dc\u5355\uff1f", screenWidth - 30);
                    this.infoButtons = 2;
                    break;
                }
            }
        }
        if (isJustPressed(524288)) {
            if (this.confirmPending) {
                this.confirmPending = false;
            }
            else {
                this.screenState = 3;
            }
        }
    }
    private void loadMenuImages() {
        try {
            if (this.mainMenuBackImage == null) {
                this.mainMenuBackImage = Image.createImage("/mainmenubeijing.png");
            }
            if (this.mainMenuTextImage == null) {
                this.mainMenuTextImage = Image.createImage("/mainmenuzi.png");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void drawSystemMenu(Graphics g) {
        final int spacing = 5;
        drawPanel(g, this.fullScreenRect);
        for (int i = 0; i < this.systemMenuLabels.length; ++i) {
            this.drawStateBox(g, this.itemRect[0], this.itemRect[1] + (this.itemRect[3] + spacing) * i, this.itemRect[2], this.itemRect[3], (i == this.systemMenuCursor) ? 0 : 1);
            g.setColor(16777215);
            g.drawString(this.systemMenuLabels[i], this.itemRect[0] + (this.itemRect[2] - GameCanvas.font.stringWidth(this.systemMenuLabels[i])) / 2, this.itemRect[1] + (this.itemRect[3] + spacing) * i + (this.itemRect[3] - GameCanvas.font.getHeight()) / 2, 0);
        }
        g.setColor(16777215);
        g.drawString("\u786e\u5b9a", 5, screenHeight - lineHeight, 0);
        g.drawString("\u8fd4\u56de", screenWidth - cjkCharWidth * 2 - 5, screenHeight - lineHeight, 0);
        if (this.confirmPending) {
            this.drawInfoPanel(g);
        }
    }
    public static void drawImagePart(final Graphics g, final Image image, final int srcX, final int srcY, final int srcW, final int srcH, final int transform, final int destX, final int destY, final int drawAnchor) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        final int dx = destX;
        final int dy = destY;
        final int regionX = srcX;
        final int regionY = srcY;
        int actualXPos = 0;
        int actualYPos = 0;
        actualXPos = dx;
        actualYPos = dy;
        g.setClip(actualXPos, actualYPos, srcW, srcH);
        g.drawImage(image, actualXPos - regionX, actualYPos - regionY, drawAnchor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    public static void drawImageRegion(final Graphics g, final Image image, final int srcX, final int srcY, final int srcW, final int srcH, final int transform, final int destX, final int destY, final int drawAnchor) {
        final int clampedTransform = (transform > 7) ? 0 : transform;
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        if (clampedTransform < 4) {
            g.setClip(destX, destY, srcW, srcH);
        }
        else {
            g.setClip(destX, destY, srcH, srcW);
        }
        g.drawRegion(image, srcX, srcY, srcW, srcH, clampedTransform, destX, destY, drawAnchor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    public final void run() {
        while (!quitRequested) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (this.hidden) {
                try {
                    Thread.sleep(100L);
                }
                catch (Exception ex) { }
            }
            else if (this.paintDone) {
                if ((loopCounter += 1) > 120L){
                    loopCounter = 0;
                }
                updateKeyState();
                try {
                    if (this.hintsShown) {
                        --this.messageClearDelay;
                        if (this.messageClearDelay < 0) {
                            this.hintsShown = false;
                            this.hintLines.removeAllElements();
                        }
                    }
                    if (this.hasMessage && this.screenState != 1510) {
                        if (this.infoButtons == 1) {
                            if (anyKeyHeld()) {
                                this.hasMessage = false;
                                this.screenState = this.messageOkState;
                                this.goalMessageShown=false;
                                this.buttonEnabled=false;
                                if ((this.tutorialStep == 12 || this.tutorialStep == 29) && this.tutorialSubstep == 2) {
                                    this.screenState = 3;
                                    this.tutorialStep++;
                                    this.dialogPageIndex = 0;
                                    this.cutsceneActive = true;
                                    this.tutorialSubstep = 0;
                                    actionPending = false;
                                    this.layoutDialog(this.tutorialTexts[this.tutorialStep], this.tutorialTextRect[2], this.tutorialTextRect[3]);
                                }
                            }
                        }
                        else if (this.infoButtons == 2 && isJustPressed(262144)) {
                            this.hasMessage = false;
                            this.screenState = this.messageOkState;
                            this.goalMessageShown=false;
                            this.buttonEnabled=false;
                        }
                        if (this.infoButtons == 2 && isJustPressed(524288)) {
                            this.hasMessage = false;
                            this.screenState = this.messageCancelState;
                            this.goalMessageShown=false;
                            this.buttonEnabled=false;
                        }
                    }
                    else {
                        switch (this.screenState) {
                            case 49: {
                                this.dismissTutorial();
                                break;
                            }
                            case 107: {
                                this.closeAbout();
                                break;
                            }
                            case 2000: {
                                this.tick();
                                break;
                            }
                            case 2012: {
                                this.handleExitInput();
                                break;
                            }
                            case 2010: {
                                this.updateTransition();
                                break;
                            }
                            case 45: {
                                this.updateEvent();
                                break;
                            }
                            case 44: {
                                this.updateFurnitureMode();
                                break;
                            }
                            case 3: {
                                this.updateGame();
                                break;
                            }
                            case 106: {
                                this.updateHelpScreen();
                                break;
                            }
                            case 41: {
                                this.updateUpgradeMenu();
                                break;
                            }
                            case 40: {
                                this.updateFoodShop();
                                break;
                            }
                            case 42: {
                                this.updateStaffMenu();
                                break;
                            }
                            case 39: {
                                this.updateGameMenu();
                                break;
                            }
                            case 43: {
                                this.updateBuyMenu();
                                break;
                            }
                            case 0: {
                                if (!this.introScene.update()) {
                                    this.introScene.releaseImages();
                                    GameCanvas.soundOn = this.introScene.soundChosen;
                                    this.introScene = null;
                                    this.screenState = 101;
                                    if (GameCanvas.soundOn) {
                                        this.resumeMusic();
                                    }
                                }
                                break;
                            }
                            case 4: {
                                this.updateLevelSelect();
                                break;
                            }
                            case 102: {
                                this.updateSoundMenu();
                                break;
                            }
                            case 101: {
                                this.updateTitleMenu();
                                break;
                            }
                            case 104: {
                                this.updateSystemMenu();
                                break;
                            }
                            case 47: {
                                this.updateLoadMenu();
                                break;
                            }
                            case 46: {
                                this.updateSaveMenu();
                                break;
                            }
                            case 2011: {
                                this.handleSoundChoice();
                                break;
                            }
                            case 50: {
                                this.updateCoinShop();
                                break;
                            }
                            case 1510: {
                                if (GameCanvas.soundOn) {
                                    this.pauseMusic();
                                }
                                if (anyKeyHeld()) {
                                    if (this.savedState != -1) {
                                        if (this.screenState == 1510) {
                                            this.screenState = this.savedState;
                                            this.savedState = -1;
                                        }
                                    }
                                    if (GameCanvas.soundOn) {
                                        this.resumeMusic();
                                    }
                                }
                                break;
                            }
                            case 1511: {
                                this.updateMoreGames();
                                break;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    System.out.println("GameSystem.run");
                    e.printStackTrace();
                }
                this.repaint();
                this.serviceRepaints();
                final long elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
                if (elapsedMillis < frameDelay) {
                    this.pause(frameDelay - elapsedMillis);
                }
            }
        }
        midlet.notifyDestroyed();
    }
    // A modal message waits for a key and then switches state; otherwise the text joins a short-lived list.
    private void showMessage(String text, int okState, int cancelState, int infoButtons, boolean modal) {
        if (modal) {
            this.hasMessage = true;
            this.messageOkState = okState;
            this.messageCancelState = cancelState;
            resetKeyState();
            this.infoButtons = infoButtons;
            this.layoutMessage(text, screenWidth - 110);
        }
        else {
            this.hintsShown = true;
            this.messageClearDelay = 50;
            if (this.hintLines == null) {
                this.hintLines = new Vector();
            }
            if (this.hintLines.size() >= 3) {
                this.hintLines.removeElementAt(0);
            }
            this.hintLines.addElement(text);
        }
    }
    private void layoutText(String text, int width, int height) {
        int maxWidth = width;
        this.textLines = null;
        this.textLines = new Vector();
        this.textLines.removeAllElements();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (font.stringWidth(buffer.toString()) <= maxWidth - cjkCharWidth && text.charAt(i) != '|') {
                buffer.append(text.charAt(i));
            }
            else {
                this.textLines.addElement(buffer.toString());
                buffer.delete(0, buffer.toString().length());
                if (text.charAt(i) != '|') {
                    buffer.append(text.charAt(i));
                }
            }
        }
        this.textLines.addElement(buffer.toString());
        this.textLinesPerPage = height / lineHeight;
        this.textPageCount = this.textLines.size() / this.textLinesPerPage + 1;
        if (this.textLines.size() % this.textLinesPerPage == 0) {
            this.textPageCount--;
        }
        this.textPageIndex = 0;
    }
    private void layoutDialog(String text, int width, int height) {
        int maxWidth = width - 10;
        this.dialogLines = null;
        this.dialogLinesPerPage = 0;
        this.dialogLines = new Vector();
        this.dialogLines.removeAllElements();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (font.stringWidth(buffer.toString()) <= maxWidth - cjkCharWidth && text.charAt(i) != '|') {
                buffer.append(text.charAt(i));
            }
            else {
                this.dialogLines.addElement(buffer.toString());
                buffer.delete(0, buffer.toString().length());
                if (text.charAt(i) != '|') {
                    buffer.append(text.charAt(i));
                }
            }
        }
        this.dialogLines.addElement(buffer.toString());
        this.dialogLinesPerPage = height / lineHeight;
        this.dialogPageCount = this.dialogLines.size() / this.dialogLinesPerPage + 1;
        if (this.dialogLines.size() % this.dialogLinesPerPage == 0) {
            this.dialogPageCount--;
        }
        this.dialogPageIndex = 0;
    }
    private void layoutPopup(String text, int width) {
        int maxWidth = width - 20;
        this.popupLines = null;
        this.dialogLinesPerPage = 0;
        this.popupLines = new Vector();
        this.popupLines.removeAllElements();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (font.stringWidth(buffer.toString()) <= maxWidth - cjkCharWidth && text.charAt(i) != '|') {
                buffer.append(text.charAt(i));
            }
            else {
                this.popupLines.addElement(buffer.toString());
                buffer.delete(0, buffer.toString().length());
                if (text.charAt(i) != '|') {
                    buffer.append(text.charAt(i));
                }
            }
        }
        this.popupLines.addElement(buffer.toString());
        this.popupHeight = this.popupLines.size() * lineHeight + 30;
    }
    private void layoutMessage(String text, int width) {
        int maxWidth = width > screenWidth - 110 ? screenWidth - 110 : width;
        this.messageLines = null;
        this.messageLines = new Vector();
        this.messageLines.removeAllElements();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (font.stringWidth(buffer.toString()) <= maxWidth - cjkCharWidth && text.charAt(i) != '|') {
                buffer.append(text.charAt(i));
            }
            else {
                this.messageLines.addElement(buffer.toString());
                buffer.delete(0, buffer.toString().length());
                if (text.charAt(i) != '|') {
                    buffer.append(text.charAt(i));
                }
            }
        }
        this.messageLines.addElement(buffer.toString());
    }
    private void buildDrawOrder(boolean hideFinished) {
        this.drawList.removeAllElements();
        for (int i = 0; i < furnitureList.size(); i++) {
            Furniture actor = (Furniture) furnitureList.elementAt(i);
            insertSorted(this.drawList, actor);
        }
        for (int i = 0; i < actors.size(); i++) {
            Guest customer = (Guest) actors.elementAt(i);
            if (!hideFinished || customer.state != 5) {
                insertSorted(this.drawList, customer);
            }
        }
    }
    private void buildFurnitureDrawOrder() {
        this.drawList.removeAllElements();
        for (int i = 0; i < furnitureList.size(); i++) {
            Furniture actor = (Furniture) furnitureList.elementAt(i);
            insertSorted(this.drawList, actor);
        }
    }
    // Inserts the entity where it keeps the list in drawing order: by layer, then by position.
    private int insertSorted(Vector list, Element entity) {
        int index;
        for (index = 0; index < list.size(); index++) {
            Element other = (Element) list.elementAt(index);
            if (other.drawLayer > entity.drawLayer) {
                break;
            }
            if (other.drawLayer == entity.drawLayer) {
                if (other.posY > entity.posY) {
                    if (entity.posX + entity.tilesWide > other.posX) {
                        break;
                    }
                }
                else if (other.posY == entity.posY) {
                    if (other.posX < entity.posX || other.posX == entity.posX && other.order > entity.order) {
                        break;
                    }
                }
                else {
                    int otherBottom = other.posY + other.tilesHigh;
                    int entityY = entity.posY;
                    int otherRight = other.posX + other.tilesWide;
                    if (entity.posX >= otherRight && entityY < otherBottom) {
                        break;
                    }
                }
            }
        }
        list.insertElementAt(entity, index);
        return index;
    }
    public void dismissTutorial() {
        if (this.tutorialVisible && (isJustPressed(32768) || isJustPressed(262144))) {
            this.tutorialVisible = false;
        }
    }
    public static int gameMode = 0;

    int frameTick2 = 0;
    int infoBox2Y = 0;
    int panelHeight = 143;
    int busyWorkers;
    Image menuTipImage;
    static Image digitSheet;
    Image toggleImage;

    public void drawSettlement(Graphics g){
        drawPanel(g, settlementRect);
        if (leaversShown) {
            // 优先展示离职名单
            g.setColor(0xFFFFFF);
            g.drawString("本日离职员工", screenWidth / 2, settlementRect[1] + 20, g.HCENTER | g.TOP);
            int listY = settlementRect[1] + 20 + lineHeight + 15;
            for (int i = 0; i < leavingStaff.size(); i++) {
                Guest leftStaff = (Guest)leavingStaff.elementAt(i);
                String line = Staff.roleNames[leftStaff.kind] + "  " + leftStaff.name;
                g.drawString(line, screenWidth / 2, listY + i * (lineHeight + 1), g.HCENTER | g.TOP);
            }
        } else {
            // 原结算信息（不变）
            g.setColor(0xFFFFFF);
            g.drawString("本日结算", screenWidth / 2, settlementRect[1] + 20, g.HCENTER | g.TOP);
            g.drawString("当前人气", settlementRect[0] + 20, settlementRect[1] + 20 + 30, Graphics.LEFT | Graphics.TOP);
            g.drawString("" + popularityScore, settlementRect[0] + 120 + 20, settlementRect[1] + 20 + 30, Graphics.LEFT | Graphics.TOP);
            g.drawString("员工支出", settlementRect[0] + 20, settlementRect[1] + 20 + 30 + lineHeight + 2, Graphics.LEFT | Graphics.TOP);
            g.drawString("" + dayTotals[3], settlementRect[0] + 120 + 20, settlementRect[1] + 20 + 30 + lineHeight + 2, Graphics.LEFT | Graphics.TOP);
            g.drawString("食材支出", settlementRect[0] + 20, settlementRect[1] + 20 + 30 + 2 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + dayTotals[0], settlementRect[0] + 120 + 20, settlementRect[1] + 20 + 30 + 2 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("总支出", settlementRect[0] + 20, settlementRect[1] + 20 + 30 + 3 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + dayTotals[1], settlementRect[0] + 120 + 20, settlementRect[1] + 20 + 30 + 3 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("总收入", settlementRect[0] + 20, settlementRect[1] + 20 + 30 + 4 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + dayTotals[2], settlementRect[0] + 120 + 20, settlementRect[1] + 20 + 30 + 4 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("盈利", settlementRect[0] + 20, settlementRect[1] + 20 + 30 + 5 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + dayTotals[4], settlementRect[0] + 120 + 20, settlementRect[1] + 20 + 30 + 5 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
        }
        drawImageRegion(g, barSheet, 0, 1 * 48, 46, 16, 0,
                infoBox[0] + infoBox[2] / 2 - 23,
                settlementRect[1] + settlementRect[3] - 16 - 10, 0);
    }
    String describeShortages(Dish dish, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < foodStock.length; i++) {
            if (dish.ingredientNeeds[i] * count > foodStock[i]) {
                sb.append(",").append(foodCategories[i]);
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(0); // 去掉开头的逗号
        } else {
            sb.append("ok");
        }
        return sb.toString();
    }

    public void updateLevelSelect() {

        if (isJustPressed(2048)) {
            worldMapCursor--;
            if (worldMapCursor < 0) worldMapCursor = 7;
            worldMapCursor = worldMapCursor > unlockedLevel ? unlockedLevel : worldMapCursor;
            pointerTick = 0;
            nameBubbleShown = false;
        }
        if (isJustPressed(4096)) {
            worldMapCursor++;
            if (worldMapCursor > 7) worldMapCursor = 0;
            worldMapCursor = worldMapCursor > unlockedLevel ? unlockedLevel : worldMapCursor;
            pointerTick = 0;
            nameBubbleShown = false;
        }
        if (isJustPressed(524288))      //返回主界面
        {
            if (quitMapPending) {
                quitMapPending = false;
            } else {
                quitMapPending = true;
                layoutMessage("是否退回到主菜单？记录还没有保存。", screenWidth - 30);
                infoButtons = 2;
            }
        }
        if (isJustPressed(262144) && quitMapPending)//确认
        {
            screenState = 101;
            releaseWorldMapImages();
            resetSession();
            quitMapPending = false;
        }
        //选择游戏关卡
        if (isJustPressed(32768) && worldMapCursor <= unlockedLevel) {
            unlockedLevel = (worldMapCursor == unlockedLevel ? worldMapCursor : unlockedLevel);
            levelIndex = worldMapCursor;
            coins = startingCoins[levelIndex];
            loaded = true;
            newGame = true;
            teachingMode = false;
            tutorialStep = worldMapCursor == 0 ? 0 : 37;
            cutsceneActive = false;
            buildPhase = true;
            settlementShown = false;
            mainMenuBackImage = null;
            mainMenuTextImage = null;
            gameMenuCursor = 2;
            screenState = 2010;
            createLoadingSprite();
            loadingSave = 0;
            loadJob = 0;
            loadJobDone = false;
            loaderThread = new WorkerThread(this);
            loaderThread.start();
        }
        pointerTick = ++pointerTick > 5 ? 0 : pointerTick;
        if (pointerTick == 5 && !nameBubbleShown) {
            nameBubbleShown = true;
        }
    }

    private void resetDayStats() {
        buildPhase = false;
        menuRefreshed = false;
        payoutShown = false;
        catalogIndex = 0;
        staffCursor = 0;
        foodCursor = 0;
        dishCursor = 0;
        hourOfDay = 10;
        minuteOfHour = 0;
        for (int i = 0; i < foodStock.length; i++) foodStock[i] = startingFoodStock[levelIndex];
        for (int i = 0; i < Staff.furnitureCounts.length; i++) Staff.furnitureCounts[i]=0;
        for (int i = 0; i < Staff.roleCounts.length; i++)Staff.roleCounts[i]=0;
    }
    public void startDay() {
        resetDayStats();
        loadLevel();
        if (tutorialStep == 0) {
            layoutDialog(tutorialTexts[0], tutorialTextRect[2], tutorialTextRect[3]);
            cutsceneActive = true;
        }
    }
    //新手引导模式
    private void startTutorial() {
        levelIndex = 7;
        coins = 10000000;
        popularityScore = 3000;
        hourOfDay = 10;
        minuteOfHour = 0;
        newGame = false;
        loaded = true;
        teachingMode = true;
        mainMenuBackImage = null;
        mainMenuTextImage = null;
        gameMenuCursor = 2;
        tutorialStep = 6;
        tutorialSubstep = 0;
        cutsceneActive = false;
        resetDayStats();
        loadLevel();
        loadLevelData("/teach.bin");
        for (int i = 0; i < foodStock.length; i++) {
            foodStock[i] = 500;
        }
        dragIndex = 2;
    }
    public void loadLevelData(String fileName){
        InputStream is = this.getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);

        int[][] data=null;
        //记录数据
        try
        {
            int count =dis.readInt();
            for(int i=0;i<count;i++)
            {
                int type = dis.readInt();
                int variantNo= dis.readInt();
                int seatCount= dis.readInt();
                int posX = dis.readInt();
                int posY= dis.readInt();
                int facingDir= dis.readInt();

                Furniture f = new Furniture(type,variantNo,seatCount);
                f.place(posX,posY,facingDir);
                furnitureList.addElement(f);
                Staff.furnitureCounts[type]++;
            }
            map.setItems(furnitureList);

            int placedCount = dis.readInt();
            for (int i = 0; i < placedCount; i++) {
                int staffKind = dis.readInt();
                int staffSubtype = dis.readInt();
                int tileCol = dis.readInt();
                int tileRow = dis.readInt();
                int face = dis.readInt();
                int staffID = dis.readInt();
                int mood = dis.readInt();
                boolean isLeaving = false;
                Guest g = new Guest(staffKind, staffSubtype);
                g.place(tileCol, tileRow, face);
                g.staffId = staffID;
                g.mood = mood;
                g.leaving = isLeaving;
                for (int j = 0; j < Staff.staffList.size(); j++) {
                    Staff s = (Staff) Staff.staffList.elementAt(j);
                    if (s.id == g.staffId) {
                        s.mood = mood; s.hired = true;
                        g.cost = s.hireCost;
                        g.wage = s.wage;
                        g.name = s.name;                     if (g.kind == 0) g.tip = g.cost / 100;
                        break;
                    }
                }
                actors.addElement(g);
                Staff.roleCounts[staffKind]++;
            }

            int unplacedCount = dis.readInt();
            for (int i = 0; i < unplacedCount; i++) {
                int staffKind = dis.readInt();
                int staffSubtype = dis.readInt();
                int staffID = dis.readInt();
                int mood = dis.readInt();
                boolean isLeaving = false;
                Guest g2 = new Guest(staffKind, staffSubtype);
                g2.staffId = staffID;
                g2.mood = mood;
                g2.leaving = isLeaving;
                actors.addElement(g2);
                Staff.roleCounts[staffKind]++;
                for (int j = 0; j < Staff.staffList.size(); j++) {
                    Staff s = (Staff) Staff.staffList.elementAt(j);
                    if (s.id == g2.staffId) {
                        s.mood = mood; s.hired = true;
                        g2.wage = s.wage;
                        g2.cost = s.hireCost;
                        g2.name = s.name;
                        break;
                    }
                }
            }

            Vector kitchenStaff = new Vector();  // 角色为1的员工
            Vector counterStaff = new Vector(); // 角色为2的员工
            for (int i = 0; i < actors.size(); i++) {
                Guest g = (Guest) actors.elementAt(i);
                if (g.kind == 1) { kitchenStaff.addElement(g); }
                else if (g.kind == 2) {
                    counterStaff.addElement(g);
                }
            }
            // 遍历家具列表，将员工加入对应家具
            for (int i = 0; i < furnitureList.size(); i++) {
                Furniture f = (Furniture) furnitureList.elementAt(i);
                if (f.type == 0) {
                    for (int j = 0; j < kitchenStaff.size(); j++) {
                        f.users.addElement(kitchenStaff.elementAt(j));
                        assignedWorkers.addElement(kitchenStaff.elementAt(j));
                        actors.removeElement(kitchenStaff.elementAt(j));
                    }
                    if (kitchenStaff.size() > 0) f.pose = 1;
                } else if (f.type == 1) {
                    for (int j = 0; j < counterStaff.size(); j++) {
                        f.users.addElement(counterStaff.elementAt(j));
                        assignedWorkers.addElement(counterStaff.elementAt(j));
                        actors.removeElement(counterStaff.elementAt(j));
                    }
                    if (counterStaff.size() > 0) f.occupied = 1;
                }
            }
            dis.close();
            is.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }
    public void pause(long ms){
        try{
            Thread.sleep(ms);
        }catch(Exception ex){};
    }
    public static final void fillBackground(int color, Graphics g){
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void init(int state, GameMIDlet owner, int mode) {
        lastFrameTime = System.currentTimeMillis();
        keyLayout = 0;
        introScene = new IntroScreen();
        screenState = state;
        midlet = owner;
        gameInstance = this;
        loadResources();
        new Thread(this).start();
    }

    private void loadWorldMapImages() {
        pointerTick = 0;
        nameBubbleShown = false;
        try {
            if (worldMapImage == null) {
                worldMapImage = Image.createImage("/worldmap.png");
            }
            if (arrowImage == null) {
                arrowImage = Image.createImage("/arrow.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void releaseWorldMapImages() {
        pointerTick = 0;
        nameBubbleShown = false;
        if (worldMapImage != null) {
            worldMapImage = null;
        }
        if (arrowImage != null) {
            arrowImage = null;
        }
    }

    private void loadResources() {
        try {
            mainMenuBackImage = Image.createImage("/mainmenubeijing.png");
            mainMenuTextImage = Image.createImage("/mainmenuzi.png");
            lastImage = Image.createImage("/last.png");
            upArrow = new SpriteAnimator("select_lr");
            upArrow.setAnimation(0);
            downArrow = new SpriteAnimator("select_lr");
            downArrow.setAnimation(1);
            leftArrow = new SpriteAnimator("select_lr");
            leftArrow.setAnimation(2);
            rightArrow = new SpriteAnimator("select_lr");
            rightArrow.setAnimation(3);
            actionButton = new SpriteAnimator("star_act");
            actionButton.setAnimation(0);
            gameMenuImage = Image.createImage("/gamemenu.png");
            menuTipImage = Image.createImage("/menututishikuang.png");
            foodBigImage = Image.createImage("/shicaibig.png");
            foodSmallImage = Image.createImage("/shicaismall.png");
            uiTextImage = Image.createImage("/uizi.png");
            buttonBackImage = Image.createImage("/anniubeijing.png");
            barSheet = Image.createImage("/allbutton.png");
            researchImage = Image.createImage("/yanfatu.png");
            researchBarImage = Image.createImage("/yanfatiao.png");
            timeIconImage = Image.createImage("/timetu.png");
            timeNumberImage = Image.createImage("/timenum.png");
            timeBackImage = Image.createImage("/timedi.png");
            popularityIconImage = Image.createImage("/renqitu.png");
            popularityBarImage = Image.createImage("/renqitiao.png");
            moneyBackImage = Image.createImage("/qiandi.png");
            moneyIconImage = Image.createImage("/qiantu.png");
            digitSheet = Image.createImage("/qianupnum.png");
            faceImage = Image.createImage("/lian.png");
            talkBoxImage = Image.createImage("/talkkuangjian.png");
            starImage = Image.createImage("/star.png");
            lockImage = Image.createImage("/lock.png");
            playerSayImage = Image.createImage("/say_player.png");
            toggleImage = Image.createImage("/ui_on_of.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        GameData.init();
        Dish.loadTable();
        Staff.loadData();
        furnitureList = new Vector();
        actors = new Vector();
        assignedWorkers = new Vector();
        servingEvents = new Vector();
        cleanerTasks = new Vector();
        finishedTasks = new Vector();
        screenState = 0;
        playMusic(0);
    }

    // 播放星星动画，到达指定帧时返回true
    public boolean playStarAnimation(Graphics graphics, int x, int y, int anchor, int lastFrame) {
        if (actionButton.frame >= lastFrame) {
            return true;
        }
        actionButton.draw(graphics, x, y, anchor);
        actionButton.update();
        if (actionButton.frame == lastFrame) {
            return true;
        }
        return false;
    }

    protected void playMusic(int i) {
        musicTrack = i;
        musicLoopCount = musicTrack == 3 ? 1 : -1;
        if (musicPlayer != null) return;
        try {
            musicStream = null;
            musicStream = this.getClass().getResourceAsStream( "/sound" + i + ".mid");
            musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
            musicPlayer.realize();
            musicPlayer.prefetch();
            musicPlayer.setLoopCount(musicLoopCount);
            musicPlayer.setMediaTime(0L);
            VolumeControl vc = (VolumeControl) musicPlayer.getControl("VolumeControl");
            vc.setLevel(60);
            musicStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    protected void pauseMusic() {
        try {
            if (musicPlayer != null) {
                if (musicPlayer.getState() == Player.STARTED) {
                    musicPlayer.stop();
                }
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }
    protected void releaseMusic(){
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }

    protected void resumeMusic() {
        try {
            if (musicPlayer == null) return;
            switch (musicPlayer.getState()) {
                case Player.UNREALIZED: {
                    musicPlayer.prefetch();
                    musicPlayer.realize();
                    musicPlayer.start();
                    break;
                }
                case Player.REALIZED: {
                    musicPlayer.prefetch();
                    musicPlayer.start();
                    break;
                }
                case Player.PREFETCHED: {
                    musicPlayer.start();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void changeMusic(int trackNo) {
        pauseMusic();
        releaseMusic();
        playMusic(trackNo);
        pauseMusic();
    }

    protected void pointerReleased(int x, int y) {
        lastPointerX = x;
        lastPointerY = y;
        if (screenState == 3) {
            markKeyReleased(2048);
            markKeyReleased(4096);
            markKeyReleased(8192);
            markKeyReleased(16384);
        }
    }

    protected void pointerDragged(int x, int y) {
        lastPointerX = x;
        lastPointerY = y;
    }

    protected void pointerPressed(int x, int y) {
        pressX = x;
        pressY = y;
        lastPointerX = x;
        lastPointerY = y;

        // 屏幕坐标转换为格子坐标
        int roomY = cameraY; // 从cameraY开始
        int relativeX = x - cameraX;
        int relativeY = y - roomY;
        // 斜45度网格公式
        int col = (relativeX - 2 * relativeY) / 32;
        int row = (relativeX + 2 * relativeY) / 32;
    }

    protected void markKeyReleased(int key) {
        releasedKeys |= key;
        heldKeys &= ~key;
    }

    private void loadSlotFlags(boolean clear) {//存档读档
        try {
            DataInputStream dis = null;
            ByteArrayInputStream bais = null;
            if (clear) RecordStore.deleteRecordStore("cai");
            RecordStore rs = RecordStore.openRecordStore("cai", true);
            ByteArrayOutputStream baos = null;
            DataOutputStream dos = null;
            if (rs.getNumRecords() == 0) {
                for (int i = 0; i < slotFilled.length; i++)
                    slotFilled[i] = false;
                touchCount = 0;

            } else {
                byte[] b = new byte[rs.getRecordSize(1)];
                rs.getRecord(1, b, 0);
                bais = new ByteArrayInputStream(b);
                dis = new DataInputStream(bais);
                for (int i = 0; i < slotFilled.length; i++)
                    slotFilled[i] = dis.readBoolean();
                touchCount = dis.readInt();
            }
            rs.closeRecordStore();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveSlotFlags() {
        try {
            RecordStore rs = RecordStore.openRecordStore("cai", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < slotFilled.length; i++)
                dos.writeBoolean(slotFilled[i]);
            dos.writeInt(touchCount);
            byte[] b = baos.toByteArray();
            if (rs.getNumRecords() == 0) {
                rs.addRecord(b, 0, b.length);
            } else {
                rs.setRecord(1, b, 0, b.length);
            }
            dos.close();
            baos.close();
            rs.closeRecordStore();
            dirty = false;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    int selectedRow = 0;
    int selectedColumn = 0;
    int speedLevel = 2;
    int score = 0;
    int day = 0;

    // Each save slot is kept in its own record store, with the whole game state in record 1.
    public void loadGame(int slot, boolean reset) {
        try {
            if (reset) {
                RecordStore.deleteRecordStore(new StringBuffer().append("cai").append(slot).toString());
            }
            RecordStore store = RecordStore.openRecordStore(new StringBuffer().append("cai").append(slot).toString(),
                    true);
            if (store.getNumRecords() != 0) {
                for (int index = 0; index < Staff.roleCounts.length; index++) {
                    Staff.roleCounts[index] = 0;
                }
                for (int index = 0; index < Staff.furnitureCounts.length; index++) Staff.furnitureCounts[index] = 0;
                byte[] recordBuffer = new byte[store.getRecordSize(1)];
                store.getRecord(1, recordBuffer, 0);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordBuffer);
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                loaded = true;
                newGame = false;
                levelIndex = dataInputStream.readInt();
                loadLevel();
                hourOfDay = dataInputStream.readInt();
                minuteOfHour = dataInputStream.readInt();
                popularityScore = dataInputStream.readInt();
                coins = dataInputStream.readInt();
                for (int index = 0; index < 4; index++) {
                    foodStock[index] = dataInputStream.readInt();
                }
                int savedDishNo = dataInputStream.readInt();
                Dish.upgradeLeft = dataInputStream.readInt();
                int itemCount = dataInputStream.readInt();
                for (int index = 0; index < itemCount; index++) {
                    int category = dataInputStream.readInt();
                    int variant = dataInputStream.readInt();
                    int count = dataInputStream.readInt();
                    int px = dataInputStream.readInt();
                    int py = dataInputStream.readInt();
                    int orientation = dataInputStream.readInt();
                    Furniture newFurniture = new Furniture(category, variant, count);
                    newFurniture.place(px, py, orientation);
                    furnitureList.addElement(newFurniture);
                    Staff.furnitureCounts[category]++;
                }
                map.setItems(furnitureList);
                int actorCount = dataInputStream.readInt();
                for (int index = 0; index < actorCount; index++) {
                    int kind = dataInputStream.readInt();
                    int subtype = dataInputStream.readInt();
                    int px = dataInputStream.readInt();
                    int py = dataInputStream.readInt();
                    int facingDir = dataInputStream.readInt();
                    int staffId = dataInputStream.readInt();
                    int mood = dataInputStream.readInt();
                    boolean isLeaving = dataInputStream.readBoolean();
                    Guest guest = new Guest(kind, subtype);
                    guest.place(px, py, facingDir);
                    guest.staffId = staffId;
                    guest.mood = mood;
                    guest.leaving = isLeaving;
                    int staffIndex = 0;
                    while (staffIndex < Staff.staffList.size()) {
                        Staff staff = (Staff) Staff.staffList.elementAt(staffIndex);
                        if (staff.id != guest.staffId) {
                            staffIndex++;
                            continue;
                        }
                        staff.mood = mood;
                        staff.hired = true;
                        guest.cost = staff.hireCost;
                        guest.name = staff.name;
                        guest.wage = staff.wage;
                        if (guest.kind == 0) {
                            guest.tip = guest.cost / 100;
                        }
                        break;
                    }
                    actors.addElement(guest);
                    Staff.roleCounts[kind]++;
                }
                int workerCount = dataInputStream.readInt();
                for (int index = 0; index < workerCount; index++) {
                    int kind = dataInputStream.readInt();
                    int subtype = dataInputStream.readInt();
                    int staffId = dataInputStream.readInt();
                    int mood = dataInputStream.readInt();
                    boolean isLeaving = dataInputStream.readBoolean();
                    Guest guest = new Guest(kind, subtype);
                    guest.staffId = staffId;
                    guest.mood = mood;
                    guest.leaving = isLeaving;
                    actors.addElement(guest);
                    Staff.roleCounts[kind]++;
                    int staffIndex = 0;
                    while (staffIndex < Staff.staffList.size()) {
                        Staff staff = (Staff) Staff.staffList.elementAt(staffIndex);
                        if (staff.id != guest.staffId) {
                            staffIndex++;
                            continue;
                        }
                        staff.mood = mood;
                        staff.hired = true;
                        guest.wage = staff.wage;
                        guest.cost = staff.hireCost;
                        guest.name = staff.name;
                        break;
                    }
                }
                score = dataInputStream.readInt();
                day = dataInputStream.readInt();
                tutorialStep = dataInputStream.readInt();
                teachingMode = dataInputStream.readBoolean();
                if (!teachingMode && tutorialStep != 40) {
                    tutorialStep = 40;
                    assistantImage = null;
                }
                for (int index = 0; index < Dish.dishes.size(); index++) {
                    Dish dishEntry = (Dish) Dish.dishes.elementAt(index);
                    dishEntry.level = dataInputStream.readInt();
                    Dish.fillDish(dishEntry, index);
                    if (savedDishNo != -1 && dishEntry.dishNo == savedDishNo) {
                        Dish.upgrading = dishEntry;
                        Dish.upgradeTime = Dish.upgrading.power * 12;
                    }
                }
                // Workers of kind 1 and 2 are seated at the furniture of type 0 and 1.
                Vector kitchenStaff = new Vector();
                Vector counterStaff = new Vector();
                for (int index = 0; index < actors.size(); index++) {
                    Guest worker = (Guest) actors.elementAt(index);
                    if (worker.kind == 1) {
                        kitchenStaff.addElement(worker);
                    } else if (worker.kind == 2) {
                        counterStaff.addElement(worker);
                    }
                }
                for (int index = 0; index < furnitureList.size(); index++) {
                    Furniture furniture = (Furniture) furnitureList.elementAt(index);
                    if (furniture.type == 0) {
                        for (int actorIndex = 0; actorIndex < kitchenStaff.size(); actorIndex++) {
                            furniture.users.addElement(kitchenStaff.elementAt(actorIndex));
                            assignedWorkers.addElement(kitchenStaff.elementAt(actorIndex));
                            actors.removeElement(kitchenStaff.elementAt(actorIndex));
                        }
                        if (kitchenStaff.size() > 0) {
                            furniture.pose = 1;
                        }
                    } else if (furniture.type == 1) {
                        for (int actorIndex = 0; actorIndex < counterStaff.size(); actorIndex++) {
                            furniture.users.addElement(counterStaff.elementAt(actorIndex));
                            assignedWorkers.addElement(counterStaff.elementAt(actorIndex));
                            actors.removeElement(counterStaff.elementAt(actorIndex));
                        }
                        if (counterStaff.size() > 0) {
                            furniture.occupied = 1;
                        }
                    }
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean saveGame(int index) {
        try {
            RecordStore store = RecordStore.openRecordStore(new StringBuffer().append("cai").append(index).toString(),
                    true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(levelIndex);
            dos.writeInt(hourOfDay);
            dos.writeInt(minuteOfHour);
            dos.writeInt(popularityScore);
            dos.writeInt(coins);
            for (int i = 0; i < 4; i++) {
                dos.writeInt(foodStock[i]);
            }
            if (Dish.upgrading != null) {
                dos.writeInt(Dish.upgrading.dishNo);
            } else {
                dos.writeInt(-1);
            }
            dos.writeInt(Dish.upgradeLeft);
            dos.writeInt(furnitureList.size());
            for (int i = 0; i < furnitureList.size(); i++) {
                Furniture furniture = (Furniture) furnitureList.elementAt(i);
                dos.writeInt(furniture.type);
                dos.writeInt(furniture.variant);
                dos.writeInt(furniture.seatCount);
                dos.writeInt(furniture.posX);
                dos.writeInt(furniture.posY);
                dos.writeInt(furniture.orientation);
            }
            dos.writeInt(actors.size());
            for (int i = 0; i < actors.size(); i++) {
                Guest guest = (Guest) actors.elementAt(i);
                dos.writeInt(guest.kind);
                dos.writeInt(guest.subtype);
                dos.writeInt(guest.posX);
                dos.writeInt(guest.posY);
                dos.writeInt(guest.orientation);
                dos.writeInt(guest.staffId);
                dos.writeInt(guest.mood);
                dos.writeBoolean(guest.leaving);
            }
            dos.writeInt(assignedWorkers.size());
            for (int i = 0; i < assignedWorkers.size(); i++) {
                Guest worker = (Guest) assignedWorkers.elementAt(i);
                dos.writeInt(worker.kind);
                dos.writeInt(worker.subtype);
                dos.writeInt(worker.staffId);
                dos.writeInt(worker.mood);
                dos.writeBoolean(worker.leaving);
            }
            dos.writeInt(score);
            dos.writeInt(day);
            dos.writeInt(tutorialStep);
            dos.writeBoolean(teachingMode);
            for (int i = 0; i < Dish.dishes.size(); i++) {
                dos.writeInt(((Dish) Dish.dishes.elementAt(i)).level);
            }
            byte[] data = baos.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            dos.close();
            baos.close();
            store.closeRecordStore();
            dirty = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public void updateTransition() {
        if (loadJobDone) {
            if (loadPercent < 120) {
                loadPercent += 5;
            } else {
                switch (loadJob) {
                    case 0:
                        loaderThread = null;
                        screenState = 39;
                        if (soundOn) {
                            changeMusic(1 + Math.abs(random.nextInt() % 2));
                            resumeMusic();
                        }
                        loadingSprite = null;
                        break;
                    case 1:
                        loaderThread = null;
                        screenState = 3;
                        if (soundOn) {
                            changeMusic(1 + Math.abs(random.nextInt() % 2));
                            resumeMusic();
                        }
                        loadingSprite = null;
                        break;
                    case 2:
                        loaderThread = null;
                        newGame = false;
                        buildPhase = false;
                        menuRefreshed = true;
                        screenState = 3;
                        gameMenuCursor = 2;
                        loadingSprite = null;
                        break;
                    default:
                        break;
                }
                loadJobDone = false;
                loadPercent = 0;
            }
        }
    }

    public void drawLoading(Graphics g2D) {
        fillBackground(0, g2D);
        loadingSprite.draw(g2D, (screenWidth - 100) / 2 + (loadPercent < 100 ? loadPercent : 100) * 1,
                screenHeight / 3 * 2, 1);
        loadingSprite.update();
        g2D.setColor(16776960);
        g2D.drawString(new StringBuffer().append(loadPercent < 100 ? loadPercent : 100).append("%").toString(),
                screenWidth / 2, screenHeight / 3 * 2 + 20, Graphics.TOP | Graphics.HCENTER);
    }

    public void createLoadingSprite() {
        int rnd = randomInt(2);
        if (loadingSprite != null) {
            loadingSprite = null;
        }
        loadingSprite = new SpriteAnimator(Guest.spriteIds[0][rnd]);
        loadingSprite.setAnimation(13);
    }

    public void drawSoundPrompt(Graphics g2D) {
        fillBackground(0, g2D);
        g2D.setColor(16777215);
        g2D.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth / 2, screenHeight / 2,
                Graphics.BOTTOM | Graphics.HCENTER);
        g2D.drawString("\u662f", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        g2D.drawString("\u5426", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void handleSoundChoice()
    {
        if (isJustPressed(0x40000))
        {
            soundOn = true;
            if (soundOn)
            {
                resumeMusic();
            }
            screenState = 101;
        }
        if (isJustPressed(0x80000))
        {
            soundOn = false;
            screenState = 101;
        }
    }

    private void drawArrowPair(Graphics g2D, int sx, int sy, int dx, int dy) {
        g2D.setClip(sx, sy - 10, 10, 10);
        g2D.drawImage(arrowImage, sx, sy, 36);
        g2D.setClip(dx - 10, dy - 10 - 1, 10 + 1, 10);
        g2D.drawRegion(arrowImage, 10, 0, 10 + 1, 10, 6, dx, dy, 36 + 4);
        g2D.setClip(0, 0, screenWidth, screenHeight);
    }

    public static int addPercent(int value, int percent) {
        return value + value * percent / 100;
    }

    public static boolean rectsIntersect(int rect1X, int rect1Y, int rect1Width, int rect1Height, int rect2X, int rect2Y, int rect2Width, int rect2Height)
    {
        int offsetX = Math.abs(rect1X + rect1Width / 2 - (rect2X + rect2Width / 2));
        int offsetY = Math.abs(rect1Y + rect1Height / 2 - (rect2Y + rect2Height / 2));
        return (offsetX <= (rect1Width + rect2Width) / 2 && offsetY <= (rect1Height + rect2Height) / 2) ? true : false;
    }

    protected void hideNotify()
    {
        hidden = true;
        resetKeyState();

        if (soundOn)
            pauseMusic();

        if (screenState != 1510 && savedState == -1)
        {
            savedState = screenState;
            screenState = 1510;
        }
    }

    protected void showNotify()
    {
        hidden = false;
    }

    static void invokeLayoutText(GameCanvas canvas, String s, int wrapWidth, int wrapHeight) {
        canvas.layoutText(s, wrapWidth, wrapHeight);
    }

    static void invokeClearLevel(GameCanvas canvas) {
        canvas.clearLevel();
    }

    static void invokeStartTutorial(GameCanvas canvas) {
        canvas.startTutorial();
    }
	
	/**
	 * 雇佣逻辑
	 */
	private void updateStaffMenu() {
		if (tutorialStep == 5&&tutorialSubstep==0) {
			showMessage("请先雇佣一个厨师", screenState, screenState, 1, true);
			tutorialSubstep=1;
		}
			
		if (cutsceneActive) {
			if (isJustPressed(32768)) {
				dialogPageIndex++;
				if (dialogPageIndex >= dialogPageCount) {
					dialogPageIndex = 0;
					cutsceneActive = false;
				}
			}
		} else {
			if (hireMenuOpen) {
				if (isJustPressed(2048) && actionIndex > 0) {
					actionIndex--;
				}

				if (isJustPressed(4096) && actionIndex < hireLabels.length - 1) {
					actionIndex++;
				}

				if (isJustPressed(32768)) {
					boolean needRefresh;
					int k;
					if (actionIndex == 0) {
						if (newGame || buildPhase) {
							hireWorker(selectedStaff);
						} else {
							needRefresh = false;
							for (k = 0; k < actors.size(); k++) {
								Guest guest = (Guest) actors.elementAt(k);
								if (guest.staffId == selectedStaff.id) {
									guest.leaving = false;
									selectedStaff.hired = true;
									needRefresh = true;
									break;
								}
							}
							for (k = 0; k < assignedWorkers.size(); k++) {
								Guest x = (Guest) assignedWorkers.elementAt(k);
								if (x.staffId == selectedStaff.id) {
									x.leaving = false;
									selectedStaff.hired = true;
									needRefresh = true;
									break;
								}
							}

							// 名单中没有此员工时，新雇佣并安排岗位
							if (!needRefresh)
							{
								hireWorker(selectedStaff);
								assignWorkers();
							}

						}

						if (tutorialStep == 5) {
							if (tutorialSubstep==1&&Staff.roleCounts[1] == 1) {
								showMessage("再雇佣服务员", screenState, screenState, 1, true);
								tutorialSubstep=2;
							}
							if (tutorialSubstep==2&&Staff.roleCounts[0] == 1) {
								showMessage("然后雇佣接待员", screenState, screenState, 1, true);
								tutorialSubstep=3;
							}
							if (tutorialSubstep==3&&Staff.roleCounts[3] == 1) {
								showMessage("最后雇佣收银员", screenState, screenState, 1, true);
								tutorialSubstep=4;
							}
							if (tutorialSubstep==4&&Staff.roleCounts[0] >= 1 && Staff.roleCounts[1] >= 1 && Staff.roleCounts[2] >= 1
									&& Staff.roleCounts[3] >= 1) {
								screenState = 39;
								tutorialStep = 6;
								layoutDialog(tutorialTexts[6], tutorialTextRect[2], tutorialTextRect[3]);
								cutsceneActive = true;
							}
						}
					}

					hireMenuOpen = false;
				}
			} else if (fireMenuOpen) {
				if (isJustPressed(2048) && actionIndex > 0) {
					actionIndex--;
				}

				if (isJustPressed(4096) && actionIndex < fireLabels.length - 1) {
					actionIndex++;
				}

				if (isJustPressed(32768)) {
					int k;
					if (actionIndex == 0) {
						if (newGame || buildPhase) {
							for (k = 0; k < actors.size() && ((Guest) actors.elementAt(k)).staffId != selectedStaff.id; k++) {
							}
							actors.removeElementAt(k);
							Staff.roleCounts[selectedStaff.type]--;
						} else {
							for (k = 0; k < actors.size(); k++) {
								Guest guest = (Guest) actors.elementAt(k);
								if (guest.staffId == selectedStaff.id) {
									guest.leaving = true;
								}
							}
							for (k = 0; k < assignedWorkers.size(); k++) {
								Guest x = (Guest) assignedWorkers.elementAt(k);
								if (x.staffId == selectedStaff.id) {
									x.leaving = true;
								}
							}
						}

						selectedStaff.hired = false;
					}

					fireMenuOpen = false;
				}
			} else {
				if (isJustPressed(2048) && staffCursor > 0) {
					staffCursor--;
					if (staffCursor < Staff.staffList.size() - 2 && firstVisibleIndex > 0) {
						firstVisibleIndex--;
					}
				}

				if (isJustPressed(4096) && staffCursor < Staff.staffList.size() - 1) {
					staffCursor++;
					if (staffCursor >= 2 && firstVisibleIndex < Staff.staffList.size() - 2) {
						firstVisibleIndex++;
					}
				}

				if (isJustPressed(32768) || isJustPressed(262144)) {
					selectedStaff = (Staff)Staff.staffList.elementAt(staffCursor);
					if(tutorialStep==5&&tutorialSubstep==1&&selectedStaff.type!=1){
						showMessage("请先雇佣一个厨师", screenState, screenState, 1, true);
					}else if(tutorialStep==5&&tutorialSubstep==2&&selectedStaff.type!=0){
						showMessage("请雇佣一个服务员", screenState, screenState, 1, true);
					}else if(tutorialStep==5&&tutorialSubstep==3&&selectedStaff.type!=3){
						showMessage("请雇佣一个接待员", screenState, screenState, 1, true);
					}else if(tutorialStep==5&&tutorialSubstep==4&&selectedStaff.type!=2){
						showMessage("请雇佣一个收银员", screenState, screenState, 1, true);
					} else if (!selectedStaff.hired) {
						hireMenuOpen = true;
						
						actionIndex = 0;
					} else {
						fireMenuOpen = true;
						actionIndex = 0;
					}
				}

				if (isJustPressed(524288)) {
					if (tutorialStep == 5){

						if (Staff.roleCounts[0] < 1 || Staff.roleCounts[1] < 1 || Staff.roleCounts[2] < 1
								|| Staff.roleCounts[3] < 1) {
							layoutDialog(tutorialTexts[5], tutorialTextRect[2], tutorialTextRect[3]);
							cutsceneActive = true;
						}
					} else
						screenState = 39;
				}
			}

		}
	}
	/**
	 * 把名单中类型为1和2的员工安排到对应的设施上
	 */
	private void assignWorkers() {
		Vector kitchenStaff = new Vector();
		Vector counterStaff = new Vector();

		for (int i = 0; i < actors.size(); i++) {
			Guest guest = (Guest) actors.elementAt(i);
			if (guest.kind == 1) {
				kitchenStaff.addElement(guest);
			} else if (guest.kind == 2) {
				counterStaff.addElement(guest);
			}
		}

		for (int i = 0; i < furnitureList.size(); i++) {
			Furniture furniture = (Furniture) furnitureList.elementAt(i);
			if (furniture.type == 0) {
				for (int j = 0; j < kitchenStaff.size(); j++) {
					furniture.users.addElement(kitchenStaff.elementAt(j));
					assignedWorkers.addElement(kitchenStaff.elementAt(j));
					actors.removeElement(kitchenStaff.elementAt(j));
				}
				if (kitchenStaff.size() > 0) {
					furniture.pose = 1;
				}
			} else if (furniture.type == 1) {
				for (int j = 0; j < counterStaff.size(); j++) {
					furniture.users.addElement(counterStaff.elementAt(j));
					assignedWorkers.addElement(counterStaff.elementAt(j));
					actors.removeElement(counterStaff.elementAt(j));
				}
				if (counterStaff.size() > 0) {
					furniture.occupied = 1;
				}
			}
		}
	}
	/**
	 * 雇佣一名员工，人数已满时给出提示
	 */
	private void hireWorker(Staff staff) {
		if (Staff.roleCounts[staff.type] < Staff.roleLimits[staff.type]) {
			Staff.roleCounts[staff.type]++;
			Guest guest = new Guest(staff.type, staff.subType);
			int x = map.startX + Math.abs(random.nextInt() % 2);
			int y = map.startY + Math.abs(random.nextInt() % 2);
			int facingDir = 2;
			if ((staff.type) == 3) {
				x = map.startX + 1;
				y = map.startY;
			} else if (staff.type == 5) {
				x = map.startX + 1;
				y = map.startY + 2;
				facingDir = 3;
			} else if (staff.type == 0) {
				guest.tip = staff.hireCost / 100;
				facingDir = 3;
			}
			guest.place(x, y, facingDir);
			guest.staffId = staff.id;
			guest.name = staff.name;
			guest.cost = staff.hireCost;
			guest.mood = staff.mood;
			guest.wage = staff.wage;

			if (guest.kind == 0) {
				guest.tip = guest.cost / 100;
			}

			actors.addElement(guest);
			staff.hired = true;
		} else {
			showMessage(Staff.roleNames[staff.type] + "人数已满，请下班后调整", screenState, screenState, 1,
					true);
		}
	}
	private void drawInfoPanel(Graphics g) {
		drawPanel(g, infoBox);
		g.setColor(0xFFFFFF);
		int align = 0;
		int textX = infoBox[0] + 15;
		if (goalMessageShown) {
			textX = screenWidth/2;
			align = Graphics.HCENTER | Graphics.TOP;
		}
		for (int i = 0; i < messageLines.size(); i++) {
			g.drawString((String) messageLines.elementAt(i), textX, infoBox[1] + 11 + i * font.getHeight(), align);
		}
		if (infoButtons == 1) {
			drawImageRegion(g, barSheet, 0, 48, 46, 16, 0, infoBox[0] + infoBox[2]/2 - 23, infoBox[1] + infoBox[3] - 22, 0);

			if (buttonEnabled) {
				buttonEnabled = !playStarAnimation(g, infoBox[0] + infoBox[2] - 10, infoBox[1] + 10, 0, 3);
			}
		} else if (infoButtons == 2) {
			drawImageRegion(g, barSheet, 0, 48, 46, 16, 0, infoBox[0] + 5, infoBox[1] + infoBox[3] - 22, 0);
			drawImageRegion(g, barSheet, 0, 32, 46, 16, 0, infoBox[0] + infoBox[2] - 46 - 5, infoBox[1] + infoBox[3] - 22, 0);
		}
	}

	private void drawHints(Graphics g){
		for (int i = 0; i < hintLines.size(); i++) {
			String line = (String) hintLines.elementAt(i);

			// 描边
			g.setColor(0x438EFF);
			g.drawString(line, listBox[0] + 5 - 1, listBox[1] + 11 + i * font.getHeight(), 0);
			g.drawString(line, listBox[0] + 5 + 1, listBox[1] + 11 + i * font.getHeight(), 0);
			g.drawString(line, listBox[0] + 5, listBox[1] + 11 + i * font.getHeight() - 1, 0);
			g.drawString(line, listBox[0] + 5, listBox[1] + 11 + i * font.getHeight() + 1, 0);
			g.setColor(0x1E7D);
			g.drawString(line, listBox[0] + 5, listBox[1] + 11 + i * font.getHeight(), 0);
		}
	}
	private void drawGameMenu(Graphics g) {
		drawBackdrop(g, false);
		for(int i=0;i<drawList.size();i++){
			((Element) drawList.elementAt(i)).paint(g, cameraX, cameraY);
		}
		if (settlementShown) {
			drawSettlement(g);
			return;
		}

		if (confirmPending) {
			drawInfoPanel(g);
			return;
		}
		for (int i = 0; i < menuLabels.length; i++) {
			if (!newGame && !buildPhase) {
				if (i == 3 || i == 4 || i == 5) {// 饭店装饰 、拆除、开店
					continue;
				}

				int frameY = 24;
				if (gameMenuCursor == i) {
					frameY = 0;
				}

				if (i > 4) {
					if (i == 6) {
						drawImageRegion(g, gameMenuImage, i * 24, frameY, menuButtonBox[2],
									menuButtonBox[3], 0, menuButtonBox[0] + extraWidth,
									menuButtonBox[1] + i * 25 + extraHeight, 0);
					}
					else {
						drawImageRegion(g, gameMenuImage, i * 24, frameY, menuButtonBox[2],
								menuButtonBox[3], 0, menuButtonBox[0] + extraWidth,
								menuButtonBox[1] + i * 25 + extraHeight, 0);
					}
				} else {
					drawImageRegion(g, gameMenuImage, i * 24, frameY, menuButtonBox[2], menuButtonBox[3], 0, menuButtonBox[0]
							+ extraWidth, menuButtonBox[1] + i * 25 + 75 + extraHeight, 0);
				}
			} else {
				if (i == 0 || i == 1 || i == 6) {//购买食材，菜品升级，目标要求
					continue;
				}

				int frameY = 24;
				if (gameMenuCursor == i) {
					frameY = 0;
				}

				if (i > 4) {
					if (i == 5) {//开店
						if (menuRefreshed) {
							drawImageRegion(g, gameMenuImage, i * 24 + 24, frameY, menuButtonBox[2],
									menuButtonBox[3], 0, menuButtonBox[0] + extraWidth,
									menuButtonBox[1] + i * 25 + 25 + extraHeight, 0);
						} else {
							drawImageRegion(g, gameMenuImage, i * 24, frameY, menuButtonBox[2],
									menuButtonBox[3], 0, menuButtonBox[0] + extraWidth,
									menuButtonBox[1] + i * 25 + 25 + extraHeight, 0);
						}
					} else {
						drawImageRegion(g, gameMenuImage, i * 24, frameY, menuButtonBox[2],
								menuButtonBox[3], 0, menuButtonBox[0] + extraWidth,
								menuButtonBox[1] + i * 25 + extraHeight, 0);
					}
				} else {
					drawImageRegion(g, gameMenuImage, i * 24, frameY, menuButtonBox[2], menuButtonBox[3], 0, menuButtonBox[0]
							+ extraWidth, menuButtonBox[1] + i * 25 + 25 + extraHeight, 0);
				}
			}
		}
				
		// 当前选中项的文字标签
		int shiftX = extraWidth;
		int shiftY = extraHeight;
		int textShiftX = shiftX;
		if(!newGame && !buildPhase) {
			if(gameMenuCursor <= 4) {
				drawImageRegion(g, menuTipImage, 0, 0, menuTipImage.getWidth(), menuTipImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + gameMenuCursor * 25 - 26 + 75 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[gameMenuCursor], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[gameMenuCursor])) / 2 + textShiftX, menuButtonBox[1] + gameMenuCursor * 25 - 26 + (30 - font.getHeight()) / 2 + 75 + shiftY, 0);
			}
			else {
				drawImageRegion(g, menuTipImage, 0, 0, menuTipImage.getWidth(), menuTipImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + gameMenuCursor * 25 - 26 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[gameMenuCursor], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[gameMenuCursor])) / 2 + textShiftX, menuButtonBox[1] + gameMenuCursor * 25 - 26 + (30 - font.getHeight()) / 2 + shiftY, 0);
			}
		}
		else {
			if(gameMenuCursor == 7) {
				drawImageRegion(g, menuTipImage, 0, 0, menuTipImage.getWidth(), menuTipImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + gameMenuCursor * 25 - 26 - 25 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[gameMenuCursor], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[gameMenuCursor])) / 2 + textShiftX, menuButtonBox[1] + gameMenuCursor * 25 - 26 + (30 - font.getHeight()) / 2 - 25 + shiftY, 0);
			}
			else {
				drawImageRegion(g, menuTipImage, 0, 0, menuTipImage.getWidth(), menuTipImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + gameMenuCursor * 25 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[gameMenuCursor], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[gameMenuCursor])) / 2 + textShiftX, menuButtonBox[1] + gameMenuCursor * 25 + (30 - font.getHeight()) / 2 + shiftY, 0);
			}
		}

	}

	int menuIndex=112;
	
	static int frameTick;
	
	private void resetActors(){
		for(int i=0;i<actors.size();i++){
			Guest guest=(Guest)actors.elementAt(i);
			int x=map.startX+Math.abs(random.nextInt()%2);
			int y=map.startY+Math.abs(random.nextInt()%2);
			if(guest.kind==3){
				x=map.startX+1;
				y=map.startY;
			}
			else if(guest.kind==5){
				x=map.startX+1;
				y=map.startY+2;
			}
			if(guest.kind!=5){
				guest.place(x,y,2);
			}else{
				guest.place(x,y,3);
			}
			guest.currentAction=0;
			guest.step=0;
		}
		for(int i=0;i<assignedWorkers.size();i++){
			actors.addElement(assignedWorkers.elementAt(i));
		}
		assignedWorkers.removeAllElements();
		for(int i=0;i<furnitureList.size();i++){
			Furniture furniture=(Furniture)furnitureList.elementAt(i);
			if(furniture.type==5){
				for(int j=0;j<furniture.seats.length;j++){
					furniture.seats[j]=null;
				}
			}
			else if(furniture.type==0||furniture.type==1){
				furniture.users.removeAllElements();
				if(furniture.type==0){
					furniture.pose=0;
				}
				else{
					furniture.occupied=0;
				}
			}
		}
	}
	
	private void tickGuests(){
		boolean sent=false;
		if(minuteOfHour==0){
			if(hourOfDay%2==0){
				if(frameTick==0){
					for(int i=0;i<actors.size();i++){
						Guest guest=(Guest)actors.elementAt(i);
						guest.mood--;
						syncStaffMood(guest);
						System.out.print(guest.mood+"|");
						if(guest.leaving==false){
							if(guest.mood<0){
								startEvent(guest,16);
								sent=true;
								break;
							}
						}
					}
					for(int i=0;i<assignedWorkers.size();i++){
						Guest guest=(Guest)assignedWorkers.elementAt(i);
						guest.mood--;
						syncStaffMood(guest);
						System.out.print(guest.mood+"|");
						if(guest.leaving==false){
							if(guest.mood<0&&sent==false){
								startEvent(guest,16);
								sent=true;
								break;
							}
						}
					}
				}
			}
		}
		if(sent==false&&hourOfDay<22){
			eventCountdown--;
			if(eventCountdown<0){
				eventCountdown=(2+Math.abs(random.nextInt()%4))*60*6;
				int eventPool=Math.abs(random.nextInt()%16);
				eventPool=Math.abs(random.nextInt()%2);
				if(eventPool==0){
					if(coins>eventThresholds[0][levelIndex]){
						int index=Math.abs(random.nextInt()%eventPools[0].length);
						int eventNo=eventPools[0][index];
						Product product=new Product(eventNo);
						// skipped while the matching staff level is still zero
						if(product.code.equals("BAS")&&Staff.roleCounts[5]==0){}
						else if(product.code.equals("BJS")&&Staff.roleCounts[4]==0){}
						else{
							startEvent(null,eventNo);
						}
					}
				}
				else if(eventPool==1){
					if(popularityScore>eventThresholds[1][levelIndex]){
						int index=Math.abs(random.nextInt()%eventPools[1].length);
						int eventNo=eventPools[1][index];
						Product product=new Product(eventNo);
						if(product.code.equals("BAS")&&Staff.roleCounts[5]==0){}
						else if(product.code.equals("BJS")&&Staff.roleCounts[4]==0){}
						else{
							startEvent(null,eventNo);
						}
					}
				}
			}
		}
	}
	
	private void syncStaffMood(Guest guest){
    	for(int i=0;i<Staff.staffList.size();i++){
    		Staff staff=(Staff)Staff.staffList.elementAt(i);
    		if(staff.id==guest.staffId){
    			staff.mood=guest.mood;
    			return;
    		}
    	}
	}
	
	// Advances one stage of the serving chain; timer 2 marks a finished stage.
	private void runEvent(Event event){
		if(event.status==2){
			return;
		}
		switch(event.type){
		case 0:{ 
			if(event.status==0){
				for(int i=0;i<furnitureList.size();i++){
					Furniture fixture=(Furniture)furnitureList.elementAt(i);
					if(event.timeLeft%8!=0){continue;}
					if(fixture.type!=5||fixture.chairState!=0||fixture.users.size()!=0||fixture.seatCount<event.party.size()){continue;}
					event.diningTable=fixture;
					event.diningTable.users=event.party;
					for(int j=0;j<event.party.size();j++){
						Guest guest=(Guest)event.party.elementAt(j);
						guest.place(fixture.posX,fixture.posY,0);
						event.diningTable.seats[j]=guest;
					}
					Event e=new Event(1,event.diningTable);
					e.timeLeft=100;
					servingEvents.addElement(e);
					event.status=2;
					event.assignee.hasGroup=false;
					busyReceptionist=null;
					break;
				}
				event.timeLeft--;
				if(event.timeLeft<0){
					event.status=2;
					event.assignee.hasGroup=false;
					busyReceptionist=null;
				}
			}
			break;}
		case 1:{ 
			if(event.status==0){
				event.timeLeft--;
				if(event.timeLeft<0){
					if(event.delay==15){
						showMessage("服务生太少",screenState,screenState,0,false);
						event.diningTable.faceShown=true;
						event.diningTable.faceFrame=3;}
					event.delay--;
					if(event.delay<0){
						event.diningTable.faceShown=false;
						event.status=2;
						event.diningTable.users.removeAllElements();
						for(int j=0;j<event.diningTable.seats.length;j++){event.diningTable.seats[j]=null;}
					}
					break;
				}
				for(int i=0;i<actors.size();i++){
					Guest guest=(Guest)actors.elementAt(i);
					if(guest.kind!=0){continue;}
					if(guest.currentAction!=0){continue;}
					event.assignee=guest;
					event.orderedDish=(Dish)Dish.dishes.elementAt(Math.abs(random.nextInt()%Dish.dishes.size()));
					Point point=null;
					int chairIndex=Math.abs(random.nextInt()%event.diningTable.accessPoints.size());
					point=(Point)event.diningTable.accessPoints.elementAt(chairIndex);
					if(map.isBlocked(point.x,point.y)){
						point=(Point)event.diningTable.accessPoints.elementAt((chairIndex+1)%event.diningTable.accessPoints.size());
					}
					guest.moveTo(12,point,1);
					event.status=1;
					break;
				}
			}else if(event.status==1){
				if(event.assignee.currentAction!=0){break;}
				if(event.assignee.posX==event.assignee.target.x&&event.assignee.posY==event.assignee.target.y){
					event.status=2;
					for(int i=0;i<furnitureList.size();i++){
						Furniture fixture=(Furniture)furnitureList.elementAt(i);
						if(fixture.type==0){
							Event e=new Event(2,event.diningTable,event.orderedDish,fixture);
							servingEvents.addElement(e);
							break;
						}
					}
				}else{
					event.diningTable.users.removeAllElements();
					for(int j=0;j<event.diningTable.seats.length;j++){event.diningTable.seats[j]=null;}
					event.status=2;
				}
			}
			break;}
		case 2:{ 
			if(event.status==0){
				if(event.kitchenUnit.pose==1){
					String missing=describeShortages(event.orderedDish,event.diningTable.users.size());
					if(missing.equals("ok")){}
					else{
						if(event.delay==15){
							event.diningTable.faceShown=true;
							event.diningTable.faceFrame=3;
							if(missing.equals("ok")){}
							else{
								showMessage(missing+"食材不足",screenState,screenState,0,false);
							}
						}
						event.delay--;
						if(event.delay<0){
							event.diningTable.faceShown=false;
							event.status=2;
							event.diningTable.users.removeAllElements();
							for(int j=0;j<event.diningTable.seats.length;j++){event.diningTable.seats[j]=null;}
						}
						break;
					}
					for(int i=0;i<foodStock.length;i++){
						foodStock[i]-=event.orderedDish.ingredientNeeds[i]*event.diningTable.users.size();
					}
					event.timeLeft=12;
					event.kitchenUnit.pose=2;
					event.status=1;
					event.kitchenUnit.workerIndex++;
					if(event.kitchenUnit.workerIndex>=event.kitchenUnit.users.size()){
						event.kitchenUnit.workerIndex=0;
					}
				}else if(event.kitchenUnit.pose==0){
					if(event.delay==15){
						event.diningTable.faceShown=true;
						event.diningTable.faceFrame=3;
						showMessage("缺少厨师",screenState,screenState,0,false);
					}
					event.delay--;
					if(event.delay<0){
						event.diningTable.faceShown=false;
						event.status=2;
						event.diningTable.users.removeAllElements();
						for(int j=0;j<event.diningTable.seats.length;j++){event.diningTable.seats[j]=null;}
					}
				}
			}else if(event.status==1){
				event.timeLeft--;
				if(event.timeLeft<0){
					event.kitchenUnit.pose=3;
					event.status=2;
					Event e=new Event(3,event.diningTable,event.orderedDish,event.kitchenUnit);
					servingEvents.addElement(e);
				}
			}
			break;}
		case 3:{ 
			if(event.status==0){
				for(int i=0;i<actors.size();i++){
					Guest guest=(Guest)actors.elementAt(i);
					if(guest.kind!=0){continue;}
					if(guest.currentAction!=0){continue;}
					event.assignee=guest;
					event.assignee.diningTable=event.diningTable;
					event.assignee.kitchenUnit=event.kitchenUnit;
					Point point=null;
					int chairIndex=Math.abs(random.nextInt()%event.kitchenUnit.accessPoints.size());
					point=(Point)event.kitchenUnit.accessPoints.elementAt(chairIndex);
					guest.moveTo(12,point,7);
					event.status=1;
					break;
				}
			}else if(event.status==1){
				if(event.assignee.currentAction!=0){break;}
				event.status=2;
				event.diningTable.chairState=1;
				event.diningTable.faceShown=true;
				event.diningTable.faceFrame=0;
				Event e2=new Event(4,event.diningTable,event.orderedDish);
				e2.timeLeft=fps*3;
				e2.extra=e2.timeLeft+20;
				servingEvents.addElement(e2);
			}
			break;}
		case 4:{ 
			if(event.status==0){
				event.timeLeft--;
				if(event.timeLeft<0){
					event.diningTable.faceShown=false;
					event.diningTable.chairState=2;
					for(int i=0;i<furnitureList.size();i++){
						Furniture cashier=(Furniture)furnitureList.elementAt(i);
						if(cashier.type!=1){continue;}
						if(cashier.users.size()>0&&cashier.occupied==1){
							Event e=new Event(6,event.diningTable.users,event.orderedDish,cashier);
							servingEvents.addElement(e);
							Event e2=new Event(5,event.diningTable);
							e2.timeLeft=fps*5;
							servingEvents.addElement(e2);							
							event.diningTable.users.removeAllElements();
							for(int j=0;j<event.diningTable.seats.length;j++){event.diningTable.seats[j]=null;}
							event.status=2;
							break;
						}
						else if(cashier.users.size()==0){
							if(event.delay==15){
								showMessage("缺少收银员",screenState,screenState,0,false);
								event.diningTable.faceShown=true;
								event.diningTable.faceFrame=3;
							}
							event.delay--;
							if(event.delay<0){
								event.diningTable.faceShown=false;
								Event e2=new Event(5,event.diningTable);
								e2.timeLeft=fps*5;
								servingEvents.addElement(e2);
								event.diningTable.users.removeAllElements();
								for(int j=0;j<event.diningTable.seats.length;j++){event.diningTable.seats[j]=null;}
								event.status=2;
							}
						}
					}
					event.extra--;
					if(event.extra<0){
						if(event.delay==15){
							showMessage("收银员收费太慢",screenState,screenState,0,false);
							event.diningTable.faceShown=true;
							event.diningTable.faceFrame=3;
						}
						event.delay--;
						if(event.delay<0){
							event.diningTable.faceShown=false;
							event.status=2;
							event.diningTable.users.removeAllElements();
							for(int j=0;j<event.diningTable.seats.length;j++){event.diningTable.seats[j]=null;}
							Event e2=new Event(5,event.diningTable);
							e2.timeLeft=fps*5;
							servingEvents.addElement(e2);
						}
					}
				}
			}
			break;}
		case 5:{ 
			if(event.status==0){
				for(int i=0;i<actors.size();i++){
					Guest guest=(Guest)actors.elementAt(i);
					if(guest.kind!=0){continue;}
					if(guest.currentAction!=0){continue;}
					event.assignee=guest;
					event.assignee.diningTable=event.diningTable;
					Point point=null;
					int chairIndex=Math.abs(random.nextInt()%event.diningTable.accessPoints.size());
					point=(Point)event.diningTable.accessPoints.elementAt(chairIndex);
					if(map.isBlocked(point.x,point.y)){
						point=(Point)event.diningTable.accessPoints.elementAt((chairIndex+1)%event.diningTable.accessPoints.size());
					}
					guest.moveTo(12,point,10);
					event.status=1;
					break;
				}
			}else if(event.status==1){
				if(event.assignee.currentAction!=0){break;}
				event.status=2;
			}
			break;}
		case 6:{ 
			if(event.status==0){
				event.timeLeft=((Guest)event.cashDesk.users.elementAt(event.cashDesk.workerIndex)).billingTime/2;
				event.cashDesk.occupied=2;
				event.cashDesk.occupants=event.party;
				int chairIndex=Math.abs(random.nextInt()%event.cashDesk.occupants.size());
				Guest guest=(Guest)event.cashDesk.occupants.elementAt(chairIndex);
				event.cashDesk.payer=guest;
				event.cashDesk.faceShown=true;
				event.cashDesk.faceFrame=1;
				event.status=1;
				event.cashDesk.workerIndex++;
				if(event.cashDesk.workerIndex>=event.cashDesk.users.size()){
					event.cashDesk.workerIndex=0;
				}
			}else if(event.status==1){
				if(event.timeLeft==15){
					payoutShown=true;
					payoutAmount=event.orderedDish.salePrice*event.party.size();
					payoutY=10;
				}
				event.timeLeft--;
				if(event.timeLeft<0){
					coins+=event.orderedDish.salePrice*event.party.size();
					dayTotals[2]+=event.orderedDish.salePrice*event.party.size();
					payoutShown=false;
					payoutAmount=0;
					popularityScore++;
					event.cashDesk.occupants=null;
					event.cashDesk.occupied=1;
					event.cashDesk.faceShown=false;
					event.status=2;
				}
			}
			break;}
		case 7:{ 
			if(event.status==0){
				if(event.assignee.currentAction!=0){break;}
				Event task=new Event(8,event.assignee);
				task.timeLeft=event.timeLeft;
				cleanerTasks.addElement(task);
				event.extra--;
				if(event.extra<0){
					event.status=2;
				}
			}
			break;}
		case 8:{ 
			if(event.status==0){
				int tx=Math.abs(random.nextInt()%(map.width-3));
				int ty=3+Math.abs(random.nextInt()%(map.height-3));
				if(!map.isBlocked(tx,ty)){
					Point point=new Point(tx,ty);
					point.kind=1;
					event.assignee.moveTo(12,point,10);
					event.status=1;
					break;
				}else{
					event.status=2;
					break;
				}
			}else if(event.status==1){
				if(event.assignee.currentAction!=0){break;}
				event.status=2;
			}
			break;}
		}
	}
	
	public void drawPaymentGain(Graphics g){
		int bx=moneyPos[0]+3+88;
		int by=moneyPos[1]+30;
		char[] bonusText=String.valueOf(payoutAmount).toCharArray();
		drawImageRegion(g,digitSheet,8*10,0,8,10,0,bx-(bonusText.length+1)*8-1,by-10+payoutY,0);
		for(int i=0;i<bonusText.length;i++){
			drawImageRegion(g,digitSheet,8*(bonusText[i]-'0'),0,8,10,0,bx-(bonusText.length-i)*8,by-10+payoutY,0);
		}
		int baseX=popularityPos[0]+17;
		int baseY=popularityPos[1]+timeBackImage.getHeight()+2;
		g.drawImage(popularityIconImage,baseX,baseY+payoutY,0);
		drawImageRegion(g,digitSheet,8*10,0,8,10,0,baseX+popularityIconImage.getWidth()+1,baseY+payoutY,0);
		drawImageRegion(g,digitSheet,8*1,0,8,10,0,baseX+popularityIconImage.getWidth()+10,baseY+payoutY,0);
	}
    // Ends a loading or a menu: sets the screen that the caller asked for.
    public void changeState(int state) {
        screenState = state;
    }

    public void setMode(int mode) {
        gameMode = mode;
    }

    // Leaves the restaurant for the main menu.
    private void resetSession() {
        Dish.clear();
        Dish.unloadIcons();
        this.clearLevel();
        this.loadMenuImages();
    }

    // Draws the depth-sorted furniture and people at the camera.
    private void drawActors(Graphics g) {
        for (int i = 0; i < drawList.size(); i++) {
            ((Element) drawList.elementAt(i)).paint(g, cameraX, cameraY);
        }
    }

    // The teaching texts that are the player's own lines, not the assistant's.
    static final int[] playerLines = {8, 10, 14, 18, 21, 24, 28, 31, 35, 38};

    // Runs every serving-chain event and every cleaner task, then drops the finished ones.
    private void runEvents() {
        Vector[] lists = {servingEvents, cleanerTasks};
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                runEvent((Event) lists[l].elementAt(i));
            }
            for (int i = lists[l].size() - 1; i >= 0; i--) {
                if (((Event) lists[l].elementAt(i)).status == 2) {
                    lists[l].removeElementAt(i);
                }
            }
        }
    }

    // Until 22:00 a free receptionist brings one group of 1-6 customers at a time.
    private void doSpawncustomers() {
        if (hourOfDay >= 22 || busyReceptionist != null || --spawnCooldown > 0) {
            return;
        }
        for (int i = 0; i < actors.size(); i++) {
            Guest receptionist = (Guest) actors.elementAt(i);
            if (receptionist.kind == 3 && !receptionist.hasGroup) {
                Vector group = new Vector();
                int size = 1 + randomInt(6);
                for (int j = 0; j < size; j++) {
                    group.addElement(new Guest(7, randomInt(8)));
                }
                receptionist.hasGroup = true;
                busyReceptionist = receptionist;
                servingEvents.addElement(new Event(0, receptionist, group, fps * 30));
                spawnCooldown = fps * 4;
                return;
            }
        }
    }

    // Six frames make a game minute.
    private void advanceClock() {
        frameTick++;
        if (frameTick >= 6) {
            frameTick = 0;
            minuteOfHour++;
            if (minuteOfHour >= 60) {
                minuteOfHour = 0;
                hourOfDay++;
            }
        }
        tickGuests();
    }

    // After 22:00, once the last group is served or gone, the day ends.
    private void checkDayEnd() {
        if (hourOfDay < 22 || servingEvents.size() > 0) {
            return;
        }
        int wages = 0;
        leavingStaff = new Vector();
        Vector[] lists = {actors, assignedWorkers};
        for (int l = 0; l < lists.length; l++) {
            for (int i = lists[l].size() - 1; i >= 0; i--) {
                Guest guest = (Guest) lists[l].elementAt(i);
                wages += guest.wage;
                if (guest.leaving) {
                    leavingStaff.addElement(guest);
                    lists[l].removeElementAt(i);
                    Staff.roleCounts[guest.kind]--;
                    for (int j = 0; j < Staff.staffList.size(); j++) {
                        Staff staff = (Staff) Staff.staffList.elementAt(j);
                        if (staff.id == guest.staffId) {
                            staff.hired = false;
                        }
                    }
                }
            }
        }
        coins -= wages;
        dayTotals[3] = wages;
        dayTotals[1] += dayTotals[0] + wages;
        dayTotals[4] = dayTotals[2] - dayTotals[1];
        resetActors();
        cleanerTasks.removeAllElements();
        for (int i = 0; i < furnitureList.size(); i++) {
            Furniture furniture = (Furniture) furnitureList.elementAt(i);
            furniture.faceShown = false;
            if (furniture.type == 5) {
                furniture.chairState = 0;
                furniture.users.removeAllElements();
            }
        }
        for (int i = 0; i < actors.size(); i++) {
            ((Guest) actors.elementAt(i)).hasGroup = false;
        }
        busyReceptionist = null;
        hourOfDay = 10;
        minuteOfHour = 0;
        frameTick = 0;
        if (!teachingMode && coins >= goalTable[levelIndex][0] && popularityScore >= goalTable[levelIndex][1]) {
            if (levelIndex == 7) {
                creditLines = wrapText(endingStory, screenWidth - 20);
                overlayRect = new int[] {screenHeight, 0};
                creditScrollY = screenHeight;
                endingShown = true;
                return;
            }
            if (levelIndex == unlockedLevel) {
                unlockedLevel++;
            }
            worldMapCursor = unlockedLevel;
            clearLevel();
            loadWorldMapImages();
            screenState = 4;
            return;
        }
        buildPhase = true;
        gameMenuCursor = 2;
        if (tutorialStep == 18) {
            tutorialStep = 19;
            layoutDialog(tutorialTexts[tutorialStep], tutorialTextRect[2], tutorialTextRect[3]);
            cutsceneActive = true;
        } else {
            settlementShown = true;
        }
        screenState = 39;
    }

    // The restaurant view: scrolling, the menus, the tutorial text, the ending, and the business day.
    private void updateGame() {
        if (endingShown) {
            if (overlayRect[1] < screenHeight / 3) {
                overlayRect[1] += 2;
                overlayRect[0] = screenHeight - overlayRect[1];
            }
            if (isJustPressed(524288) || isJustPressed(32768)
                    || creditScrollY + (lineHeight + 1) * creditLines.length <= overlayRect[0]) {
                endingShown = false;
                resetSession();
                screenState = 101;
                mainMenuCursor = 0;
            }
            return;
        }
        if (!cutsceneActive && (tutorialStep == 6 || tutorialStep == 26)) {
            nextTutorialStep();
            cutsceneActive = true;
        }
        if (cutsceneActive) {
            if (isJustPressed(32768)) {
                dialogPageIndex++;
                if (dialogPageIndex >= dialogPageCount) {
                    dialogPageIndex = 0;
                    nextTutorialStep();
                }
            }
        } else {
            scrollDirection = 0;
            if (isHeld(2048) && screenHeight + 32 <= map.getHeight() && scrollY < -16) {
                scrollY += 8;
                scrollDirection = 1;
            }
            if (isHeld(4096) && screenHeight + 32 <= map.getHeight() && scrollY > screenHeight - map.getHeight() + 16) {
                scrollY -= 8;
                scrollDirection = 2;
            }
            if (isHeld(8192) && scrollX < -80) {
                scrollX += 16;
                scrollDirection = 3;
            }
            if (isHeld(16384) && scrollX > screenWidth - map.getWidth() + 80) {
                scrollX -= 16;
                scrollDirection = 4;
            }
            if (isJustPressed(524288)) {
                screenState = 39;
                gameMenuCursor = 0;
            } else if (isJustPressed(262144)) {
                screenState = 104;
                systemMenuCursor = 0;
            } else if (isJustPressed(65536)) {
                screenState = 50;
                coinShopCursor = 0;
                popularityListOpen = false;
            } else if (isJustPressed(131072)) {
                showGoal();
            }
        }
        if (map == null) {
            return; // the teaching mode has ended on the world map
        }
        cameraX = scrollX;
        cameraY = scrollY + map.getHeight() / 2;
        advanceUpgrade();
        updateWorld();
    }

    // The tutorial texts shown in the restaurant view, paged by OK; the player's own lines are framed.
    private void nextTutorialStep() {
        int next = tutorialStep + 1;
        if (tutorialStep == 11 || tutorialStep == 15) {
            // the game menu offers only 菜品升级 (12) or 购买食材 (16)
            gameMenuCursor = next == 12 ? 1 : 0;
            tutorialSubstep = 0;
            screenState = 39;
        } else if (tutorialStep == 31) {
            next = 33;
            actionPending = false;
            startEvent(null, eventPools[0][0]);
        } else if (tutorialStep == 38) {
            next = 39;
            if (teachingMode) {
                popularityScore = 0;
                Dish.clear();
                clearLevel();
                loadWorldMapImages();
                screenState = 4;
            }
        } else if (tutorialStep != 18 && tutorialStep != 28) {
            if (tutorialStep == 35) {
                next = 37;
            }
            tutorialStep = next;
            actionPending = false;
            for (int i = 0; i < playerLines.length; i++) {
                actionPending |= playerLines[i] == next;
            }
            layoutDialog(tutorialTexts[next], actionPending ? bottomBarBounds[2] - lineHeight : tutorialTextRect[2], tutorialTextRect[3]);
            return;
        }
        // 18 waits for the day's end, 28 for the look at the goal
        tutorialStep = tutorialStep == 18 ? 18 : next;
        cutsceneActive = false;
        actionPending = false;
    }
}
