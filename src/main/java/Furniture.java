import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Furniture
    extends Element {
  public int type;

  public int variant;
  public int count;

  public int index = 0;
  public static int[][][] layouts = {
                           {{4, 2}, {4, 2}, {6, 3}, {6, 3}, {8, 3}},

                           {{3, 2}, {3, 2}, {5, 2}, {5, 2}, {7, 2}},

                           {{1, 1}, {4, 2}, {7, 5}},

                           {{2, 2}, {3, 2}},
  };
  public static String[] baseNames = {"chufang_0", "yintai_0", "show0", "wc0"};
  public static int[][] seatLayouts = {{4, 1}, {4, 2}, {4, 3}};
  public static String[] cushionNames = {"pzhuoyi_buzhi", "pzhuoyi_putong",
      "pzhuoyi_xishi", "pzhuoyi_zhongshi", "pzhuoyi_huangjin"};
  String spriteName;
  SpriteAnimator animation;
  int facing = 0;
  public int state2 = 0;
  public int orientation;
  public int pose = 0;
  public Vector occupants;
  public Guest guest;
  public int occupied = 0;
  public int chairState = 0;
  public static Random random = new Random();
  public boolean showEffect = false;
  public int effectFrame = 0;
  public int animTick = 0;
  String[] personNames = {"aunt", "boy", "girl", "oldman", "oldwoman",
      "uncle", "yongman", "yongwoman"};

  public Furniture(int type, int var, int count) {
    this.anchor = 0;
    this.type = type;
    this.variant = var;

    switch (this.type) {
      case 0: {
        actions = new Vector();
        // variants 1 and 2 use each other's sprite
        int new_var = variant + 1;
        if (new_var == 1) {
          new_var = 2;
        }
        else if (new_var == 2) {
          new_var = 1;
        }
        spriteName = baseNames[this.type] + String.valueOf(new_var);
        animation = new SpriteAnimator(spriteName);
      }
      break;

      case 1: {
        actions = new Vector();
        spriteName = baseNames[this.type] + String.valueOf(variant + 1);
        animation = new SpriteAnimator(spriteName);
      }

      break;

      case 2:
      case 3: {
        spriteName = baseNames[this.type] + String.valueOf(variant + 1);
        animation = new SpriteAnimator(spriteName);

      }
      break;

      case 5: {
        this.count = count;
        actions = new Vector();
        rooms = new Guest[this.count];
        for (int i = 0; i < rooms.length; i++) {
          rooms[i] = null;
        }

        spriteName = this.count + cushionNames[this.variant];

        animation = new SpriteAnimator(spriteName);

      }

      break;
    }

  }

  public void place(int x, int y, int orientation) {
    this.posX = x;
    this.posY = y;
    this.boxX = posX << 4;
    this.boxY = posY << 4;
    int c;
    Point point;
    switch (this.type) {

      case 0:
      case 1:
        this.orientation = orientation;
        if (this.orientation == 2) {
          velX = layouts[type][variant][0];
          velY = layouts[type][variant][1];
          children = new Vector();
          c = 1;
          point = new Point(posX + velX / 2, posY + velY);
          point.direction = c;
          children.addElement(point);

          point = new Point(posX + velX / 2 - 1, posY + velY);
          point.direction = c;
          children.addElement(point);

          point = new Point(posX + velX / 2 + 1, posY + velY);
          point.direction = c;
          children.addElement(point);

          boxW = posX << 4;
          boxH = posY << 4;
        }
        else if (this.orientation == 3) {
          velX = layouts[type][variant][1];
          velY = layouts[type][variant][0];
          children = new Vector();
          c = 4;
          point = new Point(posX - 1, posY + velY / 2);
          point.direction = c;
          children.addElement(point);

          point = new Point(posX-1, posY + velY / 2 - 1);
          point.direction = c;
          children.addElement(point);

          point = new Point(posX-1, posY + velY / 2 + 1);
          point.direction = c;
          children.addElement(point);

          boxW = (posX + velX) << 4;
          boxH = (posY + velY) << 4;
        }
        break;
      case 2:
      case 3:
        this.orientation = orientation;
        if (this.orientation == 2) {
          velX = layouts[type][variant][0];
          velY = layouts[type][variant][1];
          boxW = posX << 4;
          boxH = posY << 4;
        }
        else if (this.orientation == 3) {
          velX = layouts[type][variant][1];
          velY = layouts[type][variant][0];
          boxW = (posX + velX) << 4;
          boxH = (posY + velY) << 4;
        }
        break;

      case 5:
        // maps the seat count to a row of seatLayouts
        int[] index = new int[] {0, 0, 0, 0, 1, 0, 2};

        velX = this.seatLayouts[index[this.count]][0];
        velY = this.seatLayouts[index[this.count]][1];
        children = new Vector();
        int p = 1;
        point = new Point(posX + velX / 2, posY + velY);
        point.direction = p;
        children.addElement(point);

        p = 2;
        point = new Point(posX + velX / 2, posY - 1);

        point.direction = p;
        children.addElement(point);
        boxW = posX << 4;
        boxH = posY << 4;
        break;
    }
  }

  public void update() {
    this.updateAnimation();
    this.animation.update();
  }

  private int computeState() {
    int result = 0;
    switch (this.type) {
      case 0:
        result = this.pose;
        if (this.orientation == 2)
          this.facing = 0;
        else if (this.orientation == 3)
          this.facing = 1;
        break;
      case 1:
        if (this.occupied == 0) {
          result = 0;
        }
        else {
          result = 1;
        }
        if (this.orientation == 2)
          this.facing = 0;
        else if (this.orientation == 3)
          this.facing = 1;
        break;
      case 2:
      case 3:
        result = 0;
        if (this.orientation == 2)
          this.facing = 0;
        else if (this.orientation == 3)
          this.facing = 1;
        break;
      case 5:
        result = this.chairState;
        break;
    }
    return result;
  }

  public void updateAnimation() {
    this.state2 = computeState();
    this.animation.setAnimation(this.state2);
  }

  public int getScreenX() {

    if (this.facing == 0) {
      return this.boxW + this.boxH;
    }
    else
      return (this.boxW - (velX << 4)) + (this.boxH - (velY << 4));

  }

  public int getScreenY() {
    if (this.facing == 0) {

      return -(this.boxW - this.boxH) / 2;
    }

    else
      return -((this.boxW - (velX << 4)) - this.boxH + (velY << 4)) / 2;

  }

  public int getPixelWidth() {
    if (this.velX >= this.velY) {
      int a = this.velX * 32 - (velX - velY) * 16;
      int b = this.velX * 16 - velY * 16;
      return a;
    }
    else {
      int b = this.velY * 32 - (velY - velX) * 16;
      int a = this.velY * 32 - (velY - velX) * 8;
      return b;
    }
  }

  public int getPixelHeight() {
    if (this.velX >= this.velY) {
      int a = this.velX * 32 - (velX - velY) * 16;
      int b = this.velX * 16 - velY * 16;
      return b;
    }
    else {
      int b = this.velY * 32 - (velY - velX) * 16;
      int a = this.velY * 32 - (velY - velX) * 8;
      return a;
    }
  }

  public boolean canPlace(Sprite2 sprite2) {
    boolean flag = true;
    for (int x = this.posX; x < this.posX + this.velX; x++) {
      for (int y = this.posY - 1; y < this.posY + this.velY + 1; y++) {
        if (sprite2.isBlocked(x, y)) {
          flag = false;
          break;
        }
      }
    }
    return flag;
  }

  boolean showBounds = false;

  public void paint(Graphics g, int offsetX, int offsetY) {
    if (this.showBounds) {
      for (int x = this.posX; x < this.posX + this.velX; x++) {
        for (int y = this.posY - 1; y < this.posY + this.velY + 1; y++) {
          drawTile(g, x, y, offsetX, offsetY);
        }
      }
    }
    int x = this.boxW + this.boxH;
    int y = -(this.boxW - this.boxH) / 2;
    this.animation.draw(g, x + offsetX, y + offsetY, this.facing);

    if (this.type == 5) {
      this.animTick++;
      for (int i = 0; i < rooms.length; i++) {
        if (rooms[i] != null) {
          SpriteAnimator ph = new SpriteAnimator(personNames[rooms[i].subtype]);
          int stat = 0;
          if (i % 2 == 0) {
            stat = 4;
            if (i == count - 2)
              stat = 3;
          }
          else {
            stat = 6;
            if (i == count - 1)
              stat = 5;
          }
          ph.setAnimation(stat);
          ph.draw(g, x + offsetX + drawOffsets[count][i][0],
                  y + offsetY + drawOffsets[count][i][1], 0);
          if (showEffect) {
            GameCanvas.drawImageRegion(g, GameCanvas.faceImage,
                                  effectFrame * 12, 0, 12, 12, 0,
                                  offsetX + x + drawOffsets[count][i][0],
                                  offsetY + y + drawOffsets[count][i][1] - 60 +
                                  this.animTick % 2, 0);
          }
        }
      }
    }

    if (this.type == 1 && occupants != null && occupants.size() > 0) {
      SpriteAnimator ph = new SpriteAnimator(personNames[guest.subtype]);
      int stat = 1;
      Point point = (Point) children.firstElement();
      int xx = point.x * 16 + point.y * 16;
      int yy = -(point.x * 16 - point.y * 16) / 2;
      ph.setAnimation(stat);
      ph.draw(g, offsetX + xx, offsetY + yy, this.facing);
      if (showEffect) {
        this.animTick++;
        if (this.facing == 1) {
          GameCanvas.drawImageRegion(g, GameCanvas.faceImage,
                                effectFrame * 12, 0, 12, 12, 0,
                                offsetX + xx - 10,
                                offsetY + yy - 60 +
                                this.animTick % 2, 0);
        }
        else {
          GameCanvas.drawImageRegion(g, GameCanvas.faceImage,
                                effectFrame * 12, 0, 12, 12, 0,
                                offsetX + xx + 2,
                                offsetY + yy - 60 +
                                this.animTick % 2, 0);
        }
      }
      if (GameCanvas.payoutShown) {
        int posei = offsetX + xx - 10;
        int posej = offsetY + yy - 70;
        if (this.facing == 1) {
          posei = offsetX + xx + 10;

        }

        char[] chars = String.valueOf(GameCanvas.payoutAmount).toCharArray();
        GameCanvas.drawImageRegion(g, GameCanvas.digitSheet, 8 * 10, 0, 8, 10, 0,
                              posei - 8, posej - 10 + GameCanvas.payoutY, 0);
        for (int i = 0; i < chars.length; i++) {
          GameCanvas.drawImageRegion(g, GameCanvas.digitSheet,
                                ((int) chars[i] - 48) * 8, 0, 8, 10, 0,
                              posei + 8 * i, posej - 10 + GameCanvas.payoutY, 0);
        }
        GameCanvas.payoutY--;

      }
    }

  }

  private void drawTile(Graphics g, int posX, int posY, int offsetX,
                        int offsetY) {
    int boxW = posX << 4;
    int boxH = posY << 4;
    int x1 = boxH + boxW;
    int y1 = -(boxW - boxH) / 2;
    int x2 = x1 + 16;
    int y2 = y1 - 8;
    int x3 = x1 + 16;
    int y3 = y1 + 8;
    int x4 = x1 + 32;
    int y4 = y1;
    g.setColor(255);
    g.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
    g.drawLine(x2 + offsetX, y2 + offsetY, x4 + offsetX, y4 + offsetY);
    g.drawLine(x1 + offsetX, y1 + offsetY, x3 + offsetX, y3 + offsetY);
    g.drawLine(x3 + offsetX, y3 + offsetY, x4 + offsetX, y4 + offsetY);
    g.drawLine(x1 + offsetX, y1 + offsetY, x4 + offsetX, y4 + offsetY);
    g.drawLine(x2 + offsetX, y2 + offsetY, x3 + offsetX, y3 + offsetY);

    g.fillTriangle(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY,
                   x3 + offsetX, y3 + offsetY);
    g.fillTriangle(x4 + offsetX, y4 + offsetY, x2 + offsetX, y2 + offsetY,
                   x3 + offsetX, y3 + offsetY);
  }

  int[][][] drawOffsets = {{}, {}, {{3, 1}, {47, -19}}, {}, {
      {3, 0}, {47, -20}, {22, 11}, {68, -11}}, {}, {{3, 0}, {47, -20}, {22, 11}, {68, -11},
      {40, 20}, {84, -1}}};

}
