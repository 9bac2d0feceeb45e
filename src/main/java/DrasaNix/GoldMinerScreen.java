/*
 * Runs a tile-based digging game on a MIDP canvas. A 12-by-9 byte grid holds soil, rocks,
 * boulders, gems, the door and the player, and a parallel sprite array tracks the player, moles
 * and collectibles for animation and for the win check. Key handlers mostly set flags or swap
 * soft-key commands. A worker thread, started from paint, applies one pending move per tick,
 * settles falling and rolling rocks, steps the moles, detects death and the level exit, and calls
 * flush() to redraw. paint switches on helpPage and gameState, and uses fullRedraw to choose
 * between redrawing the whole board and redrawing only the sprites. The first index of cells runs
 * horizontally and the second vertically, so moving up on screen decrements the second index.
 */
package DrasaNix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GoldMinerScreen extends SoftKeyCanvas implements Runnable{
/**
 * Title-screen counter over the six bird frames; on the board the player's cell is drawn with
 * birdFrame%3, plus 3 when facing right.
 */
int birdFrame;
/**
 * Set by a rock falling onto the player in slideRowBlocks, by being walled in, or by a mole next
 * to the player; the worker loop consumes it and runs the death sequence.
 */
public boolean playerKilled;
/**
 * Sixteen slots that loadLevel fills from slot 0; the run loop nulls a collectible's slot when it
 * is picked up, so gaps are normal and every scan skips null entries.
 */
public Sprite[]sprites=new Sprite[16];
/**
 * Becomes true once no diamond sprite is left; from then on a door cell counts as walkable and
 * paint draws it with frame 1.
 */
public boolean allDiamondsCollected;
/**
 * One rock step for paint: while non-null, paint only blanks the tile at fromX/fromY and draws a
 * rock at toX/toY, then clears the field instead of redrawing the board.
 */
public Sprite animatingSprite;
/**
 * Cleared by the run loop before it settles rocks and set by each rock step, so the loop knows a
 * full repaint must follow.
 */
public boolean rocksMoved;
boolean practiceMode;// false: normal mode; true: practice mode.
/**
 * Step of the board's closing or opening transition, 1 to 8, written by the run loop before each
 * flush.
 */
public int clipStep;
/**
 * The player's cell, -1 until loadLevel runs; the row is the horizontal axis (pixel x = mapOffsetX
 * + row*10) and the column the vertical one.
 */
public int playerRow=-1;
public int playerCol=-1;
/**
 * Slot of the player's sprite, set by loadLevel; the run loop writes the new row and column into
 * that slot after each move.
 */
public int playerSpriteIndex=-1;
public boolean facingRight=false;
/**
 * Set by keyPressed and cleared by the worker. It takes at most one flag per tick, checking right,
 * left, up and down in that order, so any other set flag waits for a later tick.
 */
public boolean moveRightPending=false;
public boolean moveLeftPending=false;
public boolean moveUpPending=false;
public boolean moveDownPending=false;
// Set by the keys that restart or change the level; the run loop reloads it between ticks.
public boolean reloadPending=false;
/**
 * Grid size including a one-cell border: the player stays in rows 1 to 10 and columns 1 to 7,
 * while moles can also walk the empty border.
 */
int mapRows=12;
int mapCols=9;
int mapOffsetX;
int mapOffsetY;
/**
 * Width comes from mapRows and height from mapCols because the first index runs horizontally,
 * giving 120 by 90 pixels.
 */
int mapPixelWidth=0;
int mapPixelHeight=0;
/**
 * Indexed cells[row][col]; loadLevel replaces the whole array on each level instead of clearing
 * it.
 */
byte[][] cells;
/**
 * Cell codes are 0 empty, 1 and 2 soil (drawn from soilFrames), 3 to 7 as named, and 10 the
 * player. Anything below rockId can be walked into. Moles live only in sprites and are never
 * written into cells.
 */
final int emptyId=0;
final int diamondId=3;
final int nuggetId=4;
final int rockId=5;
final int boulderId=6;
final int doorId=7;
final int moleId=8;
final int playerId=10;
Gold midlet;
/**
 * Identity of the current worker: run keeps looping only while this equals the running thread.
 */
Thread workerThread=null;
boolean stopRequested=false;
/**
 * 0 title, 1 playing, 3 board reopening after a load, 4 board closing with the player hidden, 5
 * game over, 6 last level passed; paint applies the shrinking clip for every value from 2 to 4.
 */
int gameState=0;
/**
 * -1 hides help; any positive value (onMenuItem sets 2) makes paint show the help list and routes
 * arrow keys to scrolling.
 */
int helpPage=-1;
/**
 * Highlighted row within the visible help page; helpTopLine + helpCursor is the absolute line
 * index.
 */
int helpCursor=0;
int helpTopLine=0;
int helpPageLines=0;
public String[]helpLines;
/**
 * Doubles as the flag for the one-time artwork load in paint: once it is non-null, nothing is
 * loaded again.
 */
Image backgroundImage=null;
Image[]goldFrames=new Image[4];
int goldFrame=0;
Image[]diamondFrames=new Image[4];
int diamondFrame=0;
Image[]birdFrames=new Image[6];
Image[]moleFrames=new Image[2];
int moleFrame=0;
Image[]doorFrames=new Image[2];
int doorFrame=0;
Image rockImage;
Image boulderImage;
Image[]soilFrames=new Image[2];
Image lifeIcon=null;
MenuItem playItem;
MenuItem practiceItem;//练习
MenuItem helpItem;//帮助
MenuItem soundOnItem;//开音效
MenuItem soundOffItem;//关音效
MenuItem recordItem;//纪录
MenuItem aboutItem;//关于
MenuItem cancelItem;//取消
MenuItem exitItem;//退出
MenuItem quitItem;//离去
MenuItem emptyItem;
MenuItem backItem;//返回
/**
 * Highlighted row of whichever overlay is open. Its order must match the items arrays in paint and
 * the mapping in selectMainMenuItem and selectLevelMenuItem, because FIRE runs the left command
 * those methods set.
 */
int menuIndex=0;
MenuItem selectedItem=null;
MenuItem menuItem;
boolean menuVisible=false;
MenuItem restartItem;//重来
MenuItem prevLevelItem;//上一关
MenuItem nextLevelItem;//下一关
/**
 * Current level, 1 to 9; the door after level 9 leads to the final screen.
 */
int level=1;
/**
 * Shown as icons in the status bar. A death with 0 left ends the game, so a new game starting at 4
 * allows five deaths.
 */
int livesLeft=4;
int score=0;
/**
 * Deadline in milliseconds; until it passes every paint is a full redraw, and after it passes
 * paint resets it to 0.
 */
public long messageUntil=0;

/**
 * Creates the soft-key commands, shows play on the right and the menu on the left, and derives the
 * help page size and the board's centering from the font and screen metrics read after initFont().
 */
public GoldMinerScreen(Gold midlet){
this.midlet=midlet;
// Items are told apart by reference in onCommand and onMenuItem, not by their labels.
playItem=new MenuItem("闯关",4,10);
practiceItem=new MenuItem("练习",4,2);
helpItem=new MenuItem("帮助",4,3);
soundOffItem=new MenuItem("关音效",4,4);
soundOnItem=new MenuItem("开音效",4,5);
recordItem=new MenuItem("纪录",4,6);
aboutItem=new MenuItem("关于",4,7);
cancelItem=new MenuItem("取消",4,8);
exitItem=new MenuItem("退出",4,9);
menuItem=new MenuItem("菜单",4,2);
quitItem=new MenuItem("离去",4,8);
emptyItem=new MenuItem("",4,1);
backItem=new MenuItem("返回",4,2);
restartItem=new MenuItem("重来",4,10);
nextLevelItem=new MenuItem("下一关",4,2);
prevLevelItem=new MenuItem("上一关",4,3);
setRightCommand(playItem);
setLeftCommand(menuItem);
initFont();
// Counts the help lines that fit below one reserved line, rounded to nearest. With contentHeight
// 111 and fontHeight 16 this gives (111-16+8+1)/16 = 6.
helpPageLines=(contentHeight-fontHeight+(fontHeight/2)+1)/fontHeight;
cells=new byte[mapRows][mapCols];
mapPixelWidth=mapRows*10;
mapPixelHeight=mapCols*10;
// Centers the map across the screen; with screenWidth 176 this is (176-120)/2 = 28.
mapOffsetX=(screenWidth-mapPixelWidth)/2;
// Centers the map below the status line; with contentHeight 111 and fontHeight 16 this is
// 16+(111-16-90)/2 = 18.
mapOffsetY=fontHeight+(contentHeight-fontHeight-mapPixelHeight)/2;
}


/**
 * Draws help, the title screen, the board or an end screen, then the soft-key bar through
 * super.paint. Any exception is swallowed, so a failed frame does not stop later ones.
 */
public void paint(Graphics g){
try{
if(messageUntil!=0){
if(System.currentTimeMillis()<messageUntil){
fullRedraw=true;
}else{
messageUntil=0;
}
}
if(helpPage>0){
drawHelp(g);
}else if(gameState==0){
// Each strip is cut into 10x10 mutable images by drawing the strip shifted left by i*10 pixels, so
// image i shows the strip's i-th tile.
if(backgroundImage==null){
try{
backgroundImage=Image.createImage("/BG.png");

Image tmp=Image.createImage("/JZs.png");
for(int i=0;i<4;++i){
goldFrames[i]=Image.createImage(10,10);
goldFrames[i].getGraphics().drawImage(tmp,-i*10,0,Graphics.LEFT|Graphics.TOP);
}

tmp=Image.createImage("/ZSs.png");
for(int i=0;i<4;++i){
diamondFrames[i]=Image.createImage(10,10);
diamondFrames[i].getGraphics().drawImage(tmp,-i*10,0,Graphics.LEFT|Graphics.TOP);
}

tmp=Image.createImage("/Birds.png");
for(int i=0;i<6;++i){
birdFrames[i]=Image.createImage(10,10);
birdFrames[i].getGraphics().drawImage(tmp,-i*10,0,Graphics.LEFT|Graphics.TOP);
}

// Mole frames are tiles 2 and 3 of their strip.
tmp=Image.createImage("/Guis.png");
for(int i=2;i<4;++i){
moleFrames[i-2]=Image.createImage(10,10);
moleFrames[i-2].getGraphics().drawImage(tmp,-i*10,0,Graphics.LEFT|Graphics.TOP);
}

tmp=Image.createImage("/Mens.png");
for(int i=0;i<2;++i){
doorFrames[i]=Image.createImage(10,10);
doorFrames[i].getGraphics().drawImage(tmp,-i*10,0,Graphics.LEFT|Graphics.TOP);
}

// Tile 1 of this strip is the rock and tile 0 the boulder.
tmp=Image.createImage("/YS.png");
rockImage=Image.createImage(10,10);
rockImage.getGraphics().drawImage(tmp,-10,0,Graphics.LEFT|Graphics.TOP);
boulderImage=Image.createImage(10,10);
boulderImage.getGraphics().drawImage(tmp,0,0,Graphics.LEFT|Graphics.TOP);

tmp=Image.createImage("/WLs.png");
for(int i=0;i<2;++i){
soilFrames[i]=Image.createImage(10,10);
soilFrames[i].getGraphics().drawImage(tmp,-i*10,0,Graphics.LEFT|Graphics.TOP);
}

lifeIcon=Image.createImage("/Bird0.png");
}catch(Exception ex){
ex.printStackTrace();
}
}
g.drawImage(backgroundImage,0,0,Graphics.LEFT|Graphics.TOP);

// Legend on the title screen, one line per fontHeight, animated by the counters the worker
// advances.
int x=10,y=5;
g.setColor(64,255,0);
g.drawImage(goldFrames[goldFrame],x,y,Graphics.LEFT|Graphics.TOP);
g.drawString("金子, 10分",x+18,y,Graphics.LEFT|Graphics.TOP);

g.drawImage(diamondFrames[diamondFrame],x,y+fontHeight,Graphics.LEFT|Graphics.TOP);
g.drawString("钻石, 30分",x+18,y+fontHeight,Graphics.LEFT|Graphics.TOP);

g.drawImage(birdFrames[birdFrame],x,y+fontHeight*2,Graphics.LEFT|Graphics.TOP);
g.drawString("小鸟(挖金者)",x+18,y+fontHeight*2,Graphics.LEFT|Graphics.TOP);

g.drawImage(moleFrames[moleFrame],x,y+fontHeight*3,Graphics.LEFT|Graphics.TOP);
g.drawString("小鬼",x+18,y+fontHeight*3,Graphics.LEFT|Graphics.TOP);

g.drawImage(doorFrames[doorFrame],x,y+fontHeight*4,Graphics.LEFT|Graphics.TOP);
g.drawString("门",x+18,y+fontHeight*4,Graphics.LEFT|Graphics.TOP);

// Seven rows in the order selectMainMenuItem maps menuIndex; the sound row names the action that
// would flip the current setting.
if(menuVisible){
g.setColor(255,255,255);
int width=fontHeight*3+15;
int height=fontHeight*7;
int xPos=0;
int yPos=contentHeight-height;
g.fillRect(xPos,yPos,width,height);
int yy=yPos;
int xx=xPos+4;
String[]items={"练习","帮助","开音效","纪录","关于","取消","退出"};
if(midlet.soundEnabled){
items[2]="关音效";
}
for(int i=0;i<items.length;++i){
if(i==menuIndex){
g.setColor(0,0,255);
g.fillRect(xx-2,yy,width-4,fontHeight);
g.setColor(255,255,255);
}else{
g.setColor(0);
}
g.drawString(items[i],xx,yy,Graphics.LEFT|Graphics.TOP);
yy+=fontHeight;
}
g.setColor(0);
g.drawRect(xPos,yPos,width-1,height-1);
}
}else if(gameState>=1&&gameState<5){
// Draws just one rock step and leaves the rest untouched; because the field is cleared, the next
// paint takes the normal path.
if(animatingSprite!=null){
g.setColor(0);
g.fillRect(animatingSprite.fromX,animatingSprite.fromY,10,10);
g.drawImage(rockImage,animatingSprite.toX,animatingSprite.toY,Graphics.LEFT|Graphics.TOP);
animatingSprite=null;
}else{
if(gameState>=2){
// The clip inset grows by 10 px per clipStep; everything outside it stays filled green.
int rr=clipStep*10;
g.setColor(0,128,0);
g.fillRect(0,0,screenWidth,contentHeight);
g.setClip(rr,rr,screenWidth-2*rr,contentHeight-2*rr);
}
// fullRedraw asks for a redraw of the status bar, the borders and every cell. Otherwise only
// sprites are redrawn over their old and new tiles.
if(fullRedraw){
fullRedraw=false;
g.setColor(0,128,0);
g.fillRect(0,0,screenWidth,fontHeight);
g.setColor(255,255,255);
g.drawString("关：",2,0,Graphics.LEFT|Graphics.TOP);
g.setColor(255,255,0);
g.drawString(""+level,fontHeight+5+2,0,Graphics.LEFT|Graphics.TOP);
if(!practiceMode){
g.setColor(255,255,255);
g.drawString("分：",9+2*fontHeight,0,Graphics.LEFT|Graphics.TOP);
g.setColor(255,0,0);
g.drawString(""+score,16+2*fontHeight+fontHeight,0,Graphics.LEFT|Graphics.TOP);
for(int i=0;i<livesLeft;++i){
g.drawImage(lifeIcon,screenWidth-10-i*10,(fontHeight-10)/2,Graphics.LEFT|Graphics.TOP);
}
}
g.setColor(0);
g.fillRect(0,fontHeight,screenWidth,mapOffsetY-fontHeight);
g.fillRect(0,mapOffsetY+mapPixelHeight,screenWidth,contentHeight-mapOffsetY-mapPixelHeight);
g.fillRect(0,fontHeight,mapOffsetX,mapOffsetY+mapPixelHeight-fontHeight);
g.fillRect(mapOffsetX+mapPixelWidth,fontHeight,screenWidth-mapOffsetX-mapPixelWidth,mapOffsetY+mapPixelHeight-fontHeight);
int x=mapOffsetX;
int y=mapOffsetY;
// The outer loop walks rows across the screen and the inner loop walks columns down it; x and ty
// are the tile's pixel corner.
for(int i=0;i<mapRows;++i){
int ty=mapOffsetY;
for(int j=0;j<mapCols;++j){
if(cells[i][j]==emptyId){
g.setColor(0);
g.fillRect(x,ty,10,10);
}else if(cells[i][j]<3){
g.drawImage(soilFrames[cells[i][j]-1],x,ty,Graphics.LEFT|Graphics.TOP);
}else if(cells[i][j]==diamondId){
g.drawImage(diamondFrames[diamondFrame],x,ty,Graphics.LEFT|Graphics.TOP);
}else if(cells[i][j]==nuggetId){
g.drawImage(goldFrames[goldFrame],x,ty,Graphics.LEFT|Graphics.TOP);
}else if(cells[i][j]==rockId){
g.drawImage(rockImage,x,ty,Graphics.LEFT|Graphics.TOP);
}else if(cells[i][j]==boulderId){
g.drawImage(boulderImage,x,ty,Graphics.LEFT|Graphics.TOP);
}else if(cells[i][j]==doorId){
int f=0;
if(allDiamondsCollected){
f=1;
}
g.drawImage(doorFrames[f],x,ty,Graphics.LEFT|Graphics.TOP);
}else if(cells[i][j]==moleId){
g.drawImage(moleFrames[moleFrame],x,ty,Graphics.LEFT|Graphics.TOP);
}else if(cells[i][j]==playerId){
// While the board closes after a death, the player's cell is left undrawn.
if(gameState!=4){
int f=0;
if(facingRight){
f=3;
}
g.drawImage(birdFrames[f+(birdFrame%3)],x,ty,Graphics.LEFT|Graphics.TOP);
}
}
ty+=10;
}
x+=10;
}
// After a full redraw the old tiles are already clean, so moles and the player set prevRow to -1
// and the partial path will not blank those tiles again. Moles are drawn here because they never
// appear in cells.
for(int k=0;k<sprites.length;++k){
if(sprites[k]!=null){
if(sprites[k].type>=moleId&&sprites[k].type<=playerId){
sprites[k].prevRow=-1;
}
if(sprites[k].type==moleId){
x=mapOffsetX+sprites[k].row*10;
y=mapOffsetY+sprites[k].col*10;
int f=sprites[k].frame;
g.drawImage(moleFrames[f],x,y,Graphics.LEFT|Graphics.TOP);
}
}
}
}else{
// Partial path: collectibles animate in place, and a mole or the player first blanks its previous
// tile when prevRow is set. The player's frame index adds 3 when facing right.
for(int k=0;k<sprites.length;++k){
if(sprites[k]!=null){
int x=mapOffsetX+sprites[k].row*10;
int y=mapOffsetY+sprites[k].col*10;
int f=sprites[k].frame;
if(sprites[k].type==diamondId){
g.drawImage(diamondFrames[f],x,y,Graphics.LEFT|Graphics.TOP);
}else if(sprites[k].type==nuggetId){
g.drawImage(goldFrames[f],x,y,Graphics.LEFT|Graphics.TOP);
}else if(sprites[k].type>=moleId&&sprites[k].type<=playerId){
if(sprites[k].prevRow!=-1){
int ox=mapOffsetX+sprites[k].prevRow*10;
int oy=mapOffsetY+sprites[k].prevCol*10;
g.setColor(0);
g.fillRect(ox,oy,10,10);
}
if(sprites[k].type==moleId){
g.drawImage(moleFrames[f],x,y,Graphics.LEFT|Graphics.TOP);
}else if(sprites[k].type==playerId){
int offset=0;
if(facingRight){
offset=3;
}
g.drawImage(birdFrames[f+offset],x,y,Graphics.LEFT|Graphics.TOP);
}
}
}
}
}
// Four rows in the order selectLevelMenuItem maps menuIndex, drawn over the board.
if(menuVisible){
g.setColor(255,255,255);
int width=fontHeight*3+15;
int height=fontHeight*4+4;
int xPos=0;
int yPos=contentHeight-height;
g.fillRect(xPos,yPos,width,height);
int yy=yPos+2;
int xx=xPos+4;
String[]items={"下一关","上一关","取消","离去"};
for(int i=0;i<items.length;++i){
if(i==menuIndex){
g.setColor(0,0,255);
g.fillRect(xx-2,yy,width-4,fontHeight);
g.setColor(255,255,255);
}else{
g.setColor(0);
}
g.drawString(items[i],xx,yy,Graphics.LEFT|Graphics.TOP);
yy+=fontHeight;
}
g.setColor(0);
g.drawRect(xPos,yPos,width-1,height-1);
}
}
}else if(gameState==5||gameState==6){
if(fullRedraw){
fullRedraw=false;
}
g.setColor(0,64,0);
g.fillRect(0,0,screenWidth,screenHeight);
// Chooses the top of the text block so the lines and their gaps sit roughly centered in the
// content area.
int y=(contentHeight-fontHeight*5-fontHeight-2)/2;
String s="";
if(gameState==6){
if(!practiceMode){
y-=fontHeight;
g.setColor(255,255,0);
s="您已通过最后一关!";
g.drawString(s,(screenWidth-font.stringWidth(s))/2,y,Graphics.LEFT|Graphics.TOP);
y+=fontHeight;
}else{
y=(contentHeight-fontHeight)/2;
g.setColor(255,255,0);
s="您已通过最后一关!";
g.drawString(s,(screenWidth-font.stringWidth(s))/2,y,Graphics.LEFT|Graphics.TOP);
}
}
if(!practiceMode){
s="游戏结束!";
g.setColor(255,255,0);
g.drawString(s,(screenWidth-font.stringWidth(s))/2,y,Graphics.LEFT|Graphics.TOP);
y+=fontHeight+10;
g.setColor(255,255,255);
s="您的记录是：";
g.drawString(s,(screenWidth-font.stringWidth(s))/2,y,Graphics.LEFT|Graphics.TOP);
y+=fontHeight;
g.setColor(255,0,0);
s=midlet.score+"";
g.drawString(s,(screenWidth-font.stringWidth(s))/2,y,Graphics.LEFT|Graphics.TOP);
y+=fontHeight+10;
g.setColor(255,255,255);
s="本次得分是：";
g.drawString(s,(screenWidth-font.stringWidth(s))/2,y,Graphics.LEFT|Graphics.TOP);
y+=fontHeight;
g.setColor(255,0,0);
s=score+"";
g.drawString(s,(screenWidth-font.stringWidth(s))/2,y,Graphics.LEFT|Graphics.TOP);
}
}

super.paint(g);
}catch(Exception ex){
}
// Starts the worker thread on the first paint, and again on the next paint after stopThread or a failed tick.
if(workerThread==null){
startThread();
}
}

/**
 * Builds the 35 help lines on first use and passes them to drawScrollList with the current window
 * and cursor, marking indices 3 and 5.
 */
private void drawHelp(Graphics g){
if(helpLines==null){
helpLines=new String[35];
helpLines[0]="用上/下箭头键滚";
helpLines[1]="屏。";
helpLines[2]="客服电话：";
helpLines[3]="010-55501234";
helpLines[4]="客服E-mail：";
helpLines[5]="service@game.example";
helpLines[6]="本游戏为单机游戏";
helpLines[7]="。";
helpLines[8]="*键：声音开关。";
helpLines[9]="游戏的目的是用上";
helpLines[10]="/下/左/右箭头键";
helpLines[11]="控制小鸟挖开泥土";
helpLines[12]="，挪走岩石，将钻";
helpLines[13]="石和黄金取出；同";
helpLines[14]="时要躲避小鬼，以";
helpLines[15]="及防止被落下的岩";
helpLines[16]="石砸死。";
helpLines[17]="当小鸟取完所有的";
helpLines[18]="钻石后，通往下一";
helpLines[19]="关的大门就会被打";
helpLines[20]="开，之后只要小鸟";
helpLines[21]="达到这个大门，就";
helpLines[22]="可以进入下一关。";
helpLines[23]="上箭头键：向上";
helpLines[24]="左箭头键：向左";
helpLines[25]="右箭头键：向右";
helpLines[26]="下肩头键：向下";
helpLines[27]="2键：向上";
helpLines[28]="4键：向左";
helpLines[29]="6键：向右";
helpLines[30]="8键：向下";
helpLines[31]="本游戏共有9关。";
helpLines[32]="注意：对孤立的单";
helpLines[33]="个岩石，小鸟可以";
helpLines[34]="踢动它。";
}
int[]markedLines={3,5};
drawScrollList(g,helpLines,helpTopLine,helpPageLines,helpCursor,markedLines);
}

/**
 * Does nothing while a worker exists; otherwise it clears stopRequested before starting, so the
 * new loop does not exit at once.
 */
public void startThread(){
if(workerThread==null){
workerThread=new Thread(this);
stopRequested=false;
workerThread.start();
}
}

/**
 * The loop ends at its next check, and because workerThread becomes null the next paint starts a
 * fresh worker.
 */
public void stopThread(){
stopRequested=true;
workerThread=null;
}

/**
 * On the title screen this steps the legend animations every 500 ms. While playing it runs a 120
 * ms tick that applies a move, collects items, settles rocks, steps moles and checks for death or
 * the exit. The close and open transitions sleep on this same thread, so keys pressed meanwhile
 * only queue flags.
 */
public void run(){
try{
// With the threshold at 1, the moles step on every tick.
int idleCount=0;
// A thread that stopThread has replaced ends here too, though the flag was reset for its successor.
while(!stopRequested&&workerThread==Thread.currentThread()){
if(gameState==0){
Thread.sleep(500);
// Each counter wraps at the size of its image set.
goldFrame=(goldFrame+1)%4;
diamondFrame=(diamondFrame+1)%4;
birdFrame=(birdFrame+1)%6;
moleFrame=(moleFrame+1)%2;
doorFrame=(doorFrame+1)%2;
flush();
}else if(gameState==1){
Thread.sleep(120);
// Level loads asked for by the UI are applied here, between ticks, so the board never changes in
// the middle of a move.
if(reloadPending){
reloadPending=false;
loadLevel();
fullRedraw=true;
flush();
}
// While the overlay is open the board freezes, and pending moves stay set until it closes.
if(menuVisible){
continue;
}
// 0 no move, 1 plain step, 2 step that pushed a rock, 3 step onto the open door.
int moveResult=0;
boolean goldCollected=false;
// The vacated cell is kept for settling rocks after the move.
int oldRow=playerRow;
int oldCol=playerCol;
if(moveRightPending){
facingRight=true;
moveRightPending=false;
// Right means row+1, and the target must stay at or before row mapRows-2, so the border row is
// never entered.
if(playerRow<mapRows-2){
// Any code below rockId is walkable, and the door only once every diamond is taken.
if(cells[playerRow+1][playerCol]<rockId||(cells[playerRow+1][playerCol]==doorId&&allDiamondsCollected)){
sprites[playerSpriteIndex].prevRow=playerRow;
sprites[playerSpriteIndex].prevCol=playerCol;
cells[playerRow][playerCol]=emptyId;
++playerRow;
moveResult=1;
if(cells[playerRow][playerCol]==doorId&&allDiamondsCollected){
moveResult=3;
}
}else if(cells[playerRow+1][playerCol]==rockId&&playerRow<mapRows-3&&cells[playerRow+2][playerCol]==emptyId){
sprites[playerSpriteIndex].prevRow=playerRow;
sprites[playerSpriteIndex].prevCol=playerCol;
cells[playerRow+2][playerCol]=rockId;
cells[playerRow+1][playerCol]=emptyId;
cells[playerRow][playerCol]=emptyId;
playerRow+=1;
moveResult=2;
}
}
}else if(moveLeftPending){
moveLeftPending=false;
facingRight=false;
// Left means row-1, and the target must stay at row 1 or more.
if(playerRow>1){
if(cells[playerRow-1][playerCol]<rockId||(cells[playerRow-1][playerCol]==doorId&&allDiamondsCollected)){
sprites[playerSpriteIndex].prevRow=playerRow;
sprites[playerSpriteIndex].prevCol=playerCol;
cells[playerRow][playerCol]=emptyId;
--playerRow;
moveResult=1;
if(cells[playerRow][playerCol]==doorId&&allDiamondsCollected){
moveResult=3;
}
}else if(cells[playerRow-1][playerCol]==rockId&&playerRow>2&&cells[playerRow-2][playerCol]==emptyId){
sprites[playerSpriteIndex].prevRow=playerRow;
sprites[playerSpriteIndex].prevCol=playerCol;
cells[playerRow-2][playerCol]=rockId;
cells[playerRow-1][playerCol]=emptyId;
cells[playerRow][playerCol]=emptyId;
playerRow-=1;
moveResult=2;
}
}
}else if(moveUpPending){
moveUpPending=false;
// Vertical steps never push. Up means column-1, and the target must stay at column 1 or more.
if(playerCol>1&&(cells[playerRow][playerCol-1]<rockId||(cells[playerRow][playerCol-1]==doorId&&allDiamondsCollected))){
sprites[playerSpriteIndex].prevRow=playerRow;
sprites[playerSpriteIndex].prevCol=playerCol;
cells[playerRow][playerCol]=emptyId;
--playerCol;
moveResult=1;
if(cells[playerRow][playerCol]==doorId&&allDiamondsCollected){
moveResult=3;
}
}
}else if(moveDownPending){
moveDownPending=false;
if(playerCol<mapCols-2&&(cells[playerRow][playerCol+1]<rockId||(cells[playerRow][playerCol+1]==doorId&&allDiamondsCollected))){
sprites[playerSpriteIndex].prevRow=playerRow;
sprites[playerSpriteIndex].prevCol=playerCol;
cells[playerRow][playerCol]=emptyId;
++playerCol;
moveResult=1;
if(cells[playerRow][playerCol]==doorId&&allDiamondsCollected){
moveResult=3;
}
}
}
// Entering the door skips collection and does not write the player into cells, since the level is
// about to change.
if(moveResult<3){
if(cells[playerRow][playerCol]==diamondId){
score+=30;
goldCollected=true;
}else if(cells[playerRow][playerCol]==nuggetId){
score+=10;
goldCollected=true;
}
// The record is saved as soon as it is beaten, not only at the end of the game.
if(!practiceMode&&score>midlet.score){
midlet.score=score;
midlet.saveScore();
}
// The player's own sprite still holds the old position at this point, so the first sprite found on
// the new cell is the collectible.
if(goldCollected){
for(int i=0;i<sprites.length;++i){
if(sprites[i]!=null&&sprites[i].row==playerRow&&sprites[i].col==playerCol){
sprites[i]=null;
break;
}
}
fullRedraw=true;
}
// The player's sprite and its grid code are updated together, after collection.
sprites[playerSpriteIndex].row=playerRow;
sprites[playerSpriteIndex].col=playerCol;
cells[playerRow][playerCol]=playerId;
if(moveResult==2){
fullRedraw=true;
midlet.playSound(false);
}
flush();
// Rocks above or beside the vacated cell may now fall or roll; column 1 is skipped because only
// the border lies above it. After a step down, a rock above the old cell falls through it, and the
// scan reaches the player, which kills.
if(moveResult>=1&&oldCol>1){
rocksMoved=false;
settleBlocks(oldRow,oldCol);
// If some rock moved, a full repaint follows.
if(rocksMoved){
Thread.sleep(10);
fullRedraw=true;
flush();
}
}
// After a push, the pushed rock drops if the cell under its new position is empty.
if(moveResult==2&&playerCol<mapCols-2){
if(facingRight){
if(playerRow<mapRows-2&&cells[playerRow+1][playerCol+1]==emptyId){
rocksMoved=false;
settleBlocks(playerRow+1,playerCol+1);
if(rocksMoved){
Thread.sleep(10);
fullRedraw=true;
flush();
}
}
}else if(playerRow>1&&cells[playerRow-1][playerCol+1]==emptyId){
rocksMoved=false;
settleBlocks(playerRow-1,playerCol+1);
if(rocksMoved){
Thread.sleep(10);
fullRedraw=true;
flush();
}
}
}
if(!playerKilled){
// Death by being walled in: every in-bounds neighbour must be rockId or boulderId, and a side beyond
// the playable area counts as wall.
boolean walledIn=true;
if(playerRow>1&&cells[playerRow-1][playerCol]!=rockId&&cells[playerRow-1][playerCol]!=boulderId){
walledIn=false;
}
if(walledIn&&playerRow<mapRows-2&&cells[playerRow+1][playerCol]!=rockId&&cells[playerRow+1][playerCol]!=boulderId){
walledIn=false;
}
if(walledIn&&playerCol<mapCols-2&&cells[playerRow][playerCol+1]!=rockId&&cells[playerRow][playerCol+1]!=boulderId){
walledIn=false;
}
if(walledIn&&playerCol>1&&cells[playerRow][playerCol-1]!=rockId&&cells[playerRow][playerCol-1]!=boulderId){
walledIn=false;
}
if(walledIn){
playerKilled=walledIn;
}
}
if(!playerKilled){
if(++idleCount>=1){
idleCount=0;
for(int i=0;i<sprites.length;++i){
if(sprites[i]!=null){
if(sprites[i].type==moleId){
int p=sprites[i].row;
int q=sprites[i].col;
sprites[i].prevRow=p;
sprites[i].prevCol=q;
int dir=sprites[i].direction;
// When randomInt(20) returns 0 the mole first reverses. Directions follow moveSprite: 0 is row+1,
// 1 is column+1, 2 is row-1 and 3 is column-1, so 0/2 and 1/3 are opposites.
int roll=RandomUtil.randomInt(20);
boolean moved=false;
if(roll==0){
if(dir==2){
sprites[i].direction=0;
}else if(dir==0){
sprites[i].direction=2;
}else if(dir==1){
sprites[i].direction=3;
}else if(dir==3){
sprites[i].direction=1;
}
moved=moveSprite(sprites[i]);
}
if(!moved){
// Unless turn is 0, the mole tries a right-angle turn each way, then its old heading, and as a
// last resort it reverses. A mole boxed in on all four sides keeps the reversed heading and stays
// where it is.
int turn=RandomUtil.randomInt(3);
if(turn>=1){
sprites[i].direction=(dir+1)%4;
moved=moveSprite(sprites[i]);
}
if(!moved&&turn>=1){
sprites[i].direction=(dir+3)%4;
moved=moveSprite(sprites[i]);
}
if(!moved){
sprites[i].direction=dir;
moved=moveSprite(sprites[i]);
}
}
if(!moved){
if(dir==2){
sprites[i].direction=0;
}else if(dir==0){
sprites[i].direction=2;
}else if(dir==1){
sprites[i].direction=3;
}else if(dir==3){
sprites[i].direction=1;
}
moveSprite(sprites[i]);
}
}
// nextFrame runs for every non-null sprite on each tick, collectibles and the player included.
sprites[i].nextFrame();
}
}
// A mole on or orthogonally next to the player kills, even if that mole did not move this tick.
playerKilled=isMonsterNear(playerRow,playerCol);
}
if(moveResult>0){
midlet.playSound(false);
Thread.sleep(20);
}
Thread.sleep(10);
flush();
// The win check runs only after a pickup, and it counts diamond sprites, not diamond cells.
if(goldCollected&&!allDiamondsCollected){
boolean noDiamondLeft=true;
for(int i=0;i<sprites.length;++i){
if(sprites[i]!=null&&sprites[i].type==diamondId){
noDiamondLeft=false;
break;
}
}
if(noDiamondLeft){
allDiamondsCollected=true;
Thread.sleep(700);
fullRedraw=true;
flush();
midlet.playSound(false);
}
}
}
// The board closes in eight 100 ms steps with the player hidden, then the level reloads or the
// game ends. Lives decrease only in normal mode, and a death with 0 lives left goes to state 5
// instead of reloading.
if(playerKilled){
midlet.playSound(false);
playerKilled=false;
gameState=4;
Thread.sleep(1000);
for(int i=1;i<=8;++i){
Thread.sleep(100);
clipStep=i;
fullRedraw=true;
flush();
}
if(practiceMode){
loadLevel();
}else if(livesLeft==0){
gameState=5;
}else{
--livesLeft;
loadLevel();
}
if(gameState!=5){
gameState=3;
// The reopening animation is skipped when the last life was just used (1 to 0), so the board then
// reappears at once.
if(livesLeft>0){
for(int i=8;i>0;--i){
Thread.sleep(100);
fullRedraw=true;
clipStep=i;
flush();
}
}
}
Thread.sleep(200);
if(gameState!=5){
gameState=1;
}else{
// Game over leaves only a back command, which onCommand turns into a return to the title.
setLeftCommand(emptyItem);
setRightCommand(backItem);
}
fullRedraw=true;
flush();
}
}else if(moveResult==3){
Thread.sleep(50);
fullRedraw=true;
flush();
midlet.playSound(false);
// Levels 1 to 8 close, advance and reopen in 200 ms steps; after level 9 the final screen, state
// 6, is shown.
if(level<9){
gameState=4;
for(int j=1;j<=8;++j){
Thread.sleep(200);
clipStep=j;
fullRedraw=true;
flush();
}
++level;
loadLevel();
gameState=3;
for(int j=8;j>0;--j){
Thread.sleep(200);
clipStep=j;
fullRedraw=true;
flush();
}
Thread.sleep(200);
gameState=1;
fullRedraw=true;
flush();
}else{
gameState=6;
if(!practiceMode){
clearLeftCommand();
}else{
clearRightCommand();
clearLeftCommand();
}
setLeftCommand(emptyItem);
setRightCommand(backItem);
fullRedraw=true;
flush();
}
}
}
}
}catch(Exception ex){
// The thread ends; the next paint starts a new one.
if(workerThread==Thread.currentThread()){
workerThread=null;
repaint();
}
}
}

/**
 * Deletes every mole on the given cell; it is called where a rock lands, so a mole there is
 * crushed.
 */
public void removeMoleAt(int row,int col){
for(int i=0;i<sprites.length;++i){
if(sprites[i]!=null&&sprites[i].type==moleId){
if(sprites[i].row==row&&sprites[i].col==col){
sprites[i]=null;
}
}
}
}

/**
 * True when a mole shares the cell or is one step away along a row or a column; diagonal
 * neighbours don't count. For (5,4), moles at (5,3) or (6,4) match, but (6,5) does not.
 */
public boolean isMonsterNear(int tileX,int tileY){
for(int i=0;i<sprites.length;++i){
if(sprites[i]!=null&&sprites[i].type==moleId){
if(sprites[i].row==tileX&&sprites[i].col==tileY){
return true;
}else if(sprites[i].row==tileX){
if(sprites[i].col==(tileY+1)||sprites[i].col==(tileY-1)){
return true;
}
}else if(sprites[i].col==tileY){
if(sprites[i].row==(tileX+1)||sprites[i].row==(tileX-1)){
return true;
}
}
}
}
return false;
}

/**
 * Lets the rocks directly above (x,y) fall down column x, one cell per step, through the run of
 * empty or player cells that starts at y; each step takes the stack's top rock and places it in
 * the next cell below. It then lets rocks roll off the landed stack and into the emptied cells
 * above it. It always returns true, and exceptions are swallowed.
 */
public boolean slideRowBlocks(int x,int y){
try{
if(y>1&&cells[x][y-1]==rockId){
int rightEdge=y;
// Finds the lowest cell the fall reaches, stopping at the first solid code or before the bottom
// border row; a player in the path is marked killed and the rocks pass over that cell.
for(int i=y;i<mapCols-1;++i){
if(cells[x][i]==emptyId||cells[x][i]==playerId){
rightEdge=i;
if(cells[x][i]==playerId){
playerKilled=true;
}
continue;
}
break;
}
// For rocks at columns 2 and 3 above an empty 4: for i=4, j walks up to 2, so column 2 is cleared
// and column 4 filled, leaving the stack at 3 and 4.
for(int i=y;i<=rightEdge;++i){
int j=i-1;
for(int k=i-2;k>0;--k){
if(cells[x][k]!=rockId){
break;
}
j=k;
}
Thread.sleep(10);
cells[x][i]=rockId;
cells[x][j]=emptyId;
removeMoleAt(x,i);
// This sprite only carries the pixel start and end of the step for paint; it is never put into
// sprites.
Sprite s=new Sprite(1,1,1,1);
int from_x=mapOffsetX+10*x;
s.fromX=from_x;
s.fromY=mapOffsetY+10*j;
s.toX=from_x;
s.toY=mapOffsetY+10*i;
animatingSprite=s;
flush();
rocksMoved=true;
midlet.playSound(false);
}
// Walks up the landed stack and lets each rock roll off diagonally if it can.
int k=rightEdge;
while((k>0)&&(cells[x][k]!=emptyId)){
pushBlockDiagonal(x,k);
--k;
}
// For each pair of empty cells above the stack, a rock resting on another rock beside the gap may
// roll into it.
if(k>1){
for(int i=k;i>1&&cells[x][i-1]==emptyId;--i){
if(cells[x][i]==emptyId&&cells[x][i-1]==emptyId){
if((x>1)&&(cells[x-1][i]==rockId)&&(cells[x-1][i-1]==rockId)){
pushBlockDiagonal(x-1,i-1);
}
if(x<mapRows-2&&cells[x+1][i]==rockId&&cells[x+1][i-1]==rockId){
pushBlockDiagonal(x+1,i-1);
}
}
}
}
}
}catch(Exception e){
}
return true;
}

/**
 * Rolls the rock at (x,y) diagonally down when it rests on another rock and both the cell beside
 * it and the cell below that one are empty, trying row x-1 first and then x+1. After each roll it
 * lets the rock keep falling, drops any rocks stacked above the old spot, pulls in a rock pair
 * from the other side, and recurses on the new cell, so one call can settle a whole slope.
 */
public boolean pushBlockDiagonal(int x,int y){
try{
if(y<mapCols-2){
// The roll to row x-1 needs x>1, so the rock never enters the border row.
boolean cond=(x>1)&&cells[x][y]==rockId&&cells[x][y+1]==rockId&&cells[x-1][y]==emptyId&&cells[x-1][y+1]==emptyId;
if(cond){
cells[x][y]=emptyId;
cells[x-1][y+1]=rockId;
Thread.sleep(10);
removeMoleAt(x-1,y+1);
Sprite s=new Sprite(1,1,1,1);
s.fromX=mapOffsetX+10*x;
s.fromY=mapOffsetY+10*y;
s.toX=mapOffsetX+10*(x-1);
s.toY=mapOffsetY+10*(y+1);
animatingSprite=s;
flush();
rocksMoved=true;
midlet.playSound(false);
// If the cell under the new spot is empty or holds the player, the rock keeps falling there.
cond=y<mapCols-3&&(cells[x-1][y+2]==emptyId||cells[x-1][y+2]==playerId);
if(cond){
slideRowBlocks(x-1,y+2);
}
cond=y>1&&cells[x][y-1]==rockId;
if(cond){
slideRowBlocks(x,y);
}
cond=x<mapRows-2&&y>1&&cells[x][y]==emptyId&&cells[x][y-1]==emptyId&&cells[x+1][y]==rockId&&cells[x+1][y-1]==rockId;
if(cond){
pushBlockDiagonal(x+1,y-1);
}
pushBlockDiagonal(x-1,y+1);
}
// This is checked after the roll to x-1, so when rocks have fallen back into (x,y), that rock may
// roll toward x+1 as well.
cond=x<mapRows-2&&cells[x][y]==rockId&&cells[x][y+1]==rockId&&cells[x+1][y]==emptyId&&cells[x+1][y+1]==emptyId;
if(cond){
cells[x][y]=emptyId;
cells[x+1][y+1]=rockId;
Thread.sleep(10);
removeMoleAt(x+1,y+1);
Sprite s=new Sprite(1,1,1,1);
s.fromX=mapOffsetX+10*x;
s.fromY=mapOffsetY+10*y;
s.toX=mapOffsetX+10*(x+1);
s.toY=mapOffsetY+10*(y+1);
animatingSprite=s;
flush();
rocksMoved=true;
midlet.playSound(false);
cond=y<mapCols-3&&(cells[x+1][y+2]==emptyId||cells[x+1][y+2]==playerId);
if(cond){
slideRowBlocks(x+1,y+2);
}
cond=y>1&&cells[x][y-1]==rockId;
if(cond){
slideRowBlocks(x,y);
}
cond=x>1&&y>1&&cells[x][y]==emptyId&&cells[x][y-1]==emptyId&&cells[x-1][y]==rockId&&cells[x-1][y-1]==rockId;
if(cond){
pushBlockDiagonal(x-1,y-1);
}
pushBlockDiagonal(x+1,y+1);
}
}
}catch(Exception e){
}
return true;
}

/**
 * Called with a cell that has just become free. A rock directly above falls into it; otherwise, if
 * the cell above is empty too, a rock resting on a rock beside it may roll in. If the cell below
 * is also empty, a rock pair beside the cell may roll into the lower one.
 */
public boolean settleBlocks(int x,int y){
try{
if(y>1){
if(cells[x][y-1]==rockId){
slideRowBlocks(x,y);
}else if(cells[x][y-1]==emptyId){
if(x<mapRows-2&&cells[x+1][y]==rockId&&cells[x+1][y-1]==rockId){
pushBlockDiagonal(x+1,y-1);
}
if(x>1&&cells[x-1][y]==rockId&&cells[x-1][y-1]==rockId){
pushBlockDiagonal(x-1,y-1);
}
}
}
if(y<mapCols-2&&cells[x][y]==emptyId&&cells[x][y+1]==emptyId){
if(x<mapRows-2&&cells[x+1][y]==rockId&&cells[x+1][y+1]==rockId){
pushBlockDiagonal(x+1,y);
}
if(x>1&&cells[x-1][y]==rockId&&cells[x-1][y+1]==rockId){
pushBlockDiagonal(x-1,y);
}
}
}catch(Exception e){
}
return true;
}

/**
 * Steps a sprite one cell in its direction, and only into an empty (code 0) cell anywhere in the
 * grid, border included, so moles never enter soil, rocks, items or the player's cell. It returns
 * whether the sprite moved.
 */
public boolean moveSprite(Sprite s){
int x=s.row;
int y=s.col;
int dir=s.direction;
if(dir==2){
if(x>0&&cells[x-1][y]==emptyId){
--s.row;
s.col=y;
return true;
}
}else if(dir==0){
if(x<mapRows-1&&cells[x+1][y]==emptyId){
++s.row;
s.col=y;
return true;
}
}else if(dir==3){
if(y>0&&cells[x][y-1]==emptyId){
s.row=x;
--s.col;
return true;
}
}else if(dir==1){
if(y<mapCols-1&&cells[x][y+1]==emptyId){
s.row=x;
++s.col;
return true;
}
}
return false;
}

/**
 * Runs a menu action on the UI thread. In practice mode, level changes only raise reloadPending
 * for the worker, while starting a game loads level 1 here directly.
 */
public void onMenuItem(MenuItem menuItem){
if(menuItem==null){
return;
}
if(menuItem==soundOnItem){
midlet.soundEnabled=true;
setLeftCommand(soundOffItem);
flush();
midlet.playSound(true);
}else if(menuItem==soundOffItem){
midlet.soundEnabled=false;
setLeftCommand(soundOnItem);
flush();
}else if(menuItem==cancelItem){
closeMenu(true);
}else if(menuItem==recordItem){
closeMenu(false);
midlet.showScoreScreen();
}else if(menuItem==aboutItem){
closeMenu(false);
midlet.showAboutScreen();
}else if(menuItem==nextLevelItem){
// Next and previous level work only in practice mode; in normal mode the item does nothing.
if(practiceMode){
if(level<9){
++level;
reloadPending=true;
setLeftCommand(this.menuItem);
menuVisible=false;
fullRedraw=true;
flush();
}else{
midlet.showAlert("没有下一关，现在已经是最后一关！");
fullRedraw=true;
}
}
}else if(menuItem==prevLevelItem){
if(practiceMode){
if(level>1){
--level;
reloadPending=true;
setLeftCommand(this.menuItem);
menuVisible=false;
fullRedraw=true;
flush();
}else{
midlet.showAlert("没有上一关！现在已经是第一关！");
fullRedraw=true;
}
}
}else if(menuItem==exitItem){
midlet.exitApp();
}else if(menuItem==playItem||menuItem==practiceItem){
gameState=1;
clearRightCommand();
clearLeftCommand();
level=1;
score=0;
livesLeft=4;
if(menuItem==practiceItem){
practiceMode=true;
}else{
practiceMode=false;
}
if(practiceMode){
setLeftCommand(this.menuItem);
setRightCommand(restartItem);
}else{
setLeftCommand(emptyItem);
setRightCommand(quitItem);
}
loadLevel();
menuVisible=false;
fullRedraw=true;
flush();
}else if(menuItem==quitItem){
// Returns to the title screen; a practice score is zeroed before saveScore is called.
setRightCommand(playItem);
setLeftCommand(this.menuItem);
menuVisible=false;
gameState=0;
if(practiceMode){
score=0;
}
midlet.saveScore();
fullRedraw=true;
practiceMode=false;
flush();
}else if(menuItem==helpItem){
helpPage=2;
helpTopLine=0;
helpCursor=0;
setLeftCommand(emptyItem);
setRightCommand(backItem);
flush();
}
}

/**
 * validate decides whether to repaint now; callers that move to another screen pass false.
 */
public void closeMenu(boolean validate){
menuVisible=false;
setLeftCommand(menuItem);
fullRedraw=true;
if(validate){
flush();
}
}

/**
 * Opening a menu resets menuIndex to 0 and sets the left command to that menu's first item so the
 * two agree. Back leaves help or the end screens, restart asks the worker to reload, and anything
 * else goes to onMenuItem.
 */
public void onCommand(MenuItem cmd,Displayable screen){
if(cmd==menuItem){
menuVisible=true;
fullRedraw=true;
menuIndex=0;
clearLeftCommand();
if(gameState==0){
setLeftCommand(practiceItem);
flush();
}else{
setLeftCommand(nextLevelItem);
flush();
}
}else if(cmd==backItem){
helpPage=-1;
menuVisible=false;
setRightCommand(playItem);
setLeftCommand(this.menuItem);
if(gameState>=5){
gameState=0;
}
fullRedraw=true;
flush();
}else if(cmd==restartItem){
reloadPending=true;
fullRedraw=true;
flush();
}else{
onMenuItem(cmd);
}
}

/**
 * Releases are ignored; moves are queued on key press only.
 */
protected void keyReleased(int keyCode){
}

/**
 * Maps the highlighted title-menu row to the left soft command, which FIRE then runs.
 */
private void selectMainMenuItem(){
if(menuIndex==0){
setLeftCommand(practiceItem);
}else if(menuIndex==1){
setLeftCommand(helpItem);
}else if(menuIndex==2){
if(midlet.soundEnabled){
setLeftCommand(soundOffItem);
}else{
setLeftCommand(soundOnItem);
}
}else if(menuIndex==3){
setLeftCommand(recordItem);
}else if(menuIndex==4){
setLeftCommand(aboutItem);
}else if(menuIndex==5){
setLeftCommand(cancelItem);
}else if(menuIndex==6){
setLeftCommand(exitItem);
}
}

/**
 * Same mapping for the four rows of the in-game menu.
 */
private void selectLevelMenuItem(){
if(menuIndex==0){
setLeftCommand(nextLevelItem);
}else if(menuIndex==1){
setLeftCommand(prevLevelItem);
}else if(menuIndex==2){
setLeftCommand(cancelItem);
}else if(menuIndex==3){
setLeftCommand(quitItem);
}
}

/**
 * Soft keys are handled first, and the star key toggles sound in any state. Otherwise the game
 * action scrolls help, drives the title overlay or the in-game overlay, or queues a move. In
 * states other than 0 and 1, only help scrolling and the star key act.
 */
protected void keyPressed(int keyCode){
if(handleSoftKey(keyCode)){
return;
}
if(keyCode==Canvas.KEY_STAR){
// When turning sound on, a sound is played before the flag flips.
if(!midlet.soundEnabled){
midlet.playSound(true);
}
midlet.soundEnabled=!midlet.soundEnabled;
return;
}
int k=getGameAction(keyCode);
if(helpPage>0){
try{
if(k==Canvas.UP){
if(helpCursor>0){
--helpCursor;
flush();
}else if(helpTopLine>0){
--helpTopLine;
flush();
}
}else if(k==Canvas.DOWN){
if(helpTopLine+helpCursor<helpLines.length-1){
if(helpCursor<helpPageLines-1){
++helpCursor;
flush();
}else{
++helpTopLine;
flush();
}
}
}
}catch(Exception ex){
}
}else if(gameState==0){
if(menuVisible){
if(k==Canvas.UP){
if(menuIndex>0){
--menuIndex;
selectMainMenuItem();
flush();
}
}else if(k==Canvas.DOWN){
// 6 is the last of the seven title-menu rows.
if(menuIndex<6){
++menuIndex;
selectMainMenuItem();
flush();
}
}else if(k==Canvas.FIRE){
if(leftCommand!=null){
onCommand(leftCommand,null);
}
}else if(k==Canvas.LEFT||k==Canvas.RIGHT){
if(menuVisible){
menuVisible=false;
setLeftCommand(menuItem);
fullRedraw=true;
flush();
}
}
}
}else if(gameState==1){
if(menuVisible){
if(k==Canvas.UP){
if(menuIndex>0){
--menuIndex;
selectLevelMenuItem();
flush();
}
}else if(k==Canvas.DOWN){
// 3 is the last of the four in-game menu rows.
if(menuIndex<3){
++menuIndex;
selectLevelMenuItem();
flush();
}
}else if(k==Canvas.LEFT||k==Canvas.RIGHT){
if(menuVisible){
menuVisible=false;
setLeftCommand(menuItem);
fullRedraw=true;
flush();
}
}else if(k==Canvas.FIRE){
if(leftCommand!=null){
onCommand(leftCommand,null);
}
}
}else if(k==Canvas.UP||keyCode==Canvas.KEY_NUM2){
moveUpPending=true;
}else if(k==Canvas.DOWN||keyCode==Canvas.KEY_NUM8){
moveDownPending=true;
}else if(k==Canvas.LEFT||keyCode==Canvas.KEY_NUM4){
moveLeftPending=true;
}else if(k==Canvas.RIGHT||keyCode==Canvas.KEY_NUM6){
moveRightPending=true;
}
}
}

/**
 * Rebuilds the current level from scratch. It clears pending moves, allocates a new grid and
 * sprite array, and places rocks, boulders, gems, the door, the player and the moles by hand, then
 * fills the remaining inner cells with soil. Each diamond written into cells gets a sprite on the
 * same cell, and playerSpriteIndex records the player's slot. Moles are only sprites, and they
 * start on the empty border or in a cleared area.
 */
public void loadLevel(){
moveRightPending=false;
moveLeftPending=false;
moveUpPending=false;
moveDownPending=false;
cells=new byte[mapRows][mapCols];
sprites=new Sprite[16];
allDiamondsCollected=false;
// Next free sprite slot; the last constructor argument equals the frame count of that type's
// images: 4 for gems, 3 for the bird, 2 for moles.
int si=0;
// Coordinates below are (row, column): the row runs left to right and the column top to bottom.
if(level==1){
for(int i=5;i<9;++i){
cells[i][1]=rockId;
}
for(int i=5;i<10;++i){
if(i==6){
cells[i][2]=diamondId;
sprites[si++]=new Sprite(i,2,diamondId,4);
}else{
cells[i][2]=rockId;
}
}
cells[4][3]=cells[5][3]=cells[7][3]=cells[10][3]=rockId;
cells[9][3]=diamondId;
sprites[si++]=new Sprite(9,3,diamondId,4);
cells[4][4]=rockId;
cells[4][6]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(4,6,playerId,3);
playerRow=4;
playerCol=6;
cells[4][7]=diamondId;
sprites[si++]=new Sprite(4,7,diamondId,4);
cells[5][7]=cells[9][7]=rockId;
cells[7][6]=diamondId;
sprites[si++]=new Sprite(7,6,diamondId,4);
cells[2][2]=doorId;
sprites[si++]=new Sprite(0,7,moleId,2);
}else if(level==2){
cells[3][2]=cells[4][2]=cells[7][2]=cells[9][2]=rockId;
cells[8][2]=diamondId;
sprites[si++]=new Sprite(8,2,diamondId,4);
cells[3][3]=cells[5][3]=rockId;
cells[4][3]=nuggetId;
for(int i=7;i<11;++i){
cells[i][3]=rockId;
}
sprites[si++]=new Sprite(4,3,nuggetId,4);
cells[2][4]=cells[6][4]=rockId;
cells[3][4]=diamondId;
cells[4][4]=cells[5][4]=rockId;
sprites[si++]=new Sprite(3,4,diamondId,4);
cells[10][5]=rockId;
cells[8][5]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(8,5,playerId,3);
playerRow=8;
playerCol=5;
cells[7][6]=cells[9][6]=rockId;
cells[10][6]=doorId;
cells[7][7]=diamondId;
sprites[si++]=new Sprite(7,7,diamondId,4);
}else if(level==3){
cells[3][1]=diamondId;
cells[4][1]=rockId;
sprites[si++]=new Sprite(3,1,diamondId,4);
cells[7][2]=diamondId;
cells[4][2]=cells[8][2]=rockId;
sprites[si++]=new Sprite(7,2,diamondId,4);
cells[8][3]=rockId;
cells[10][4]=diamondId;
sprites[si++]=new Sprite(10,4,diamondId,4);
cells[3][5]=rockId;
cells[5][6]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(5,6,playerId,3);
playerRow=5;
playerCol=6;
cells[6][7]=doorId;
cells[1][7]=diamondId;
sprites[si++]=new Sprite(1,7,diamondId,4);
sprites[si++]=new Sprite(7,0,moleId,2);
}else if(level==4){
cells[5][1]=cells[6][1]=rockId;
cells[7][1]=diamondId;
sprites[si++]=new Sprite(7,1,diamondId,4);
cells[4][2]=rockId;
cells[3][3]=cells[8][3]=rockId;
cells[1][4]=diamondId;
cells[3][4]=cells[7][4]=cells[9][4]=rockId;
sprites[si++]=new Sprite(1,4,diamondId,4);
cells[1][5]=cells[3][5]=cells[10][5]=rockId;
cells[1][6]=rockId;
cells[10][6]=diamondId;
sprites[si++]=new Sprite(10,6,diamondId,4);
cells[8][7]=cells[2][7]=rockId;
cells[5][6]=doorId;
cells[6][6]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(6,6,playerId,3);
playerRow=6;
playerCol=6;
sprites[si++]=new Sprite(7,0,moleId,2);
}else if(level==5){
for(int i=2;i<10;++i){
cells[i][1]=rockId;
}
cells[5][1]=nuggetId;
sprites[si++]=new Sprite(5,1,nuggetId,4);
cells[6][1]=diamondId;
sprites[si++]=new Sprite(6,1,diamondId,4);
cells[9][3]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(9,3,playerId,3);
playerRow=9;
playerCol=3;
// Two lines of boulders, rows 2 and 9 in columns 4 to 6, flank this level's chamber.
for(int i=4;i<7;++i){
cells[2][i]=cells[9][i]=boulderId;
}
cells[5][6]=diamondId;
cells[6][6]=diamondId;
cells[7][6]=diamondId;
sprites[si++]=new Sprite(5,6,diamondId,4);
sprites[si++]=new Sprite(6,6,diamondId,4);
sprites[si++]=new Sprite(7,6,diamondId,4);
cells[6][5]=doorId;
sprites[si++]=new Sprite(4,4,moleId,2);
sprites[si++]=new Sprite(8,4,moleId,2);
}else if(level==6){
for(int i=2;i<12;i+=2){
cells[i][1]=rockId;
}
for(int i=1;i<10;i+=2){
cells[i][2]=rockId;
}
cells[2][2]=doorId;
cells[4][2]=diamondId;
sprites[si++]=new Sprite(4,2,diamondId,4);
cells[6][2]=boulderId;
cells[8][2]=diamondId;
sprites[si++]=new Sprite(8,2,diamondId,4);
for(int i=2;i<11;i+=2){
cells[i][3]=rockId;
}
cells[7][3]=boulderId;
for(int i=1;i<10;i+=2){
cells[i][4]=rockId;
}
cells[6][6]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(6,6,playerId,3);
playerRow=6;
playerCol=6;
cells[1][7]=diamondId;
sprites[si++]=new Sprite(1,7,diamondId,4);
cells[10][7]=rockId;
}else if(level==7){
cells[1][1]=rockId;
cells[4][1]=doorId;
cells[10][1]=diamondId;
sprites[si++]=new Sprite(10,1,diamondId,4);
cells[8][2]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(8,2,playerId,3);
playerRow=8;
playerCol=2;
cells[2][2]=rockId;
for(int i=2;i<10;++i){
cells[i][3]=rockId;
}
cells[9][4]=diamondId;
sprites[si++]=new Sprite(9,4,diamondId,4);
cells[3][5]=cells[9][5]=rockId;
cells[4][5]=cells[8][5]=rockId;
cells[5][6]=cells[7][6]=rockId;
cells[6][6]=diamondId;
sprites[si++]=new Sprite(6,6,diamondId,4);
cells[3][7]=diamondId;
cells[6][7]=rockId;
sprites[si++]=new Sprite(3,7,diamondId,4);
}else if(level==8){
cells[4][1]=cells[6][1]=diamondId;
sprites[si++]=new Sprite(4,1,diamondId,4);
sprites[si++]=new Sprite(6,1,diamondId,4);
cells[5][1]=doorId;
cells[5][2]=rockId;
cells[1][3]=cells[10][3]=diamondId;
sprites[si++]=new Sprite(1,3,diamondId,4);
sprites[si++]=new Sprite(10,3,diamondId,4);
for(int i=1;i<4;++i){
cells[i][4]=rockId;
}
for(int i=7;i<11;++i){
cells[i][4]=rockId;
}
cells[5][4]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(5,4,playerId,3);
playerRow=5;
playerCol=4;
cells[1][5]=cells[10][5]=diamondId;
sprites[si++]=new Sprite(1,5,diamondId,4);
sprites[si++]=new Sprite(10,5,diamondId,4);
for(int i=6;i<8;++i){
cells[5][i]=rockId;
}
cells[4][7]=cells[6][7]=diamondId;
sprites[si++]=new Sprite(4,7,diamondId,4);
sprites[si++]=new Sprite(6,7,diamondId,4);
sprites[si++]=new Sprite(0,6,moleId,2);
sprites[si++]=new Sprite(11,8,moleId,2);
}else if(level==9){
cells[1][1]=nuggetId;
for(int i=2;i<11;i+=2){
cells[i][1]=rockId;
}
for(int i=3;i<11;i+=2){
cells[i][1]=diamondId;
sprites[si++]=new Sprite(i,1,diamondId,4);
}
for(int i=1;i<11;i+=2){
cells[i][2]=rockId;
}
cells[7][6]=doorId;
cells[6][6]=playerId;
playerSpriteIndex=si;
sprites[si++]=new Sprite(6,6,playerId,3);
playerRow=6;
playerCol=6;
sprites[si++]=new Sprite(0,7,moleId,2);
sprites[si++]=new Sprite(7,0,moleId,2);
}
// every remaining inner cell becomes soil of a random kind
for(int i=1;i<mapRows-1;++i){
for(int j=1;j<mapCols-1;++j){
if(cells[i][j]==emptyId){
// Soil is drawn from soilFrames[code-1], so the code written here has to be 1 or 2.
int s=RandomUtil.randomInt(2);
cells[i][j]=(byte)(1+s);
}
}
}
// Carved after the soil fill so the two moles can move: columns 4 and 5 for rows 3 to 8, except
// the door at (6,5), plus three cells of column 6 beside the diamonds.
if(level==5){
for(int j=3;j<9;++j){
cells[j][4]=emptyId;
}
for(int j=3;j<9;++j){
if(j!=6){
cells[j][5]=emptyId;
}
}
cells[3][6]=cells[4][6]=cells[8][6]=emptyId;
}
}
}
