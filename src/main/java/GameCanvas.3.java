import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: draws and updates the game's screens.
public class GameCanvas extends Canvas implements Runnable {
    public boolean paused = false;
    private boolean running = true;
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int lineHeight = ((GameCanvas) null).font.getHeight() + 2;
    public static final int cjkCharWidth = ((GameCanvas) null).font.stringWidth("田");
    public static int fps = 15;
    public static int frameDelay = 1000 / ((GameCanvas) null).fps;
    public int screenState;
    public int baseCost = 101;
    public int maxSelection = 3;
    public static int coinCounter = 0;
    public static int scrollX = 0;
    public static int flashTimer = 0;
    public static boolean soundOn = false;
    int measuredFps = 0;
    int frameCounter = 0;
    long lastFrameTime = 0L;
    IntroScreen introScene;
    int horizontalOffset = ((GameCanvas) null).screenWidth - 240;
    int mapOffsetY = ((GameCanvas) null).screenHeight - 320;
    int lastX;
    int fallbackState;
    int selectedIndex = 0;
    String[] helpLines;
    int lineCount;
    int scrollOffset = 0;
    int bottomMargin = 0;
    String[] aboutLines;
    int buttonIndex = 0;
    int tabIndex = 0;
    boolean showDetail;
    int cursorIndex = 0;
    String[] musicToggleLabels = {"开启音乐", "关闭音乐"};
    int[] musicToggleIcons = {101, 71, 116, 35};
    int dialogAnchor = 0;
    String[] staffMoodLabels = {"员工心情满", "研发完成", "提高人气"};
    boolean purchasePending = false;
    int[] menuRect = {0, 34, 240, 264};
    boolean coinUpgradeMode = false;
    int bannerTick = 0;
    int[][] coinUpgrades = {new int[]{10000, 10}, new int[]{20000, 20}, new int[]{30000, 30}, new int[]{40000, 40}, new int[]{50000, 50}};
    int bottomY;
    int[] saveButtonRect = {102, 40, 106, 30};
    boolean overwritePending = false;
    int hireCount = 0;
    int archiveCount;
    boolean gameSaved = false;
    boolean allowEvents = true;
    int[] fullScreenRect = {0, 0, 320, 240};
    int[] itemRect = {102, 18, 116, 30};
    boolean hasMessage = false;
    boolean dirty2 = false;
    int infoButtons = 0;
    boolean dayEnded = false;
    int[] rewardTotals;
    boolean detailOpen = false;
    int chapterIndex = 0;
    static int coins = 10000;
    static int bonus = 0;
    Image iconSheet;
    Image iconStove;
    Image backgroundImage3;
    Image characterImage;
    Image highlightImage;
    int[][] characterRects = {new int[]{0, 16, 19}, new int[]{16, 18, 17}, new int[]{34, 20, 16}};
    int[][] buttonPositions = {new int[]{65, 129}, new int[]{90, 198}, new int[]{179, 212}, new int[]{237, 164}, new int[]{241, 90}, new int[]{170, 50}, new int[]{88, 73}, new int[]{158, 132}};
    SpriteAnimator upArrow;
    SpriteAnimator downArrow;
    static SpriteAnimator actionButton;
    boolean buttonEnabled = false;
    boolean cutsceneActive = false;
    boolean[] slotFilled = new boolean[4];
    int eventTimer2 = 0;
    int levelIndex2;
    boolean archiveLoaded = false;
    WorkerThread thread = null;

