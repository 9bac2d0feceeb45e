/*
 * A two-phase splash shown at start-up. The first paint loads the images and starts a thread,
 * which sleeps between phase changes, repaints after each change, and then hands control to the
 * game's finishSplash. Phase 0 draws a logo with a slogan under it, and the later phases draw a
 * background with a centred picture.
 */
package DrasaNix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends SoftKeyCanvas implements Runnable {
	Thread thread = null;
	Gold game;
	Image monternetImage;
	Image sloganImage;
	Image bboxImage;
	Image zhangShenImage;
	int sloganWidth;
	int sloganHeight;
	int sloganX;
	int sloganY;
	int zhangShenX;
	int zhangShenY;
	int zhangShenWidth;
	int zhangShenHeight;
	
	int phase = 0;
	boolean finished = false;
	
	public SplashScreen(Gold game) {
		this.game = game;
	}

	private void drawSplash(Graphics g) {
		try {
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);

			if (monternetImage == null) {
				monternetImage = Image.createImage("/monternet.png");
				sloganImage = Image.createImage("/slogan.png");
				
				sloganWidth = sloganImage.getWidth();
				sloganHeight = sloganImage.getHeight();
				sloganX = (screenWidth - sloganWidth) / 2;
				sloganY = (screenHeight + monternetImage.getHeight() + 10 - sloganHeight) / 2 - 5;
				
				bboxImage = Image.createImage("/bbox50.png");
				zhangShenImage = Image.createImage("/zhangShen.png");
				zhangShenWidth = zhangShenImage.getWidth();
				zhangShenHeight = zhangShenImage.getHeight();
				zhangShenX = (screenWidth - zhangShenWidth) / 2;
				zhangShenY = (screenHeight + 10 - zhangShenHeight) / 2;
				// This keeps the top of the picture at or below row 57.
				if (zhangShenY < 57)
					zhangShenY = 57;
			}
			if (phase == 0) {
				g.drawImage(monternetImage, (screenWidth - monternetImage
						.getWidth()) / 2, (screenHeight
						- monternetImage.getHeight() - 10
						- sloganImage.getHeight()) / 2 - 5,
						Graphics.TOP	| Graphics.LEFT);
				g.drawImage(sloganImage, sloganX, sloganY, Graphics.TOP | Graphics.LEFT);
			}
			else {
				g.drawImage(bboxImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(zhangShenImage, zhangShenX, zhangShenY, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
		}
	}

	public void paint(Graphics g) {
		try {
			drawSplash(g);			
			// The finished flag stops any paint that comes after the thread ends from starting a
			// second thread.
			if (thread == null && !finished) {
				thread = new Thread(this);
				thread.start();
			}
		} catch (Exception e) {
		}
	}

	public void run() {
		try {
			while (!finished) {
				// The thread waits 1500, 1000 and 500 ms in phases 0, 1 and 2. After the third
				// wait the phase stays at 2 and the loop ends without a repaint, about 3 seconds
				// after the first paint.
				Thread.sleep(1500 - phase * 500);
				if (phase >= 2)
					finished = true;
				else
					phase ++;
				
				if (!finished)
					flush();
			}
		} catch (Exception e) {}
		// This also runs after an exception in the loop, so the game still leaves the splash, and
		// clearing game drops this screen's reference to the MIDlet.
		game.finishSplash();
		game = null;
		thread = null;
	}

}
