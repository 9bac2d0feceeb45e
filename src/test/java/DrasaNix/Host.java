package DrasaNix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.ui.FullCanvas;

/**
 * Runs the MIDlet once per test JVM in MicroEmulator's headless host and drives it by keys.
 */
public abstract class Host {
	static final int SOFT1 = FullCanvas.KEY_SOFTKEY1, SOFT2 = FullCanvas.KEY_SOFTKEY2;
	// The game's cell codes.
	static final byte EMPTY = 0, SOIL = 1, DIAMOND = 3, NUGGET = 4, ROCK = 5, BOULDER = 6, DOOR = 7, MOLE = 8, BIRD = 10;
	static Gold g;
	static GoldMinerScreen s;

	@BeforeClass
	public static void start() throws Exception {
		if (g != null)
			return;
		Headless.main(new String[] { "--appclassloader", "system", "DrasaNix.Gold" });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Gold);
		g = (Gold) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> current() instanceof GoldMinerScreen);
		s = g.mainMenu;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static Displayable current() {
		return Display.getDisplay(g).getCurrent();
	}

	/** Presses a key on the screen shown, as the phone does. */
	static void key(int keyCode) throws Exception {
		Method m = Canvas.class.getDeclaredMethod("keyPressed", int.class);
		m.setAccessible(true);
		m.invoke(current(), keyCode);
	}

	static void action(int gameAction) throws Exception {
		key(s.getKeyCode(gameAction));
	}

	/** Opens the menu with the left soft key and moves its highlight down to entry index. */
	static void openMenuAt(int index) throws Exception {
		key(SOFT1);
		for (int i = 0; i < index; i++)
			action(Canvas.DOWN);
	}

	/** Holds the game on its title loop, once its thread is out of any game tick. */
	static void hold() throws InterruptedException {
		s.gameState = 0;
		int f = s.goldFrame;
		waitFor(() -> s.goldFrame != f);
	}

	/** Holds the game and lays soil over the whole level, with the bird at (row, col) alone. */
	static void lay(int row, int col) throws InterruptedException {
		hold();
		for (int r = 0; r < s.mapRows; r++)
			for (int c = 0; c < s.mapCols; c++)
				s.cells[r][c] = r > 0 && r < s.mapRows - 1 && c > 0 && c < s.mapCols - 1 ? SOIL : EMPTY;
		s.sprites = new Sprite[16];
		s.allDiamondsCollected = false;
		s.playerRow = row;
		s.playerCol = col;
		s.playerSpriteIndex = 0;
		put(row, col, BIRD);
	}

	/** Adds a sprite, and its cell for all but a mole. */
	static Sprite put(int row, int col, int type) {
		int i = 0;
		while (s.sprites[i] != null)
			i++;
		s.sprites[i] = new Sprite(row, col, type, type == BIRD ? 3 : type == MOLE ? 2 : 4);
		if (type != MOLE)
			s.cells[row][col] = (byte) type;
		return s.sprites[i];
	}

	/** Waits until at least one whole game tick has run since the call: the bird turns two frames. */
	static void ticks() throws InterruptedException {
		Sprite bird = s.sprites[s.playerSpriteIndex];
		for (int i = 0; i < 2; i++) {
			int f = bird.frame;
			waitFor(() -> bird.frame != f);
		}
	}
}
