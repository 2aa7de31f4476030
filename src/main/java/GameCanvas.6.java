import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// One section of the GameCanvas class. It covers menu input handling, level setup and teardown,
// opening the restaurant, and drawing the dish upgrade list with its panels and arrows.
// Members used here but declared in other sections:
//   public static int screenHeight
//   String[] tutorialTexts
//   public static final boolean isJustPressed(int keyMask)
//   public static final void resetKeyState()
//   private void updateActors()
//   private void doSpawncustomers()
//   private void advanceClock()
//   private void maintainCanvas()
//   private void centerCamera(Furniture target)
//   private void drawTopBar(Graphics graphics)
//   private void drawUpgradeHud(Graphics graphics)
//   private void drawInfoPanel(Graphics graphics)
//   private void drawArrowPair(Graphics graphics, int x1, int y1, int x2, int y2)
//   private void drawRoundBox(Graphics graphics, int x, int y, int w, int h)
//   private void drawStateBox(Graphics graphics, int x, int y, int w, int h, int style)
//   showPrompt, showBanner, showNotice, refreshLayout, pause, drawBackdrop, drawPanel,
//   drawImageRegion, drawTiledRow, drawProgressBar
public class GameCanvas extends Canvas implements Runnable
{
	public static long timestamp;
	public boolean started = false;
	public static int screenWidth = 320;
	public static final Font font = Font.getFont(0, 0, 8);
	public static final int lineHeight = font.getHeight() + 2;
	public static final int charWidth = font.stringWidth("田");
	public static int frameRate = 15;
	public int screenState;
	public int previousState = 101;
	public static int scrollX = 0;
	public static int scrollY = 0;
	int viewX = 0;
	int viewY = 0;
	int extraWidth = screenWidth - 240;
	int extraHeight = screenHeight - 320;
	int frameCounter = 0;
	int margin = 20;
	int cursorX = 0;
	int cursorY = 0;
	int targetX = 0;
	int targetY = 0;
	int stateTimer;
	int[] messageBannerBounds = {90, 140, 224, 76};
	static boolean actionPending = false;
	int furnitureIndex = 0;
	int stepLimit = 50;
	int roomIndex;
	int listOffset = 0;
	int equipIndex = 0;
	Furniture roomManager;
	int savedIndex = 0;
	int archiveCount;
	int firstVisibleIndex = 0;
	int[] comboSize = {80, 22};
	int actionIndex = 0;
	boolean dishDetailOpen = false;
	String[] menuLabels = {"购买食材", "菜品升级", "员工管理", "饭店装饰", "拆除", "开店", "目标要求"};
	int endingKind = 0;
	boolean menuRefreshed = false;
	boolean allowEvents = true;
	boolean buildPhase = false;
	int levelBannerTimer;
	int bannerOffset = 0;
	int[] panelBounds2 = {40, 22, 240, 208};
	int[] rowBounds = {47, 45, 104, 75};
	int[][] exitBounds = {{44, 226, 0}, {276, 226, 1}};
	int[] summaryCloseBounds = {270, 35, 5, 168};
	int[] barBounds = {4, 45, 96, 22};
	int priceColumnX = 107;
	int levelColumnX = 143;
	int[] cellSize = {79, 24};
	int popupMode = 0;
	String[] popupOptions = {"升级", "瞬间升级", "返回"};
	boolean confirmPending3 = false;
	int dishIndex = 0;
	int cameraX = 0;
	int cameraY = 160;
	int menuCursor = 0;
	int infoButtons = 0;
	int eatingTimer = 0;
	int stepCounter = 0;
	Vector effects = new Vector();
	boolean confirmPending = false;
	boolean dayEnded = false;
	boolean clearPending = false;
	int[] rewardTotals;
	Vector deadUnits = null;
	boolean clearAcknowledged = false;
	Sprite2 map;
	Image arrowLeft;
	Image arrowDown;
	public static MapView mapView;
	static Guest focusActor;
	static Vector items;
	static Vector actors;
	static Vector assignedWorkers;
	static Vector activeTasks;
	static Vector effects2;
	static Vector finishedTasks;
	static int levelIndex = 0;
	static int[][] goalTable = {{20000, 240}, {25000, 520}, {35000, 840}, {55000, 1200}, {85000, 1600}, {125000, 2040},
			{175000, 2520}, {235000, 3040}};
	Image iconStove;
	Image iconSink;
	Image coinImage;
	Image cupIcon;
	int tutorialStep = 0;
	int pressIndex = 0;
	int dragIndex;
	boolean cutsceneActive = false;
	Image backgroundImage;

