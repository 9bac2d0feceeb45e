/*
 * Checks the rules for rocks, moles and the door on hand-made layouts in a normal game. newGame
 * quits any game and starts a fresh one; each test then lays its layout with lay and single cells,
 * resumes play by setting gameState to 1, and asserts after ticks or waitFor. In these layouts
 * LEFT and RIGHT change a cell's first index, UP and DOWN its second, and rocks fall towards a
 * higher second index.
 */
package DrasaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The rules of rocks, moles and the door, on fixed layouts in a normal game. */
public class RulesTest extends Host {

	@Before
	public void newGame() throws Exception {
		waitFor(() -> s.gameState < 3 || s.gameState > 4);
		s.onCommand(s.quitItem, null);
		key(SOFT2);
	}

	void died() throws InterruptedException {
		// A normal game starts with 4 lives, so 3 with play running again marks one death.
		waitFor(() -> s.livesLeft == 3 && s.gameState == 1);
	}

	@Test
	public void onlyASingleRockIsPushedAndOnlySideways() throws Exception {
		lay(5, 4);
		// The two rocks in a line to the right and the rock above stay put and the bird with them;
		// only the single rock to the left moves on into (3, 4).
		s.cells[6][4] = s.cells[7][4] = ROCK;
		s.cells[8][4] = EMPTY;
		s.cells[5][3] = ROCK;
		s.cells[5][2] = EMPTY;
		s.cells[4][4] = ROCK;
		s.cells[3][4] = EMPTY;
		s.cells[4][5] = ROCK;
		s.cells[4][6] = EMPTY;
		s.gameState = 1;
		action(Canvas.RIGHT);
		ticks();
		action(Canvas.UP);
		ticks();
		assertEquals(5, s.playerRow);
		assertEquals(4, s.playerCol);
		assertEquals(EMPTY, s.cells[8][4]);
		assertEquals(EMPTY, s.cells[5][2]);
		action(Canvas.LEFT);
		waitFor(() -> s.playerRow == 4);
		assertEquals(ROCK, s.cells[3][4]);
		action(Canvas.DOWN);
		ticks();
		assertEquals(4, s.playerCol);
		assertEquals(EMPTY, s.cells[4][6]);
	}

	@Test
	public void rockFallsIntoAnEmptiedCellAndKillsTheBirdInItsPath() throws Exception {
		lay(5, 3);
		s.cells[5][2] = ROCK;
		s.gameState = 1;
		action(Canvas.RIGHT);
		// Stepping right empties (5, 3) below the rock, which falls into it; stepping down keeps
		// the bird in the rock's path, so it dies.
		waitFor(() -> s.cells[5][3] == ROCK);
		assertEquals(EMPTY, s.cells[5][2]);
		lay(5, 3);
		s.cells[5][2] = ROCK;
		s.gameState = 1;
		action(Canvas.DOWN);
		died();
	}

	@Test
	public void rockRollsOffAStack() throws Exception {
		lay(5, 6);
		s.cells[6][5] = s.cells[6][6] = ROCK;
		s.cells[5][5] = EMPTY;
		s.gameState = 1;
		action(Canvas.LEFT);
		// The rock at (6, 5) sits on the one at (6, 6), so once the bird leaves (5, 6) it rolls
		// off and lands there.
		waitFor(() -> s.cells[5][6] == ROCK);
		assertEquals(EMPTY, s.cells[6][5]);
		assertEquals(ROCK, s.cells[6][6]);
	}

	@Test
	public void birdWalledInByRocksAndTheEdgeDies() throws Exception {
		lay(1, 4);
		s.cells[2][4] = ROCK;
		s.cells[1][3] = BOULDER;
		s.cells[1][5] = ROCK;
		s.gameState = 1;
		died();
	}

	@Test
	public void moleIsCrushedByARockAndKillsOnlyOnOrBesideTheBird() throws Exception {
		lay(7, 2);
		s.cells[7][1] = ROCK;
		s.cells[7][3] = EMPTY;
		Sprite crushed = put(7, 3, MOLE);
		Sprite mole = put(5, 3, MOLE);
		// Queued before the game runs, so the rock falls before any mole moves.
		s.moveLeftPending = true;
		s.gameState = 1;
		// The bird steps to row 6, the rock falls from (7, 1) through (7, 2) onto the mole at (7,
		// 3), and that mole leaves the sprite array.
		waitFor(() -> s.playerRow == 6);
		ticks();
		assertEquals(ROCK, s.cells[7][3]);
		for (Sprite p : s.sprites)
			assertFalse(p == crushed);
		hold();
		// On the bird, with soil all round so that it cannot step beside it.
		s.cells[7][2] = SOIL;
		mole.row = 6;
		mole.col = 2;
		s.gameState = 1;
		died();
		// The turns are drawn from RandomUtil, whose index stays in range for the lowest int too.
		Field f = RandomUtil.class.getDeclaredField("rand");
		f.setAccessible(true);
		Object r = f.get(null);
		f.set(null, new Random() {
			public int nextInt() {
				return Integer.MIN_VALUE;
			}
		});
		try {
			assertTrue(RandomUtil.randomInt(3) >= 0);
		} finally {
			// Every test in this JVM shares RandomUtil, so the generator is put back even when the
			// assertion fails.
			f.set(null, r);
		}
	}

	@Test
	public void doorStaysShutWhileADiamondIsLeft() throws Exception {
		lay(5, 4);
		put(6, 4, DIAMOND);
		put(6, 3, DIAMOND);
		put(4, 4, NUGGET);
		s.cells[7][4] = DOOR;
		s.gameState = 1;
		action(Canvas.RIGHT);
		waitFor(() -> s.playerRow == 6);
		action(Canvas.RIGHT);
		ticks();
		// With one diamond left the door turns the bird back; taking it sets allDiamondsCollected
		// though the nugget is still there.
		assertEquals(6, s.playerRow);
		assertFalse(s.allDiamondsCollected);
		action(Canvas.UP);
		waitFor(() -> s.allDiamondsCollected);
		assertEquals(NUGGET, s.cells[4][4]);
	}
}
