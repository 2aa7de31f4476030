import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RestaurantCanvas extends Canvas implements Runnable {
	
	public static final int cjkCharWidth=font.stringWidth("田");
	
	public static int fps=15;

	public int screenState;

	public int layoutY=101;

	public static int flashTimer=0;

	static Random random=new Random();

	int scrollOffset=0;

	int horizontalOffset=screenWidth-240;

	int equipIndex=0;

	int menuIndex=112;

	int[] panelPos={0,18};

	int[] hudPos={227,1};
	
	int dayDuration=(2+Math.abs(random.nextInt()%4))*60*6;

	int[][] dishCategoryIds={{0,1,7,8,13,9,10,11,12,14},{2,3,4,5,6,15},{}};

	int[][] dishPrices={{15000,20000,30000,40000,50000,60000,80000,100000},{150,200,300,500,700,900,900,900},{}};

	static boolean bonusActive=false;

	static int bonusValue=0;

	static int bonusY=10;

	int[] rewardTotals;
	
	Sprite2 map;

	static Guest focusActor;

	static Vector events;

	static int[] foodStock={100,100,100,100};
	
	static int coins=10000;
	
	static int bonus=0;
	
	static Vector actors;
	
	static Vector assignedWorkers;

	static Vector activeTasks;

	static Vector effects2;
	
	static int frameTick;

	static int hourOfDay=10;

	static int minuteOfHour=0;
	
	static int levelIndex=0;
	
	Image storeIcon;

	Image storeImage;
	
	static Image digitSheet;
	
	private void resetActors(){
		for(int i=0;i<actors.size();i++){
			Guest guest=(Guest)actors.elementAt(i);
			int x=map.startX+Math.abs(random.nextInt()%2);
			int y=map.startY+Math.abs(random.nextInt()%2);
			if(guest.kind==3){
				x=map.startX+1;
				y=map.startY;
			}
			else if(guest.kind==5){
				x=map.startX+1;
				y=map.startY+2;
			}
			if(guest.kind!=5){
				guest.place(x,y,2);
			}else{
				guest.place(x,y,3);
			}
			guest.busy=0;
			guest.step=0;
		}
		for(int i=0;i<assignedWorkers.size();i++){
			actors.addElement(assignedWorkers.elementAt(i));
		}
		assignedWorkers.removeAllElements();
		for(int i=0;i<events.size();i++){
			Furniture furniture=(Furniture)events.elementAt(i);
			if(furniture.type==5){
				for(int j=0;j<furniture.slots.length;j++){
					furniture.slots[j]=null;
				}
			}
			else if(furniture.type==0||furniture.type==1){
				furniture.waiting.removeAllElements();
				if(furniture.type==0){
					furniture.pose=0;
				}
				else{
					furniture.occupied=0;
				}
			}
		}
	}
	
	private void tickGuests(){
		boolean sent=false;
		if(minuteOfHour==0){
			if(hourOfDay%2==0){
				if(frameTick==0){
					for(int i=0;i<actors.size();i++){
						Guest guest=(Guest)actors.elementAt(i);
						guest.patience--;
						syncRecord(guest);
						System.out.print(guest.patience+"|");
						if(guest.leaving==false){
							if(guest.patience<0){
								startStage(guest,16);
								sent=true;
								break;
							}
						}
					}
					for(int i=0;i<assignedWorkers.size();i++){
						Guest guest=(Guest)assignedWorkers.elementAt(i);
						guest.patience--;
						syncRecord(guest);
						System.out.print(guest.patience+"|");
						if(guest.leaving==false){
							if(guest.patience<0&&sent==false){
								startStage(guest,16);
								sent=true;
								break;
							}
						}
					}
				}
			}
		}
		if(sent==false&&hourOfDay<22){
			dayDuration--;
			if(dayDuration<0){
				dayDuration=(2+Math.abs(random.nextInt()%4))*60*6;
				int vipType=Math.abs(random.nextInt()%16);
				vipType=Math.abs(random.nextInt()%2);
				if(vipType==0){
					if(coins>dishPrices[0][levelIndex]){
						int index=Math.abs(random.nextInt()%dishCategoryIds[0].length);
						int dish=dishCategoryIds[0][index];
						Product product=new Product(dish);
						// skipped while the matching staff level is still zero
						if(product.code.equals("BAS")&&Staff.attributeLevels[5]==0){}
						else if(product.code.equals("BJS")&&Staff.attributeLevels[4]==0){}
						else{
							startStage(null,dish);
						}
					}
				}
				else if(vipType==1){
					if(bonus>dishPrices[1][levelIndex]){
						int index=Math.abs(random.nextInt()%dishCategoryIds[1].length);
						int dish=dishCategoryIds[1][index];
						Product product=new Product(dish);
						if(product.code.equals("BAS")&&Staff.attributeLevels[5]==0){}
						else if(product.code.equals("BJS")&&Staff.attributeLevels[4]==0){}
						else{
							startStage(null,dish);
						}
					}
				}
			}
		}
	}
	
	private void syncRecord(Guest guest){
    	for(int i=0;i<Staff.staffList.size();i++){
    		Staff staff=(Staff)Staff.staffList.elementAt(i);
    		if(staff.id==guest.staffId){
    			staff.mood=guest.patience;
    			return;
    		}
    	}
	}
	
	// Advances one stage of the serving chain; timer 2 marks a finished stage.
	private void runEvent(Event event){
		if(event.timer==2){
			return;
		}
		switch(event.type){
		case 0:{ 
			if(event.timer==0){
				for(int i=0;i<events.size();i++){
					Furniture counter=(Furniture)events.elementAt(i);
					if(event.amount%8!=0){continue;}
					if(counter.type!=5||counter.serveState!=0||counter.waiting.size()!=0||counter.count<event.items.size()){continue;}
					event.targetA=counter;
					event.targetA.waiting=event.items;
					for(int j=0;j<event.items.size();j++){
						Guest guest=(Guest)event.items.elementAt(j);
						guest.place(counter.tileX,counter.tileY,0);
						event.targetA.slots[j]=guest;
					}
					Event e=new Event(1,event.targetA);
					e.amount=100;
					effects2.addElement(e);
					event.timer=2;
					event.room.done=false;
					focusActor=null;
					break;
				}
				event.amount--;
				if(event.amount<0){
					event.timer=2;
					event.room.done=false;
					focusActor=null;
				}
			}
			break;}
		case 1:{ 
			if(event.timer==0){
				event.amount--;
				if(event.amount<0){
					if(event.delay==15){
						showMessage("服务生太少",screenState,screenState,0,false);
						event.targetA.showEffect=true;
						event.targetA.effectFrame=3;}
					event.delay--;
					if(event.delay<0){
						event.targetA.showEffect=false;
						event.timer=2;
						event.targetA.waiting.removeAllElements();
						for(int j=0;j<event.targetA.slots.length;j++){event.targetA.slots[j]=null;}
					}
					break;
				}
				for(int i=0;i<actors.size();i++){
					Guest guest=(Guest)actors.elementAt(i);
					if(guest.kind!=0){continue;}
					if(guest.busy!=0){continue;}
					event.room=guest;
					event.location=(Dish)Dish.dishes.elementAt(Math.abs(random.nextInt()%Dish.dishes.size()));
					Point point=null;
					int chairIndex=Math.abs(random.nextInt()%event.targetA.seatPoints.size());
					point=(Point)event.targetA.seatPoints.elementAt(chairIndex);
					if(map.isBlocked(point.x,point.y)){
						point=(Point)event.targetA.seatPoints.elementAt((chairIndex+1)%event.targetA.seatPoints.size());
					}
					guest.moveTo(12,point,1);
					event.timer=1;
					break;
				}
			}else if(event.timer==1){
				if(event.room.busy!=0){break;}
				if(event.room.tileX==event.room.target.x&&event.room.tileY==event.room.target.y){
					event.timer=2;
					for(int i=0;i<events.size();i++){
						Furniture counter=(Furniture)events.elementAt(i);
						if(counter.type==0){
							Event e=new Event(2,event.targetA,event.location,counter);
							effects2.addElement(e);
							break;
						}
					}
				}else{
					event.targetA.waiting.removeAllElements();
					for(int j=0;j<event.targetA.slots.length;j++){event.targetA.slots[j]=null;}
					event.timer=2;
				}
			}
			break;}
		case 2:{ 
			if(event.timer==0){
				if(event.targetB.pose==1){
					String missing=findMissingIngredient(event.location,event.targetA.waiting.size());
					if(missing.equals("ok")){}
					else{
						if(event.delay==15){
							event.targetA.showEffect=true;
							event.targetA.effectFrame=3;
							if(missing.equals("ok")){}
							else{
								showMessage(missing+"食材不足",screenState,screenState,0,false);
							}
						}
						event.delay--;
						if(event.delay<0){
							event.targetA.showEffect=false;
							event.timer=2;
							event.targetA.waiting.removeAllElements();
							for(int j=0;j<event.targetA.slots.length;j++){event.targetA.slots[j]=null;}
						}
						break;
					}
					for(int i=0;i<foodStock.length;i++){
						foodStock[i]-=event.location.stats[i]*event.targetA.waiting.size();
					}
					event.amount=12;
					event.targetB.pose=2;
					event.timer=1;
					event.targetB.index++;
					if(event.targetB.index>=event.targetB.waiting.size()){
						event.targetB.index=0;
					}
				}else if(event.targetB.pose==0){
					if(event.delay==15){
						event.targetA.showEffect=true;
						event.targetA.effectFrame=3;
						showMessage("缺少厨师",screenState,screenState,0,false);
					}
					event.delay--;
					if(event.delay<0){
						event.targetA.showEffect=false;
						event.timer=2;
						event.targetA.waiting.removeAllElements();
						for(int j=0;j<event.targetA.slots.length;j++){event.targetA.slots[j]=null;}
					}
				}
			}else if(event.timer==1){
				event.amount--;
				if(event.amount<0){
					event.targetB.pose=3;
					event.timer=2;
					Event e=new Event(3,event.targetA,event.location,event.targetB);
					effects2.addElement(e);
				}
			}
			break;}
		case 3:{ 
			if(event.timer==0){
				for(int i=0;i<actors.size();i++){
					Guest guest=(Guest)actors.elementAt(i);
					if(guest.kind!=0){continue;}
					if(guest.busy!=0){continue;}
					event.room=guest;
					event.room.seat=event.targetA;
					event.room.table=event.targetB;
					Point point=null;
					int chairIndex=Math.abs(random.nextInt()%event.targetB.seatPoints.size());
					point=(Point)event.targetB.seatPoints.elementAt(chairIndex);
					guest.moveTo(12,point,7);
					event.timer=1;
					break;
				}
			}else if(event.timer==1){
				if(event.room.busy!=0){break;}
				event.timer=2;
				event.targetA.serveState=1;
				event.targetA.showEffect=true;
				event.targetA.effectFrame=0;
				Event e2=new Event(4,event.targetA,event.location);
				e2.amount=fps*3;
				e2.extra=e2.amount+20;
				effects2.addElement(e2);
			}
			break;}
		case 4:{ 
			if(event.timer==0){
				event.amount--;
				if(event.amount<0){
					event.targetA.showEffect=false;
					event.targetA.serveState=2;
					for(int i=0;i<events.size();i++){
						Furniture cashier=(Furniture)events.elementAt(i);
						if(cashier.type!=1){continue;}
						if(cashier.waiting.size()>0&&cashier.occupied==1){
							Event e=new Event(6,event.targetA.waiting,event.location,cashier);
							effects2.addElement(e);
							Event e2=new Event(5,event.targetA);
							e2.amount=fps*5;
							effects2.addElement(e2);							
							event.targetA.waiting.removeAllElements();
							for(int j=0;j<event.targetA.slots.length;j++){event.targetA.slots[j]=null;}
							event.timer=2;
							break;
						}
						else if(cashier.waiting.size()==0){
							if(event.delay==15){
								showMessage("缺少收银员",screenState,screenState,0,false);
								event.targetA.showEffect=true;
								event.targetA.effectFrame=3;
							}
							event.delay--;
							if(event.delay<0){
								event.targetA.showEffect=false;
								Event e2=new Event(5,event.targetA);
								e2.amount=fps*5;
								effects2.addElement(e2);
								event.targetA.waiting.removeAllElements();
								for(int j=0;j<event.targetA.slots.length;j++){event.targetA.slots[j]=null;}
								event.timer=2;
							}
						}
					}
					event.extra--;
					if(event.extra<0){
						if(event.delay==15){
							showMessage("收银员收费太慢",screenState,screenState,0,false);
							event.targetA.showEffect=true;
							event.targetA.effectFrame=3;
						}
						event.delay--;
						if(event.delay<0){
							event.targetA.showEffect=false;
							event.timer=2;
							event.targetA.waiting.removeAllElements();
							for(int j=0;j<event.targetA.slots.length;j++){event.targetA.slots[j]=null;}
							Event e2=new Event(5,event.targetA);
							e2.amount=fps*5;
							effects2.addElement(e2);
						}
					}
				}
			}
			break;}
		case 5:{ 
			if(event.timer==0){
				for(int i=0;i<actors.size();i++){
					Guest guest=(Guest)actors.elementAt(i);
					if(guest.kind!=0){continue;}
					if(guest.busy!=0){continue;}
					event.room=guest;
					event.room.seat=event.targetA;
					Point point=null;
					int chairIndex=Math.abs(random.nextInt()%event.targetA.seatPoints.size());
					point=(Point)event.targetA.seatPoints.elementAt(chairIndex);
					if(map.isBlocked(point.x,point.y)){
						point=(Point)event.targetA.seatPoints.elementAt((chairIndex+1)%event.targetA.seatPoints.size());
					}
					guest.moveTo(12,point,10);
					event.timer=1;
					break;
				}
			}else if(event.timer==1){
				if(event.room.busy!=0){break;}
				event.timer=2;
			}
			break;}
		case 6:{ 
			if(event.timer==0){
				event.amount=((Guest)event.targetC.waiting.elementAt(event.targetC.index)).slotWidth/2;
				event.targetC.occupied=2;
				event.targetC.occupants=event.items;
				int chairIndex=Math.abs(random.nextInt()%event.targetC.occupants.size());
				Guest guest=(Guest)event.targetC.occupants.elementAt(chairIndex);
				event.targetC.guest=guest;
				event.targetC.showEffect=true;
				event.targetC.effectFrame=1;
				event.timer=1;
				event.targetC.index++;
				if(event.targetC.index>=event.targetC.waiting.size()){
					event.targetC.index=0;
				}
			}else if(event.timer==1){
				if(event.amount==15){
					bonusActive=true;
					bonusValue=event.location.cost*event.items.size();
					bonusY=10;
				}
				event.amount--;
				if(event.amount<0){
					coins+=event.location.cost*event.items.size();
					rewardTotals[2]+=event.location.cost*event.items.size();
					bonusActive=false;
					bonusValue=0;
					bonus++;
					event.targetC.occupants=null;
					event.targetC.occupied=1;
					event.targetC.showEffect=false;
					event.timer=2;
				}
			}
			break;}
		case 7:{ 
			if(event.timer==0){
				if(event.room.busy!=0){break;}
				Event task=new Event(8,event.room);
				task.amount=event.amount;
				activeTasks.addElement(task);
				event.extra--;
				if(event.extra<0){
					event.timer=2;
				}
			}
			break;}
		case 8:{ 
			if(event.timer==0){
				int tx=Math.abs(random.nextInt()%(map.width-3));
				int ty=3+Math.abs(random.nextInt()%(map.height-3));
				if(!map.isBlocked(tx,ty)){
					Point point=new Point(tx,ty);
					point.kind=1;
					event.room.moveTo(12,point,10);
					event.timer=1;
					break;
				}else{
					event.timer=2;
					break;
				}
			}else if(event.timer==1){
				if(event.room.busy!=0){break;}
				event.timer=2;
			}
			break;}
		}
	}
	
	public void paintCounter(Graphics g){
		int bx=hudPos[0]+3+88;
		int by=hudPos[1]+30;
		char[] bonusText=String.valueOf(bonusValue).toCharArray();
		drawImageRegion(g,digitSheet,8*10,0,8,10,0,bx-(bonusText.length+1)*8-1,by-10+bonusY,0);
		for(int i=0;i<bonusText.length;i++){
			drawImageRegion(g,digitSheet,8*(bonusText[i]-'0'),0,8,10,0,bx-(bonusText.length-i)*8,by-10+bonusY,0);
		}
		int baseX=panelPos[0]+17;
		int baseY=panelPos[1]+storeImage.getHeight()+2;
		g.drawImage(storeIcon,baseX,baseY+bonusY,0);
		drawImageRegion(g,digitSheet,8*10,0,8,10,0,baseX+storeIcon.getWidth()+1,baseY+bonusY,0);
		drawImageRegion(g,digitSheet,8*1,0,8,10,0,baseX+storeIcon.getWidth()+10,baseY+bonusY,0);
	}
}
