import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    public boolean paused = false;
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int lineHeight = font.getHeight() + 2;
    public static final int charWidth = font.stringWidth("\u7530");
    public static int moveSpeed = 15;
    public int screenState;
    public static int scrollX = 0;
    public static int scrollY = 0;
    int frameIndex = 0;
    int topOffset = screenHeight - 320;
    int posX = 20;
    int posY;
    int tick = 0;
    int phase = 0;
    int delay = 0;
    int step = 0;
    int stage = 0;
    int targetIndex;
    int[] dialogRect = {90, 140, 224, 76};
    static boolean eventPending = false;
    int menuOffset = 0;
    int actionIndex = 0;
    int levelBannerTimer;
    int bannerOffset = 0;
    int[] coinIconRect = {255, 18};
    int[] cancelButtonBounds = {272, 22};
    int popupMode = 0;
    String[] popupOptions = {"升级", "瞬间升级", "返回"};
    boolean confirmPending3 = false;
    Dish inventoryManager;
    String[] foodCategoryNames = {"肉类", "蔬菜", "海鲜", "杂类"};
    int[] foodCostBounds = {80, 50, 90, 40};
    int[] foodIconBounds = {30, 12, 260, 228};
    int[] categoryRowRect = {46, 20, 70, 50};
    int[][] foodArrowLayouts = {{34, 236, 0}, {286, 236, 1}};
    int[] foodPanelBounds = {93, 45, 135, 150};
    int[][] foodSelectLayouts = {{97, 191, 0}, {224, 191, 1}};
    int[] buyButtonRect = {4, 25, 62, 22};
    int[] foodTitleSize = {66, 24};
    int foodPanelX = 120;
    int foodPanelY = 160;
    int dishIndex = 0;
    boolean foodPanelOpen = false;
    int budgetX;
    int budgetY;
    int cameraX = 0;
    int cameraY = 160;
    String[] creditLines;
    int creditScrollY = 0;
    int infoButtons = 0;
    int currentTab = 0;
    Vector visibleItems = new Vector();
    boolean confirmPending = false;
    int arrowPhase = 0;
    boolean dayEnded = false;
    int[] overlayRect;
    static boolean bonusActive = false;
    int[] rewardTotals;
    GameMap map;
    static int[] categoryLimits = {100, 100, 100, 100};
    static int coins = 10000;
    static Vector activeTasks;
    Image iconStove;
    Image foodIcons;
    Image buttonSheet;
    Image barSheet;
    Image coinIcon;
    Image iconStar;
    Image coinImage;
    AnimSprite buttonHover;
    AnimSprite buttonPressed;
    AnimSprite upArrow;
    AnimSprite downArrow;
    static AnimSprite actionButton;
    boolean buttonEnabled = false;
    int tutorialStep = 0;
    int pressIndex = 0;
    boolean moveTwilight = false;

    private void drawUpgradeHud(Graphics g) {
        if (Dish.instance != null) {// 升级条
            drawRegion(g, coinIcon, 0, 0, 16, 14, 0, coinIconRect[0], coinIconRect[1], 0);
            drawRegion(g, iconStar, 0, 0, 46, 7, 0, cancelButtonBounds[0], cancelButtonBounds[1], 0);
            int tmp = 46 * Dish.count / Dish.selected;
            drawRegion(g, iconStar, 0, 7, 46 - tmp, 7, 0, cancelButtonBounds[0], cancelButtonBounds[1], 0);
        }
    }

    private void drawProgressBar(Graphics g, int[] r, int max, int flag, int cur) { // r:[x,y,w,h]
        g.setColor(0x438EFF);
        g.fillRect(r[0], r[1], r[2], r[3]);
        g.setColor(0x1E7D);
        g.fillRect(r[0] + 1, r[1] + 1, r[2] - 2, r[3] - 2);
        if (max != 0) {
            int tmp = (r[3] - 2) * cur / max;
            g.setColor(0xFFFFFF);
            g.fillRect(r[0] + 1, r[1] + 1 + flag * ((r[3] - 2) * (max - cur) / max) / (max - cur), r[2] - 2, tmp);
        }
    }

    private void updateUpgradeMenu() {
        if (tutorialStep == 12) {
            if (pressIndex == 0) {
                showMessage("请升级毛豆鸡丁", screenState, screenState, 1, true);
                pressIndex = 1;
            }
        }
        if (confirmPending3) {
            if (isJustPressed(262144) || isJustPressed(32768)) {// 点了确定
                if (coins >= 10000) {
                    coins -= 10000;
                    rewardTotals[1] += 10000;
                    Dish.instance = inventoryManager; // 升级中的菜
                    Dish.instance.level = 3;
                    Dish.count = 0;
                    Dish.selected = inventoryManager.power * 12;
                    pressIndex = 2;
                } else {
                    showMessage("金币不够", screenState, screenState, 1, true);
                }
                confirmPending3 = false;
            }
            if (isJustPressed(524288)) {
                confirmPending3 = false;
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
                        showDialog("升级需要" + inventoryManager.value + "金币,是否升级？", screenWidth - 30);
                        infoButtons = 2;
                        popupMode = 2;
                    }
                } else if (actionIndex == 1) {// 瞬间升级
                    confirmPending3 = true;
                    showDialog("瞬间升级需要10000金币，直接满级", screenWidth - 50);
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
                if (coins >= inventoryManager.value) {
                    Dish.instance = inventoryManager;
                    coins -= Dish.instance.value;
                    rewardTotals[1] += Dish.instance.value;
                    Dish.count = inventoryManager.power * 12;
                    Dish.selected = inventoryManager.power * 12;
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
                if (levelBannerTimer > 0) {
                    levelBannerTimer--;
                    if (levelBannerTimer < Dish.dishes.size() - 2 && bannerOffset > 0) {
                        bannerOffset--;
                    }
                }
            }
            if (isJustPressed(4096)) {
                if (levelBannerTimer < Dish.dishes.size() - 1) {
                    levelBannerTimer++;
                    if (levelBannerTimer > 1 && bannerOffset < Dish.dishes.size() - 2) {
                        bannerOffset++;
                    }
                }
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                inventoryManager = (Dish) Dish.dishes.elementAt(levelBannerTimer);
                if ((inventoryManager.level < 4) && Dish.instance == null) {
                    if (tutorialStep == 12) {
                        if (inventoryManager.dishNo != 0) {
                            showMessage("请升级毛豆鸡丁", screenState, screenState, 1, true);
                        } else {
                            popupMode = 1;
                            actionIndex = 1;
                        }
                    } else {
                        popupMode = 1;
                        actionIndex = 0;
                    }
                } else if (inventoryManager.level >= 4) {// 已经满级
                    showMessage("已满级", screenState, screenState, 1, true);
                } else {
                    showMessage("有菜升级中", screenState, screenState, 1, true);
                }

            }
            if (isJustPressed(524288)) {
                if (tutorialStep == 12) {
                    if (pressIndex != 2) {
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
        if (Dish.instance != null) {
            Dish.count--;
            if (Dish.count < 0) {
                Dish.instance.level++;
                Dish.fillDish(Dish.instance, Dish.instance.dishNo);
                buttonEnabled = true;
                actionButton.reset();
                showMessage(Dish.instance.name + "升级完成", screenState, screenState, 1, true);
                Dish.instance = null;
            }
        }
    }

    private void drawShopMenu(Graphics gg) {
        drawMap(gg, false);

        for (int i = 0; i < visibleItems.size(); i++) {
            Element e = (Element) visibleItems.elementAt(i);
            e.paint(gg, cameraX, cameraY);
        }

        drawEntities(gg);

        drawPanel(gg, foodIconBounds);    // 底座
        // 标题图片
        drawRegion(gg, iconStove, 0, 0, 80, 26, 0, foodIconBounds[0] + (foodIconBounds[2] - 80) / 2, foodIconBounds[1] - 13, 0);
        // 食材的种类
        for (int i = 0; i < foodCategoryNames.length; i++) {
            drawStateBox(gg, categoryRowRect[0], categoryRowRect[1] + (categoryRowRect[3] + 3) * i, categoryRowRect[2], categoryRowRect[3], i == dishIndex ? 0 : 1);
            drawTiledRow(gg, categoryRowRect[0] + buyButtonRect[0], categoryRowRect[1] + (categoryRowRect[3] + 3) * i + buyButtonRect[1], buyButtonRect[2], buyButtonRect[3], i == dishIndex ? 0 : 1);
            // 图标
            drawRegion(gg, foodIcons, 0, 22 * i, 22, 22, 0, categoryRowRect[0] + 2, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + 2, 0);

            // 单价和余量的底框
            drawRoundBox(gg, categoryRowRect[0] + foodPanelY, categoryRowRect[1] + (categoryRowRect[3] + 3) * i, foodTitleSize[0], foodTitleSize[1]);
            drawRoundBox(gg, categoryRowRect[0] + foodPanelY, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodTitleSize[1] + 1), foodTitleSize[0], foodTitleSize[1]);


            gg.setColor(0xFFFFFF); // 食材名字
            gg.drawString(foodCategoryNames[i], categoryRowRect[0] + 30, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + 5, 0);   // 购买按钮
            gg.drawString("购买", categoryRowRect[0] + buyButtonRect[0] + (buyButtonRect[2] - font.stringWidth("购买")) / 2, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + buyButtonRect[1] + (buyButtonRect[3] - font.getHeight()) / 2, 0);
            gg.drawString("单价", categoryRowRect[0] + foodPanelX, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodTitleSize[1] - font.getHeight()) / 2, 0);
            gg.drawString("余量", categoryRowRect[0] + foodPanelX, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodTitleSize[1] + 1) + (foodTitleSize[1] - font.getHeight()) / 2, 0);
            gg.drawString(String.valueOf(foodCostBounds[i]), categoryRowRect[0] + foodPanelY + foodTitleSize[0] - 4, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodTitleSize[1] - font.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
            gg.drawString(String.valueOf(new StringBuffer().append("X ").append(categoryLimits[i]).toString()), categoryRowRect[0] + foodPanelY + foodTitleSize[0] - 4, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodTitleSize[1] + 1) + (foodTitleSize[1] - font.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
            // 单价后边的金币
            gg.drawImage(coinImage, categoryRowRect[0] + foodPanelY + 5, categoryRowRect[1] + (categoryRowRect[3] + 3) * i + (foodTitleSize[1] - coinImage.getHeight()) / 2, 0);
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
            gg.drawString(String.valueOf(budgetX), foodPanelBounds[0] + foodPanelBounds[2] / 2 + (40 - font.stringWidth(String.valueOf(budgetX))) / 2, foodPanelBounds[1] + 30, 0);

            // 总价
            gg.drawString("总价:", foodPanelBounds[0] + foodPanelBounds[2] / 2 - offsetX, foodPanelBounds[1] + 70, 0);
            gg.drawString(String.valueOf(budgetY), foodPanelBounds[0] + foodPanelBounds[2] / 2, foodPanelBounds[1] + 70, 0);

            drawArrowPair(gg, foodSelectLayouts[0][0], foodSelectLayouts[0][1], foodSelectLayouts[1][0], foodSelectLayouts[1][1]);
        } else {
            drawArrowPair(gg, foodArrowLayouts[0][0], foodArrowLayouts[0][1], foodArrowLayouts[1][0], foodArrowLayouts[1][1]);    }
    }



    private void updateShopMenu() {
        if (tutorialStep == 16) {
            if (pressIndex == 0) {
                showMessage("请购买20个肉类食材", screenState, screenState, 1, true);
                pressIndex = 1;
            }
        }
        if (foodPanelOpen) {
            if (isJustPressed(8192)) {
                if (budgetX >= 10) {
                    budgetX -= 10;
                }
                budgetY = budgetX * foodCostBounds[dishIndex];
            }
            if (isJustPressed(16384)) {
                if (budgetX < 990) {
                    budgetX += 10;
                }
                budgetY = budgetX * foodCostBounds[dishIndex];
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {// 完成买东西
                if (coins >= budgetY) {

                    if (tutorialStep == 16) {
                        if (budgetX == 20) {
                            pressIndex = 2;
                            coins -= budgetY;
                            rewardTotals[0] += budgetY;
                            categoryLimits[dishIndex] += budgetX;
                            foodPanelOpen = false;
                            screenState = 3;
                            tutorialStep++;
                            currentTab = 0;
                            showDialog(prefixLabel[tutorialStep], dialogRect[2], dialogRect[3]);
                            moveTwilight = true;
                            eventPending = false;
                        } else {
                            showMessage("请买20个肉类食材", screenState, screenState, 1, true);
                        }

                    } else {
                        coins -= budgetY;
                        rewardTotals[0] += budgetY;
                        categoryLimits[dishIndex] += budgetX;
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
                if (dishIndex > 0) {
                    dishIndex--;
                    budgetX = 0;
                    budgetY = 0;
                }
            }
            if (isJustPressed(4096)) {
                if (dishIndex < 3) {
                    dishIndex++;
                    budgetX = 0;
                    budgetY = 0;
                }
            }
            if (isJustPressed(32768) || isJustPressed(262144)) {
                if (tutorialStep == 16) {
                    if (dishIndex == 0) {
                        foodPanelOpen = true;
                        budgetX = 0;
                        budgetY = 0;
                    } else {
                        showMessage("请购买肉类食材", screenState, screenState, 1, true);
                    }
                } else {
                    foodPanelOpen = true;
                    budgetX = 0;
                    budgetY = 0;
                }
            }
            if (isJustPressed(524288)) {
                if (tutorialStep == 16) {
                    if (pressIndex != 2) {
                        showMessage("请购买20个肉类食材", screenState, screenState, 1, true);
                    }

                } else {
                    screenState = 39;
                }
            }
        }
    }

    private void drawIconButton(Graphics g, int x, int y, int buttonIndex) {
        drawRegion(g, barSheet, 0, 16 * buttonIndex, 46, 16, 0, x, y, 0);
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
            drawRegion(g, buttonSheet, 8, begin, 2, rowH, 0, x + 8 + i * 2, y, 0);
        }
        drawRegion(g, buttonSheet, 0, begin, 8, rowH, 0, x, y, 0);
        drawRegionMirrored(g, buttonSheet, 0, begin, 8, rowH, 2, x + w - 8, y, 0);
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
        drawMap(g, false);// 地图
        for (int i = 0; i < visibleItems.size(); i++) {
            Element e = (Element) visibleItems.elementAt(i);
            e.paint(g, cameraX, cameraY);
        }

        // 物品位置显示的图标
        for (int i = 0; i < activeTasks.size(); i++) {
            Event event = (Event) activeTasks.elementAt(i);
            if (event.type == 1 && event.timer == 1 && event.room.orientation == 8) {
                int wx = (event.targetA.posX + 2) * 16;
                int wy = (event.targetA.posY + 1) * 16;
                int mapX = wx + wy + cameraX;
                int mapY = -(wx - wy) / 2 + cameraY;
                drawRegion(g, event.location.icon, 0, 0, 20, 20, 0, mapX - 25, mapY - 50, 0);
            }
        }

        drawEntities(g);

        drawUpgradeHud(g);// 进度条
        if (bonusActive) {
            paintCounter(g);
        }

        // 画控制按钮
        drawIconButton(g, 0, screenHeight - 16, 4);
        drawIconButton(g, screenWidth - 46, screenHeight - 16, 1);

        // 画箭头
        drawArrows(g);

        if (confirmPending) {
            drawInfoPanel(g);
        }

        if (dayEnded) {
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
            buttonHover.draw(g, 5, screenHeight / 2 - 9, 0);
        }
        if (scrollX > screenWidth - map.getWidth() + 80) {
            buttonPressed.draw(g, screenWidth - 9 - 5, screenHeight / 2 - 9, 0);
        }
        if (screenHeight + 32 <= map.getHeight()) {
            if (scrollY < -16) {
                upArrow.draw(g, screenWidth / 2 - 9, 5, 0);
            }

            if (scrollY > screenHeight - map.getHeight() + 16) {
                downArrow.draw(g, screenWidth / 2 - 9, screenHeight - 9 - 5, 0);
            }

        }         // 箭头的闪动
        if (arrowPhase == 0) {
            upArrow.frame = 0;
            downArrow.frame = 0;

            buttonHover.frame = 0;
            buttonPressed.frame = 0;

        } else if (arrowPhase == 1) {
            buttonHover.frame = 0;
            buttonPressed.frame = 0;
            upArrow.update();
            downArrow.frame = 0;
        } else if (arrowPhase == 2) {
            buttonHover.frame = 0;
            buttonPressed.frame = 0;
            upArrow.frame = 0;
            downArrow.update();
        } else if (arrowPhase == 3) {
            buttonHover.update();
            buttonPressed.frame = 0;
            upArrow.frame = 0;
            downArrow.frame = 0;
        }
        else if (arrowPhase == 4) {
            buttonHover.frame = 0;
            buttonPressed.update();
            upArrow.frame = 0;
            downArrow.frame = 0;
        }
    }
}
