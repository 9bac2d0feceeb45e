/*
 * The MIDlet owns every screen and moves the display between them. startApp shows the splash
 * screen, and the splash thread later calls finishSplash, which builds the main menu, loads the
 * saved score and drops the splash. Each screen is created lazily once, reused after that, and
 * holds a reference back to this object. The score field is shared: loadScore and saveScore move
 * it to and from a one-record store, and the score screen reads it when it paints.
 */
package DrasaNix;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Gold extends MIDlet {

	public GoldMinerScreen mainMenu;
	public RecordStore recordStore;
	/**
	 * playSound checks this flag, and callers pass must to play the sound regardless of it.
	 */
	boolean soundEnabled = true;

	public int score;
	public Alert alert;
	
	public SplashScreen splashScreen = null;
	public ScoreScreen scoreScreen = null;
	public AboutScreen aboutScreen = null;

	public void showScoreScreen() {
		if (scoreScreen == null) {
			scoreScreen = new ScoreScreen(this);
		}
		Display.getDisplay(this).setCurrent(scoreScreen);
	}

	public void showAboutScreen() {
		if (aboutScreen == null)
			aboutScreen = new AboutScreen(this);
		Display.getDisplay(this).setCurrent(aboutScreen);
	}
	
	public void showMainMenu() {
		if (mainMenu == null) {
			mainMenu = new GoldMinerScreen(this);
		}
		Display.getDisplay(this).setCurrent(mainMenu);
	}
	
    public void showAlert(String s)
    {
        // A single alert is reused, and each call replaces its text and keeps it shown until the
        // user dismisses it.
        if(alert == null)
            alert = new Alert("提示：");
        alert.setTimeout(Alert.FOREVER);
        alert.setString(s);
        Display.getDisplay(this).setCurrent(alert);
    }

	public void startApp() {
		if (splashScreen == null) {
			splashScreen = new SplashScreen(this);
		}
		Display.getDisplay(this).setCurrent(splashScreen);
	}

	public void finishSplash() {
		if (mainMenu == null) {
			mainMenu = new GoldMinerScreen(this);
			// The score is read only on this path, when the menu is first built here, so
			// showMainMenu on its own never reads the store.
			loadScore();
		}
		Display.getDisplay(this).setCurrent(mainMenu);
		splashScreen = null;
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean forced) {
	}

	public void playSound(boolean must) {
		if ((soundEnabled) || (must)) {
			AlertType.INFO.playSound(Display.getDisplay(this));
		}
	}

	// The record store holds a single record with the score as text.
	public void loadScore() {
		try {
			recordStore = RecordStore.openRecordStore("JL", true);
			// Any count other than one record, or text that fails to parse, leaves score
			// unchanged, and the failure is swallowed.
			if (recordStore.getNumRecords() == 1) {
				byte[] data = recordStore.getRecord(1);
				score = Integer.parseInt(new String(data));
			}
		} catch (Exception e) {
		}
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {
			}
			recordStore = null;
		}
	}

	public void saveScore() {
		try {
			recordStore = RecordStore.openRecordStore("JL", true);
			int nums = recordStore.getNumRecords();
			// For example, a score of 250 becomes the bytes of "250". An empty store gets them
			// added as record 1, and otherwise record 1 is overwritten.
			String[] store = { score + "" };
			if (nums == 0)
				for (int i = 0; i < store.length; i++) {
					byte[] bytes = store[i].getBytes();
					recordStore.addRecord(bytes, 0, bytes.length);
				}
			else {
				for (int i = 0; i < store.length; i++) {
					byte[] bytes = store[i].getBytes();
					recordStore.setRecord(i + 1, bytes, 0, bytes.length);
				}
			}
		} catch (Exception e) {
		}
		try {
			recordStore.closeRecordStore();
		} catch (Exception ee) {
		}
		recordStore = null;
	}


	public void exitApp() {
		if (mainMenu != null) {
			mainMenu = null;
		}
		notifyDestroyed();
	}

}
