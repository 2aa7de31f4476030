import java.util.Random;
import java.util.Vector;

public class Event {
    public int type;
    public Furniture targetA;
    public Furniture targetB;
    public Furniture targetC;
    public Dish location;
    public Guest room;
    public Vector items;
    public int amount;
    public int extra;
    public int timer = 0;
    public static Random random = new Random();
    public int delay = 15;

    public Event(int type, Guest room, Vector items, int quantity) {
        this.type = type;
        switch (this.type) {
            case 0: {
                this.room = room;
                this.items = items;
                this.amount = quantity;
                break;
            }
        }
    }

    public Event(int type, Furniture target) {
        this.type = type;
        switch (this.type) {
            case 1:
            case 5: {
                this.targetA = target;
                break;
            }
        }
    }

    public Event(int type, Furniture lTargetA, Dish lLocation, Furniture lTargetB) {
        this.type = type;
        switch (type) {
            case 2:
            case 3: {
                this.targetA = lTargetA;
                this.location = lLocation;
                this.targetB = lTargetB;
                break;
            }
        }
    }

    public Event(int type, Furniture stage, Dish dest) {
        this.type = type;
        switch (this.type) {
            case 4: {
                this.targetA = stage;
                this.location = dest;
                break;
            }
        }
    }

    public Event(int type, Vector actors, Dish dest, Furniture stage2) {
        this.type = type;
        switch (this.type) {
            case 6: {
                this.targetC = stage2;
                items = new Vector();
                for (int i = 0; i < actors.size(); i++) {
                    items.addElement(actors.elementAt(i));
                }
                this.location = dest;
                break;
            }
        }
    }

    public Event(int type, Guest rm) {
        this.type = type;
        switch (this.type) {
            case 7:
            case 8: {
                this.room = rm;
                break;
            }
        }
    }
}
