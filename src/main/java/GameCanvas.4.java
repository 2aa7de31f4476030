import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
   public static boolean loaded = false;
   public boolean initialized = false;
   public static int canvasWidth = 320;
   public static int canvasHeight = 240;
   public static final Font font = Font.getFont(0, 0, 8);
   public static final int lineHeight = font.getHeight() + 2;
   public static final int cjkCharWidth = font.stringWidth("田");
   public static int fps = 15;
   public int screenState;
   public int baseCost = 101;
   public static int scrollX = 0;
   public static int scrollY = 0;
   public static int flashTimer = 0;
   static Random random = new Random();
   int tickCount = 0;
   int selectedIndex;
   int scrollIndex = 0;
   int iconX = 20;
   int tabIndex = 0;
   int[] buttonBounds = new int[]{90, 140, 224, 76};
   static boolean actionPending = false;
   Image eventImage;
   SpriteAnimator dishSprites;
   int choiceIndex = 0;
   int[] bottomBarBounds = new int[]{0, 133, 320, 90};
   int[] portraitAnchor = new int[]{42, 220};
   int[] menuRect2 = new int[]{96, 144, 160, 22};
   int[] dialogBox = new int[]{10, 131, 260};
   int arrowFrame = 0;
   Product restaurantLayout;
   Guest saveData;
   int fireCount = 0;
   int eventIndex = 0;
   int bonusTimer = 0;
   boolean menuOpen = false;
   boolean helpOpen = false;
   String[] actionLabels = new String[]{"\u62c6\u9664", "\u79fb\u52a8", "\u8fd4\u56de"};
   boolean mapVisible = false;
   Furniture roomManager;
   int customerCount;
   int panelTop;
   int maxQueue = 2;
   int[] menuItemSize = new int[]{80, 22};
   int actionIndex = 0;
   int viewX = 0;
   int viewY = 160;
   boolean dirty2 = false;
   Vector seatedCustomers = new Vector();
   Vector dialogLines = new Vector();
   int stepCounter = 0;
   int leavingCount = 0;
   int dialogHeight;
   Vector effects = new Vector();
   int lastEventTime;
   int[] rewardTotals;
   Sprite2 map;
   static Vector items;
   static int[] categoryLimits = new int[]{100, 100, 100, 100};
   static int coins = 10000;
   static int bonus = 0;
   static Vector events;
   Image cardImage;
   Image arrowIcon;
   int tutorialStep = 0;
   int pressIndex = 0;
   boolean cutsceneActive = false;
   Image dialogPortrait;

   private void drawDialog(Graphics graphics) {
      int lineCount;
      int boxHeight;
      int boxTop;
      if(actionPending) {
         lineCount = (this.stepCounter * this.leavingCount + this.leavingCount > this.dialogLines.size()?this.dialogLines.size():this.stepCounter * this.leavingCount + this.leavingCount) - this.stepCounter * this.leavingCount;
         boxHeight = lineCount * lineHeight + 30;
         boxTop = canvasHeight - boxHeight - 18;
         this.drawFramedBox(graphics, 4, boxTop, this.bottomBarBounds[2] - 8, boxHeight);
         graphics.setColor(3711976);

         for(int line = this.stepCounter * this.leavingCount; line < this.stepCounter * this.leavingCount + this.leavingCount && line < this.dialogLines.size(); ++line) {
            graphics.drawString((String)this.dialogLines.elementAt(line), 4 + cjkCharWidth, boxTop + 15 + (line - this.stepCounter * this.leavingCount) * lineHeight, 0);
         }
      } else {
         this.drawBottomBar(graphics, this.bottomBarBounds);
         this.drawImageRegion(graphics, this.dialogPortrait, 0, 0, this.dialogPortrait.getWidth(), this.dialogPortrait.getHeight(), 0, this.portraitAnchor[0] - this.dialogPortrait.getWidth() / 2, this.portraitAnchor[1] - this.dialogPortrait.getHeight(), 0);
         graphics.setColor(16777215);

         for(lineCount = this.stepCounter * this.leavingCount; lineCount < this.stepCounter * this.leavingCount + this.leavingCount && lineCount < this.dialogLines.size(); ++lineCount) {
            graphics.drawString((String)this.dialogLines.elementAt(lineCount), this.buttonBounds[0], this.buttonBounds[1] + 5 + (lineCount - this.stepCounter * this.leavingCount) * lineHeight, 0);
         }
      }

   }

   private void drawEventScreen(Graphics graphics) {
      this.drawMap(graphics, this.mapVisible);

      int index;
      for(index = 0; index < this.effects.size(); ++index) {
         ((Element)this.effects.elementAt(index)).draw(graphics, this.viewX, this.viewY);
      }

      for(index = 0; index < events.size(); ++index) {
         Event event = (Event)events.elementAt(index);
         if(event.type == 1 && event.timer == 1 && event.room.orientation == 8) {
            int offsetX = (event.seat.column + 2) * 16;
            int offsetY = (event.seat.row + 1) * 16;
            int screenX = offsetX + offsetY + this.viewX;
            int screenY = -(offsetX - offsetY) / 2 + this.viewY;
            this.drawImageRegion(graphics, event.location.icon, 0, 0, 20, 20, 0, screenX - 25, screenY - 50, 0);
         }
      }

      this.drawActors(graphics);
      if((this.fireCount == 2 || this.fireCount == 3 || this.fireCount == 4) && this.dishSprites != null
            && (this.restaurantLayout.type == 8 && this.restaurantLayout.choice == 2 || this.restaurantLayout.type == 13 && this.restaurantLayout.choice == 0)) {
         int animX = (this.map.doorColumn + 2) * 16 + (this.map.doorRow - 1) * 16;
         int animY = -((this.map.doorColumn + 2) * 16 - (this.map.doorRow - 1) * 16) / 2;
         this.dishSprites.draw(graphics, animX + this.viewX, animY + this.viewY, 0);
         this.dishSprites.nextFrame();
      }

      int boxHeight;
      int boxTop;
      if(this.fireCount != 4) {
         if(this.fireCount == 0) {
            if(this.eventImage != null) {
               this.drawBottomBar(graphics, this.bottomBarBounds);
               this.drawImageRegion(graphics, this.eventImage, 0, 0, this.eventImage.getWidth(), this.eventImage.getHeight(), 0, this.portraitAnchor[0] - this.eventImage.getWidth() / 2, this.portraitAnchor[1] - this.eventImage.getHeight(), 0);
               this.drawDialogBox(graphics, this.dialogBox[0], this.dialogBox[1] - this.dialogHeight, this.dialogBox[2], this.dialogHeight);
               graphics.setColor(0);

               for(index = 0; index < this.seatedCustomers.size(); ++index) {
                  graphics.drawString((String)this.seatedCustomers.elementAt(index), this.dialogBox[0] + 10, this.dialogBox[1] - this.dialogHeight + 15 + index * lineHeight, 0);
               }

               if(this.eventIndex < this.restaurantLayout.stepCount - 1) {
                  this.drawNextArrow(graphics, this.dialogBox[0] + this.dialogBox[2] - 25, this.dialogBox[1] - 15);
               }
            } else {
               boxHeight = this.seatedCustomers.size() * lineHeight + 30;
               boxTop = canvasHeight - boxHeight - 8;
               this.drawFramedBox(graphics, 4, boxTop, this.bottomBarBounds[2] - 8, boxHeight);
               graphics.setColor(3711976);

               for(index = 0; index < this.seatedCustomers.size(); ++index) {
                  graphics.drawString((String)this.seatedCustomers.elementAt(index), 14, boxTop + 15 + index * lineHeight, 0);
               }

               if(this.eventIndex < this.restaurantLayout.stepCount - 1) {
                  this.drawNextArrow(graphics, 4 + this.bottomBarBounds[2] - 8 - 25, boxTop + boxHeight - 15);
               }
            }
         } else if(this.fireCount == 1) {
            this.drawBottomBar(graphics, this.bottomBarBounds);
            this.drawImageRegion(graphics, this.restaurantLayout.image, 0, 0, this.restaurantLayout.image.getWidth(), this.restaurantLayout.image.getHeight(), 0, this.portraitAnchor[0] - this.restaurantLayout.image.getWidth() / 2, this.portraitAnchor[1] - this.restaurantLayout.image.getHeight(), 0);

            for(index = 0; index < this.restaurantLayout.optionCount; ++index) {
               if((this.restaurantLayout.id.equals("B3")) && (staff.attributeLevels[5] == 0) && (index == 2)) {
                  this.drawButton(graphics, this.menuRect2[0], this.menuRect2[1] + (this.menuRect2[3] + 1) * index, this.menuRect2[2], this.menuRect2[3], 2);
               } else {
                  this.drawButton(graphics, this.menuRect2[0], this.menuRect2[1] + (this.menuRect2[3] + 1) * index, this.menuRect2[2], this.menuRect2[3], this.choiceIndex == index?0:1);
               }

               graphics.setColor(16777215);
               graphics.drawString(this.restaurantLayout.optionLabels[index], this.menuRect2[0] + 10, this.menuRect2[1] + (this.menuRect2[3] + 1) * index + (this.menuRect2[3] - font.getHeight()) / 2, 0);
            }
         } else if(this.eventImage != null) {
            this.drawBottomBar(graphics, this.bottomBarBounds);
            this.drawImageRegion(graphics, this.eventImage, 0, 0, this.eventImage.getWidth(), this.eventImage.getHeight(), 0, this.portraitAnchor[0] - this.eventImage.getWidth() / 2, this.portraitAnchor[1] - this.eventImage.getHeight(), 0);
            this.drawDialogBox(graphics, this.dialogBox[0], this.dialogBox[1] - this.dialogHeight, this.dialogBox[2], this.dialogHeight);
            graphics.setColor(0);

            for(index = 0; index < this.seatedCustomers.size(); ++index) {
               graphics.drawString((String)this.seatedCustomers.elementAt(index), this.dialogBox[0] + 10, this.dialogBox[1] - this.dialogHeight + 15 + index * lineHeight, 0);
            }

            if(this.eventIndex < this.restaurantLayout.altStepCount - 1) {
               this.drawNextArrow(graphics, this.dialogBox[0] + this.dialogBox[2] - 25, this.dialogBox[1] - 15);
            }
         } else {
            boxHeight = this.seatedCustomers.size() * lineHeight + 30;
            boxTop = canvasHeight - boxHeight - 8;
            this.drawFramedBox(graphics, 4, boxTop, this.bottomBarBounds[2] - 8, boxHeight);
            graphics.setColor(3711976);

            for(index = 0; index < this.seatedCustomers.size(); ++index) {
               graphics.drawString((String)this.seatedCustomers.elementAt(index), 14, boxTop + 15 + index * lineHeight, 0);
            }

            if(this.eventIndex < this.restaurantLayout.stepCount - 1) {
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
      this.drawImageRegion(graphics, this.cardImage, 0, 0, 42, 31, 0, x + 67, y + height - 5, 0);
   }

   private void drawRoundBox(Graphics graphics, int x, int y, int width, int height) {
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
      int iconWidth = this.arrowIcon.getWidth();
      int iconHeight = this.arrowIcon.getHeight();
      // Corner ornaments, mirrored/rotated for each corner
      graphics.drawRegion(this.arrowIcon, 0, 0, iconWidth, iconHeight, 0, x - 2, y - 2, 0);
      graphics.drawRegion(this.arrowIcon, 0, 0, iconWidth, iconHeight, 6, x - 2, y + height + 3, 36);
      graphics.drawRegion(this.arrowIcon, 0, 0, iconWidth, iconHeight, 5, x + width + 3, y - 2, 24);
      graphics.drawRegion(this.arrowIcon, 0, 0, iconWidth, iconHeight, 3, x + width + 3, y + height + 3, 40);
   }

   // Event phases: 0 intro text, 1 choice, 2 outcome text, 3 rewards, 4 cleanup
   private void updateEvent() {
      if(this.fireCount == 0) {
         if(isJustPressed(32768)) {
            ++this.eventIndex;
            if(this.eventIndex >= this.restaurantLayout.stepCount) {
               this.fireCount = 1;
               this.eventIndex = 0;
            } else {
               this.eventImage = this.restaurantLayout.getImage(this.eventIndex);
               if(actionPending) {
                  this.setDialogText(this.restaurantLayout.getMessage(this.eventIndex), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.setDialogText(this.restaurantLayout.getMessage(this.eventIndex), this.dialogBox[2]);
               }
            }
         }
      } else if(this.fireCount == 1) {
         if(isJustPressed(2048) && this.choiceIndex > 0) {
            --this.choiceIndex;
         }

         if(isJustPressed(4096)) {
            if((this.restaurantLayout.id.equals("B3")) && (staff.attributeLevels[5] == 0)) {
               if(this.choiceIndex < this.restaurantLayout.optionCount - 2) {
                  ++this.choiceIndex;
               }
            } else if(this.choiceIndex < this.restaurantLayout.optionCount - 1) {
               ++this.choiceIndex;
            }
         }

         if(isJustPressed(32768)) {
            this.restaurantLayout.choice = this.choiceIndex;
            if(this.restaurantLayout.isMulti()) {
               this.restaurantLayout.variant = Math.abs(random.nextInt() % 2);
               this.eventImage = this.restaurantLayout.getOptionImage(this.eventIndex);
               if(actionPending) {
                  this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.dialogBox[2]);
               }
            } else {
               this.eventImage = this.restaurantLayout.getOptionImage(this.eventIndex);
               if(actionPending) {
                  this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.dialogBox[2]);
               }
            }

            this.fireCount = 2;
            if((this.restaurantLayout.type == 8) && (this.restaurantLayout.choice == 2) || (this.restaurantLayout.type == 13) && (this.restaurantLayout.choice == 0)) {
               this.setEffectActive(true);
            }
         }
      } else if(this.fireCount == 2) {
         if(isJustPressed(32768)) {
            ++this.eventIndex;
            if(this.restaurantLayout.timed) {
               if(this.eventIndex >= this.restaurantLayout.durations[this.restaurantLayout.variant]) {
                  this.fireCount = 3;
                  this.eventIndex = 0;
               } else {
                  this.eventImage = this.restaurantLayout.getOptionImage(this.eventIndex);
                  if(actionPending) {
                     this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.bottomBarBounds[2] - lineHeight);
                  } else {
                     this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.dialogBox[2]);
                  }
               }
            } else if(this.eventIndex >= this.restaurantLayout.altStepCount) {
               this.fireCount = 3;
               this.eventIndex = 0;
            } else {
               this.eventImage = this.restaurantLayout.getOptionImage(this.eventIndex);
               if(actionPending) {
                  this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.bottomBarBounds[2] - lineHeight);
               } else {
                  this.setDialogText(this.restaurantLayout.getOptionText(this.eventIndex), this.dialogBox[2]);
               }
            }
         }
      } else if(this.fireCount == 3) {
         System.out.println("nowEvent.jiangliNum[0] = " + this.restaurantLayout.rewards[0]);
         coins += this.restaurantLayout.rewards[0];
         bonus += this.restaurantLayout.rewards[2];
         if(this.restaurantLayout.rewards[0] > 0) {
            this.rewardTotals[2] += this.restaurantLayout.rewards[0];
         } else {
            this.rewardTotals[1] += -this.restaurantLayout.rewards[0];
         }

         for(int category = 0; category < categoryLimits.length; ++category) {
            categoryLimits[category] += this.restaurantLayout.rewards[3];
            if(categoryLimits[category] < 0) {
               categoryLimits[category] = 0;
            }
         }

         this.showMessage(this.restaurantLayout.getTitle(), this.screenState, this.screenState, 1, true);
         this.fireCount = 4;
      } else if(this.fireCount == 4) {
         this.screenState = this.lastEventTime;
         this.restaurantLayout = null;
         this.saveData = null;
         this.eventImage = null;
         if(this.dishSprites != null) {
            SpriteCache.releaseSprite("dajia1");
            this.dishSprites = null;
         }

         if(this.tutorialStep == 33) {
            this.tutorialStep = 34;
            this.showTutorial(this.tutorialTexts[this.tutorialStep], this.buttonBounds[2], this.buttonBounds[3]);
            this.cutsceneActive = true;
            actionPending = false;
         }
      }

   }

   private void startEvent(Guest guest, int eventId) {
      this.lastEventTime = this.screenState;
      Product.occurrences[eventId]++;
      this.restaurantLayout = new Product(eventId);
      if(eventId == 16) {
         this.saveData = guest;
         this.restaurantLayout.setOrigin(this.saveData.x, this.saveData.y);
      } else {
         this.restaurantLayout.setOrigin(0, 0);
      }

      this.eventImage = this.restaurantLayout.getImage(this.eventIndex);
      if(actionPending) {
         this.setDialogText(this.restaurantLayout.getMessage(this.eventIndex), this.bottomBarBounds[2] - lineHeight);
      } else {
         this.setDialogText(this.restaurantLayout.getMessage(this.eventIndex), this.dialogBox[2]);
      }

      this.screenState = 45;
      this.dirty2 = false;
      this.fireCount = 0;
      this.choiceIndex = 0;
      if(this.restaurantLayout.type == 8 || this.restaurantLayout.type == 13) {
         this.dishSprites = new SpriteAnimator("dajia1");
         this.dishSprites.getFrameSize(0);
      }

   }

   private void drawFurnitureMode(Graphics graphics) {
      this.drawMap(graphics, this.helpOpen);

      int index;
      for(index = 0; index < this.effects.size(); ++index) {
         ((Element)this.effects.elementAt(index)).draw(graphics, this.viewX, this.viewY);
      }

      if(this.helpOpen) {
         this.roomManager.draw(graphics, this.viewX, this.viewY);
      }

      if(this.menuOpen) {
         int menuX = (canvasWidth - this.menuItemSize[0] + 4) / 2;
         int menuY = (canvasHeight - (this.menuItemSize[1] + 2) * this.actionLabels.length + 2) / 2;
         this.drawMenuFrame(graphics, menuX, menuY, this.menuItemSize[0] + 4, (this.menuItemSize[1] + 2) * this.actionLabels.length + 2, 1);

         for(index = 0; index < this.actionLabels.length; ++index) {
            this.drawButton(graphics, menuX + 2, menuY + 2 + (this.menuItemSize[1] + 1) * index, this.menuItemSize[0], this.menuItemSize[1], index == this.actionIndex?0:1);
            graphics.setColor(16777215);
            graphics.drawString(this.actionLabels[index], menuX + 2 + (this.menuItemSize[0] - font.stringWidth(this.actionLabels[index])) / 2, menuY + 3 + (this.menuItemSize[1] + 1) * index + (this.menuItemSize[1] - font.getHeight()) / 2, 0);
         }
      }

   }

   private void updateFurnitureMode() {
      if(this.tutorialStep == 23 && this.pressIndex == 0) {
         this.showMessage("请移动这张桌子", this.screenState, this.screenState, 1, true);
         this.pressIndex = 1;
      }

      if(this.helpOpen) {
         this.updateMoveFurniture();
      } else if(this.menuOpen) {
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
                  items.removeElement(this.roomManager);
                  staff.furnitureCounts[this.roomManager.type]--;
                  this.screenState = 39;
               }
            } else if(this.actionIndex == 1) {
               this.customerCount = this.roomManager.column;
               this.panelTop = this.roomManager.row;
               this.maxQueue = this.roomManager.orientation;
               this.helpOpen = true;
               this.roomManager.showBounds = true;
               items.removeElement(this.roomManager);
               staff.furnitureCounts[this.roomManager.type]--;
               this.map.rebuildOccupancy(items);
            }

            this.menuOpen = false;
         }
      } else {
         if(isJustPressed(2048) && this.tutorialStep != 23 && this.bonusTimer > 0) {
            --this.bonusTimer;
            this.roomManager.showBounds = false;
            this.roomManager = (Furniture)items.elementAt(this.bonusTimer);
            this.roomManager.showBounds = true;
            this.centerOn(this.roomManager);
         }

         if(isJustPressed(4096) && this.tutorialStep != 23 && this.bonusTimer < items.size() - 1) {
            ++this.bonusTimer;
            this.roomManager.showBounds = false;
            this.roomManager = (Furniture)items.elementAt(this.bonusTimer);
            this.roomManager.showBounds = true;
            this.centerOn(this.roomManager);
         }

         if(isJustPressed(32768)) {
            if(this.tutorialStep == 23) {
               if(this.roomManager.type == 5) {
                  this.menuOpen = true;
                  this.actionIndex = 1;
               } else {
                  this.showMessage("请移动这张桌子", this.screenState, this.screenState, 1, true);
               }
            } else {
               this.menuOpen = true;
               this.actionIndex = 0;
            }
         }

         if(isJustPressed(524288)) {
            if(this.tutorialStep == 23) {
               this.showMessage("请移动这张桌子", this.screenState, this.screenState, 1, true);
            } else {
               this.roomManager.showBounds = false;
               this.screenState = 39;
            }
         }
      }

   }

   private void updateMoveFurniture() {
      if(isHeld(2048) && this.panelTop > 4) {
         --this.panelTop;
         this.roomManager.setPosition(this.customerCount, this.panelTop, this.maxQueue);
         if(this.roomManager.getScreenX() + this.viewX < canvasWidth * 1 / 4 && scrollX <= -80) {
            scrollX += 16;
         }

         if(this.roomManager.getScreenY() + this.viewY < canvasHeight * 1 / 4 && scrollY <= -8) {
            scrollY += 8;
         }
      }

      if(isHeld(8192) && this.customerCount > 1) {
         --this.customerCount;
         this.roomManager.setPosition(this.customerCount, this.panelTop, this.maxQueue);
         if(this.roomManager.getScreenX() + this.viewX < canvasWidth * 1 / 4 && scrollX <= -80) {
            scrollX += 16;
         }

         if(this.roomManager.getScreenY() + this.viewY + this.roomManager.getHeight() > canvasHeight * 3 / 4 && scrollY >= canvasHeight - this.map.getPixelHeight() + 8) {
            scrollY -= 8;
         }
      }

      if(isHeld(4096) && this.panelTop < this.map.gridSize - this.roomManager.sizeY - 1) {
         ++this.panelTop;
         this.roomManager.setPosition(this.customerCount, this.panelTop, this.maxQueue);
         if(this.roomManager.getScreenX() + this.viewX + this.roomManager.getWidth() > canvasWidth * 3 / 4 && scrollX >= canvasWidth - this.map.getPixelWidth() + 80) {
            scrollX -= 16;
         }

         if(this.roomManager.getScreenY() + this.viewY + this.roomManager.getHeight() > canvasHeight * 3 / 4 && scrollY >= canvasHeight - this.map.getPixelHeight() + 8) {
            scrollY -= 8;
         }
      }

      if(isHeld(16384) && this.customerCount < this.map.gridSize - this.roomManager.sizeX - 3) {
         ++this.customerCount;
         this.roomManager.setPosition(this.customerCount, this.panelTop, this.maxQueue);
         if(this.roomManager.getScreenX() + this.viewX + this.roomManager.getWidth() > canvasWidth * 3 / 4 && scrollX >= canvasWidth - this.map.getPixelWidth() + 80) {
            scrollX -= 16;
         }

         if(this.roomManager.getScreenY() + this.viewY < canvasHeight * 1 / 4 && scrollY <= -8) {
            scrollY += 8;
         }
      }

      if(isJustPressed(65536) && this.roomManager.type != 5) {
         if(this.maxQueue == 2) {
            this.maxQueue = 3;
            this.roomManager.setPosition(this.customerCount, this.panelTop, this.maxQueue);
         } else {
            this.maxQueue = 2;
            this.roomManager.setPosition(this.customerCount, this.panelTop, this.maxQueue);
         }
      }

      this.roomManager.update();
      this.viewX = scrollX;
      this.viewY = scrollY + this.map.getPixelHeight() / 2;
      if(isJustPressed(32768)) {
         if(this.roomManager.canPlace(this.map)) {
            this.roomManager.showBounds = false;
            addFurniture(items, this.roomManager);
            staff.furnitureCounts[this.roomManager.type]++;
            this.helpOpen = false;
            this.screenState = 39;
            if(this.tutorialStep == 23) {
               ++this.tutorialStep;
               actionPending = true;
               int textWidth = this.bottomBarBounds[2] - lineHeight;
               this.showTutorial(this.tutorialTexts[this.tutorialStep], textWidth, this.buttonBounds[3]);
               this.cutsceneActive = true;
            }
         } else {
            this.showMessage("不能摆放区域", this.screenState, this.screenState, 1, true);
         }
      }

      this.updateScrolling();
   }

   // Scrolls the view so the given furniture is centred, clamped to the map edges
   private void centerOn(Furniture furniture) {
      scrollY = -furniture.getScreenY() - canvasHeight / 2;
      scrollX = -furniture.getScreenX() + canvasWidth / 2;
      if(scrollY > 0) {
         scrollY = 0;
      }

      if(scrollY < canvasHeight - this.map.getPixelHeight()) {
         scrollY = canvasHeight - this.map.getPixelHeight();
      }

      if(scrollX > -64) {
         scrollX = -64;
      }

      if(scrollX < canvasWidth - this.map.getPixelWidth() + 64) {
         scrollX = canvasWidth - this.map.getPixelWidth() + 64;
      }

      this.viewX = scrollX;
      this.viewY = scrollY + this.map.getPixelHeight() / 2;
   }
}
