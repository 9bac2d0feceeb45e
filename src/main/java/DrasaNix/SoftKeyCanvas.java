/*
 * A full-screen canvas base that keeps a left and a right command, draws their labels in a bar
 * along the bottom edge, and turns the two soft keys into onCommand calls that subclasses
 * override. It loads the default font lazily. It also offers helpers that draw a popup menu, a
 * scrolling list under a title bar, and scroll arrows, all laid out against fixed screen sizes.
 */
package DrasaNix;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SoftKeyCanvas extends FullCanvas {
	Font font;
	int fontHeight;
	
	/**
	 * These fixed layout sizes are shared by every instance, and subclasses clear the area down to
	 * contentHeight before they paint.
	 */
	static int screenWidth = 128;
	static int screenHeight = 128;
	static int contentHeight = 111;

	MenuItem leftCommand;
	MenuItem rightCommand;
	
	boolean fullRedraw = true;
	

    public void setLeftCommand(MenuItem item)
    {
    	leftCommand = item;
    }

    public void setRightCommand(MenuItem item)
    {
    	rightCommand = item;
    }

    public void clearLeftCommand()
    {
    	leftCommand = null;
    }

    public void clearRightCommand()
    {
    	rightCommand = null;
    }
    
    public void onCommand(MenuItem item, Displayable sender)
    {

    }
    
    public boolean handleSoftKey(int key)
    {
        // Either soft key returns true even when no command is set, so callers treat the key as
        // consumed. onCommand always receives a null sender.
        if(key == FullCanvas.KEY_SOFTKEY1)
        {
            if(leftCommand != null)
                onCommand(leftCommand, null);
            return true;
        } else
        if(key == FullCanvas.KEY_SOFTKEY2)
        {
            if(rightCommand != null)
                onCommand(rightCommand, null);
            return true;
        } else
        {
            return false;
        }
    }

    
	public void initFont() {
		// The font is loaded only once, and fontHeight stays 0 until this runs, so any layout that
		// uses it needs initFont first.
		if (font == null) {
			font = Font.getDefaultFont();
			fontHeight = font.getHeight();
		}
	}
	
	/**
	 * Subclasses call this last, so the bar is drawn over their content.
	 */
	public void paint(Graphics g) {
		initFont();
		if(leftCommand != null || rightCommand != null)
        {
            g.setColor(0xffffff);
            int y = screenHeight - fontHeight;
            g.fillRect(0, y - 1, screenWidth, fontHeight + 1);
            g.setColor(0);
            if(leftCommand != null)
                g.drawString(leftCommand.label, 4, y, Graphics.TOP|Graphics.LEFT);
            if(rightCommand != null)
                g.drawString(rightCommand.label, screenWidth - 5 - font.stringWidth(rightCommand.label), y, Graphics.TOP|Graphics.LEFT);
	    }
	}
	
	/**
	 * This forces a paint now instead of waiting for the event queue, and serviceRepaints blocks
	 * until paint returns.
	 */
	public void flush() {
		repaint();
		serviceRepaints();
	}
	
	public void drawMenuList(Graphics g, String[] menu, int selectedIndex, boolean[] enables) {
		if (menu == null)
			return;
		int itemCnt = menu.length;
		// The popup is 5 font heights wide, sits against the right edge and grows upward from the
		// bottom of the content area. For example, a font height of 12 and 3 items give w = 128 -
		// 60 - 1 = 67 and h = 111 - 36 - 3 = 72.
		int w = screenWidth - (5 * fontHeight) - 1;
		int h = contentHeight - itemCnt * fontHeight - 3;
		int x = w;
		int y = h + 3;
		
		g.setColor(0xffffff);
		g.fillRect(w, h, 5 * fontHeight, itemCnt * fontHeight + 3);
		
		for (int i = 0; i < itemCnt; i++) {
			if (i == selectedIndex) {
				g.setColor(0x0000ff);
				g.fillRect(x + 2, y, 5 * fontHeight - 3, fontHeight);
				g.setColor(0xffffff);
			} else {
				g.setColor(0);
			}
			// A disabled entry's colour overrides the selection colour, but the entry keeps its
			// highlight bar.
			if (enables != null && i < enables.length && !enables[i])
				g.setColor(0xc04040);
			g.drawString(menu[i], x + 9, y, Graphics.TOP|Graphics.LEFT);
			y += fontHeight;
		}
		g.setColor(0);
		g.drawRect(w, h, 5 * fontHeight, itemCnt * fontHeight + 3);
	}
	
    public void drawScrollList(Graphics g, String[] items, int top, int nVisible, int cursorRow, int[] markedRows)
    {
	    int nItem = items.length;
    	g.setColor(0xc0ffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        g.setColor(0x00ff00);
        g.fillRect(0, 0, screenWidth, fontHeight);
        g.setColor(0);
        g.drawString("挖金子", 0, 0, Graphics.TOP | Graphics.LEFT);
        int y = fontHeight;
        // Row i shows item top + i. A negative index is clamped to 0, and the loop stops after the
        // last item, so fewer than nVisible rows may be drawn.
        for(int i = 0; i < nVisible; i++)
        {
        	int curIdx = top + i;
            if(curIdx < 0)
               curIdx = 0;
            if(curIdx > nItem - 1)
                break;
            boolean isMarked = false;
            // The cursor row is drawn white on a blue bar and is never checked against markedRows.
            // Any other row turns red when its index appears in markedRows.
            if(i != cursorRow)
            {
	            for(int j = 0; j < markedRows.length; j++)
	            {
	                if(curIdx != markedRows[j])
	                    continue;
	                isMarked = true;
	                break;
	            }
	            if(isMarked)
	                g.setColor(0xff0000);
            } else
            {
	            g.setColor(0x0000ff);
	            g.fillRect(0, y, screenWidth, fontHeight);
	            g.setColor(0xffffff);
            }
            g.drawString (items[curIdx], 0, y, Graphics.TOP | Graphics.LEFT);
            if(i == cursorRow || isMarked)
                g.setColor(0);
            y += fontHeight;
        }
        drawScrollArrows(g, top, nVisible, nItem);

    }	
    
    public void drawScrollArrows(Graphics g, int top, int nVisible, int nItem)
    {
        g.setColor(0xff0000);
        // The arrows sit in the title bar. The up arrow appears when rows are hidden above, and
        // the down arrow appears when top + nVisible leaves items below.
        if(top > 0)
        {
            g.drawLine(screenWidth - 15, 0, screenWidth - 15, fontHeight - 1);
            g.drawLine(screenWidth - 15, 0, screenWidth - 20, 5);
            g.drawLine(screenWidth - 15, 0, screenWidth - 10, 5);
        }
        if(top + nVisible < nItem)
        {
            g.drawLine(screenWidth - 5, 0, screenWidth - 5, fontHeight - 1);
            g.drawLine(screenWidth - 5, fontHeight - 1, screenWidth - 10, 8);
            g.drawLine(screenWidth - 5, fontHeight - 1, screenWidth, 8);
        }
    }

}