	private void handleInput()
	{
		if(this.clearPending)
        {
           if(isJustPressed(32768))
           {
           if((this.deadUnits==null||this.deadUnits.isEmpty()||this.clearAcknowledged))
             {
                this.clearPending=false;
								this.rewardTotals=null;this.rewardTotals=new int[5];
                            this.confirmPending=true;
                            this.showPrompt("是否整理餐厅",GameCanvas.screenWidth-50);
                            this.infoButtons=2;
                            this.clearAcknowledged=false;
                             if(deadUnits!=null)
                                 deadUnits.removeAllElements();
              
             }
             else this.clearAcknowledged=true;
             }
            return;
        }

	   if(this.confirmPending)			
		{
           	if(isJustPressed(262144))				
			{
        		this.confirmPending =false;
				this.menuRefreshed = false;				
			}
			else if(isJustPressed(524288))				
			{			
				this.confirmPending = false;
				this.menuRefreshed=true;
				this.startPlanning();			
			}

			return;
		}
        else 
            if(this.cutsceneActive)
		{
			if(isJustPressed(32768))				
            {
               if(this.tutorialStep ==0)
               {   this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep = 1;
                        this.showBanner(this.tutorialTexts[this.tutorialStep],this.messageBannerBounds[2],this.messageBannerBounds[3]);
                        this.actionPending =false;
                     
                   }

               }
               else if(this.tutorialStep ==1)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this. tutorialStep = 2;
                        this.cutsceneActive =false;
                        this.endingKind =3;
                        this.actionPending =false;
                   }

               }

