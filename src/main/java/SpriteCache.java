/*
 * Keeps one shared copy of each sprite's frame data and image, in slots numbered by the name's
 * position in spriteNames. acquireSprite and acquireImage load a slot on first use from
 * "/name.bin" and "/name.png". acquireSprite also counts users, and releaseSprite frees both the
 * data and the image of a slot when that count reaches zero. clearAll empties every slot.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class SpriteCache {

  public static String[] spriteNames = {

     "waiter","womanwaiter","cleaner","cop","jiedai","aunt","boy","girl","oldman","oldwoman","uncle",
     "yongman","yongwoman","chufang_01","chufang_02","chufang_03", "chufang_04", "chufang_05",
     "yintai_01","yintai_02","yintai_03","yintai_04","yintai_05",
     "wc01","wc02",
     "show01","show02","show03",
     "2pzhuoyi_buzhi","4pzhuoyi_buzhi","6pzhuoyi_buzhi",
     "2pzhuoyi_huangjin","4pzhuoyi_huangjin","6pzhuoyi_huangjin",
     "2pzhuoyi_putong","4pzhuoyi_putong","6pzhuoyi_putong",
     "2pzhuoyi_xishi","4pzhuoyi_xishi","6pzhuoyi_xishi",
     "2pzhuoyi_zhongshi","4pzhuoyi_zhongshi","6pzhuoyi_zhongshi","test","dajia1", "select_lr",
     "star_act"

  };
  public static String currentPath;
  /**
   * Only the first 47 slots have names; findIndex never returns a higher slot.
   */
  public static Sprite[] sprites = new Sprite[64];
  public static Image[] images = new Image[64];

  public static int[] refCounts = new int[64];


  public static void loadSprite(String name) {
      currentPath = name;
      // A name containing ".bsprite" is used as the path unchanged, but the slot still comes from
      // the full name.
      if (currentPath.indexOf(".bsprite") == -1) {
        currentPath = "/" + currentPath + ".bin";
      }
      InputStream in = null;
      DataInputStream dis = null;

      try {
        in = SpriteCache.class.getResourceAsStream(currentPath);
        dis = new DataInputStream(in);
        sprites[findIndex(name)] = new Sprite(name);
        sprites[findIndex(name)].load(dis, true);
        in.close();
        dis.close();
        in = null;
        dis = null;
      }
      catch (Exception e) {
        System.out.println("initSprite error!!!");
      }
      finally {
        try {
          in.close();
          in = null;
          dis.close();
          dis = null;
        }
        catch (Exception e) {}
      }
  }
  public static void loadImage(String name) {

    try {

      String filename = "/" + name + ".png";

      images[findIndex(name)] = Image.createImage(filename);
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }

  }
  // unknown names fall back to slot 0
  private static int findIndex(String name) {
       for (int i = 0; i < spriteNames.length; i++) {
         if (spriteNames[i].equals(name))
           return i;
       }
       return 0;
     }

  public static Sprite acquireSprite(String name) {
    // The count rises on every call, even when the slot was already loaded, so each acquire needs
    // one releaseSprite.
    refCounts[findIndex(name)]++;
    if (sprites[findIndex(name)] == null) {
      System.gc();
      loadSprite(name);
    }
    return sprites[findIndex(name)];
  }
  /**
   * Images are not counted; they are dropped only with their sprite in releaseSprite or by
   * clearAll.
   */
  public static Image acquireImage(String name) {
    if (images[findIndex(name)] == null) {
      System.gc();
      loadImage(name);
      GameCanvas.loadPercent++;
    }
    return images[findIndex(name)];
  }

  /**
   * Calls must be paired with acquireSprite; the slot is emptied only when the count lands exactly
   * on zero.
   */
  public static void releaseSprite(String name) {
    refCounts[findIndex(name)]--;
    if (refCounts[findIndex(name)] == 0) {
      sprites[findIndex(name)] = null;
      images[findIndex(name)] = null;
    }
  }
  public static void clearAll() {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i] = null;
      images[i] = null;
      refCounts[i] = 0;
    }
    System.gc();
  }
}
