import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

// This excerpt of the game canvas covers the settlement screen, the menu input,
// level and tutorial setup, image loading, music control, pointer handling and
// save records. Members used here but declared elsewhere in the class:
//   int fps
//   String[] tutorialTexts
//   boolean isJustPressed(int mask)
//   void drawPanel(Graphics graphics, int[] bounds)
//   void drawImageRegion(Graphics graphics, Image image, int a, int b, int c, int d, int e, int f, int g, int h)
//   void showPrompt(String text, int x)
//   void showPrompt(String text, int x, int y)
//   void startLevelLoad()
//   void loadLevel()
//   void resetSession()
public class GameCanvas extends Canvas implements Runnable{
    public static GameCanvas gameInstance;
    public static GameMIDlet midlet;
    public boolean paused = false;
    private boolean running = true;
    int[] rewardTotals;

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final int lineHeight = font.getHeight() + 2;
    public static int frameDelay = 1000 / fps;
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public int baseCost = 101;
    public int maxSelection = 3;
    public static int gameMode = 0;
    boolean[] slotFilled = new boolean[4];
    static SpriteAnimator actionButton;

    static Vector assignedWorkers ;
    static Vector workers ;
    static Vector events;
    static Vector actors;
    static int hourOfDay = 10;
    static int levelIndex = 0;
    static int[] moodDecay = {100, 95, 90, 85, 80, 70, 70, 70};

    private static int heldKeys = 0;
    private static int releasedKeys = 0;
    public static int keyLayout = 2;
    public int screenState;

    int frameTick2 = 0;
    int hireCount = 0;
    int infoBox2Y = 0;
    int tabIndex = 0;
    boolean showDetail;
    int[] buttonBounds = {90, 140, 224, 76};
    int roomIndex;
    int panelHeight = 143;
    int busyWorkers;
    int maxQueue = 2;
    int savedIndex = 0;
    int archiveCount;

    int[] infoBox = {40, 70, 240, 105};

    int endingKind = 0;
    boolean menuRefreshed = false;

    static boolean loaded = false;
    boolean allowEvents = true;
    boolean gameOver = false;
    boolean buildPhase = false;
    int levelBannerTimer;

    static int coins = 10000;
    static int[] foodStock = {100, 100, 100, 100};
    static int bonus = 0;
    int cameraX = 0;
    int cameraY = 160;
    int infoButtons = 0;
    int buttonIndex = 0;
    static boolean bonusActive = false;
    boolean clearPending = false;
    Vector deadUnits = null;
    boolean clearAcknowledged = false;

    IntroScreen introScene;
    GameMap map;
    long lastFrameTime = 0;

    boolean detailOpen = false;
    int chapterIndex = 0;

    static int minuteOfHour = 0;
    static Vector activeTasks;
    static Vector finishedTasks;

    Image gameMenuImage;
    Image menuTipImage;
    Image uiTextImage;
    Image foodBigImage;
    Image foodSmallImage;
    Image buttonBackImage;
    Image barSheet;
    Image researchImage;
    Image researchBarImage;
    Image timeIconImage;
    Image timeNumberImage;
    Image timeBackImage;
    Image popularityIconImage;
    Image popularityBarImage;
    Image moneyBackImage;
    Image moneyIconImage;
    static Image faceImage;
    static Image moneyUpNumberImage;
    Image talkBoxImage;
    Image backgroundImage2;
    Image buttonImage2;
    Image worldMapImage;
    Image arrowImage;
    Image starImage;
    Image lockImage;
    Image playerSayImage;
    Image toggleImage;
    SpriteAnimator selectArrow2;
    SpriteAnimator selectArrow3;
    SpriteAnimator selectArrow0;
    SpriteAnimator selectArrow1;
    int tutorialStep = 0;
    int pressIndex = 0;
    int handMode;
    boolean cutsceneActive = false;
    Image lastImage;
    Player musicPlayer = null;
    InputStream musicStream = null;
    int bufferOffset;
    int lastPlayedId = -1;
    int posX;
    int posY;
    int panelWidth;
    int panelHeight3;
    boolean dirty = true;
    int touchCount = 0;
    int eventTimer2 = 0;
    int levelIndex2;
    boolean archiveLoaded = false;
    WorkerThread gameThread = null;

