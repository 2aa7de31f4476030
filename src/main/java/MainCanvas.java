import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainCanvas extends Canvas implements Runnable {
	public boolean paused=false;
	public static int screenWidth = 320;

	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int fps = 15;
	public static int frameDelay = 1000 / fps;

	public int screenState;
	
	public int baseCost = 101;
	public static Random random = new Random();
	int scrollOffset = 0;
	int horizontalOffset = screenWidth - 240;
	int mapOffsetY = screenHeight - 320;
	int lastX;
	int fallbackState;
	int frameTick2 = 0;
	int bottomMargin = 0;
	int[] buttonBounds = { 90, 140, 224, 76 };
	int archiveCount;
	int firstVisibleIndex = 0;
	String[] hireLabels = { "雇佣", "返回" };
	String[] fireLabels = { "解雇", "返回" };
	int actionIndex = 0;
	boolean hireMenuOpen = false;
	boolean fireMenuOpen = false;
	Staff menuManager;
	boolean dishDetailOpen = false;
	int[] infoBox = { 40, 70, 240, 105 };
	int[] listBox = { 0, 135, 86, 30 };
	int[] menuButtonBox = { 215, 131, 24, 24 };
	String[] menuLabels = {"购买食材","菜品升级","员工管理","饭店装饰","拆除","开店","目标要求"};
	int endingKind = 0;
	boolean menuRefreshed = false;
	boolean allowEvents = true;
	boolean buildPhase = false;
	int cameraX = 0;
	int cameraY = 160;
	Vector customerQueue;
	Vector hintLines;
	int infoButtons = 0;
	int eatingTimer = 0;
	int stepCounter = 0;
	Vector effects = new Vector();
	boolean confirmPending = false;
	boolean clearPending = false;
	Sprite2 map;
	static Vector events;
	static Vector employeeList;
	static Vector assignedList;
	Image iconSheet;
	Image buttonImage;
	Image barSheet;
	boolean buttonEnabled = false;
	int tutorialStep = 0;
	int pressIndex = 0;// 教程中已经提示到第几步
	boolean cutsceneActive = false;
	
	/**
	 * 雇佣逻辑
	 */
	private void handleInput3() {
		if (tutorialStep == 5&&pressIndex==0) {
			showMessage("请先雇佣一个厨师", screenState, screenState, 1, true);
			pressIndex=1;
		}
			
		if (cutsceneActive) {
			if (isJustPressed(32768)) {
				stepCounter++;
				if (stepCounter >= eatingTimer) {
					stepCounter = 0;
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
						if (allowEvents || buildPhase) {
							hireWorker(menuManager);
						} else {
							needRefresh = false;
							for (k = 0; k < employeeList.size(); k++) {
								Guest guest = (Guest) employeeList.elementAt(k);
								if (guest.staffId == menuManager.id) {
									guest.available = false;
									menuManager.hired = true;
									needRefresh = true;
									break;
								}
							}
							for (k = 0; k < assignedList.size(); k++) {
								Guest x = (Guest) assignedList.elementAt(k);
								if (x.staffId == menuManager.id) {
									x.available = false;
									menuManager.hired = true;
									needRefresh = true;
									break;
								}
							}

							// 名单中没有此员工时，新雇佣并安排岗位
							if (!needRefresh)
							{
								hireWorker(menuManager);
								assignWorkers();
							}

						}

						if (tutorialStep == 5) {
							if (pressIndex==1&&Staff.attributeLevels[1] == 1) {
								showMessage("再雇佣服务员", screenState, screenState, 1, true);
								pressIndex=2;
							}
							if (pressIndex==2&&Staff.attributeLevels[0] == 1) {
								showMessage("然后雇佣接待员", screenState, screenState, 1, true);
								pressIndex=3;
							}
							if (pressIndex==3&&Staff.attributeLevels[3] == 1) {
								showMessage("最后雇佣收银员", screenState, screenState, 1, true);
								pressIndex=4;
							}
							if (pressIndex==4&&Staff.attributeLevels[0] >= 1 && Staff.attributeLevels[1] >= 1 && Staff.attributeLevels[2] >= 1
									&& Staff.attributeLevels[3] >= 1) {
								screenState = 39;
								tutorialStep = 6;
								showDialog(tutorialTexts[6], buttonBounds[2], buttonBounds[3]);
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
						if (allowEvents || buildPhase) {
							for (k = 0; k < employeeList.size() && ((Guest) employeeList.elementAt(k)).staffId != menuManager.id; k++) {
							}
							employeeList.removeElementAt(k);
							Staff.attributeLevels[menuManager.type]--;
						} else {
							for (k = 0; k < employeeList.size(); k++) {
								Guest guest = (Guest) employeeList.elementAt(k);
								if (guest.staffId == menuManager.id) {
									guest.available = true;
								}
							}
							for (k = 0; k < assignedList.size(); k++) {
								Guest x = (Guest) assignedList.elementAt(k);
								if (x.staffId == menuManager.id) {
									x.available = true;
								}
							}
						}

						menuManager.hired = false;
					}

					fireMenuOpen = false;
				}
			} else {
				if (isJustPressed(2048) && archiveCount > 0) {
					archiveCount--;
					if (archiveCount < Staff.staffList.size() - 2 && firstVisibleIndex > 0) {
						firstVisibleIndex--;
					}
				}

				if (isJustPressed(4096) && archiveCount < Staff.staffList.size() - 1) {
					archiveCount++;
					if (archiveCount >= 2 && firstVisibleIndex < Staff.staffList.size() - 2) {
						firstVisibleIndex++;
					}
				}

				if (isJustPressed(32768) || isJustPressed(262144)) {
					menuManager = (Staff)Staff.staffList.elementAt(archiveCount);
					if(tutorialStep==5&&pressIndex==1&&menuManager.type!=1){
						showMessage("请先雇佣一个厨师", screenState, screenState, 1, true);
					}else if(tutorialStep==5&&pressIndex==2&&menuManager.type!=0){
						showMessage("请雇佣一个服务员", screenState, screenState, 1, true);
					}else if(tutorialStep==5&&pressIndex==3&&menuManager.type!=3){
						showMessage("请雇佣一个接待员", screenState, screenState, 1, true);
					}else if(tutorialStep==5&&pressIndex==4&&menuManager.type!=2){
						showMessage("请雇佣一个收银员", screenState, screenState, 1, true);
					} else if (!menuManager.hired) {
						hireMenuOpen = true;
						
						actionIndex = 0;
					} else {
						fireMenuOpen = true;
						actionIndex = 0;
					}
				}

				if (isJustPressed(524288)) {
					if (tutorialStep == 5){

						if (Staff.attributeLevels[0] < 1 || Staff.attributeLevels[1] < 1 || Staff.attributeLevels[2] < 1
								|| Staff.attributeLevels[3] < 1) {
							showDialog(tutorialTexts[5], buttonBounds[2], buttonBounds[3]);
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
		Vector waiters = new Vector();
		Vector chefs = new Vector();

		for (int i = 0; i < employeeList.size(); i++) {
			Guest guest = (Guest) employeeList.elementAt(i);
			if (guest.type == 1) {
				waiters.addElement(guest);
			} else if (guest.type == 2) {
				chefs.addElement(guest);
			}
		}

		for (int i = 0; i < events.size(); i++) {
			Furniture furniture = (Furniture) events.elementAt(i);
			if (furniture.type == 0) {
				for (int j = 0; j < waiters.size(); j++) {
					furniture.seated.addElement(waiters.elementAt(j));
					assignedList.addElement(waiters.elementAt(j));
					employeeList.removeElement(waiters.elementAt(j));
				}
				if (waiters.size() > 0) {
					furniture.pose = 1;
				}
			} else if (furniture.type == 1) {
				for (int j = 0; j < chefs.size(); j++) {
					furniture.seated.addElement(chefs.elementAt(j));
					assignedList.addElement(chefs.elementAt(j));
					employeeList.removeElement(chefs.elementAt(j));
				}
				if (chefs.size() > 0) {
					furniture.occupied = 1;
				}
			}
		}
	}
	/**
	 * 雇佣一名员工，人数已满时给出提示
	 */
	private void hireWorker(Staff staff) {
		if (Staff.attributeLevels[staff.type] < Staff.attributeBase[staff.type]) {
			Staff.attributeLevels[staff.type]++;
			Guest guest = new Guest(staff.type, staff.subType);
			int x = map.originX + Math.abs(random.nextInt() % 2);
			int y = map.originY + Math.abs(random.nextInt() % 2);
			int layout = 2;
			if ((staff.type) == 3) {
				x = map.originX + 1;
				y = map.originY;
			} else if (staff.type == 5) {
				x = map.originX + 1;
				y = map.originY + 2;
				layout = 3;
			} else if (staff.type == 0) {
				guest.feePerUnit = staff.hireCost / 100;
				layout = 3;
			}
			guest.setPosition(x, y, layout);
			guest.staffId = staff.id;
			guest.name = staff.name;
			guest.hireCost = staff.hireCost;
			guest.mood = staff.mood;
			guest.wage = staff.wage;

			if (guest.type == 0) {
				guest.feePerUnit = guest.hireCost / 100;
			}

			employeeList.addElement(guest);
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
		if (dishDetailOpen) {
			textX = screenWidth/2;
			align = Graphics.HCENTER | Graphics.TOP;
		}
		for (int i = 0; i < customerQueue.size(); i++) {
			g.drawString((String) customerQueue.elementAt(i), textX, infoBox[1] + 11 + i * font.getHeight(), align);
		}
		if (infoButtons == 1) {
			drawSpriteRegion(g, barSheet, 0, 48, 46, 16, 0, infoBox[0] + infoBox[2]/2 - 23, infoBox[1] + infoBox[3] - 22, 0);

			if (buttonEnabled) {
				buttonEnabled = !drawCloseButton(g, infoBox[0] + infoBox[2] - 10, infoBox[1] + 10, 0, 3);
			}
		} else if (infoButtons == 2) {
			drawSpriteRegion(g, barSheet, 0, 48, 46, 16, 0, infoBox[0] + 5, infoBox[1] + infoBox[3] - 22, 0);
			drawSpriteRegion(g, barSheet, 0, 32, 46, 16, 0, infoBox[0] + infoBox[2] - 46 - 5, infoBox[1] + infoBox[3] - 22, 0);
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
	private void drawMenu2(Graphics g) {
		drawMapLayer(g, false);
		for(int i=0;i<effects.size();i++){
			((Element) effects.elementAt(i)).paint(g, cameraX, cameraY);
		}
		if (clearPending) {
			drawGameOver(g);
			return;
		}

		if (confirmPending) {
			drawInfoPanel(g);
			return;
		}
		for (int i = 0; i < menuLabels.length; i++) {
			if (!allowEvents && !buildPhase) {
				if (i == 3 || i == 4 || i == 5) {// 饭店装饰 、拆除、开店
					continue;
				}

				int frameY = 24;
				if (endingKind == i) {
					frameY = 0;
				}

				if (i > 4) {
					if (i == 6) {
						drawSpriteRegion(g, iconSheet, i * 24, frameY, menuButtonBox[2],
									menuButtonBox[3], 0, menuButtonBox[0] + horizontalOffset,
									menuButtonBox[1] + i * 25 + mapOffsetY, 0);
					}
					else {
						drawSpriteRegion(g, iconSheet, i * 24, frameY, menuButtonBox[2],
								menuButtonBox[3], 0, menuButtonBox[0] + horizontalOffset,
								menuButtonBox[1] + i * 25 + mapOffsetY, 0);
					}
				} else {
					drawSpriteRegion(g, iconSheet, i * 24, frameY, menuButtonBox[2], menuButtonBox[3], 0, menuButtonBox[0]
							+ horizontalOffset, menuButtonBox[1] + i * 25 + 75 + mapOffsetY, 0);
				}
			} else {
				if (i == 0 || i == 1 || i == 6) {//购买食材，菜品升级，目标要求
					continue;
				}

				int frameY = 24;
				if (endingKind == i) {
					frameY = 0;
				}

				if (i > 4) {
					if (i == 5) {//开店
						if (menuRefreshed) {
							drawSpriteRegion(g, iconSheet, i * 24 + 24, frameY, menuButtonBox[2],
									menuButtonBox[3], 0, menuButtonBox[0] + horizontalOffset,
									menuButtonBox[1] + i * 25 + 25 + mapOffsetY, 0);
						} else {
							drawSpriteRegion(g, iconSheet, i * 24, frameY, menuButtonBox[2],
									menuButtonBox[3], 0, menuButtonBox[0] + horizontalOffset,
									menuButtonBox[1] + i * 25 + 25 + mapOffsetY, 0);
						}
					} else {
						drawSpriteRegion(g, iconSheet, i * 24, frameY, menuButtonBox[2],
								menuButtonBox[3], 0, menuButtonBox[0] + horizontalOffset,
								menuButtonBox[1] + i * 25 + mapOffsetY, 0);
					}
				} else {
					drawSpriteRegion(g, iconSheet, i * 24, frameY, menuButtonBox[2], menuButtonBox[3], 0, menuButtonBox[0]
							+ horizontalOffset, menuButtonBox[1] + i * 25 + 25 + mapOffsetY, 0);
				}
			}
		}
				
		// 当前选中项的文字标签
		int shiftX = horizontalOffset;
		int shiftY = mapOffsetY;
		int textShiftX = shiftX;
		if(!allowEvents && !buildPhase) {
			if(endingKind <= 4) {
				drawSpriteRegion(g, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + endingKind * 25 - 26 + 75 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[endingKind], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[endingKind])) / 2 + textShiftX, menuButtonBox[1] + endingKind * 25 - 26 + (30 - font.getHeight()) / 2 + 75 + shiftY, 0);
			}
			else {
				drawSpriteRegion(g, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + endingKind * 25 - 26 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[endingKind], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[endingKind])) / 2 + textShiftX, menuButtonBox[1] + endingKind * 25 - 26 + (30 - font.getHeight()) / 2 + shiftY, 0);
			}
		}
		else {
			if(endingKind == 7) {
				drawSpriteRegion(g, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + endingKind * 25 - 26 - 25 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[endingKind], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[endingKind])) / 2 + textShiftX, menuButtonBox[1] + endingKind * 25 - 26 + (30 - font.getHeight()) / 2 - 25 + shiftY, 0);
			}
			else {
				drawSpriteRegion(g, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), 0, menuButtonBox[0] - 82 + shiftX, menuButtonBox[1] + endingKind * 25 + shiftY, 0);
				g.setColor(0x000000);
				g.drawString(menuLabels[endingKind], menuButtonBox[0] - 82 + (82 - font.stringWidth(menuLabels[endingKind])) / 2 + textShiftX, menuButtonBox[1] + endingKind * 25 + (30 - font.getHeight()) / 2 + shiftY, 0);
			}
		}

	}
}
