import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{
    public static GameMIDlet midlet;
    public static long nowInTeleMillis;
    public static boolean debugMode = false;
    public boolean pause = false;
    private boolean running = true;
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int lineHeight = font.getHeight() + 2;
    public static final int cjkCharWidth = font.stringWidth("\u7530");
    public static int fps = 15;
    public static int frameTime = 1000 / fps;
    public int screenState;
    public int baseCost = 101;
    public static int originX = 0;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int originY = 0;
    public static boolean soundOn = false;
    int animFrame = 0;
    int animTick = 0;
    StartMenu menu;
    int extraWidth = screenWidth - 240;
    int extraHeight = screenHeight - 320;
    int currentMessageIndex;
    int fallbackState;
    int mainMenuIndex = 0;
    String[] wrappedLines;
    int content;
    int contentY = 0;
    int totalScrollHeight = 0;
    int stateTimer = 0;
    int stepCounter = 0;
    int blinkCounter = 0;
    int fadeLevel = 0;
    int waitTicks = 0;
    int selectedIndex;
    int[] wrapA = {90, 140, 224, 76};
    static boolean allowChoice = false;
    int scrollStep = 0;
    int scrollLimit = 0;
    int flashTimer = 0;
    int flashCount = 0;
    int markTimer = 0;
    boolean dishs = false;
    int cameraX = 0;
    int cameraY = 160;
    int cornerX;
    int cornerY;
    int[] storyFrameBounds = {0, 1};
    int[] panelPos = {0, 18};
    int[] hudPos = {227, 1};
    int textPaddingX = 10;
    int pendingActionIndex = 0;
    String[] pauseMenuLabels = {"\u8fd4\u56de\u6e38\u620f", "\u6e38\u620f\u5b58\u6863", "\u6e38\u620f\u8bfb\u6863",
            "\u6e38\u620f\u5e2e\u52a9", "\u97f3\u4e50\u5f00\u5173", "\u9000\u51fa\u6e38\u620f"};
    int[] fullScreenRect = {0, 0, 320, 240};
    int[] itemRect = {102, 18, 116, 30};
    boolean suspend = false;
    boolean inMessage = false;
    boolean nowInMessage2 = false;
    int messageClearDelay = 10;
    int saveSlot;
    int loadSlot;
    Vector messageLines;
    Vector messages;
    int infoButtons = 0;
    Vector popupLines = new Vector();
    Vector dialogLines = new Vector();
    int dialogPageCount = 0;
    int standingYIndex = 0;
    int dialogLinesPerPage = 0;
    int popupHeight;
    Vector textLines = new Vector();
    int textPageCount = 0;
    int textPageIndex = 0;
    int textLinesPerPage = 0;
    Vector drawOrder = new Vector();
    boolean tutorialVisible;
    boolean confirmPending = false;
    GameMap backdrop;
    Image arrowLeft;
    Image arrowDown;
    static Vector actors;
    static int balance2 = 10000;
    static int bonus = 0;
    static Vector customers;
    static int hourOfTime = 10;
    static int minuteOfTime = 0;
    static int levelIndex = 0;
    static int[][] targetSales = {{20000, 240}, {25000, 520}, {35000, 840}, {55000, 1200}, {85000, 1600}, {125000, 2040},
            {175000, 2520}, {235000, 3040}};
    Image iconClock;
    Image iconHeart;
    Image backgroundImage2;
    Image iconImage;
    Image badgeImage;
    Image coinIcon;
    Image coinImage;
    Image mainMenuBackground;
    Image buttonImage2;
    boolean changeScreen = false;
    int stepIndex = 0;
    int outsideCheckboxA = 0;
    boolean processedALastFrame = false;
    int pausedState = -1;

    private void drawTopBar(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(this.backgroundImage2, this.storyFrameBounds[0], this.storyFrameBounds[1], 0);
        g.drawImage(this.iconClock, this.storyFrameBounds[0], this.storyFrameBounds[1], 0);
        drawTwoDigits(g, hourOfTime % 24, this.storyFrameBounds[0] + 23, this.storyFrameBounds[1] + 2);
        drawImagePart(g, this.iconHeart, 80, 0, 8, 10, 0, this.storyFrameBounds[0] + 23 + 16, this.storyFrameBounds[1] + 2, 0);
        drawTwoDigits(g, minuteOfTime, this.storyFrameBounds[0] + 23+24, this.storyFrameBounds[1] + 2);
        g.drawImage(this.backgroundImage2, panelPos[0], panelPos[1], 0);
        g.drawImage(this.iconImage, this.panelPos[0], this.panelPos[1] + 2, 0);
        drawImagePart(g, this.badgeImage, 0, 0, 46,7, 0, this.panelPos[0] + 17, this.panelPos[1] + 4, 0);
        drawImagePart(g, this.badgeImage, 0, 7, bonus *46 /targetSales[levelIndex][1] , 7, 0, this.panelPos[0] + 17, this.panelPos[1] + 4, 0);
        g.drawImage(this.coinIcon, this.hudPos[0], this.hudPos[1], 0);
        g.drawImage(this.coinImage, this.hudPos[0] + 3, this.hudPos[1] + 3, 0);
        drawNumber(g, balance2, this.hudPos[0] + 3 + 88, this.hudPos[1] + 3);//金钱
    }
    private void drawNumber(Graphics g, int a, int b, int c){
        if (a<0){
            char[] number2 = String.valueOf(Math.abs(a)).toCharArray();
            drawImagePart(g, this.iconHeart, 88, 0, 8, 10, 0, b-number2.length*8-8, c, 0);
            for (int i = 0; i < number2.length; i ++){
                drawImagePart(g, this.iconHeart, (number2[i]-48)*8, 0, 8, 10, 0, b-(number2.length-i)*8, c, 0);
            }
        }
        else{
            char[] number2 = String.valueOf(a).toCharArray();
            for (int i = 0; i < number2.length; i ++){
                drawImagePart(g, this.iconHeart, (number2[i]-48)*8, 0, 8, 10, 0, b-(number2.length-i)*8, c, 0);
            }
        }
    }
    private void drawTwoDigits(Graphics g, int a, int b, int c){
        char[] number = new char[2];
        char[] number2 = String.valueOf(a).toCharArray();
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
            drawImagePart(g, this.iconHeart, (number[i]-48)*8, 0, 8, 10, 0, b+i*8, c, 0);
        }
    }
    private void drawBackdrop(Graphics g, boolean anchor) {
        int dy = 0;
        this.cornerX = scrollX + this.backdrop.getWidth() / 2 - this.arrowDown.getWidth();
        this.cornerY = scrollY - dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX, scrollY - dy, this.backdrop.getWidth() / 2, this.backdrop.getHeight() / 2 + dy);
            g.drawImage(this.arrowDown, this.cornerX, this.cornerY, 0);
        }
        this.cornerX = scrollX + this.backdrop.getWidth() / 2;
        this.cornerY = scrollY + this.backdrop.getHeight() - this.arrowDown.getHeight() + dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX + this.backdrop.getWidth() / 2, scrollY + this.backdrop.getHeight() / 2, this.backdrop.getWidth() / 2, this.backdrop.getHeight() / 2 + dy * 2);
            g.drawImage(this.arrowDown, this.cornerX, this.cornerY, 0);
        }
        this.cornerX = scrollX + this.backdrop.getWidth() / 2 - this.arrowLeft.getWidth();
        this.cornerY = scrollY + this.backdrop.getHeight() - this.arrowLeft.getHeight() + dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX, scrollY + this.backdrop.getHeight() / 2, this.backdrop.getWidth() / 2, this.backdrop.getHeight() / 2 + dy * 2);
            g.drawImage(this.arrowLeft, this.cornerX, this.cornerY, 0);
        }
        this.cornerX = scrollX + this.backdrop.getWidth() / 2;
        this.cornerY = scrollY - dy;
        if (this.isOnScreen(this.cornerX, this.cornerY, 578, 288)) {
            g.setClip(scrollX + this.backdrop.getWidth() / 2, scrollY - 20, this.backdrop.getWidth() / 2, this.backdrop.getHeight() / 2 + dy);
            g.drawImage(this.arrowLeft, this.cornerX, this.cornerY, 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        this.backdrop.draw(g, this.cameraX, this.cameraY);
        if (anchor) {
            this.backdrop.drawFront(g, this.cameraX, this.cameraY);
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
        g.drawString(this.introTexts[this.currentMessageIndex], screenWidth / 2, screenHeight - 80, 16 | 1);
    }
    private void drawPlaceholder(final Graphics g) {

    }
    private void handleMenuInput() {
        if (isJustPressed(2048) && this.pendingActionIndex > 0) {
            --this.pendingActionIndex;
        }
        if (isJustPressed(4096) && this.pendingActionIndex < this.pauseMenuLabels.length - 1) {
            ++this.pendingActionIndex;
        }
        if (isJustPressed(32768) || isJustPressed(262144)) {
            switch (this.pendingActionIndex) {
                case 0: {
                    this.screenState = 3;
                    break;
                }
                case 1: {
                    this.readSaveSlots(false);
                    this.screenState = 46;
                    this.selectedIndex = 0;
                    break;
                }
                case 2: {
                    this.readSaveSlots(false);
                    this.screenState = 47;
                    this.fallbackState = 104;
                    this.selectedIndex = 0;
                    break;
                }
                case 3: {
                    if (this.wrappedLines != null) {
                        this.wrappedLines = null;
                    }
                    this.wrappedLines = this.wrapText(dialogText, screenWidth - lineHeight * 2);
                    this.totalScrollHeight = 0;
                    for (int i = 0; i < this.wrappedLines.length; ++i) {
                        if (this.wrappedLines[i].equals("%")) {
                            this.totalScrollHeight += 25;
                        }
                        else {
                            this.totalScrollHeight += lineHeight + 1;
                        }
                    }
                    this.content = 0;
                    this.contentY = 50;
                    this.screenState = 106;
                    baseCost = 104;
                    break;
                }
                case 4: {
                    this.screenState = 102;
                    baseCost = 104;
                    break;
                }
                case 5: {
                    if (this.confirmPending) {
                        Dish.clear();
                        Dish.unloadIcons();
                        this.resetLevelState();
                        this.screenState = 101;
                        this.loadMenuImages();
                        this.mainMenuIndex = 0;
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
            if (this.mainMenuBackground == null) {
                this.mainMenuBackground = Image.createImage("/mainmenubeijing.png");
            }
            if (this.buttonImage2 == null) {
                this.buttonImage2 = Image.createImage("/mainmenuzi.png");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void drawMainMenu(Graphics g) {
        final int spacing = 5;
        drawPanel(g, this.fullScreenRect);
        for (int i = 0; i < this.pauseMenuLabels.length; ++i) {
            this.drawStateBox(g, this.itemRect[0], this.itemRect[1] + (this.itemRect[3] + spacing) * i, this.itemRect[2], this.itemRect[3], (i == this.pendingActionIndex) ? 0 : 1);
            g.setColor(16777215);
            g.drawString(this.pauseMenuLabels[i], this.itemRect[0] + (this.itemRect[2] - GameCanvas.font.stringWidth(this.pauseMenuLabels[i])) / 2, this.itemRect[1] + (this.itemRect[3] + spacing) * i + (this.itemRect[3] - GameCanvas.font.getHeight()) / 2, 0);
        }
        g.setColor(16777215);
        g.drawString("\u786e\u5b9a", 5, screenHeight - lineHeight, 0);
        g.drawString("\u8fd4\u56de", screenWidth - cjkCharWidth * 2 - 5, screenHeight - lineHeight, 0);
        if (this.confirmPending) {
            this.drawInfoPanel(g);
        }
    }
    public static void drawImagePart(final Graphics g, final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        final int dx = n6;
        final int dy = n7;
        final int regionX = n;
        final int regionY = n2;
        int actualXPos = 0;
        int actualYPos = 0;
        actualXPos = dx;
        actualYPos = dy;
        g.setClip(actualXPos, actualYPos, n3, n4);
        g.drawImage(image, actualXPos - regionX, actualYPos - regionY, n8);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    public static void drawImageRegion(final Graphics g, final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        final int n9 = (n5 > 7) ? 0 : n5;
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        if (n9 < 4) {
            g.setClip(n6, n7, n3, n4);
        }
        else {
            g.setClip(n6, n7, n4, n3);
        }
        g.drawRegion(image, n, n2, n3, n4, n9, n6, n7, n8);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    public final void run() {
        while (!pause) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (this.suspend) {
                try {
                    Thread.sleep(100L);
                }
                catch (Exception ex) { }
            }
            else if (this.running) {
                if ((nowInTeleMillis += 1) > 120L){
                    nowInTeleMillis = 0;
                }
                updateKeyState();
                try {
                    if (this.nowInMessage2) {
                        --this.messageClearDelay;
                        if (this.messageClearDelay < 0) {
                            this.nowInMessage2 = false;
                            this.messages.removeAllElements();
                        }
                    }
                    if (this.inMessage) {
                        if (this.infoButtons == 1) {
                            if (anyKeyHeld()) {
                                this.inMessage = false;
                                this.screenState = this.saveSlot;
                                this.dishs=false;
                                this.changeScreen=false;
                                if (this.stepIndex == 12 && this.outsideCheckboxA == 2) {
                                    this.screenState = 3;
                                    this.stepIndex++;
                                    this.standingYIndex = 0;
                                    this.processedALastFrame = true;
                                    this.outsideCheckboxA = 0;
                                    allowChoice = false;
                                    this.layoutDialog(this.tutorialSteps[this.stepIndex], this.wrapA[2], this.wrapA[3]);
                                }
                            }
                        }
                        else if (this.infoButtons == 2 && isJustPressed(262144)) {
                            this.inMessage = false;
                            this.screenState = this.saveSlot;
                            this.dishs=false;
                            this.changeScreen=false;
                        }
                        if (this.infoButtons == 2 && isJustPressed(524288)) {
                            this.inMessage = false;
                            this.screenState = this.loadSlot;
                            this.dishs=false;
                            this.changeScreen=false;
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
                                this.updateMain();
                                break;
                            }
                            case 3: {
                                this.updateGame();
                                break;
                            }
                            case 106: {
                                this.updateScroll();
                                break;
                            }
                            case 41: {
                                this.updateUpgradeMenu();
                                break;
                            }
                            case 40: {
                                this.updateShopMenu();
                                break;
                            }
                            case 42: {
                                this.handleInput3();
                                break;
                            }
                            case 39: {
                                this.handleInput();
                                break;
                            }
                            case 43: {
                                this.updateBuyMenu();
                                break;
                            }
                            case 0: {
                                if (!this.menu.update()) {
                                    this.menu.releaseImages();
                                    GameCanvas.soundOn = this.menu.soundChosen;
                                    this.menu = null;
                                    this.screenState = 101;
                                    if (GameCanvas.soundOn) {
                                        this.playMusic();
                                    }
                                }
                                break;
                            }
                            case 4: {
                                this.updateLevelSelect();
                                break;
                            }
                            case 102: {
                                this.handleSoundMenuInput();
                                break;
                            }
                            case 101: {
                                this.handleInput2();
                                break;
                            }
                            case 104: {
                                this.handleMenuInput();
                                break;
                            }
                            case 47: {
                                this.handleReadInput();
                                break;
                            }
                            case 46: {
                                this.handleStorageInput();
                                break;
                            }
                            case 2011: {
                                this.handleSoundChoice();
                                break;
                            }
                            case 50: {
                                this.handleUpgradeMenuInput();
                                break;
                            }
                            case 1510: {
                                if (GameCanvas.soundOn) {
                                    this.stopMusic();
                                }
                                if (anyKeyHeld()) {
                                    if (this.pausedState != -1) {
                                        if (this.screenState == 1510) {
                                            this.screenState = this.pausedState;
                                            this.pausedState = -1;
                                        }
                                    }
                                    if (GameCanvas.soundOn) {
                                        this.playMusic();
                                    }
                                }
                                break;
                            }
                            case 1511: {
                                this.handleExitAction();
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
                final long n2 = System.currentTimeMillis() - currentTimeMillis;
                if (n2 < frameTime) {
                    this.sleepFor(frameTime - n2);
                }
            }
        }
        midlet.notifyDestroyed();
    }
    // A modal message waits for a key and then switches state; otherwise the text joins a short-lived list.
    private void showMessage(String text, int saveSlot, int loadSlot, int infoButtons, boolean modal) {
        if (modal) {
            this.inMessage = true;
            this.saveSlot = saveSlot;
            this.loadSlot = loadSlot;
            clearKeyStates();
            this.infoButtons = infoButtons;
            this.layoutMessage(text, screenWidth - 110);
        }
        else {
            this.nowInMessage2 = true;
            this.messageClearDelay = 50;
            if (this.messages == null) {
                this.messages = new Vector();
            }
            if (this.messages.size() >= 3) {
                this.messages.removeElementAt(0);
            }
            this.messages.addElement(text);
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
        this.standingYIndex = 0;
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
        this.drawOrder.removeAllElements();
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = (Actor) actors.elementAt(i);
            insertSorted(this.drawOrder, actor);
        }
        for (int i = 0; i < customers.size(); i++) {
            Customer customer = (Customer) customers.elementAt(i);
            if (!hideFinished || customer.state != 5) {
                insertSorted(this.drawOrder, customer);
            }
        }
    }
    private void buildActorDrawOrder() {
        this.drawOrder.removeAllElements();
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = (Actor) actors.elementAt(i);
            insertSorted(this.drawOrder, actor);
        }
    }
    // Inserts the entity where it keeps the list in drawing order: by layer, then by position.
    private int insertSorted(Vector list, Entity entity) {
        int index;
        for (index = 0; index < list.size(); index++) {
            Entity other = (Entity) list.elementAt(index);
            if (other.layer > entity.layer) {
                break;
            }
            if (other.layer == entity.layer) {
                if (other.y > entity.y) {
                    if (entity.x + entity.width > other.x) {
                        break;
                    }
                }
                else if (other.y == entity.y) {
                    if (other.x < entity.x || other.x == entity.x && other.order > entity.order) {
                        break;
                    }
                }
                else {
                    int otherBottom = other.y + other.height;
                    int entityY = entity.y;
                    int otherRight = other.x + other.width;
                    if (entity.x >= otherRight && entityY < otherBottom) {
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
}