    public void drawSettlement(Graphics g){
        drawPanel(g, eventBounds);
        if (clearAcknowledged) {
            // 优先展示离职名单
            g.setColor(0xFFFFFF);
            g.drawString("本日离职员工", screenWidth / 2, eventBounds[1] + 20, g.HCENTER | g.TOP);
            int listY = eventBounds[1] + 20 + lineHeight + 15;
            for (int i = 0; i < deadUnits.size(); i++) {
                Guest g1 = (Guest)deadUnits.elementAt(i);
                String line = Staff.roleNames[g1.role] + "  " + g1.name;
                g.drawString(line, screenWidth / 2, listY + i * (lineHeight + 1), g.HCENTER | g.TOP);
            }
        } else {
            // 原结算信息（不变）
            g.setColor(0xFFFFFF);
            g.drawString("本日结算", screenWidth / 2, eventBounds[1] + 20, g.HCENTER | g.TOP);
            g.drawString("当前人气", eventBounds[0] + 20, eventBounds[1] + 20 + 30, Graphics.LEFT | Graphics.TOP);
            g.drawString("" + bonus, eventBounds[0] + 120 + 20, eventBounds[1] + 20 + 30, Graphics.LEFT | Graphics.TOP);
            g.drawString("员工支出", eventBounds[0] + 20, eventBounds[1] + 20 + 30 + lineHeight + 2, Graphics.LEFT | Graphics.TOP);
            g.drawString("" + rewardTotals[3], eventBounds[0] + 120 + 20, eventBounds[1] + 20 + 30 + lineHeight + 2, Graphics.LEFT | Graphics.TOP);
            g.drawString("食材支出", eventBounds[0] + 20, eventBounds[1] + 20 + 30 + 2 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + rewardTotals[0], eventBounds[0] + 120 + 20, eventBounds[1] + 20 + 30 + 2 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("总支出", eventBounds[0] + 20, eventBounds[1] + 20 + 30 + 3 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + rewardTotals[1], eventBounds[0] + 120 + 20, eventBounds[1] + 20 + 30 + 3 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("总收入", eventBounds[0] + 20, eventBounds[1] + 20 + 30 + 4 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + rewardTotals[2], eventBounds[0] + 120 + 20, eventBounds[1] + 20 + 30 + 4 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("盈利", eventBounds[0] + 20, eventBounds[1] + 20 + 30 + 5 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
            g.drawString("" + rewardTotals[4], eventBounds[0] + 120 + 20, eventBounds[1] + 20 + 30 + 5 * (lineHeight + 2), Graphics.LEFT | Graphics.TOP);
        }
        drawImageRegion(g, barSheet, 0, 1 * 48, 46, 16, 0,
                infoBox[0] + infoBox[2] / 2 - 23,
                eventBounds[1] + eventBounds[3] - 16 - 10, 0);
    }

    int[] eventBounds = {49, 10, 222, 220};

    String[] foodCategories = {"肉类", "蔬菜", "海鲜", "杂类"};
    int[] priceList = {10000, 12000, 15000, 16000, 17000, 18000,20000,22000};
    int dishIndex = 0;
    private String describeShortages(Dish dish, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < foodStock.length; i++) {
            if (dish.stats[i] * count > foodStock[i]) {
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

    public void handleMenuInput() {

        if (isJustPressed(2048)) {
            buttonIndex--;
            if (buttonIndex < 0) buttonIndex = 7;
            buttonIndex = buttonIndex > chapterIndex ? chapterIndex : buttonIndex;
            tabIndex = 0;
            showDetail = false;
        }
        if (isJustPressed(4096)) {
            buttonIndex++;
            if (buttonIndex > 7) buttonIndex = 0;
            buttonIndex = buttonIndex > chapterIndex ? chapterIndex : buttonIndex;
            tabIndex = 0;
            showDetail = false;
        }
        if (isJustPressed(524288))      //返回主界面
        {
            if (detailOpen) {
                detailOpen = false;
            } else {
                detailOpen = true;
                showPrompt("是否退回到主菜单？记录还没有保存。", screenWidth - 30);
                infoButtons = 2;
            }
        }
        if (isJustPressed(262144) && detailOpen)//确认
        {
            screenState = 101;
            releaseOverlayImages();
            resetSession();
            detailOpen = false;
        }
        //选择游戏关卡
        if (isJustPressed(32768) && buttonIndex <= chapterIndex) {
            chapterIndex = (buttonIndex == chapterIndex ? buttonIndex : chapterIndex);
            levelIndex = buttonIndex;
            coins = priceList[levelIndex];
            loaded = true;
            allowEvents = true;
            gameOver = false;
            tutorialStep = buttonIndex == 0 ? 0 : 37;
            cutsceneActive = false;
            buildPhase = true;
            clearPending = false;
            backgroundImage2 = null;
            buttonImage2 = null;
            endingKind = 2;
            screenState = 2010;
            startLevelLoad();
            eventTimer2 = 0;
            levelIndex2 = 0;
            archiveLoaded = false;
            gameThread = new WorkerThread(this);
            gameThread.start();
        }
        tabIndex = ++tabIndex > 5 ? 0 : tabIndex;
        if (tabIndex == 5 && !showDetail) {
            showDetail = true;
        }
    }

    private void resetDayStats() {
        buildPhase = false;
        menuRefreshed = false;
        bonusActive = false;
        roomIndex = 0;
        archiveCount = 0;
        dishIndex = 0;
        levelBannerTimer = 0;
        hourOfDay = 10;
        minuteOfHour = 0;
        for (int i = 0; i < foodStock.length; i++) foodStock[i] = moodDecay[levelIndex];
        for (int i = 0; i < Staff.counts.length; i++) Staff.counts[i]=0;
        for (int i = 0; i < Staff.attributeLevels.length; i++)Staff.attributeLevels[i]=0;
    }
    public void startDay() {
        resetDayStats();
        loadLevel();
        if (tutorialStep == 0) {
            showPrompt(tutorialTexts[0], buttonBounds[2], buttonBounds[3]);
            cutsceneActive = true;
        }
    }
    //新手引导模式
    private void startTutorial() {
        levelIndex = 7;
        coins = 10000000;
        bonus = 3000;
        hourOfDay = 10;
        minuteOfHour = 0;
        allowEvents = false;
        loaded = true;
        gameOver = true;
        backgroundImage2 = null;
        buttonImage2 = null;
        endingKind = 2;
        tutorialStep = 6;
        pressIndex = 0;
        cutsceneActive = false;
        resetDayStats();
        loadLevel();
        loadLevelData("/teach.bin");
        for (int i = 0; i < foodStock.length; i++) {
            foodStock[i] = 500;
        }
        handMode = 2;
    }
    public void loadLevelData(String fileName){
        InputStream is = "".getClass().getResourceAsStream(fileName);
        DataInputStream dis = new DataInputStream(is);

        int[][] data=null;
        //记录数据
        try
        {
            int count =dis.readInt();
            for(int i=0;i<count;i++)
            {
                int type = dis.readInt();
                int id= dis.readInt();
                int pid= dis.readInt();
                int posX = dis.readInt();
                int posY= dis.readInt();
                int pose= dis.readInt();

                Furniture f = new Furniture(type,id,pid);
                f.place(posX,posY,pose);
                events.addElement(f);
                Staff.counts[type]++;
            }
            map.setFurniture(events);

            int c = dis.readInt();
            for (int i = 0; i < c; i++) {
                int attributes = dis.readInt();
                int health = dis.readInt();
                int weight = dis.readInt();
                int color = dis.readInt();
                int face = dis.readInt();
                int staffID = dis.readInt();
                int mood = dis.readInt();
                boolean running = false;
                Guest g = new Guest(attributes, health);
                g.setStats(weight, color, face);
                g.staffId = staffID;
                g.stage = mood;
                g.seated = running;
                for (int j = 0; j < Staff.staffList.size(); j++) {
                    Staff s = (Staff) Staff.staffList.elementAt(j);
                    if (s.id == g.staffId) {
                        s.mood = mood; s.hired = true;
                        g.cost = s.hireCost;
                        g.wage = s.wage;
                        g.name = s.name;                     if (g.role == 0) g.share = g.cost / 100;
                        break;
                    }
                }
                actors.addElement(g);
                Staff.attributeLevels[attributes]++;
            }

            int y = dis.readInt();
            for (int i = 0; i < y; i++) {
                int attributes = dis.readInt();
                int health = dis.readInt();
                int staffID = dis.readInt();
                int mood = dis.readInt();
                boolean running = false;
                Guest g2 = new Guest(attributes, health);
                g2.staffId = staffID;
                g2.stage = mood;
                g2.seated = running;
                actors.addElement(g2);
                Staff.attributeLevels[attributes]++;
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

            Vector salesmen = new Vector();  // 角色为1的员工
            Vector cooks = new Vector(); // 角色为2的员工
            for (int i = 0; i < actors.size(); i++) {
                Guest g = (Guest) actors.elementAt(i);
                if (g.role == 1) { salesmen.addElement(g); }
                else if (g.role == 2) {
                    cooks.addElement(g);
                }
            }
            // 遍历家具列表，将员工加入对应家具
            for (int i = 0; i < events.size(); i++) {
                Furniture f = (Furniture) events.elementAt(i);
                if (f.type == 0) {
                    for (int j = 0; j < salesmen.size(); j++) {
                        f.occupants.addElement(salesmen.elementAt(j));
                        assignedWorkers.addElement(salesmen.elementAt(j));
                        actors.removeElement(salesmen.elementAt(j));
                    }
                    if (salesmen.size() > 0) f.pose = 1;
                } else if (f.type == 1) {
                    for (int j = 0; j < cooks.size(); j++) {
                        f.occupants.addElement(cooks.elementAt(j));
                        assignedWorkers.addElement(cooks.elementAt(j));
                        actors.removeElement(cooks.elementAt(j));
                    }
                    if (cooks.size() > 0) f.occupied = 1;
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

    private void loadOverlayImages() {
        tabIndex = 0;
        showDetail = false;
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

    private void releaseOverlayImages() {
        tabIndex = 0;
        showDetail = false;
        if (worldMapImage != null) {
            worldMapImage = null;
        }
        if (arrowImage != null) {
            arrowImage = null;
        }
    }

    private void loadResources() {
        try {
            backgroundImage2 = Image.createImage("/mainmenubeijing.png");
            buttonImage2 = Image.createImage("/mainmenuzi.png");
            lastImage = Image.createImage("/last.png");
            selectArrow0 = new SpriteAnimator("select_lr");
            selectArrow0.setAction(0);
            selectArrow1 = new SpriteAnimator("select_lr");
            selectArrow1.setAction(1);
            selectArrow2 = new SpriteAnimator("select_lr");
            selectArrow2.setAction(2);
            selectArrow3 = new SpriteAnimator("select_lr");
            selectArrow3.setAction(3);
            actionButton = new SpriteAnimator("star_act");
            actionButton.setAction(0);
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
            moneyUpNumberImage = Image.createImage("/qianupnum.png");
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
        Dish.init();
        Staff.init();
        events = new Vector();
        actors = new Vector();
        assignedWorkers = new Vector();
        workers = new Vector();
        activeTasks = new Vector();
        finishedTasks = new Vector();
        screenState = 0;
        playMusic(0);
    }

    // 播放星星动画，到达指定帧时返回true
    public boolean playStarAnimation(Graphics graphics, int x, int y, int anchor, int lastFrame) {
        if (actionButton.getFrame() >= lastFrame) {
            return true;
        }
        actionButton.draw(graphics, x, y, anchor);
        actionButton.nextFrame();
        if (actionButton.getFrame() == lastFrame) {
            return true;
        }
        return false;
    }

    protected void playMusic(int i) {
        bufferOffset = i;
        lastPlayedId = bufferOffset == 3 ? 1 : -1;
        if (musicPlayer != null) return;
        try {
            musicStream = null;
            musicStream = this.getClass().getResourceAsStream( "/sound" + i + ".mid");
            musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
            musicPlayer.realize();
            musicPlayer.prefetch();
            musicPlayer.setLoopCount(lastPlayedId);
            musicPlayer.setMediaTime(0L);
            VolumeControl vc = (VolumeControl) musicPlayer.getControl("javax.microedition.media.control.VolumeControl");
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

    protected void changeMusic(int BuffInindex) {
        pauseMusic();
        releaseMusic();
        playMusic(BuffInindex);
        pauseMusic();
    }

    protected void pointerReleased(int x, int y) {
        panelWidth = x;
        panelHeight3 = y;
        if (screenState == 3) {
            markKeyReleased(2048);
            markKeyReleased(4096);
            markKeyReleased(8192);
            markKeyReleased(16384);
        }
    }

    protected void pointerDragged(int x, int y) {
        panelWidth = x;
        panelHeight3 = y;
    }

    protected void pointerPressed(int x, int y) {
        posX = x;
        posY = y;
        panelWidth = x;
        panelHeight3 = y;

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

    private void loadProgress(boolean clear) {//存档读档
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

    private void saveProgress() {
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

}
