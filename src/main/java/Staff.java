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
    public int posX, posY;
    public int mood;
    public String label;
    public int stage;
    public int stageSub;
    public int phase;
    public int price;

    public int stars;
    public String fileName;
    static String[] roleNames = {
        "服务员", "厨师", "收银员", "接待员", "保洁员", "保安",
        "表演员", "顾客",
    };
    static String[] attributeNames = {
        "速度", "技巧", "计算", "魅力", "能力", "武力", "热度", "顾客"
    };
    static int[] attributeLevels = new int[8];
    static int[] attributeBase = {100, 100, 100, 1, 1, 1, 0, 0};
    static Vector staffList;
    static Vector customers;
    static Vector cooks;
    static Vector waiters;
    static Vector others;
    static Image[][] images;

    static Staff current;
    public boolean locked = false;
    public static Random random = new Random();
    public static String[][] renData;
    static String[][] customerData;
    static int counts[] = new int[6];
    static int defaults[] = {1, 1, 1, 1, 0, 100};

    public static void loadData() {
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

        InputStream customerIn = Staff.class.getResourceAsStream("/jia.bin");
        DataInputStream customerStream = new DataInputStream(customerIn);
        try {
            int ren_tabs = customerStream.readInt();
            int ren_fields = customerStream.readInt();
            customerData = new String[ren_tabs][ren_fields];
            for (int row = 0; row < ren_tabs; row++) {
                for (int col = 0; col < ren_fields; col++) {
                    customerData[row][col] = customerStream.readUTF();
                }
            }
            customerStream.close();
            customerIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Returns the text unchanged.
    public static String localize(String s) {
        return s;
    }

    public static void buildLists(int maxStars) {
        customers = new Vector();
        cooks = new Vector();
        waiters = new Vector();
        others = new Vector();
        for (int row = 0; row < customerData.length; row++) {
            int locFromCustomer = localize(customerData[row][3]).toCharArray()[0] - 48;
            int locToCustomer = localize(customerData[row][3]).toCharArray()[1] - 48;
            if (GameCanvas.loaded || (maxStars >= locFromCustomer && maxStars <= locToCustomer)) {
                Staff sxes = new Staff();
                sxes.stars = Integer.valueOf(localize(customerData[row][0])).intValue();
                sxes.label = localize(customerData[row][1]);
                char[] func_results = localize(customerData[row][5]).toCharArray();
                sxes.stage = func_results[0] - 48;
                sxes.stageSub = func_results[1] - 48;
                sxes.phase = func_results[2] - 48;
                sxes.price = Integer.valueOf(localize(customerData[row][2])).intValue();
                sxes.fileName = localize(customerData[row][4]).substring(0, localize(customerData[row][4]).length() - 4);
                sxes.sprite = new SpriteAnimator(sxes.fileName);
                if (sxes.stage != 5) {
                    sxes.posX = Furniture.layouts[sxes.stage][sxes.stageSub][0];
                    sxes.posY = Furniture.layouts[sxes.stage][sxes.stageSub][1];
                } else {
                    int[] seatMap = {0, 0, 0, 0, 1, 0, 2};
                    sxes.posX = Furniture.seatLayouts[seatMap[sxes.phase]][0];
                    sxes.posY = Furniture.seatLayouts[seatMap[sxes.phase]][1];
                }
                sxes.locked = false;
                switch (sxes.stage) {
                    case 0:
                        cooks.addElement(sxes);
                        break;
                    case 1:
                        waiters.addElement(sxes);
                        break;
                    case 5:
                        customers.addElement(sxes);
                        break;
                    default:
                        others.addElement(sxes);
                        break;
                }
            }
        }
        if (!customers.isEmpty()) {
            current = (Staff) customers.firstElement();
        }
    }

    public static void loadStaffList(int maxStars) {
        staffList = new Vector();
        images = new Image[8][2];
        for (int row = 0; row < renData.length; row++) {
            char[] func_results = localize(renData[row][5]).toCharArray();
            int locFrom = func_results[0] - 48;
            int locTo = func_results[1] - 48;
            if (maxStars < locFrom || maxStars > locTo) {
                continue;
            }
            Staff sxes = new Staff();
            sxes.id = Integer.valueOf(localize(renData[row][0])).intValue();
            sxes.name = localize(renData[row][1]);
            sxes.type = Integer.valueOf(localize(renData[row][2])).intValue();
            sxes.subType = 0;
            if (sxes.type == 0) {
                sxes.subType = func_results[2] - 48;
            }
            sxes.hireCost = Integer.valueOf(localize(renData[row][3])).intValue();
            sxes.wage = Integer.valueOf(localize(renData[row][4])).intValue();
            sxes.mood = 50 + Math.abs(random.nextInt() % 30);
            staffList.addElement(sxes);
            try {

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
        staffList = null;
        customers = null;
        cooks = null;
        waiters = null;
        others = null;
        images = null;
        current = null;
    }

    public static Staff getItem(int txtId, int id) {
        Staff txt = null;
        switch (txtId) {
            case 0:
                if (!customers.isEmpty()) {
                    txt = (Staff) customers.elementAt(id);
                }
                break;
            case 1:
                if (!cooks.isEmpty()) {
                    txt = (Staff) cooks.elementAt(id);
                }
                break;
            case 2:
                if (!waiters.isEmpty()) {
                    txt = (Staff) waiters.elementAt(id);
                }
                break;
            case 3:
                if (!others.isEmpty()) {
                    txt = (Staff) others.elementAt(id);
                }
                break;
        }
        return txt;
    }

    public static int countItems(int txtId) {
        switch (txtId) {
            case 0:
                return customers.size();
            case 1:
                return cooks.size();
            case 2:
                return waiters.size();
            case 3:
                return others.size();
        }
        return 0;
    }
}
