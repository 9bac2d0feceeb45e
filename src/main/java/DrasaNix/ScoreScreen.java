/*
 * Shows the game's score field centred on a white page, under a caption, and returns to the main
 * menu when the right soft key is pressed.
 */
package DrasaNix;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ScoreScreen extends SoftKeyCanvas {
	
	MenuItem emptyItem;
	MenuItem backItem;
	
	Gold game;
	
	public ScoreScreen(Gold game) {
		this.game = game;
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
			
			// This centres the two lines and a 10-pixel gap vertically. For example, a content
			// height of 111 and a font height of 15 give y = (111 - 30 - 10) / 2 = 35.
			int y = (contentHeight - fontHeight * 2 - 10) / 2;
			g.setColor(0x0);
			String str = "您的纪录是：";
			g.drawString(str, (screenWidth - font.stringWidth(str)) / 2, y, Graphics.TOP | Graphics.LEFT);

			y += fontHeight + 10;
			g.setColor(0xff0000);
			str = game.score + "";
			
			g.drawString(str, (screenWidth - font.stringWidth(str)) / 2, y, Graphics.TOP | Graphics.LEFT);
			
			super.paint(g);

		}
		catch(Exception e){}
	}
	
	protected void keyPressed(int keyCode) {
		// Only the soft keys do anything; every other key is ignored.
		if(handleSoftKey(keyCode))
	        return;  
	}
	
	public void onCommand(MenuItem item, Displayable sender)
    {
        if(item == backItem)
            game.showMainMenu();
    }
}
