import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
	public boolean screenPaused = false;
	public static int screenWidth = 320;
	public static int screenHeight = 240;
	public static final Font font = Font.getFont(0, 0, 8);
	public static final int lineHeight = font.getHeight() + 2;
	public static final int cityFontWidth = font.stringWidth("田");
	public static int fps = 15;
	public int scene;
	public int BASE_COST = 101;
	public static int CAMERA_X = 0;
	public static int CAMERA_Y = 0;
	int hintX = 0;
	int hintY = 0;
	int cafetariaX = screenWidth - 240;
	int cafetariaY;
	int hintHeight = 0;
	int[] button = {90, 140, 224, 76};
	static boolean actionPending = false;
	int[] tabBar = {0, 133, 320, 90};
	int mtimes = 0;
	int[] ex = {40, 14, 240, 226};
	int[] funi = {58, 50, 204, 128};
	int[][] btnSeat = {{44, 240, 0}, {276, 236, 2}};
	int[] page = {270, 35, 5, 168};
	int[] post = {110, 208, 101, 22};
	int[] pjx = {58, 182, 100, 24};
	int SEAT_ROTATE_W = 50;
	int hire;
	int hireX = 0;
	String[] texts = {"桌椅", "厨房", "收银台", "其他"};
	boolean mapVisible = false;
	Furniture placingItem;
	int ColBottom;
	int SEAT_FLOW_SCALE;
	int KACHOU_LIMIT = 2;
	int focus = 0;
	int post1;
	int hirex = 0;
	int[] yy2 = {40, 22, 240, 208};
	int[] staffBox = {47, 41, 104, 77};
	int[][] staffArrows = {{44, 226, 0}, {276, 226, 2}};
	int[] btnCanteen = {270, 35, 5, 168};
	int statColumnX = 143;
	int statLabelX = 112;
	int[] menuItemSize = {80, 22};
	int[] btnPost = {4, 53, 96, 22};
	int[] mSelectWidthX = {79, 25};
	String[] btnPost1 = {"雇佣", "返回"};
	String[] guanliu = {"解雇", "返回"};
	int SELSEAT = 0;
	boolean hireMenuShown = false;
	boolean EDIT_MAX_LENGTH = false;
	int drawOffsetX = 0;
	int drawOffsetY = 160;
	int eatingTimer = 0;
	int stepCounter = 0;
	Vector sv = new Vector<>();
	Sprite2 map;
	static Vector staffs;
	static int cash = 10000;
	Image iconStove;
	Image btn;
	Image coin;
	static Image smallfont;
	Image zr;
	int tutorialStep = 0;
	int pressIndex = 0;
	boolean cutsceneActive = false;

	private void drawShopScene(Graphics g) {
		this.drawBackdrop(g, this.mapVisible);
		this.drawCustomers(g);
		if (this.mapVisible) {
			for (int i = 0; i < this.sv.size(); ++i) {
				Element e = (Element) this.sv.elementAt(i);
				e.paint(g, this.drawOffsetX, this.drawOffsetY);
			}
			this.placingItem.paint(g, this.drawOffsetX, this.drawOffsetY);
		} else {
			this.drawPanel(g, this.ex);
			this.drawImageTile(g, this.iconStove, 0, 104, 80, 26, 0,
					this.ex[0] + (this.ex[2] - 80) / 2, this.ex[1] - 13, 0);
			this.drawStateBox(g, this.funi[0], this.funi[1], this.funi[2],
					this.funi[3], 1);
			int iy = this.ex[1] + 10;
			int ty = iy + (this.btn.getHeight() / 3 - lineHeight) / 2;
			int i;
			for (i = 0; i < this.texts.length; ++i) {
				this.drawTiledRow(g,
						(screenWidth - (this.SEAT_ROTATE_W + 1) * 4) / 2 + i
								* (this.SEAT_ROTATE_W + 1), iy,
						this.SEAT_ROTATE_W, 30, this.hireX == i ? 0 : 1);
				g.setColor(16777215);
				g.drawString(
						this.texts[i],
						(screenWidth - (this.SEAT_ROTATE_W + 1) * 4) / 2
								+ i * (this.SEAT_ROTATE_W + 1)
								+ this.SEAT_ROTATE_W / 2, ty + 1, 17);
			}

			this.drawRoundBox(g, this.pjx[0], this.pjx[1], this.pjx[2],
					this.pjx[3]);
			this.drawRoundBox(g, this.pjx[0] + this.pjx[2] + 4, this.pjx[1],
					this.pjx[2], this.pjx[3]);
			this.drawTiledRow(g, this.post[0], this.post[1], this.post[2],
					this.post[3], 0);
			String txt = "";
			String pageText;
			if (Staff.current != null) {
				this.drawStaffSprite(g, this.funi, Staff.current);
				g.setColor(16777215);
				g.drawString(Staff.current.label, this.pjx[0]
						+ (this.pjx[2] - font.stringWidth(Staff.current.label))
						/ 2, this.pjx[1] + (this.pjx[3] - font.getHeight()) / 2,
						0);
				g.drawString(String.valueOf(Staff.current.price), this.pjx[0]
						+ this.pjx[2] * 2, this.pjx[1] + 1 + (this.pjx[3]
						- font.getHeight()) / 2, 24);
				g.drawImage(this.coin,
						this.pjx[0] + this.pjx[2] + 7,
						this.pjx[1] + 1 + (this.pjx[3] - this.coin.getHeight())
								/ 2, 0);
				g.drawString("装饰", this.post[0]
						+ (this.post[2] - font.stringWidth("装饰")) / 2,
						this.post[1] + (this.post[3] - lineHeight) / 2 + 1, 0);
				pageText = String.valueOf(this.hire + 1) + "/"
						+ Staff.countItems(this.hireX);
			} else {
				pageText = "0/0";
			}
			g.drawString(pageText, this.ex[0] + 20, this.ex[1] + this.ex[3]
					- lineHeight, 0);
			if (Staff.countItems(this.hireX) > 1)
				this.drawProgressBar(g, this.page, Staff.countItems(this.hireX),
						this.hire, 1);
			g.setClip(this.btnSeat[1][0] - 10, this.btnSeat[1][1] - 11, 11, 10);
			g.drawRegion(this.zr, 10, 0, 11, 10, 6, this.btnSeat[1][0],
					this.btnSeat[1][1], 40);
			g.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	private void drawStaffSprite(Graphics g, int[] dest, Staff staff) {
		// size of the item's footprint, used to centre its picture in the box
		int sx;
		int sy;
		if (staff.stage >= staff.stageSub) {
			sx = staff.stage * 32 - (staff.stage - staff.stageSub) * 16;
			sy = staff.stage * 16 - staff.stageSub * 16;
		} else {
			sx = staff.stageSub * 32 - (staff.stageSub - staff.stage) * 16;
			sy = staff.stageSub * 32 - (staff.stageSub - staff.stage) * 8;
		}
		staff.pic.draw(g, dest[0] + (dest[2] - sx) / 2, dest[1] + dest[3] + 8
				- (dest[3] - sy) / 2, 0);
	}

	private void handleInput() {
		if (tutorialStep == 2) {
			if (this.pressIndex == 0) {
				this.showMessage("请先购买一张桌子", scene, scene, 1, true);
				this.pressIndex = 1;
			}
		} else if (tutorialStep == 20 && this.pressIndex == 0) {
			this.showMessage("请购买一张桌子", scene, scene, 1, true);
			this.pressIndex = 1;
		}
		if (this.cutsceneActive) {
			if (isJustPressed(32768)) {
				++stepCounter;
				if (stepCounter >= eatingTimer) {
					stepCounter = 0;
					this.cutsceneActive = false;
				}
			}
		} else {
			if (this.mapVisible) {
				if (isHeld(2048) && this.SEAT_FLOW_SCALE > 4) {
					--this.SEAT_FLOW_SCALE;
					this.placingItem.place(ColBottom, this.SEAT_FLOW_SCALE, this.KACHOU_LIMIT);
					if (placingItem.getScreenX()
							+ drawOffsetX < screenWidth * 1 / 4
							&& CAMERA_X <= -80) {
						CAMERA_X += 16;
					}
					if (placingItem.getScreenY()
							+ drawOffsetY < screenHeight * 1 / 4
							&& CAMERA_Y <= -8) {
						CAMERA_Y += 8;
					}
				}

				if (isHeld(8192) && this.ColBottom > 1) {
					--this.ColBottom;
					this.placingItem.place(ColBottom, this.SEAT_FLOW_SCALE, this.KACHOU_LIMIT);
					if (placingItem.getScreenX()
							+ drawOffsetX < screenWidth * 1 / 4
							&& CAMERA_X <= -80) {
						CAMERA_X += 16;
					}
					if (placingItem.getScreenY()
							+ drawOffsetY
							+ placingItem.getPixelHeight() > screenHeight * 3 / 4
							&& CAMERA_Y >= screenHeight - map.getPixelHeight()
									+ 8) {
						CAMERA_Y -= 8;
					}
				}

				if (isHeld(4096)
						&& this.SEAT_FLOW_SCALE < map.rows
								- placingItem.tilesHigh - 1) {
					++this.SEAT_FLOW_SCALE;
					this.placingItem.place(ColBottom, this.SEAT_FLOW_SCALE, this.KACHOU_LIMIT);
					if (placingItem.getScreenX()
							+ drawOffsetX + placingItem.getPixelWidth() > screenWidth * 3 / 4
							&& CAMERA_X >= screenWidth - map.getPixelWidth()
									+ 80) {
						CAMERA_X -= 16;
					}
					if (placingItem.getScreenY()
							+ drawOffsetY
							+ placingItem.getPixelHeight() > screenHeight * 3 / 4
							&& CAMERA_Y >= screenHeight - map.getPixelHeight()
									+ 8) {
						CAMERA_Y -= 8;
					}
				}

				if (isHeld(16384) && this.ColBottom < map.rows - placingItem.tilesWide - 3) {
					++this.ColBottom;
					this.placingItem.place(ColBottom, this.SEAT_FLOW_SCALE, this.KACHOU_LIMIT);
					if (placingItem.getScreenX()
							+ drawOffsetX + placingItem.getPixelWidth() > screenWidth * 3 / 4
							&& CAMERA_X >= screenWidth - map.getPixelWidth()
									+ 80) {
						CAMERA_X -= 16;
					}
					if (placingItem.getScreenY()
							+ drawOffsetY < screenHeight * 1 / 4
							&& CAMERA_Y <= -8) {
						CAMERA_Y += 8;
					}
				}

				if (isJustPressed(65536) && placingItem.type != 5) {
					if (this.KACHOU_LIMIT == 2) {
						this.KACHOU_LIMIT = 3;
						this.placingItem.place(ColBottom, this.SEAT_FLOW_SCALE, this.KACHOU_LIMIT);
					} else {
						this.KACHOU_LIMIT = 2;
						this.placingItem.place(ColBottom, this.SEAT_FLOW_SCALE, this.KACHOU_LIMIT);
					}
				}
				this.placingItem.update();
				this.drawOffsetX = CAMERA_X;
				this.drawOffsetY = CAMERA_Y + map.getPixelHeight()
						/ 2;
				if (isJustPressed(32768)) {
					if (this.placingItem.canPlace(this.map)) {
						this.placingItem.showBounds = false;
						this.focus = this.findRoomIndex(staffs, this.placingItem);
						this.placingItem = null;
						this.mapVisible = false;
						Staff.counts[Staff.current.category]++;
						cash -= Staff.current.price;
						if (tutorialStep == 2) {
							if (this.pressIndex == 1
									&& Staff.counts[5] == 1) {
								this.showMessage("再购买一个厨房", scene, scene, 1, true);
								this.pressIndex = 2;
							} else if (this.pressIndex == 2 && Staff.counts[0] == 1) {
								this.showMessage("最后购买一个收银台", scene, scene, 1, true);
								this.pressIndex = 3;
							} else if (this.pressIndex == 3 && Staff.counts[1] == 1 && tutorialStep == 2) {
								scene = 39;
								tutorialStep = 3;
								this.showCutsceneText(
										this.tutorialTexts[3], this.button[2],
										this.button[3]);
								this.cutsceneActive = true;
							}
						} else if (tutorialStep == 20) {
							scene = 39;
							++tutorialStep;
							GameCanvas.actionPending = true;
							int x = this.tabBar[2] - lineHeight;
							this.showCutsceneText(this.tutorialTexts[tutorialStep], x, this.button[3]);
							this.cutsceneActive = true;
						}
					} else {
						this.showMessage("不能摆放区域", scene, scene, 1, true);
					}
				}
				if (isJustPressed(524288)) {
					this.placingItem = null;
					this.mapVisible = false;
				}
				this.finishPlacement();
			} else {
				if (isJustPressed(2048) && this.hire > 0) {
					--this.hire;
					Staff.current = Staff.getItem(this.hireX,
							this.hire);
				}
				if (isJustPressed(4096)
						&& this.hire < Staff.countItems(this.hireX) - 1) {
					++this.hire;
					Staff.current = Staff.getItem(this.hireX,
							this.hire);
				}

				if (isJustPressed(8192)) {
					this.hireX = (--this.hireX < 0) ? (this.texts.length - 1) : this.hireX;
					this.hire = 0;
					Staff.current = Staff.getItem(this.hireX,
							this.hire);
				}

				if (isJustPressed(16384)) {
					this.hireX = (this.hireX + 1) % this.texts.length;
					this.hire = 0;
					Staff.current = Staff.getItem(this.hireX,
							this.hire);
				}
				if (isJustPressed(32768)) {
					if (Staff.current == null) {
						return;
					}
					if (tutorialStep == 2 && this.pressIndex == 1
							&& Staff.current.category != 5) {
						this.showMessage("请先购买一张桌子", scene, scene, 1, true);
					} else if (tutorialStep == 2 && this.pressIndex == 2
							&& Staff.current.category != 0) {
						this.showMessage("再购买一个厨房", scene, scene, 1, true);
					} else if (tutorialStep == 2 && this.pressIndex == 3
							&& Staff.current.category != 1) {
						this.showMessage("最后购买一个收银台", scene, scene, 1, true);
					} else if (tutorialStep == 20 && this.pressIndex == 1
							&& Staff.current.category != 5) {
						this.showMessage("请购买一张桌子", scene, scene, 1, true);
					} else if (cash < Staff.current.price) {
						this.showMessage("金币不够", scene, scene, 1, true);
					} else if (Staff.counts[Staff.current.category] < Staff.counts1[Staff.current.category]) {
						this.mapVisible = true;
						this.map.load(staffs);
						this.placingItem = new Furniture(Staff.current.category,
								Staff.current.spriteId, Staff.current.frameId);
						this.ColBottom = this.map.columns - 3
								- Staff.current.stage;
						this.SEAT_FLOW_SCALE = this.map.originY + this.map.originX;
						this.placingItem.place(this.ColBottom, this.SEAT_FLOW_SCALE,
								2);
						this.placingItem.showBounds = true;
						this.KACHOU_LIMIT = 2;
						CAMERA_Y = 0;
						CAMERA_X = (screenWidth - this.map.getPixelWidth()) / 2;
						this.drawOffsetX = CAMERA_X;
						this.drawOffsetY = CAMERA_Y + this.map.getPixelHeight()
								/ 2;
						if (placingItem.type != 5) {
							this.showMessage("友情提示：*键可以旋转家具(除餐桌)",
									scene, scene, 1, true);
						}
					} else {
						this.showMessage("单一家具，不能购买二个以上", scene, scene, 1,
								true);
					}
				}
				if (isJustPressed(524288)) {
					if (tutorialStep != 2) {
						if (tutorialStep == 20) {
							this.showMessage("请购买一张桌子", scene, scene, 1, true);
						} else {
							scene = 39;
						}
					} else if (Staff.counts[0] != 1 || Staff.counts[1] != 1
							|| Staff.counts[5] < 1) {
						this.showCutsceneText(this.tutorialTexts[2],
								this.button[2], this.button[3]);
						this.cutsceneActive = true;
					}
				}
			}
		}
	}

	private void drawStaffMenu(Graphics g) {
		this.drawBackdrop(g, false);
		for (int i = 0; i < this.sv.size(); ++i) {
			Element e = (Element) this.sv.elementAt(i);
			e.paint(g, this.drawOffsetX, this.drawOffsetY);
		}
		this.drawCustomers(g);
		this.drawPanel(g, this.yy2);
		for (int j = this.hirex; j < this.hirex + 2; ++j) {
			Staff s = (Staff) Staff.staffList.elementAt(j);
			int ty = j - this.hirex;
			this.drawStateBox(g, this.staffBox[0], this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty, this.staffBox[2],
					this.staffBox[3], (j == this.post1) ? 0 : 1);
			this.drawTiledRow(g, this.staffBox[0]
					+ this.btnPost[0], this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty
					+ this.btnPost[1], this.btnPost[2],
					this.btnPost[3], (j == this.post1) ? 0 : 1);
			this.drawRoundBox(g, this.staffBox[0]
					+ this.statColumnX, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty, this.mSelectWidthX[0],
					this.mSelectWidthX[1]);
			this.drawRoundBox(g, this.staffBox[0]
					+ this.statColumnX, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + this.mSelectWidthX[1] + 1,
					this.mSelectWidthX[0], this.mSelectWidthX[1]);
			this.drawRoundBox(g, this.staffBox[0]
					+ this.statColumnX, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + (this.mSelectWidthX[1] + 1) * 2,
					this.mSelectWidthX[0], this.mSelectWidthX[1]);
			g.setColor(16777215);
			g.drawString(s.guest, this.staffBox[0] + 40, this.staffBox[1] + (this.staffBox[3] + 3) * ty
					+ 5, 0);
			g.drawString(Staff.typeNames[s.type], this.staffBox[0] + 40,
					this.staffBox[1] + (this.staffBox[3] + 3) * ty + 5 + font.getHeight(), 0);
			this.drawImageTile(g, Staff.images[s.type][s.subType], 0, 0,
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
			g.drawString(s2, this.staffBox[0] + this.btnPost[0] + (this.btnPost[2] - font.stringWidth(s2)) / 2,
							this.staffBox[1] + (this.staffBox[3] + 3) * ty
									+ this.btnPost[1]
									+ (this.btnPost[3] - font
											.getHeight()) / 2, 0);
			g.drawString(Staff.statNames[s.type], this.staffBox[0] + this.statLabelX - 3, this.staffBox[1] + (this.staffBox[3] + 3) * ty + (this.mSelectWidthX[1] - font.getHeight()) / 2, 0);
			g.drawString("薪金", this.staffBox[0] + this.statLabelX - 3, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + this.mSelectWidthX[1] + 1 + (this.mSelectWidthX[1] - font.getHeight())
							/ 2, 0);
			g.drawString("心情", this.staffBox[0] + this.statLabelX - 3, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + (this.mSelectWidthX[1] + 1)
					* 2 + (this.mSelectWidthX[1] - font.getHeight())
					/ 2, 0);
			g.drawString(String.valueOf(s.hireCost), this.staffBox[0] + this.statColumnX + this.mSelectWidthX[0] - 4,
				this.staffBox[1] + (this.staffBox[3] + 3) * ty + (this.mSelectWidthX[1] - font.getHeight()) / 2 + 2, 24);
			g.drawString(String.valueOf(s.wage), this.staffBox[0]
					+ this.statColumnX + this.mSelectWidthX[0] - 4, this.staffBox[1]
					+ (this.staffBox[3] + 3) * ty + this.mSelectWidthX[1] + (this.mSelectWidthX[1] - font.getHeight())
							/ 2 + 2, 24);
			g.drawImage(this.coin, this.staffBox[0] + this.statColumnX + 5,
					this.staffBox[1] + (this.staffBox[3] + 3) * ty + this.mSelectWidthX[1]
							+ (this.mSelectWidthX[1] - this.coin.getHeight()) / 2, 0);
			int starX = this.staffBox[0] + this.statColumnX + this.mSelectWidthX[0] - 2;
			int starY = this.staffBox[1] + (this.staffBox[3] + 3) * ty + this.mSelectWidthX[1] * 2 + 8;
			int mStarIndex = s.mood > 0 ? s.mood / 20 + 1 : 1;
			for (int k = 0; k < mStarIndex; ++k)
				this.drawImageTile(g, smallfont, 24, 0, 12, 12, 0, starX - 12
						* (k + 1), starY, 0);
		}

		this.drawImageTile(g, this.iconStove, 0, 52, 80, 26, 0, this.yy2[0]
				+ (this.yy2[2] - 80) / 2, this.yy2[1] - 18, 0);
		String txt = String.valueOf(this.post1 + 1) + "/" + Staff.staffList.size();
		g.drawString(txt, this.yy2[0]
				+ (this.yy2[2] - font.stringWidth(txt)) / 2,
				this.yy2[1] + this.yy2[3] - lineHeight, 0);
		this.drawProgressBar(g, this.btnCanteen, Staff.staffList.size(),
				this.hirex, 3);
		this.drawArrowPair(g, this.staffArrows[0][0],
				this.staffArrows[0][1], this.staffArrows[1][0],
				this.staffArrows[1][1]);
		if (this.hireMenuShown) {
			int ty = this.post1 - this.hirex;
			int menuX = this.staffBox[0] + (this.yy2[2] - this.menuItemSize[0]) / 2;
			int menuY = this.staffBox[1] + (this.staffBox[3] + 3) * ty
					+ 40;
			this.drawStateBox(g, menuX, menuY, this.menuItemSize[0] + 4, (this.menuItemSize[1] + 2) * this.btnPost1.length + 2, 1);
			for (int mStarIndex = 0; mStarIndex < this.btnPost1.length; ++mStarIndex) {
				this.drawTiledRow(g, menuX + 2, menuY + 2
						+ (this.menuItemSize[1] + 1) * mStarIndex,
						this.menuItemSize[0], this.menuItemSize[1],
						(mStarIndex == this.SELSEAT) ? 0 : 1);
				g.setColor(16777215);
				g.drawString(this.btnPost1[mStarIndex], menuX + 2
						+ (this.menuItemSize[0] - font.stringWidth(this.btnPost1[mStarIndex]))
						/ 2, menuY + 3 + (this.menuItemSize[1] + 1)
						* mStarIndex + (this.menuItemSize[1] - font.getHeight())
						/ 2, 0);
			}
		}
		if (this.EDIT_MAX_LENGTH) {
			int ty = this.post1 - this.hirex;
			int menuX = this.staffBox[0] + (this.yy2[2] - this.menuItemSize[0]) / 2;
			int menuY = this.staffBox[1] + (this.staffBox[3] + 3) * ty
					+ 20;
			this.drawStateBox(g, menuX, menuY, this.menuItemSize[0] + 4, (this.menuItemSize[1] + 2) * this.guanliu.length + 2, 1);
			for (int mStarIndex = 0; mStarIndex < this.guanliu.length; ++mStarIndex) {
				this.drawTiledRow(g, menuX + 2, menuY + 2
						+ (this.menuItemSize[1] + 1) * mStarIndex,
						this.menuItemSize[0], this.menuItemSize[1],
						(mStarIndex == this.SELSEAT) ? 0 : 1);
				g.setColor(16777215);
				g.drawString(this.guanliu[mStarIndex], menuX + 2
						+ (this.menuItemSize[0] - font.stringWidth(this.guanliu[mStarIndex]))
						/ 2, menuY + 3 + (this.menuItemSize[1] + 1)
						* mStarIndex + (this.menuItemSize[1] - font.getHeight())
						/ 2, 0);
			}
		}
	}

}
