import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public static GameCanvas gameInstance;
    public static GameMIDlet midlet;
    public static long frameTime;
    public static boolean debugMode = false;
    public boolean paused = false;
    private boolean running = true;
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int lineHeight = gameInstance.font.getHeight() + 2;
    public static final int cjkCharWidth = gameInstance.font.stringWidth("田");
    public static int fps = 15;
    public static int frameDelay = 1000 / gameInstance.fps;
    private static int prevHeldKeys = 0;
    private static int heldKeys = 0;
    private static int pressedKeys = 0;
    private static int releasedKeys = 0;
    private static int heldKeysSnapshot = 0;
    private static int pressedSnapshot = 0;
    private static int releasedSnapshot = 0;
    public static int keyLayout = 2;
    public int screenState;
    public int baseCost = 101;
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
    int horizontalOffset = gameInstance.screenWidth - 240;
    int mapOffsetY = gameInstance.screenHeight - 320;
    int lastX;
    int fallbackState;
    int selectedIndex = 0;
    boolean confirmPending2 = false;
    int iconX = 20;
    String helpText = "操作说明|屏幕移动操作|导航键或数字键2/8/4/6|对应上下左右移动|右软键调出游戏菜单|导航键或者5键为确定键|右软键为返回,取消键|手机#键可以随时查看任务|@|系统菜单说明|%|购买食材|%|菜品升级.出售价格|%|雇佣、解雇员工|%|摆设装饰餐厅|%|拆除、移动摆放的装饰|%|开店按钮|%|本关目标|%|系统帮助";
    String[] helpLines;
    int lineCount;
    int bottomMargin = 0;
    int customerAngry = 0;
    String creditsText = "发行商:|示例游戏发行公司|客服电话:|000-00000000|客服邮箱:|support@publisher.example|更多精彩请访问:|http://www.publisher.example";
    String[] aboutLines;
    int buttonIndex = 0;
    int tabIndex = 0;
    boolean showDetail;
    int cursorIndex = 0;
    String[] musicToggleLabels = { "开启音乐", "关闭音乐" };
    int[] musicToggleIcons = new int[]{101, 71, 116, 35};
    int dialogAnchor = 0;
    String[] staffMoodLabels = { "员工心情满", "研发完成", "提高人气" };
    boolean purchasePending = false;
    int[] menuRect = { 0, 34, 240, 264 };
    boolean coinUpgradeMode = false;
    int bannerTick = 0;
    int[][] coinUpgrades = new int[][] {
        { 10000, 10 },
        { 20000, 20 },
        { 30000, 30 },
        { 40000, 40 },
        { 50000, 50 }
    };
    int bottomY;
    int[] saveButtonRect = new int[] { 102, 40, 106, 30 };
    boolean overwritePending = false;
    int[] buttonBounds = new int[] { 90, 140, 224, 76 };
    static boolean actionPending = false;
    Image eventImage;
    SpriteAnimator animator;
    int choiceIndex = 0;
    int[] bottomBarBounds = new int[] { 0, 133, 320, 90 };
    int[] ingredientButtons = new int[] { 42, 220 };
    int[] menuRect2 = new int[] { 96, 144, 160, 22 };
    int[] priceTiers = new int[] { 10, 131, 260 };
    int arrowFrame = 0;
    Product restaurantLayout;
    Guest saveData;
    int hireCount = 0;
    int fireCount = 0;
    int eventIndex = 0;
    int bonusTimer = 0;
    boolean menuOpen = false;
    boolean helpOpen = false;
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
    int roomIndex;
    int recipeIndex = 0;
    int equipIndex = 0;
    int decorCursorY = 112;
    int decorCursorX = 143;
    String[] roomLabels = { "桌椅", "厨房", "收银台", "其他" };
    boolean mapVisible = false;
    Furniture roomManager;
    int customerCount;
    int panelTop;
    int maxQueue = 2;
    int savedIndex = 0;
    int archiveCount;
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
    int[] comboSize = new int[] { 80, 22 };
    int[] fireButtonBounds = new int[] { 4, 53, 96, 22 };
    int[] backButtonBounds = new int[] { 79, 25 };
    String[] hireLabels = { "雇佣", "返回" };
    String[] fireLabels = { "解雇", "返回" };
    int actionIndex = 0;
    boolean hireMenuOpen = false;
    boolean fireMenuOpen = false;
    Staff menuManager;
    boolean dishDetailOpen = false;
    int[] infoBox = new int[] { 40, 70, 240, 105 };
    int[] listBox = new int[] { 0, 135, 86, 30 };
    int[] menuButtonBox = new int[] { 215, 131, 24, 24 };
    String[] menuLabels = { "购买食材", "菜品升级", "员工管理", "饭店装饰", "拆除", "开店", "目标要求" };
    int endingKind = 0;
    boolean menuRefreshed = false;
    static boolean loaded = false;
    boolean allowEvents = true;
    boolean gameOver = false;
    boolean buildPhase = false;
    int levelBannerTimer;
    int bannerOffset = 0;
    int[] coinIconRect = new int[] { 255, 18 };
    int[] cancelButtonBounds = new int[] { 272, 22 };
    int[] panelBounds2 = new int[] { 40, 22, 240, 208 };
    int[] rowBounds = new int[] { 47, 45, 104, 75 };
    int[][] exitBounds = new int[][] {
        { 44, 226, 0 },
        { 276, 226, 1 }
    };
    int[] summaryCloseBounds = new int[] { 270, 35, 5, 168 };
    int[] barBounds = new int[] { 4, 45, 96, 22 };
    int priceColumnX = 107;
    int levelColumnX = 143;
    int[] cellSize = new int[] { 79, 24 };
    int popupMode = 0;
    String[] popupOptions = { "升级", "瞬间升级", "返回" };
    boolean confirmPending3 = false;
    Dish inventoryManager;
    final int maxStock = 2;
    String[] foodCategories = { "肉类", "蔬菜", "海鲜", "杂类" };
    int[] priceList = { 10000, 12000, 15000, 16000, 17000, 18000, 20000, 22000 };
    int[] foodCostBounds = new int[] { 80, 50, 90, 40 };
    int[] foodIconBounds = new int[] { 30, 12, 260, 228 };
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
    int[] foodTitleSize = new int[] { 66, 24 };
    int foodPanelX = 120;
    int foodPanelY = 160;
    int dishIndex = 0;
    boolean foodPanelOpen = false;
    int budgetX;
    int budgetY;
    int cameraX = 0;
    int cameraY = 160;
    int expenseTotal;
    int incomeTotal;
    String introStory = "小杰从厨艺学校毕业后去拜访他的叔叔，叔叔是个著名的厨师，拥有一家豪华餐厅，小杰留下来帮叔叔打理餐厅。可祸不单行，一场无情的大火，让餐厅化为灰烬，也烧掉了小杰的希望。一切都像梦一样，叔叔一生的心血，就这样付之东流，黯然神伤，决定离开这个城市，回老家安度晚年，临走时交给小杰一把钥匙告诉他在城郊自己还有一家破烂的小餐厅，虽然破旧，但设施都是健全的，完全可以重新开始。小杰收拾好心态踏上了去城郊的汽车……";
    String endingStory = "小杰终于通过自己的努力，打败了一个个竞争对手，同时也资助了不少山区的穷困学生。小餐厅逐步做大，一间…两间…三间…小杰深受左邻右舍的爱戴成为街知巷闻的慈善先生。";
    String[] creditLines;
    int creditScrollY = 0;
    int dialogDelay = 30;
    int[] optionOffsets = new int[] { 0, 1 };
    int[] optionSizes = new int[] { 0, 18 };
    int[] optionFrames = new int[] { 227, 1 };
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
    int pendingActionIndex = 0;
    String[] pauseMenuLabels = { "返回游戏", "游戏存档", "游戏读档", "游戏帮助", "音乐开关", "退出游戏" };
    int[] fullScreenRect = new int[] { 0, 0, 320, 240 };
    int[] itemRect = new int[] { 102, 18, 116, 30 };
    boolean hidden = false;
    boolean hasMessage = false;
    boolean dirty2 = false;
    int pauseSelect = 10;
    int saveSlot;
    int loadSlot;
    Vector customerQueue;
    Vector hintLines;
    int infoButtons = 0;
    Vector seatedCustomers = new Vector();
    Vector dialogLines = new Vector();
    int eatingTimer = 0;
    int stepCounter = 0;
    int leavingCount = 0;
    int panelHeight2;
    Vector orderQueue = new Vector();
    int orderedCount = 0;
    int cookedCount = 0;
    int deliveredCount = 0;
    boolean customerAngry2 = false;
    int tipTotal = 0;
    Vector effects = new Vector();
    Vector cookingQueue = new Vector();
    Vector readyQueue = new Vector();
    Vector trashQueue = new Vector();
    boolean keyConsumed;
    boolean confirmPending = false;
    int arrowPhase = 0;
    int spawnCooldown;
    int comboCount = 0;
    int dayDuration = (2 + Math.abs(gameInstance.random.nextInt() % 4)) * 60 * 6;
    boolean dayEnded = false;
    int[] offsetTable;
    boolean goalReached = false;
    int lastEventTime;
    int[][] dishCategoryIds = new int[][] {
        { 0, 1, 7, 8, 13, 9, 10, 11, 12, 14 },
        { 2, 3, 4, 5, 6, 15 },
        new int[0]
    };
    int[][] dishPrices = new int[][] {
        { 15000, 20000, 30000, 40000, 50000, 60000, 80000, 100000 },
        { 150, 200, 300, 500, 700, 900, 900, 900 },
        new int[0]
    };
    static boolean bonusActive = false;
    static int bonusValue = 0;
    static int bonusY = 10;
    boolean clearPending = false;
    int[] settlementTotals;
    Vector leaveList = null;
    boolean showLeaveList = false;
    int[] settlementRect = new int[] { 49, 10, 222, 220 };
    int eventTimer = 100;
    int eventInterval = 10;
    boolean confirmPending4 = false;
    int chapterIndex = 0;
    boolean eventPending = false;
    Popup popup;
    Image popupImage;
    Image popupFrameImage;
    public static GameData gameData;
    static Guest guestTemplate;
    static Vector guestList;
    static int[] statLevels = { 100, 100, 100, 100 };
    static int funds = 10000;
    static int popularity = 0;
    static Vector decorList;
    static Vector dishList;
    static Vector staffList;
    static Vector tableList;
    static Vector stockList;
    static int levelIndex;
    static int dayIndex;
    static int reputation = 10;
    static int totalIncome = 0;
    static int totalExpense = 0;
    static int[] levelRates = { 100, 95, 90, 85, 80, 70, 70, 70 };
    static int[][] levelGoals = new int[][] {
        { 20000, 240 },
        { 25000, 520 },
        { 35000, 840 },
        { 55000, 1200 },
        { 85000, 1600 },
        { 125000, 2040 },
        { 175000, 2520 },
        { 235000, 3040 }
    };
    Image backgroundImage;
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
    int[][] frameClips = new int[][] {
        { 0, 16, 19 },
        { 16, 18, 17 },
        { 34, 20, 16 }
    };
    int[][] waypoints = new int[][] {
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
}