               else if(this.tutorialStep ==3)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep = 4;
                        this.showBanner(this.tutorialTexts[this.tutorialStep],this.messageBannerBounds[2],this.messageBannerBounds[3]);
                        this.actionPending =false;
                   }

               }

               else if(this.tutorialStep ==4)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep = 5;
                        this.pressIndex=0;
                        this.cutsceneActive =false;
                        this.endingKind =2;
                        this.actionPending =false;
                   }

               }
               
               else if(this.tutorialStep ==6)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep = 7;
                        this.dragIndex = 20;                       
                        this.cutsceneActive =false;
                        this.endingKind =5;                        
                        this.actionPending =false;
                   }

               }
               else  if(this. tutorialStep ==19)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep ++;
                        this.pressIndex=0;
                        
                        this.cutsceneActive =false;
                        this.endingKind =3;                       
                        
                
                   }

               }

               else  if(this. tutorialStep ==21)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep ++;
                        this.showBanner(this.tutorialTexts[this.tutorialStep],this.messageBannerBounds[2],this.messageBannerBounds[3]);
                        this.cutsceneActive =true;

                        this.actionPending =false;
                
                   }

               }
               
                else  if(this. tutorialStep ==22)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep ++;
                        this.pressIndex=0;
                        this.cutsceneActive =false;
                        this.endingKind =4;
                        this.actionPending =false;
                        
                
                   }

               }
               
               else  if(this. tutorialStep ==24)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep ++;
                        this.showBanner(this.tutorialTexts[this.tutorialStep],this.messageBannerBounds[2],this.messageBannerBounds[3]);
                        this.cutsceneActive =true;

                        this.actionPending =false;
                
                   }

               }
               
                 
                 else  if(this. tutorialStep ==25)
               {
                  this.stepCounter++;
                   if(this.stepCounter>= this.eatingTimer)
                   {    this.stepCounter = 0;
                        this.tutorialStep ++;
                        this.pressIndex=0;
                        this.cutsceneActive =false;
                        this.endingKind =5;
                        this.actionPending =false;
                        
                
                   }

               }
             }

			return;
		}
        else
        if(!this.allowEvents&&!this.buildPhase)
		{
			if(isJustPressed(2048)&&this.endingKind>0)				
			{
				this.endingKind--;
				if(this.endingKind==5) this.endingKind=2;

		
			}
			if(isJustPressed(4096)&&this.endingKind<this.menuLabels.length-1 )					
			{
				this.endingKind++;
				if(this.endingKind==3) this.endingKind=6;

			}
		}else 
        {
	  		if(isJustPressed(2048) &&this.endingKind>2)				
			{
				this.endingKind--;
				if(this.endingKind==6) this.endingKind=5;

		
			}
			if(isJustPressed(4096)&&this.endingKind<this.menuLabels.length-1 )					
			{
				this.endingKind++;
				if(this.endingKind==6) this.endingKind=5;

			}	
        
        }
		
		if(isJustPressed(32768))				
		{
            
            this.pressIndex=0;
            if(this.tutorialStep==2&&this.endingKind!=3)  
                        this.showNotice("请先购买家具",this.screenState, this.screenState,1,true);
            else
             if(this.tutorialStep==5&&this.endingKind!=2)   
                        this.showNotice("请雇佣人员", this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==26&&this.endingKind!=5)   
                        this.showNotice("请开店", this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==12&&this.endingKind!=1)   
                        this.showNotice("请升级菜品", this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==16&&this.endingKind!=0)   
                        this.showNotice("请购买食材",this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==20&&this.endingKind!=3)   
                        this.showNotice("请选择装饰",this.screenState, this.screenState,1,true);
            else
            if(this.tutorialStep==23&&this.endingKind!=4)   
                        this.showNotice("请选择拆除",this.screenState, this.screenState,1,true);
            else
           
                    
            
                  {          
            
                switch(this.endingKind)
                {
		            	case 0:// buy supplies
		            		this.screenState = 40;
                                        this.dishIndex=0;
		            		break;
		            	case 1:// upgrade dishes
						this.screenState = 41;
                                                this.levelBannerTimer  = 0;
                                                this.bannerOffset =0;
		            		break;                           
				case 2:// staff management
					this.screenState = 42;
                                                this.archiveCount=0;
                                                this.firstVisibleIndex=0;
					break;						
				case 3: // decorations
                                   if(this.allowEvents||this.buildPhase)
				   {this.screenState = 43;
                                        this.equipIndex=0;
                                         if(!Staff.customers.isEmpty())
                                         {
                               Staff.current=Staff.getItem(equipIndex,0);
                                          this.roomIndex=0;
                                        }}
					break;
                                case 4:// demolish furniture
                                    if(this.allowEvents||this.buildPhase)
				   {
                                       if(GameCanvas.items.size()>0)
				   {
					
                                       if(this.tutorialStep ==23)
                                           this.furnitureIndex=this.savedIndex;
                                       else 
                                        this.furnitureIndex=0;
					this.roomManager = (Furniture)items.elementAt(this.furnitureIndex);
					this.roomManager.showBounds =true;

					this.centerCamera(this.roomManager);
		            		this.screenState = 44;
                                        this.pressIndex=0;
                                }}
                                     else this.showNotice("没有家具",this.screenState,this.screenState,1,true);
		            		break;
                                case 5://open store
                                   if(this.allowEvents||this.buildPhase)
				   {
                                       if(Staff.counts[0]==0||Staff.counts[1]==0||Staff.counts[5]==0)
                                       {
                                           StringBuffer sb=new StringBuffer(); 
                                          
                                            if(Staff.counts[0]==0)
                                            {
                                                
                                                    if(sb.length()!=0)
                                                     sb.append(',');
                                                    sb.append("厨房");
                                      
                                            }
                                            
                                            if(Staff.counts[1]==0)
                                            {
                                              
                                                    if(sb.length()!=0)
                                                     sb.append(',');
                                                    sb.append("收银台");                                       
                                            }
                                            
                                                if(Staff.counts[5]==0)
                                            {
                                            
                                                    if(sb.length()!=0)
                                                     sb.append(',');
                                                    sb.append("餐桌");                                       
                                            }
                                          
                                          
                                               this.showNotice("缺少"+sb.toString(), this.screenState, this.screenState,1,true); 
                                       }
                                          else
                                           if(Staff.attributeLevels[0]==0||Staff.attributeLevels[1]==0||Staff.attributeLevels[2]==0||Staff.attributeLevels[3]==0)
                                            {
                                                    StringBuffer sb=new StringBuffer(); 
                                                   if(Staff.attributeLevels[0]==0)
                                                { 
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("服务员");
                                                }
                                                
                                                 if(Staff.attributeLevels[1]==0)
                                                {  
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("厨师");
                                                }
                                                 if(Staff.attributeLevels[2]==0)
                                                { 
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("收银员");
                                                }
                                                 if(Staff.attributeLevels[3]==0)
                                                {   
                                                   if(sb.length()!=0)
                                                     sb.append(',');
                                                   sb.append("接待员");
                                                }
                                               this.showNotice("缺少必要员工", this.screenState, this.screenState,1,true);                                                 
                                            } 
                                            else 
                                               {
                                               
                                                     this.startPlanning();
                                               if(this.tutorialStep ==26)
                                               { 
                                                  this.dragIndex = 3;
                                                  this.cutsceneActive =false;
                                           
                                                  
                                               }
                                               else if(this.tutorialStep ==7||this.tutorialStep ==37)
                                               {
                                                   this.tutorialStep =37;
                                                   this.stepCounter = 0;
                                                   this.showBanner(this.tutorialTexts[this.tutorialStep],this.messageBannerBounds[2],this.messageBannerBounds[3]);
                                                   this.cutsceneActive =true; 
                                                   this.actionPending =false;
                                               }
                                               
                                               }

                                     
                                       
                                }
                                else
						this.menuRefreshed=!this.menuRefreshed;
                                                                           
					break;
                                case 6://level targets
                                         String sb="本关目标|"+"金钱："+GameCanvas.goalTable[levelIndex][0]+"|人气："+		GameCanvas.goalTable[levelIndex][1];
					this.dishDetailOpen=true;
					this.showNotice(sb,this.screenState,this.screenState,1,true);
                                        break;
                                case 7:
                                       this.screenState=104;
                                       this.menuCursor=0;
                                       resetKeyState();
                                       
                                       break;      

		            	}

         }
        
			}
		
            if(isJustPressed(524288))				
            {
                if(this.tutorialStep ==9)
               {
                      this.showNotice("请升级菜品",this.screenState, this.screenState,1,true);
                      
               }
               else
                if(this.tutorialStep ==12)
               {
                   this.showNotice("请购买食材",this.screenState, this.screenState,1,true);
                   
               }
               else
                  if(!this.allowEvents&&!this.buildPhase)
					this.screenState=3; //back
            }
		
		for( int i=0;i<items.size();i++)
		{
           ((Furniture)items.elementAt(i)).update();

		}
        
		for( int i=0;i<actors.size();i++)
		{
            ((Guest)actors.elementAt(i)).update();

		}
        
        refreshLayout(false);
        
    	if(!this.allowEvents&&! this.buildPhase)
		{updateActors();   
       		doSpawncustomers(); 		
			advanceClock();			
			maintainCanvas();                       

        }

	}


	private void loadLevel()
	{
		try
		{
		// load arrow and head images
		this.arrowLeft =null;
		this.arrowDown =null;
                
		if(levelIndex<2)
                {
			this.arrowLeft = Image.createImage("/sdilr.png");
			this.arrowDown = Image.createImage("/sdiud.png");
                }
		else
        {
			this.arrowLeft = Image.createImage("/dilr.png");
			this.arrowDown = Image.createImage("/diud.png");
        }
		if(this.backgroundImage ==null)
        {
            this.backgroundImage = Image.createImage("/head_mishu.png");  
        }

     
                 
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
		}
		
                
                this.dayEnded = false;
		map = new Sprite2();
		map.load("map_wall_0"+(levelIndex+1));		
		this.mapView = new MapView(map);
		scrollY = 0;

        scrollX=(GameCanvas.screenWidth-map.getWidth())/2;

        
  
		this.cameraX = scrollX;
		this.cameraY = scrollY+map.getHeight()/2;

                pause(100L);
                if(Dish.dishes==null)
		Dish.loadDishes(levelIndex);
                
		this.pause(100L);
                
		Staff.loadStaffList(levelIndex);
                                pause(100L);
		Staff.buildLists(levelIndex);
                 this.rewardTotals=new int[5];

	}
 

	private void clearLevel()
	{
		this.items.removeAllElements();
		this.actors.removeAllElements();
		this.assignedWorkers.removeAllElements();
		this.activeTasks.removeAllElements();
		this.effects2.removeAllElements();
		this.finishedTasks.removeAllElements();
		this.effects.removeAllElements();
		this.arrowLeft =null;
		this.arrowDown =null;
		
		this.map = null;
		this.mapView = null;
		Staff.clear();
		SpriteCache.clearAll();
		this.focusActor = null;
	}
 
	private void startPlanning()
	{
		Vector serverList = new Vector();//所有服务员
		Vector chefList = new Vector();
                
        this.assignedWorkers.removeAllElements();
		for( int i=0;i<actors.size();i++)
		{
			Guest guest = (Guest)actors.elementAt(i);

            if(guest.type ==1)
            {//服务员
                serverList.addElement(guest);
            }
            else if(guest.type ==2)
            {//厨师
                    chefList.addElement(guest);
            }
		}

		for( int i=0;i<items.size();i++)
		{
            Furniture m = (Furniture)items.elementAt(i);

            if(m.type ==0)
            {
                for(int k=0;k<serverList.size();k++)
                {
                    m.seatedGuests.addElement(serverList.elementAt(k));
                    this.assignedWorkers.addElement(serverList.elementAt(k));
                    this.actors.removeElement(serverList.elementAt(k));
                }
                if(serverList.size()>0)
                {
                    m.pose =1;
                }
            }
            else if(m.type ==1)
            {
                for(int k=0;k<chefList.size();k++)
                {
                    m.seatedGuests.addElement(chefList.elementAt(k));
                    this.assignedWorkers.addElement(chefList.elementAt(k));
                    this.actors.removeElement(chefList.elementAt(k));
                }
                
                if(chefList.size()>0)
                {
                    m.occupied  =1;
                }
                
            }            
		}

		this.map.setItems(this.items);


		for( int i=0;i<actors.size();i++)
		{
			Guest guest = (Guest)actors.elementAt(i);
                          
            if(guest.type ==4&&guest.queued==0)
            {
Event e = new Event(7,guest);
e.amount = 10;
e.extra = 5;
this.activeTasks.addElement(e);


            }
		}

		this.screenState   = 3;
		this.allowEvents   = false;
		this.buildPhase   = false;
		this.menuRefreshed = true;
	}

	
	private void paintUpgradeList(Graphics g)
	{
		// background
		 drawBackdrop( g,false);

			for( int i=0;i<effects.size();i++)
			{
				Element e = (Element)effects.elementAt(i);

				e.paint(g,this.cameraX,this.cameraY);
			}
	
drawTopBar(g);
       drawPanel(g,this.panelBounds2);
       drawImageRegion(g,this.iconStove,0,26,80,26,0,this.panelBounds2[0]+(this.panelBounds2[2]-80)/2,this.panelBounds2[1]-13,0);



		
			//List		
        for( int i=this.bannerOffset;i<this.bannerOffset+2;i++)
		{
        int kk=i-this.bannerOffset;
			Dish m = (Dish)Dish.dishes.elementAt(i);		
		drawStateBox(g,this.rowBounds[0],this.rowBounds[1]+(this.rowBounds[3]+3)*kk,this.rowBounds[2],this.rowBounds[3],i==this.levelBannerTimer?0:1);		
               	drawTiledRow(g,this.rowBounds[0]+this.barBounds[0],this.rowBounds[1]+(this.rowBounds[3]+3)*kk+this.barBounds[1],this.barBounds[2],this.barBounds[3],i==this.levelBannerTimer?0:1); 
           	drawImageRegion(g,m.icon,0,0,20,20,0,this.rowBounds[0]+6, this.rowBounds[1]+(this.rowBounds[3]+3)*kk+13, 0);

        
 	drawRoundBox(g,this.rowBounds[0]+this.levelColumnX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk,this.cellSize[0], this.cellSize[1]);
    drawRoundBox(g,this.rowBounds[0]+this.levelColumnX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1),this.cellSize[0], this.cellSize[1]);
    drawRoundBox(g,this.rowBounds[0]+this.levelColumnX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)*2,this.cellSize[0], this.cellSize[1]);
		
               
    	g.setColor(0xffffff);
		g.drawString(m.name,this.rowBounds[0]+30,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+15,Graphics.LEFT | Graphics.TOP);		

         String s = null;
          
          if(m.level<4)
          { s = (Dish.instance!=null&&m.dishNo ==Dish.instance.dishNo )?"升级中":"升级";
    
          }   
            else s = "已满级";
            
        g.drawString(s,rowBounds[0]+this.barBounds[0]+(this.barBounds[2]- font.stringWidth(s))/2,rowBounds[1]+(this.rowBounds[3]+3)*kk+this.barBounds[1]+
             (this.barBounds[3]-font.getHeight())/2, Graphics.LEFT| Graphics.TOP);

	
		g.drawString("单价",this.rowBounds[0]+this.priceColumnX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]-font.getHeight())/2,Graphics.LEFT| Graphics.TOP);
                g.drawString("材料",this.rowBounds[0]+this.priceColumnX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)+(this.cellSize[1]-font.getHeight())/2,Graphics.LEFT| Graphics.TOP);
                g.drawString("等级",this.rowBounds[0]+this.priceColumnX,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)*2+(this.cellSize[1]-font.getHeight())/2,Graphics.LEFT| Graphics.TOP);
               	g.drawString( String.valueOf(m.cost),this.rowBounds[0]+this.levelColumnX+this.cellSize[0]-4,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]-font.getHeight())/2,Graphics.RIGHT| Graphics.TOP);
		g.drawImage(this.coinImage,this.rowBounds[0]+this.levelColumnX+5,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]-coinImage.getHeight())/2,0);

        int ll=m.level+1;
 
                
		int  x=this.rowBounds[0]+this.levelColumnX+this.cellSize[0]-4;
		
                	for(int j=0;j<ll;j++)
		{
			g.drawImage(this.cupIcon,x-j*(this.cupIcon.getWidth()+1),this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)*2+(this.cellSize[1]-this.cupIcon.getHeight())/2,Graphics.RIGHT|Graphics.TOP);
        }
        
		x=this.rowBounds[0]+this.levelColumnX+this.cellSize[0]-4;
		for(int j=3;j>=0;j--)
		{
                    			  if(m.stats[j]==0) continue;
			g.drawString( String.valueOf(m.stats[j]),x,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)+(this.cellSize[1]-font.getHeight())/2,Graphics.RIGHT| Graphics.TOP);
			  x-=font.stringWidth( String.valueOf(m.stats[j]))+3;
		
               	drawImageRegion(g,this.iconSink,0,16*j,16,16,0,x-16,this.rowBounds[1]+(this.rowBounds[3]+3)*kk+(this.cellSize[1]+1)+5,0);
      
			x -= 16+3;
		
		}     


		}

          String sb=String.valueOf(this.levelBannerTimer+1)+"/"+String.valueOf( Dish.dishes.size());
          
             	g.drawString(sb, this.panelBounds2[0]+(this.panelBounds2[2]-font.stringWidth(sb))/2,
                    this.panelBounds2[1]+this.panelBounds2[3]-lineHeight,Graphics.LEFT| Graphics.TOP); 


	 this.drawProgressBar(g,this.summaryCloseBounds,Dish.dishes.size(),this.bannerOffset,4);