    // Draws the scrolling help text; a "%" line draws the next 24px icon, "@" centres the lines after it.
    public void drawScrollText(Graphics graphics) {
        drawPanel(graphics, fullScreenRect);
        graphics.setClip(0, 2, screenWidth, iconStove.getHeight() / 9);
        graphics.drawImage(iconStove, screenWidth / 2, 2 - (6 * iconStove.getHeight()) / 9, 17);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        int i, i2 = 0;
        int i3 = this.scrollOffset;
        int i4 = 0;
        graphics.setClip(0, 50, screenWidth, screenHeight - 80);
        for (i = 0; i < this.helpLines.length; i++) {
            if (this.helpLines[i].equals("%")) {
                if (i3 > 10 && i3 < screenHeight) {
                    graphics.clipRect(screenWidth / 2 - 12, i3, 24, 24);
                    graphics.drawImage(this.iconSheet, (screenWidth / 2 - 12) - (i2 * 24), i3, 0);
                    graphics.setClip(0, 50, screenWidth, screenHeight - 80);
                }
                i2++;
                i3 += 25;
            } else if (this.helpLines[i].equals("@")) {
                i4 = 1;
            } else {
                if (i3 > 10 && i3 < screenHeight) {
                    if (i4 != 0) {
                        graphics.drawString(this.helpLines[i], screenWidth / 2, i3, 17);
                    } else {
                        graphics.drawString(this.helpLines[i], 20, i3, 20);
                    }
                }
                i3 += lineHeight + 1;
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (this.scrollOffset < 50) {
            this.upArrow.draw(graphics, (screenWidth / 2) - 9, (iconStove.getHeight() / 9) + 5, 0);
            this.upArrow.update();
        }
        if (this.scrollOffset > (screenHeight - 30) - this.bottomMargin) {
            this.downArrow.draw(graphics, (screenWidth / 2) - 9, screenHeight - 20, 0);
            this.downArrow.update();
        }
        graphics.drawString("返回", screenWidth - 4, screenHeight - 2, 40);
    }

    // Scrolls the help text and leaves the help screen.
    public void updateScroll() {
        if (isHeld(4096) && this.scrollOffset > (screenHeight - 30) - this.bottomMargin) {
            this.scrollOffset -= 10;
        }
        if (isHeld(2048) && this.scrollOffset <= 40) {
            this.scrollOffset += 10;
        }
        if (isJustPressed(524288) || isJustPressed(32768)) {
            this.screenState = this.baseCost;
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
        this.running = false;
        prepareFrame(0, graphics);
        graphics.setFont(font);
        try {
            switch (this.screenState) {
                case 0:
                    this.introScene.paint(graphics);
                    break;
                case 2:
                    drawGameMenu(graphics);
                    break;
                case 3:
                    drawGameScreen(graphics);
                    break;
                case 4:
                    drawRestaurantMap(graphics);
                    break;
                case 22:
                    drawEventScreen(graphics);
                    break;
                case 39:
                    drawStaffPanel(graphics);
                    break;
                case 40:
                    drawHirePanel(graphics);
                    break;
                case 41:
                    drawDishPanel(graphics);
                    break;
                case 42:
                    drawRecipePanel(graphics);
                    break;
                case 43:
                    drawReportPanel(graphics);
                    break;
                case 44:
                    drawNoticePanel(graphics);
                    break;
                case 45:
                    drawUpgradePanel(graphics);
                    break;
                case 46:
                case 47:
                    drawSaveSlots(graphics);
                    break;
                case 50:
                    drawShopMenu(graphics);
                    break;
                case 101:
                    drawSelectionBar(graphics);
                    break;
                case 102:
                    drawSoundMenu(graphics);
                    break;
                case 104:
                    drawSystemMenu(graphics);
                    break;
                case 106:
                    drawScrollText(graphics);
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
                    drawExitScreen(graphics);
                    break;
                case 2000:
                    drawTitleScreen(graphics);
                    break;
                case 2010:
                    drawLoadingScreen(graphics);
                    break;
                case 2011:
                    drawLevelStart(graphics);
                    break;
                case 2012:
                    drawLevelEnd(graphics);
                    break;
            }
            if (this.hasMessage && this.screenState != 1510) {
                drawDialog(graphics);
            }
            if (this.screenState == 3 && this.dirty2 && !this.dayEnded && this.screenState != 1510) {
                drawDayOverlay(graphics);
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
        this.running = true;
    }

    // Draws the restaurant map: locked spots, the walking character and the name bubble.
    private void drawRestaurantMap(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.backgroundImage3, 0, 0, 0);
        if (this.chapterIndex < 7) {
            for (int i = this.chapterIndex + 1; i <= 7; i++) {
                graphics.drawImage(this.highlightImage, this.buttonPositions[i][0], this.buttonPositions[i][1], 33);
            }
        }
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int i2 = this.buttonPositions[this.buttonIndex][0] - (this.characterRects[this.tabIndex / 2][1] / 2);
        graphics.setClip(i2, this.buttonPositions[this.buttonIndex][1] - 20, this.characterRects[this.tabIndex / 2][1], 24);
        graphics.drawImage(this.characterImage, i2 - this.characterRects[this.tabIndex / 2][0], this.buttonPositions[this.buttonIndex][1], 36);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (this.showDetail) {
            int stringWidth = font.stringWidth(restaurantNames[this.buttonIndex]) + 16;
            int i3 = lineHeight + 10;
            int i4 = this.buttonPositions[this.buttonIndex][0] - (stringWidth / 2);
            int i5 = (this.buttonPositions[this.buttonIndex][1] - i3) - 25;
            if (i4 < 0) {
                i4 = 0;
            }
            if (i4 + stringWidth > screenWidth) {
                i4 = (screenWidth - stringWidth) - 1;
            }
            if (i5 < 0) {
                i5 = 0;
            }
            drawBubble(graphics, i4, i5, stringWidth, i3);
            graphics.setColor(0);
            graphics.drawString(restaurantNames[this.buttonIndex], i4 + (stringWidth / 2), i5 + 6, 17);
        }
        if (this.detailOpen) {
            drawDialog(graphics);
        }
    }

    // Draws the sound menu.
    private void drawSoundMenu(Graphics graphics) {
        drawPanel(graphics, this.fullScreenRect);
        for (int i = 0; i < this.musicToggleLabels.length; i++) {
            drawButton(graphics, this.musicToggleIcons[0], this.musicToggleIcons[1] + ((this.musicToggleIcons[3] + 12) * i), this.musicToggleIcons[2], this.musicToggleIcons[3], i == this.cursorIndex ? 0 : 1);
            graphics.setColor(16777215);
            graphics.drawString(this.musicToggleLabels[i], this.musicToggleIcons[0] + ((this.musicToggleIcons[2] - font.stringWidth(this.musicToggleLabels[i])) / 2), this.musicToggleIcons[1] + ((this.musicToggleIcons[3] + 12) * i) + ((this.musicToggleIcons[3] - font.getHeight()) / 2), 0);
        }
        graphics.setColor(16777215);
        graphics.drawString("确定", 5, screenHeight - lineHeight, 0);
        graphics.drawString("返回", (screenWidth - (cjkCharWidth * 2)) - 5, screenHeight - lineHeight, 0);
    }

    // Handles input on the sound menu.
    private void updateSoundMenu() {
        if (isJustPressed(2048) || isJustPressed(4096)) {
            this.cursorIndex = 1 - this.cursorIndex;
        }
        if (isJustPressed(524288)) {
            this.screenState = this.baseCost;
        }
        if (isJustPressed(262144) || isJustPressed(32768)) {
            if (this.cursorIndex == 0) {
                soundOn = true;
                startMusic();
            } else {
                soundOn = false;
                stopMusic();
            }
            this.screenState = this.baseCost;
        }
    }

    // Draws the shop menu over the game view.
    private void drawShopMenu(Graphics graphics) {
        drawRestaurant(graphics, false);
        drawStatusBar(graphics);
        drawPanel(graphics, this.menuRect);
        if (this.coinUpgradeMode) {
            int length = (this.menuRect[3] - ((this.itemRect[3] + 12) * this.coinUpgrades.length)) / 2;
            for (int i = 0; i < this.coinUpgrades.length; i++) {
                drawButton(graphics, 40, (this.menuRect[1] + length) + ((this.itemRect[3] + 12) * i), 160, this.itemRect[3], i == this.bannerTick ? 0 : 1);
                graphics.setColor(16777215);
                String label = new StringBuffer().append(this.coinUpgrades[i][0]).append("金币得").append(this.coinUpgrades[i][1]).append("人气").toString();
                graphics.drawString(label, this.itemRect[0] + ((this.itemRect[2] - font.stringWidth(label)) / 2), (this.menuRect[1] + length) + ((this.itemRect[3] + 12) * i) + ((this.itemRect[3] - font.getHeight()) / 2), 0);
            }
        } else {
            int length2 = (this.menuRect[3] - ((this.itemRect[3] + 12) * 3)) / 2;
            for (int i2 = 0; i2 < this.staffMoodLabels.length; i2++) {
                drawButton(graphics, this.itemRect[0], (this.menuRect[1] + length2) + ((this.itemRect[3] + 12) * i2), this.itemRect[2], this.itemRect[3], i2 == this.dialogAnchor ? 0 : 1);
                graphics.setColor(16777215);
                graphics.drawString(this.staffMoodLabels[i2], this.itemRect[0] + ((this.itemRect[2] - font.stringWidth(this.staffMoodLabels[i2])) / 2), (this.menuRect[1] + length2) + ((this.itemRect[3] + 12) * i2) + ((this.itemRect[3] - font.getHeight()) / 2), 0);
            }
        }
        graphics.setColor(16777215);
        int i3 = (this.menuRect[1] + this.menuRect[3]) - lineHeight;
        graphics.drawString("确定", 5, i3 - 2, 0);
        graphics.drawString("返回", (screenWidth - (cjkCharWidth * 2)) - 5, i3 - 2, 0);
        if (this.purchasePending) {
            drawDialog(graphics);
        }
    }

    // Handles input on the shop menu and its purchase confirmation.
    private void updateShopMenu() {
        if (this.purchasePending) {
            if (isJustPressed(262144) || isJustPressed(32768)) {
                this.purchasePending = false;
                switch (this.dialogAnchor) {
                    case 0:
                        if (coins >= 10000) {
                            coins -= 10000;
                            this.rewardTotals[1] = this.rewardTotals[1] + 10000;
                            for (int i = 0; i < Staff.staffList.size(); i++) {
                                Staff staff = (Staff) Staff.staffList.elementAt(i);
                                if (staff.hired) {
                                    staff.mood = 100;
                                }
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
                            this.rewardTotals[1] = this.rewardTotals[1] + 50000;
                            Dish.count = -1;
                            Dish.instance.level++;
                            Dish.fillDish(Dish.instance, Dish.instance.dishNo);
                            this.buttonEnabled = true;
                            actionButton.reset();
                            showMessage(new StringBuffer().append(Dish.instance.name).append("升级完成").toString(), this.screenState, this.screenState, 1, true);
                            Dish.instance = null;
                            break;
                        } else {
                            showMessage("您的金币不足", this.screenState, this.screenState, 1, true);
                            break;
                        }
                    case 2:
                        if (coins >= this.coinUpgrades[this.bannerTick][0]) {
                            bonus += 50;
                            coins -= this.coinUpgrades[this.bannerTick][0];
                            this.rewardTotals[1] = this.rewardTotals[1] + this.coinUpgrades[this.bannerTick][0];
                            showMessage(new StringBuffer().append("提升").append(this.coinUpgrades[this.bannerTick][1]).append("人气").toString(), this.screenState, this.screenState, 1, true);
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
        } else if (this.coinUpgradeMode) {
            if (isJustPressed(2048) && this.bannerTick > 0) {
                this.bannerTick--;
            }
            if (isJustPressed(4096) && this.bannerTick < this.coinUpgrades.length - 1) {
                this.bannerTick++;
            }
            if (isJustPressed(32768)) {
                this.purchasePending = true;
                showConfirm(new StringBuffer().append("扣除").append(this.coinUpgrades[this.bannerTick][0]).append("金币得").append(this.coinUpgrades[this.bannerTick][1]).append("人气").toString(), screenWidth - 50);
                this.infoButtons = 2;
            }
            if (isJustPressed(524288)) {
                this.coinUpgradeMode = false;
                this.bannerTick = 0;
            }
        } else {
            if (isJustPressed(2048) && this.dialogAnchor > 0) {
                this.dialogAnchor--;
            }
            if (isJustPressed(4096) && this.dialogAnchor < this.staffMoodLabels.length - 1) {
                this.dialogAnchor++;
            }
            if (isJustPressed(524288)) {
                this.screenState = 3;
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                switch (this.dialogAnchor) {
                    case 0:
                        if (allStaffSatisfied()) {
                            showMessage("员工心情已满", this.screenState, this.screenState, 1, true);
                            break;
                        }
                        this.purchasePending = true;
                        showConfirm("扣除10000金币员工心情满", screenWidth - 50);
                        this.infoButtons = 2;
                        break;
                    case 1:
                        if (Dish.instance != null) {
                            this.purchasePending = true;
                            showConfirm("扣除50000金币立刻完成菜品升级", screenWidth - 50);
                            this.infoButtons = 2;
                            break;
                        }
                        showMessage("没有正在升级的菜", this.screenState, this.screenState, 1, true);
                        break;
                    case 2:
                        this.coinUpgradeMode = true;
                        this.bannerTick = 0;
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
            drawButton(graphics, this.saveButtonRect[0], this.saveButtonRect[1] + ((this.saveButtonRect[3] + i2) * i3), this.saveButtonRect[2], this.saveButtonRect[3], i3 == this.bottomY ? 0 : 1);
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
            drawDialog(graphics);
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
                if (!this.allowEvents) {
                    saveGame(this.bottomY);
                    this.slotFilled[this.bottomY] = true;
                    saveSlotFlags();
                    this.gameSaved = true;
                    showMessage("已保存", this.screenState, this.screenState, 1, true);
                } else {
                    showMessage("没有开始无法存", this.screenState, this.screenState, 1, true);
                }
            }
        } else {
            if (isJustPressed(2048) && this.bottomY > 0) {
                this.bottomY--;
            }
            if (isJustPressed(4096) && this.bottomY < 3) {
                this.bottomY++;
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                if (this.slotFilled[this.bottomY]) {
                    this.overwritePending = true;
                    showConfirm("是否覆盖", screenWidth - 50);
                    this.infoButtons = 2;
                } else if (!this.allowEvents) {
                    saveGame(this.bottomY);
                    this.slotFilled[this.bottomY] = true;
                    saveSlotFlags();
                    showMessage("已保存", this.screenState, this.screenState, 1, true);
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
        if (isJustPressed(2048) && this.bottomY > 0) {
            this.bottomY--;
        }
        if (isJustPressed(4096) && this.bottomY < 3) {
            this.bottomY++;
        }
        if (isJustPressed(32768) || isJustPressed(262144)) {
            if (this.slotFilled[this.bottomY]) {
                this.screenState = 2010;
                this.levelIndex2 = 2;
                this.archiveLoaded = false;
                this.eventTimer2 = 1;
                startLevelLoad();
                this.thread = new WorkerThread(this);
                this.thread.start();
            } else {
                showMessage("没有存档无法读取", this.screenState, this.screenState, 1, true);
            }
        }
        if (isJustPressed(524288)) {
            this.screenState = this.fallbackState;
            if (this.fallbackState == 101) {
                enterMainMenu();
            }
        }
    }

}
