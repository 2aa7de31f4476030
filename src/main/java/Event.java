/*
 * An event record whose type decides which constructor fields get stored: type 0 keeps an assigned
 * guest, a party and a time limit; 1 and 5 a dining table; 2 and 3 a table, an ordered dish and a
 * kitchen unit; 4 a table and a dish; 6 a cash desk, a dish and a party; 7 and 8 a guest. A
 * constructor given a type outside its own cases stores only the type and leaves every other field
 * at its default.
 */
import java.util.Random;
import java.util.Vector;

public class Event {
    public int type;
    public Furniture diningTable;
    public Furniture kitchenUnit;
    public Furniture cashDesk;
    public Dish orderedDish;
    public Guest assignee;
    public Vector party;
    public int timeLeft;
    public int extra;
    public int status = 0;
    public static Random random = new Random();
    public int delay = 15;

    public Event(int type, Guest assignee, Vector party, int timeLeft) {
        this.type = type;
        switch (this.type) {
            case 0: {
                this.assignee = assignee;
                this.party = party;
                this.timeLeft = timeLeft;
                break;
            }
        }
    }

    public Event(int type, Furniture diningTable) {
        this.type = type;
        switch (this.type) {
            case 1:
            case 5: {
                this.diningTable = diningTable;
                break;
            }
        }
    }

    public Event(int type, Furniture diningTable, Dish orderedDish, Furniture kitchenUnit) {
        this.type = type;
        switch (type) {
            case 2:
            case 3: {
                this.diningTable = diningTable;
                this.orderedDish = orderedDish;
                this.kitchenUnit = kitchenUnit;
                break;
            }
        }
    }

    public Event(int type, Furniture diningTable, Dish orderedDish) {
        this.type = type;
        switch (this.type) {
            case 4: {
                this.diningTable = diningTable;
                this.orderedDish = orderedDish;
                break;
            }
        }
    }

    public Event(int type, Vector diners, Dish orderedDish, Furniture cashDesk) {
        this.type = type;
        switch (this.type) {
            case 6: {
                this.cashDesk = cashDesk;
                // The diners are copied into a new Vector, so later changes to the caller's vector
                // leave this event's party as it was. The type-0 constructor keeps the caller's
                // vector itself.
                party = new Vector();
                for (int i = 0; i < diners.size(); i++) {
                    party.addElement(diners.elementAt(i));
                }
                this.orderedDish = orderedDish;
                break;
            }
        }
    }

    public Event(int type, Guest assignee) {
        this.type = type;
        switch (this.type) {
            case 7:
            case 8: {
                this.assignee = assignee;
                break;
            }
        }
    }
}
