/*
 * Loads two string tables from resources and turns their rows into Staff records, which serve both
 * as staff entries and as furniture catalog entries. loadData must run first. buildLists then
 * filters catalog rows by level into four category vectors, and loadStaffList filters staff rows
 * by level and caches one image per type and subtype. getItem and countItems read the category
 * vectors by tab number, and clear drops the lists, the image cache and the current selection. All
 * of these lists live in static fields shared by the whole game.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Staff {

    public int id;
    public String name;
    public int type;
    public int subType;
    public int hireCost;
    public int wage;
    public boolean hired = false;

    public SpriteAnimator sprite;
    public int tilesWide, tilesHigh;
    public int mood;
    public String label;
    public int furnitureType;
    public int furnitureVariant;
    public int seatCount;
    public int price;

    public int catalogNo;
    public String fileName;
    static String[] roleNames = {
        "服务员", "厨师", "收银员", "接待员", "保洁员", "保安",
        "表演员", "顾客",
    };
    static String[] attributeNames = {
        "速度", "技巧", "计算", "魅力", "能力", "武力", "热度", "顾客"
    };
    /**
     * roleCounts and roleLimits have eight entries each, matching the eight indexes of roleNames.
     */
    static int[] roleCounts = new int[8];
    static int[] roleLimits = {100, 100, 100, 1, 1, 1, 0, 0};
    static Vector staffList;
    static Vector tableItems;
    static Vector kitchenItems;
    static Vector counterItems;
    static Vector decorItems;
    static Image[][] images;

    static Staff current;
    public boolean locked = false;
    public static Random random = new Random();
    public static String[][] renData;
    static String[][] catalogData;
    static int furnitureCounts[] = new int[6];
    static int furnitureLimits[] = {1, 1, 1, 1, 0, 100};

    public static void loadData() {
        // Each file holds an int row count and an int column count, then every cell as a UTF
        // string, row by row. An IOException is printed and leaves the table partly filled.
        InputStream staffIn = Staff.class.getResourceAsStream("/ren.bin");
        DataInputStream staffData = new DataInputStream(staffIn);
        try {
            int ren_tabs = staffData.readInt();
            int ren_fields = staffData.readInt();
            renData = new String[ren_tabs][ren_fields];
            for (int row = 0; row < ren_tabs; row++) {
                for (int col = 0; col < ren_fields; col++) {
                    renData[row][col] = staffData.readUTF();
                }
            }
            staffData.close();
            staffIn.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream catalogIn = Staff.class.getResourceAsStream("/jia.bin");
        DataInputStream catalogStream = new DataInputStream(catalogIn);
        try {
            int ren_tabs = catalogStream.readInt();
            int ren_fields = catalogStream.readInt();
            catalogData = new String[ren_tabs][ren_fields];
            for (int row = 0; row < ren_tabs; row++) {
                for (int col = 0; col < ren_fields; col++) {
                    catalogData[row][col] = catalogStream.readUTF();
                }
            }
            catalogStream.close();
            catalogIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Returns the text unchanged.
    public static String localize(String s) {
        return s;
    }

    public static void buildLists(int levelNo) {
        tableItems = new Vector();
        kitchenItems = new Vector();
        counterItems = new Vector();
        decorItems = new Vector();
        for (int row = 0; row < catalogData.length; row++) {
            // Column 3 holds two digits, the first and last level a row appears on, so "24" allows
            // levels 2 to 4. Subtracting 48 turns a digit character into its value, so each bound
            // is a single digit.
            int minLevel = localize(catalogData[row][3]).toCharArray()[0] - 48;
            int maxLevel = localize(catalogData[row][3]).toCharArray()[1] - 48;
            // When GameCanvas.loaded is true, the level range is ignored and every row is listed.
            if (GameCanvas.loaded || (levelNo >= minLevel && levelNo <= maxLevel)) {
                Staff catalogItem = new Staff();
                catalogItem.catalogNo = Integer.valueOf(localize(catalogData[row][0])).intValue();
                catalogItem.label = localize(catalogData[row][1]);
                // Column 5 holds three digits: furniture type, variant and seat count.
                char[] typeCode = localize(catalogData[row][5]).toCharArray();
                catalogItem.furnitureType = typeCode[0] - 48;
                catalogItem.furnitureVariant = typeCode[1] - 48;
                catalogItem.seatCount = typeCode[2] - 48;
                catalogItem.price = Integer.valueOf(localize(catalogData[row][2])).intValue();
                // Dropping the last four characters of column 4, an extension such as .png, leaves
                // the sprite name.
                catalogItem.fileName = localize(catalogData[row][4]).substring(0, localize(catalogData[row][4]).length() - 4);
                catalogItem.sprite = new SpriteAnimator(catalogItem.fileName);
                if (catalogItem.furnitureType != 5) {
                    catalogItem.tilesWide = Furniture.sizes[catalogItem.furnitureType][catalogItem.furnitureVariant][0];
                    catalogItem.tilesHigh = Furniture.sizes[catalogItem.furnitureType][catalogItem.furnitureVariant][1];
                } else {
                    // Tables take their size from the seat count: 4 seats use tableSizes[1], 6
                    // seats tableSizes[2], and 0 to 3 or 5 seats tableSizes[0]. The seat count
                    // must be 0 to 6.
                    int[] seatMap = {0, 0, 0, 0, 1, 0, 2};
                    catalogItem.tilesWide = Furniture.tableSizes[seatMap[catalogItem.seatCount]][0];
                    catalogItem.tilesHigh = Furniture.tableSizes[seatMap[catalogItem.seatCount]][1];
                }
                catalogItem.locked = false;
                // Type 0 goes to kitchenItems, 1 to counterItems, 5 to tableItems and every other
                // type to decorItems. getItem's tab numbers use a different order.
                switch (catalogItem.furnitureType) {
                    case 0:
                        kitchenItems.addElement(catalogItem);
                        break;
                    case 1:
                        counterItems.addElement(catalogItem);
                        break;
                    case 5:
                        tableItems.addElement(catalogItem);
                        break;
                    default:
                        decorItems.addElement(catalogItem);
                        break;
                }
            }
        }
        // current becomes the first table; with no tables it keeps whatever it held before.
        if (!tableItems.isEmpty()) {
            current = (Staff) tableItems.firstElement();
        }
    }

    public static void loadStaffList(int levelNo) {
        staffList = new Vector();
        // The cache is indexed [type][subType], so type must be below 8 and subType below 2.
        images = new Image[8][2];
        for (int row = 0; row < renData.length; row++) {
            char[] staffCode = localize(renData[row][5]).toCharArray();
            int minLevel = staffCode[0] - 48;
            int maxLevel = staffCode[1] - 48;
            if (levelNo < minLevel || levelNo > maxLevel) {
                continue;
            }
            Staff sxes = new Staff();
            sxes.id = Integer.valueOf(localize(renData[row][0])).intValue();
            sxes.name = localize(renData[row][1]);
            sxes.type = Integer.valueOf(localize(renData[row][2])).intValue();
            sxes.subType = 0;
            if (sxes.type == 0) {
                // Only type 0 reads a subtype, from the third code digit; every other type uses 0.
                sxes.subType = staffCode[2] - 48;
            }
            sxes.hireCost = Integer.valueOf(localize(renData[row][3])).intValue();
            sxes.wage = Integer.valueOf(localize(renData[row][4])).intValue();
            // The absolute value of nextInt() % 30 is 0 to 29, so mood starts between 50 and 79.
            sxes.mood = 50 + Math.abs(random.nextInt() % 30);
            // The record is added before its image loads, so an image failure still keeps it in
            // the list.
            staffList.addElement(sxes);
            try {

                // Each type and subtype pair is loaded once and named by its two numbers, so type
                // 0 with subtype 1 reads /01.png. loadPercent counts only these first loads.
                if (images[sxes.type][sxes.subType] == null) {
                    images[sxes.type][sxes.subType] = Image.createImage("/" + sxes.type + "" + sxes.subType + ".png");
                    GameCanvas.loadPercent++;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void clear() {
        // Afterwards getItem and countItems need buildLists again, since the vectors they read are
        // null.
        staffList = null;
        tableItems = null;
        kitchenItems = null;
        counterItems = null;
        decorItems = null;
        images = null;
        current = null;
    }

    /**
     * Tabs 0 to 3 are tables, kitchen, counter and decor. An empty list or an unknown tab returns
     * null. An id outside a non-empty list makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public static Staff getItem(int catalogTab, int id) {
        Staff found = null;
        switch (catalogTab) {
            case 0:
                if (!tableItems.isEmpty()) {
                    found = (Staff) tableItems.elementAt(id);
                }
                break;
            case 1:
                if (!kitchenItems.isEmpty()) {
                    found = (Staff) kitchenItems.elementAt(id);
                }
                break;
            case 2:
                if (!counterItems.isEmpty()) {
                    found = (Staff) counterItems.elementAt(id);
                }
                break;
            case 3:
                if (!decorItems.isEmpty()) {
                    found = (Staff) decorItems.elementAt(id);
                }
                break;
        }
        return found;
    }

    public static int countItems(int catalogTab) {
        switch (catalogTab) {
            case 0:
                return tableItems.size();
            case 1:
                return kitchenItems.size();
            case 2:
                return counterItems.size();
            case 3:
                return decorItems.size();
        }
        // Tabs other than 0 to 3 count as empty.
        return 0;
    }
}
