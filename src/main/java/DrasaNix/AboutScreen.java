/*
 * Shows a fixed three-row info page, each row a blue label followed by a red value, and returns to
 * the main menu when the right soft key is pressed. The left soft key has a blank label and no
 * action.
 */
package DrasaNix;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class AboutScreen  extends SoftKeyCanvas {

	MenuItem emptyItem;
	MenuItem backItem;
	
	Gold game;
	
	public AboutScreen(Gold game) {
		this.game = game;
		// The font must be loaded here because paint measures the labels with it.
		initFont();
		
		emptyItem = new MenuItem("", 4, 1);
		backItem = new MenuItem("返回", 4, 2);
		
		setLeftCommand(emptyItem);
		setRightCommand(backItem);
	}
	
	public void paint(Graphics g)
	{
		try {
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, contentHeight);
			
			g.setColor(0x0);			
			int y = 0;
			
			String[] notice = { "游戏名：", "版本号：", "发行商："};
			String[] values = { "挖金子", "V1.0", "示例软件"};
			
			for (int i = 0; i < notice.length; i++) {
				g.setColor(0x0000ff);
				g.drawString(notice[i], 0, y, Graphics.TOP | Graphics.LEFT);
				
				g.setColor(0xff0000);
				// Each value starts where its label's pixel width ends, so the label and the value
				// read as one line.
				g.drawString(values[i], font.stringWidth(notice[i]), y, Graphics.TOP | Graphics.LEFT);
				
				y += fontHeight;
			}
			super.paint(g);
		}
		catch(Exception e){}
	}
	
	protected void keyPressed(int keyCode) {
		if(handleSoftKey(keyCode))
	        return;  
	}
	
	public void onCommand(MenuItem item, Displayable sender)
    {
        if(item == backItem)
            game.showMainMenu();
    }
	
}
