/*
 * Builds the dish list from a binary table resource. loadTable must run first to fill the static
 * string table; loadDishes then turns each row into a Dish whose price, power and upgrade cost
 * come from the static getters, and gives it one of the 23 shared icons from loadIcons. The table,
 * list, icons and upgrading slot are static and shared; clear and unloadIcons drop them.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Dish {
    public static String[][] table;

    /**
     * The resource starts with a row count and a column count as ints, followed by rows times cols
     * UTF strings read row by row; an IOException leaves the rows read so far in place.
     */
    public static void loadTable() {
        String resourcePath = "/" + "cai" + ".bin";
        InputStream stream = Dish.class.getResourceAsStream(resourcePath);
        DataInputStream dis = new DataInputStream(stream);
        try {
            int rows = dis.readInt();
            int cols = dis.readInt();
            table = new String[rows][cols];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    table[r][c] = dis.readUTF();
                }
            }
            dis.close();
            stream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    static Vector dishes;
    int level;
    int dishNo;
    String name;
    int[] ingredientNeeds;
    int salePrice;
    int power;
    int upgradeCost;
    Image icon;

    public static String toText(String s) {
        return s;
    }

    public static int toInt(String str) {
        return Integer.parseInt(str);
    }

    /**
     * A 4-character string gives one digit per slot and an 8-character string two digits per slot,
     * so "1203" gives {1,2,0,3} and "01100205" gives {1,10,2,5}; any other length returns all
     * zeros.
     */
    public static int[] parseNeeds(String s, int level) {
        int[] res = new int[4];
        String str = toText(s);
        if (str.length() == 4) {
            res[0] = str.charAt(0) - 48;
            res[1] = str.charAt(1) - 48;
            res[2] = str.charAt(2) - 48;
            res[3] = str.charAt(3) - 48;
        }
        else if (str.length() == 8) {
            res[0] = Integer.valueOf(str.substring(0, 2));
            res[1] = Integer.valueOf(str.substring(2, 4));
            res[2] = Integer.valueOf(str.substring(4, 6));
            res[3] = Integer.valueOf(str.substring(6, 8));
        }
        return res;
    }
    /**
     * dishNo is used as the row index here and in the next two getters, so fillDish reads the same
     * row only while column 0 of each row equals that row's index.
     */
    public static int getSalePrice(int dishNo, int level) {
      return GameCanvas.addPercent(Integer.parseInt(Dish.table[dishNo][3]), level * 10);
    }

    /**
     * fillDish passes the level as num, so a base of 5 at level 2 gives power 7.
     */
    public static int getPower(int dishNo, int num) {
      int value = Integer.valueOf(toText(Dish.table[dishNo][4])).intValue();
      return value + num;
    }

    public static int getUpgradeCost(int dishNo, int level) {
      return GameCanvas.addPercent(Integer.parseInt(table[dishNo][6]), level * 20);
    }

    public static void clear() {
        Dish.dishes = null;
        Dish.upgrading = null;
    }

    public static void loadDishes(int dishNum) {
        loadIcons();
        dishes = new Vector();
        for (int i = 0; i < Dish.table.length; i++) {
            Dish dish = new Dish();
            dish.level = 0;
            fillDish(dish, i);
            // Column 5 holds a 1-based icon number, so it must be 1 to 23 to index the array that
            // loadIcons builds just before this loop.
            int idx = Integer.parseInt(Dish.table[i][5]) - 1;
            dish.icon = Dish.icons[idx];
            dishes.addElement(dish);
        }
    }

    public static void fillDish(Dish dish, int i) {
        dish.dishNo = Dish.toInt(Dish.table[i][0]);
        dish.name = Dish.toText(Dish.table[i][1]);
        dish.ingredientNeeds = Dish.parseNeeds(Dish.table[i][2], dish.level);
        dish.salePrice = Dish.getSalePrice(dish.dishNo, dish.level);
        dish.power = Dish.getPower(dish.dishNo, dish.level);
        dish.upgradeCost = Dish.getUpgradeCost(dish.dishNo, dish.level);
    }

    static Image[] icons;
    static int upgradeLeft;

    public static void loadIcons() {
      // Only the first call loads. If one image fails, the loop stops there, the later slots stay
      // null and the array stays set, so no later call retries.
      if (icons == null) {
        icons = new Image[23];
        try {
          for (int i = 0; i < icons.length; i++) {


            String filename = "";

              // icon numbers below 10 are zero-padded to two digits
              if (i < 9)
                filename = "/cai_ico_s_" + "0" + (i + 1) + ".png";
              else
                filename = "/cai_ico_s_" + (i + 1) + ".png";

              icons[i] = Image.createImage(filename);

              GameCanvas.loadPercent++;
            }
          }
          catch (Exception e) {
            System.out.println("Cai Image");
          }
        }
      }
    public static void unloadIcons() {
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                icons[i] = null;
            }
            icons = null;
        }
    }

    static Dish upgrading;
    static int upgradeTime;
}
