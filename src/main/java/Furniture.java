/*
 * Places and draws one piece of furniture on the isometric tile grid. The constructor picks a
 * sprite from the type and variant (types 0, 1, 2, 3 and 5). place then sets the tile footprint,
 * the pixel anchor and, for types 0, 1 and 5, the tiles where people stand to use it. Each update
 * chooses an animation from the current state and advances it. paint draws the sprite at the
 * projected anchor, plus seated guests for tables and, for type 1, the payer with an optional face
 * icon and payout number. Position and size fields come from Element.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Furniture
    extends Element {
  public int type;

  public int variant;
  public int seatCount;

  public int workerIndex = 0;
  /**
   * Footprint in tiles as {long side, short side}, indexed by type then variant; place swaps the
   * two for orientation 3.
   */
  public static int[][][] sizes = {
                           {{4, 2}, {4, 2}, {6, 3}, {6, 3}, {8, 3}},

                           {{3, 2}, {3, 2}, {5, 2}, {5, 2}, {7, 2}},

                           {{1, 1}, {4, 2}, {7, 5}},

                           {{2, 2}, {3, 2}},
  };
  public static String[] baseNames = {"chufang_0", "yintai_0", "show0", "wc0"};
  /**
   * Table footprints for 2, 4 and 6 seats, chosen through the index array in place.
   */
  public static int[][] tableSizes = {{4, 1}, {4, 2}, {4, 3}};
  public static String[] tableNames = {"pzhuoyi_buzhi", "pzhuoyi_putong",
      "pzhuoyi_xishi", "pzhuoyi_zhongshi", "pzhuoyi_huangjin"};
  String spriteName;
  SpriteAnimator animation;
  int facing = 0;
  public int animIndex = 0;
  public int orientation;
  public int pose = 0;
  public Vector occupants;
  public Guest payer;
  public int occupied = 0;
  public int chairState = 0;
  public static Random random = new Random();
  public boolean faceShown = false;
  public int faceFrame = 0;
  public int animTick = 0;
  String[] personNames = {"aunt", "boy", "girl", "oldman", "oldwoman",
      "uncle", "yongman", "yongwoman"};

  public Furniture(int type, int var, int seatCount) {
    this.drawLayer = 0;
    this.type = type;
    this.variant = var;

    switch (this.type) {
      case 0: {
        users = new Vector();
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
        users = new Vector();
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
        this.seatCount = seatCount;
        users = new Vector();
        seats = new Guest[this.seatCount];
        for (int i = 0; i < seats.length; i++) {
          seats[i] = null;
        }

        // The seat count prefixes the name, so 4 seats with variant 1 gives "4pzhuoyi_putong", one
        // of the names SpriteCache knows.
        spriteName = this.seatCount + tableNames[this.variant];

        animation = new SpriteAnimator(spriteName);

      }

      break;
    }

  }

  public void place(int x, int y, int orientation) {
    this.posX = x;
    this.posY = y;
    // Box and anchor coordinates are tile coordinates times 16 pixels.
    this.boxX = posX << 4;
    this.boxY = posY << 4;
    int c;
    Point point;
    switch (this.type) {

      case 0:
      case 1:
        this.orientation = orientation;
        // Orientation 2 uses the footprint as listed and puts three access points on the row just
        // below it: one centred and one on each side. For type 0 variant 2 at (10,5), that is a
        // 6x3 footprint with points (13,8), (12,8) and (14,8).
        if (this.orientation == 2) {
          tilesWide = sizes[type][variant][0];
          tilesHigh = sizes[type][variant][1];
          accessPoints = new Vector();
          c = 1;
          point = new Point(posX + tilesWide / 2, posY + tilesHigh);
          point.direction = c;
          accessPoints.addElement(point);

          point = new Point(posX + tilesWide / 2 - 1, posY + tilesHigh);
          point.direction = c;
          accessPoints.addElement(point);

          point = new Point(posX + tilesWide / 2 + 1, posY + tilesHigh);
          point.direction = c;
          accessPoints.addElement(point);

          anchorX = posX << 4;
          anchorY = posY << 4;
        }
        else if (this.orientation == 3) {
          tilesWide = sizes[type][variant][1];
          tilesHigh = sizes[type][variant][0];
          accessPoints = new Vector();
          c = 4;
          point = new Point(posX - 1, posY + tilesHigh / 2);
          point.direction = c;
          accessPoints.addElement(point);

          point = new Point(posX-1, posY + tilesHigh / 2 - 1);
          point.direction = c;
          accessPoints.addElement(point);

          point = new Point(posX-1, posY + tilesHigh / 2 + 1);
          point.direction = c;
          accessPoints.addElement(point);

          anchorX = (posX + tilesWide) << 4;
          anchorY = (posY + tilesHigh) << 4;
        }
        break;
      case 2:
      case 3:
        this.orientation = orientation;
        if (this.orientation == 2) {
          tilesWide = sizes[type][variant][0];
          tilesHigh = sizes[type][variant][1];
          anchorX = posX << 4;
          anchorY = posY << 4;
        }
        else if (this.orientation == 3) {
          tilesWide = sizes[type][variant][1];
          tilesHigh = sizes[type][variant][0];
          anchorX = (posX + tilesWide) << 4;
          anchorY = (posY + tilesHigh) << 4;
        }
        break;

      case 5:
        // maps the seat count to a row of tableSizes
        int[] index = new int[] {0, 0, 0, 0, 1, 0, 2};

        // Seat counts 2, 4 and 6 pick rows 0, 1 and 2; counts 0, 1, 3 and 5 also give row 0.
        tilesWide = this.tableSizes[index[this.seatCount]][0];
        tilesHigh = this.tableSizes[index[this.seatCount]][1];
        accessPoints = new Vector();
        int p = 1;
        // Tables get one access point below the middle (direction 1) and one above it (direction
        // 2). With 6 seats at (3,4), the footprint is 4x3 and the points are (5,7) and (5,3).
        point = new Point(posX + tilesWide / 2, posY + tilesHigh);
        point.direction = p;
        accessPoints.addElement(point);

        p = 2;
        point = new Point(posX + tilesWide / 2, posY - 1);

        point.direction = p;
        accessPoints.addElement(point);
        anchorX = posX << 4;
        anchorY = posY << 4;
        break;
    }
  }

  /**
   * The animation is chosen first, so a change of id restarts it before this frame's tick is
   * counted.
   */
  public void update() {
    this.updateAnimation();
    this.animation.update();
  }

  /**
   * Also sets facing from orientation for types 0 to 3; tables keep their facing, which starts at
   * 0.
   */
  private int pickAnimation() {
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
    this.animIndex = pickAnimation();
    this.animation.setAnimation(this.animIndex);
  }

  /**
   * Projects the anchor isometrically: across is x plus y, and down is half of y minus x. For
   * facing 1 the anchor sits at the far corner, so the footprint size is subtracted first. Anchor
   * (160,80) with facing 0 gives 240.
   */
  public int getScreenX() {

    if (this.facing == 0) {
      return this.anchorX + this.anchorY;
    }
    else
      return (this.anchorX - (tilesWide << 4)) + (this.anchorY - (tilesHigh << 4));

  }

  /**
   * With facing 0, anchor (160,80) gives -(160-80)/2 = -40.
   */
  public int getScreenY() {
    if (this.facing == 0) {

      return -(this.anchorX - this.anchorY) / 2;
    }

    else
      return -((this.anchorX - (tilesWide << 4)) - this.anchorY + (tilesHigh << 4)) / 2;

  }

  /**
   * Both branches return 16 times (tilesWide + tilesHigh), so a 6x3 or a 3x6 footprint is 144
   * pixels wide.
   */
  public int getPixelWidth() {
    if (this.tilesWide >= this.tilesHigh) {
      int a = this.tilesWide * 32 - (tilesWide - tilesHigh) * 16;
      int b = this.tilesWide * 16 - tilesHigh * 16;
      return a;
    }
    else {
      int b = this.tilesHigh * 32 - (tilesHigh - tilesWide) * 16;
      int a = this.tilesHigh * 32 - (tilesHigh - tilesWide) * 8;
      return b;
    }
  }

  /**
   * When tilesWide is at least tilesHigh, this is 16 times their difference (6x3 gives 48, a
   * square gives 0). Otherwise it is 24 times tilesHigh plus 8 times tilesWide (3x6 gives 168).
   */
  public int getPixelHeight() {
    if (this.tilesWide >= this.tilesHigh) {
      int a = this.tilesWide * 32 - (tilesWide - tilesHigh) * 16;
      int b = this.tilesWide * 16 - tilesHigh * 16;
      return b;
    }
    else {
      int b = this.tilesHigh * 32 - (tilesHigh - tilesWide) * 16;
      int a = this.tilesHigh * 32 - (tilesHigh - tilesWide) * 8;
      return a;
    }
  }

  /**
   * Checks every footprint column over one extra row above and below. The break leaves only the
   * inner loop, but the flag stays false, so any blocked tile makes the result false.
   */
  public boolean canPlace(Sprite2 sprite2) {
    boolean flag = true;
    for (int x = this.posX; x < this.posX + this.tilesWide; x++) {
      for (int y = this.posY - 1; y < this.posY + this.tilesHigh + 1; y++) {
        if (sprite2.isBlocked(x, y)) {
          flag = false;
          break;
        }
      }
    }
    return flag;
  }

  /**
   * When set, paint outlines the same tiles that canPlace checks.
   */
  boolean showBounds = false;

  public void paint(Graphics g, int offsetX, int offsetY) {
    if (this.showBounds) {
      for (int x = this.posX; x < this.posX + this.tilesWide; x++) {
        for (int y = this.posY - 1; y < this.posY + this.tilesHigh + 1; y++) {
          drawTile(g, x, y, offsetX, offsetY);
        }
      }
    }
    int x = this.anchorX + this.anchorY;
    int y = -(this.anchorX - this.anchorY) / 2;
    this.animation.draw(g, x + offsetX, y + offsetY, this.facing);

    // Tables draw each seated guest with a sprite named by the guest subtype. Even seats use pose
    // 4 and odd seats pose 6, except the last pair, which use 3 and 5, so 4 seats give poses 4, 6,
    // 3, 5.
    if (this.type == 5) {
      this.animTick++;
      for (int i = 0; i < seats.length; i++) {
        if (seats[i] != null) {
          SpriteAnimator ph = new SpriteAnimator(personNames[seats[i].subtype]);
          int stat = 0;
          if (i % 2 == 0) {
            stat = 4;
            if (i == seatCount - 2)
              stat = 3;
          }
          else {
            stat = 6;
            if (i == seatCount - 1)
              stat = 5;
          }
          ph.setAnimation(stat);
          // drawOffsets is indexed by seat count then seat, and only rows 2, 4 and 6 hold offsets.
          ph.draw(g, x + offsetX + drawOffsets[seatCount][i][0],
                  y + offsetY + drawOffsets[seatCount][i][1], 0);
          // The face icon is the 12x12 cell at faceFrame in faceImage, drawn 60 pixels above the
          // guest and bobbing one pixel as animTick alternates.
          if (faceShown) {
            GameCanvas.drawImageRegion(g, GameCanvas.faceImage,
                                  faceFrame * 12, 0, 12, 12, 0,
                                  offsetX + x + drawOffsets[seatCount][i][0],
                                  offsetY + y + drawOffsets[seatCount][i][1] - 60 +
                                  this.animTick % 2, 0);
          }
        }
      }
    }

    // The payer stands on the first access point, projected like the anchor from tile coordinates
    // times 16.
    if (this.type == 1 && occupants != null && occupants.size() > 0) {
      SpriteAnimator ph = new SpriteAnimator(personNames[payer.subtype]);
      int stat = 1;
      Point point = (Point) accessPoints.firstElement();
      int xx = point.x * 16 + point.y * 16;
      int yy = -(point.x * 16 - point.y * 16) / 2;
      ph.setAnimation(stat);
      ph.draw(g, offsetX + xx, offsetY + yy, this.facing);
      if (faceShown) {
        this.animTick++;
        if (this.facing == 1) {
          GameCanvas.drawImageRegion(g, GameCanvas.faceImage,
                                faceFrame * 12, 0, 12, 12, 0,
                                offsetX + xx - 10,
                                offsetY + yy - 60 +
                                this.animTick % 2, 0);
        }
        else {
          GameCanvas.drawImageRegion(g, GameCanvas.faceImage,
                                faceFrame * 12, 0, 12, 12, 0,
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

        // Digits come from 8x10 cells of digitSheet: cell 10 is drawn just left of the number,
        // then each character code minus 48 picks its cell. payoutY falls by one per paint, so the
        // number climbs.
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

  /**
   * Outlines one tile as a 32x16 diamond from its left corner, with both diagonals, then fills its
   * two halves in blue (RGB 255).
   */
  private void drawTile(Graphics g, int posX, int posY, int offsetX,
                        int offsetY) {
    int anchorX = posX << 4;
    int anchorY = posY << 4;
    int x1 = anchorY + anchorX;
    int y1 = -(anchorX - anchorY) / 2;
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