drawArrowPair(g,this.exitBounds[0][0],this.exitBounds[0][1],this.exitBounds[1][0],this.exitBounds[1][1]); 

drawUpgradeHud(g);


        if (this.popupMode ==1)
        {
        
        int kk=this.levelBannerTimer-this.bannerOffset;
        int dx=this.rowBounds[0]+(this.panelBounds2[2]-this.comboSize[0])/2;
        int dy=this.rowBounds[1]+(this.rowBounds[3]+3)*kk+20;
          drawStateBox( g, dx,dy, this.comboSize[0]+4,(this.comboSize[1]+2)*this.popupOptions.length+2,1) ;

            for(int i=0; i<this.popupOptions.length; i++) 
            {
               drawTiledRow(g,dx+2,dy+2+(this.comboSize[1]+1)*i,this.comboSize[0],this.comboSize[1],
                i==this.actionIndex?0:1);

                   
        	g.setColor(0xffffff);
       	 g.drawString(this.popupOptions[i],  dx+2+(this.comboSize[0]-font.stringWidth(this.popupOptions[i])) /2,
                   dy+3+(this.comboSize[1]+1)*i+ (this.comboSize[1]- font.getHeight())/2,Graphics.LEFT | Graphics.TOP);
              
            }
        
		

        
        
        }



         if(this.confirmPending3||this.popupMode ==2)
         {
            this.drawInfoPanel(g);

         }
	

	}


}
