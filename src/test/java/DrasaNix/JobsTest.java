/*
 * Drives the one MIDlet that Host starts through its key handler, checking what a player can
 * reach: the title menu, a normal game's moves, scores, door, levels, lives and end screens, the
 * saved record, practice mode, help, sound and the about screen. backToTitle returns every test to
 * the title first. Tests that need a known layout call lay, which holds the game thread before
 * cells and sprites are overwritten, and then set gameState to 1 so the thread runs again. That
 * thread changes fields on its own schedule, so results are read through waitFor or after ticks.
 */
package DrasaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class JobsTest extends Host {

	/**
	 * The MIDlet is shared, so each test puts it back on the title whatever the last one left: it
	 * waits until gameState is outside 3..4, shows the canvas again over any alert or other
	 * screen, then sends quit and back through onCommand.
	 */
	@Before
	public void backToTitle() throws Exception {
		waitFor(() -> s.gameState < 3 || s.gameState > 4);
		g.showMainMenu();
		waitFor(() -> current() == s);
		s.onCommand(s.quitItem, null);
		s.onCommand(s.backItem, null);
	}

	/** Lays a mole beside the bird and lets the game run. */
	static void moleBesideBird() throws InterruptedException {
		lay(5, 4);
		put(6, 4, MOLE);
		s.gameState = 1;
	}

	/** Lays a diamond beside the bird, which takes it, and waits until that tick is over. */
	static void takeDiamond() throws Exception {
		lay(5, 4);
		put(6, 4, DIAMOND);
		s.gameState = 1;
		action(Canvas.RIGHT);
		// The diamond is worth 30, so a score of 30 proves it was taken; ticks then lets that tick
		// finish before the caller changes any state.
		waitFor(() -> s.score == 30);
		ticks();
	}

	@Test
	public void splashGivesWayToTitle() {
		assertNull(g.splashScreen);
		assertSame(s, current());
		assertNotNull(s.lifeIcon);
		assertEquals("菜单", s.leftCommand.label);
		assertEquals("闯关", s.rightCommand.label);
	}

	@Test
	public void titleMenu() throws Exception {
		key(SOFT1);
		assertTrue(s.menuVisible);
		assertSame(s.practiceItem, s.leftCommand);
		action(Canvas.DOWN);
		action(Canvas.DOWN);
		action(Canvas.UP);
		assertSame(s.helpItem, s.leftCommand);
		action(Canvas.LEFT);
		assertFalse(s.menuVisible);
		assertSame(s.menuItem, s.leftCommand);
		key(SOFT1);
		action(Canvas.RIGHT);
		assertFalse(s.menuVisible);
		// Seven DOWNs still end on exit, which ExitTest reaches with six, so the highlight stops
		// at the last entry; UP then FIRE on entry 5 closes the menu.
		openMenuAt(7);
		assertSame(s.exitItem, s.leftCommand);
		action(Canvas.UP);
		action(Canvas.FIRE);
		assertFalse(s.menuVisible);
		assertSame(s.menuItem, s.leftCommand);
	}

	@Test
	public void birdMovesDigsAndScores() throws Exception {
		key(SOFT2);
		assertEquals(1, s.gameState);
		assertEquals(1, s.level);
		assertFalse(s.practiceMode);
		assertEquals(4, s.playerRow);
		assertEquals(6, s.playerCol);
		// A stopped game thread ends, though the next paint starts another.
		Thread first = s.workerThread;
		s.stopThread();
		s.flush();
		waitFor(() -> !first.isAlive());
		lay(5, 4);
		put(7, 4, NUGGET);
		put(5, 2, DIAMOND);
		s.gameState = 1;
		// Each direction is pressed first as a game action and then as its number key; RIGHT
		// raises playerRow, LEFT lowers it, UP lowers playerCol and DOWN raises it.
		int[] keys = { s.getKeyCode(Canvas.RIGHT), Canvas.KEY_NUM6, s.getKeyCode(Canvas.LEFT), Canvas.KEY_NUM4,
				s.getKeyCode(Canvas.UP), Canvas.KEY_NUM2, s.getKeyCode(Canvas.DOWN), Canvas.KEY_NUM8 };
		// Each triple is (playerRow, playerCol, score) after the matching key: the nugget at (7,
		// 4) adds 10 and the diamond at (5, 2) adds 30, so the score runs 0, 10, 40.
		int[][] expected = { { 6, 4, 0 }, { 7, 4, 10 }, { 6, 4, 10 }, { 5, 4, 10 }, { 5, 3, 10 }, { 5, 2, 40 },
				{ 5, 3, 40 }, { 5, 4, 40 } };
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
			int[] e = expected[i];
			waitFor(() -> s.playerRow == e[0] && s.playerCol == e[1] && s.score == e[2]);
		}
		assertEquals(EMPTY, s.cells[6][4]);
	}

	@Test
	public void doorLeadsToNextLevelAndLastLevelEndsTheGame() throws Exception {
		key(SOFT2);
		lay(5, 4);
		put(6, 4, DIAMOND);
		s.cells[7][4] = DOOR;
		s.gameState = 1;
		action(Canvas.RIGHT);
		waitFor(() -> s.allDiamondsCollected);
		action(Canvas.RIGHT);
		waitFor(() -> s.level == 2 && s.gameState == 1);
		assertEquals(8, s.playerRow);
		lay(5, 4);
		// Level 9 is the last, so its door ends the game in state 6 instead of loading another
		// level.
		s.level = 9;
		s.cells[6][4] = DOOR;
		s.allDiamondsCollected = true;
		s.gameState = 1;
		action(Canvas.RIGHT);
		waitFor(() -> s.gameState == 6);
		assertSame(s.backItem, s.rightCommand);
		key(SOFT2);
		assertEquals(0, s.gameState);
	}

	@Test
	public void deathCostsALifeAndTheLastEndsTheGame() throws Exception {
		key(SOFT2);
		moleBesideBird();
		waitFor(() -> s.livesLeft == 3 && s.gameState == 1);
		assertEquals(4, s.playerRow);
		s.livesLeft = 0;
		moleBesideBird();
		waitFor(() -> s.gameState == 5 && s.rightCommand == s.backItem);
		key(SOFT2);
		assertEquals(0, s.gameState);
		assertSame(s.playItem, s.rightCommand);
	}

	@Test
	public void newRecordIsSavedAndShown() throws Exception {
		// g.score holds the stored record; the diamond's 30 beats 25, and clearing the field and
		// calling loadScore shows the 30 was stored, not just kept in memory.
		g.score = 25;
		key(SOFT2);
		takeDiamond();
		hold();
		g.score = 0;
		g.loadScore();
		assertEquals(30, g.score);
		key(SOFT2);
		openMenuAt(3);
		action(Canvas.FIRE);
		waitFor(() -> current() instanceof ScoreScreen);
		key(SOFT2);
		waitFor(() -> current() == s);
	}

	@Test
	public void quitGoesBackToTitle() throws Exception {
		key(SOFT2);
		assertEquals(1, s.gameState);
		key(SOFT2);
		assertEquals(0, s.gameState);
		assertSame(s.menuItem, s.leftCommand);
		assertSame(s.playItem, s.rightCommand);
	}

	@Test
	public void practiceCostsNoLifeSavesNoRecordAndChangesLevel() throws Exception {
		g.score = 0;
		key(SOFT1);
		key(SOFT1);
		assertTrue(s.practiceMode);
		assertSame(s.restartItem, s.rightCommand);
		moleBesideBird();
		waitFor(() -> s.playerRow == 4 && s.gameState == 1);
		// A practice death keeps all 4 lives, where a normal game drops to 3.
		assertEquals(4, s.livesLeft);
		takeDiamond();
		assertEquals(0, g.score);
		// 重来 while a rock falls: the fall ends before the level is reloaded, not inside it.
		lay(5, 2);
		s.cells[5][1] = ROCK;
		for (int c = 3; c < 8; c++)
			s.cells[5][c] = EMPTY;
		s.gameState = 1;
		action(Canvas.RIGHT);
		waitFor(() -> s.cells[5][1] == EMPTY);
		key(SOFT2);
		waitFor(() -> s.playerRow == 4 && s.playerCol == 6);
		ticks();
		// No cell from 1 to 7 in row 5 is empty in the reloaded level, so the interrupted fall did
		// not go on writing into it.
		for (int c = 1; c < 8; c++)
			assertFalse(s.cells[5][c] == EMPTY);
		// In practice, menu entry 0 moves to the next level and entry 1 to the previous one; at
		// level 1 the level stays put and an alert is shown, and so too past level 9.
		key(SOFT1);
		action(Canvas.FIRE);
		assertEquals(2, s.level);
		openMenuAt(1);
		action(Canvas.FIRE);
		assertEquals(1, s.level);
		openMenuAt(1);
		action(Canvas.FIRE);
		assertEquals(1, s.level);
		waitFor(() -> current() instanceof Alert);
		assertEquals("没有上一关！现在已经是第一关！", g.alert.getString());
		g.showMainMenu();
		waitFor(() -> current() == s);
		action(Canvas.LEFT);
		for (int i = 0; i < 8; i++) {
			key(SOFT1);
			action(Canvas.FIRE);
		}
		assertEquals(9, s.level);
		key(SOFT1);
		action(Canvas.FIRE);
		waitFor(() -> current() instanceof Alert);
		assertEquals("没有下一关，现在已经是最后一关！", g.alert.getString());
	}

	@Test
	public void helpScrollsWithinItsLines() throws Exception {
		openMenuAt(1);
		action(Canvas.FIRE);
		assertTrue(s.helpPage > 0);
		assertSame(s.backItem, s.rightCommand);
		waitFor(() -> s.helpLines != null);
		action(Canvas.UP);
		assertEquals(0, s.helpTopLine + s.helpCursor);
		for (int i = 0; i < 40; i++)
			action(Canvas.DOWN);
		assertEquals(s.helpLines.length - 1, s.helpTopLine + s.helpCursor);
		assertEquals(s.helpPageLines - 1, s.helpCursor);
		action(Canvas.UP);
		assertEquals(s.helpLines.length - 2, s.helpTopLine + s.helpCursor);
		key(SOFT2);
		assertEquals(-1, s.helpPage);
	}

	@Test
	public void soundToggles() throws Exception {
		g.soundEnabled = true;
		openMenuAt(2);
		assertSame(s.soundOffItem, s.leftCommand);
		action(Canvas.FIRE);
		assertFalse(g.soundEnabled);
		assertSame(s.soundOnItem, s.leftCommand);
		action(Canvas.FIRE);
		assertTrue(g.soundEnabled);
		key(Canvas.KEY_STAR);
		assertFalse(g.soundEnabled);
		key(Canvas.KEY_STAR);
		assertTrue(g.soundEnabled);
	}

	@Test
	public void aboutScreen() throws Exception {
		openMenuAt(4);
		action(Canvas.FIRE);
		waitFor(() -> current() instanceof AboutScreen);
		key(SOFT2);
		waitFor(() -> current() == s);
	}
}
