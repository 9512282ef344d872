/*
 * Plays the whole game through LazySnakesRun. Each test starts MainScene under Robolectric, taps
 * places of the 800 x 480 layout, and runs the frame loop for set times. It then checks the scene
 * shown, HUD fields read by reflection, stored preferences, started intents and log lines. Tests
 * that restart destroy the controller and build a new run, which checks that what the game stored
 * is read back.
 */
package com.ellevel.lazysnakes.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.engine.core.scene.Group;
import com.game.engine.drawable.Drawable;
import com.game.engine.level.SceneConfig;
import com.game.engine.primitive.PlainRectangle;
import com.game.engine.shape.Shape;
import com.game.physics.GameState;
import com.game.physics.entity.BaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Every job of Lazy Snakes, each started from MainScene. */
@RunWith(RobolectricTestRunner.class)
public class LazySnakesTest {

	@Test
	public void playOnTheTitleMenuOpensTheLocationChooser() {
		LazySnakesRun run = new LazySnakesRun();
		// At start the shown scene is the title menu itself. The 300 ms after the tap let the
		// switch to the location chooser finish.
		assertSame(run.main.menu, run.main.scene);
		run.tap(400, 370, 300);
		assertTrue(run.main.scene instanceof MainMenuScene);
	}

	@Test
	public void theOptionsPanelsTogglesAreAppliedAndStored() {
		LazySnakesRun run = new LazySnakesRun();
		// (90, 420) opens and closes the options panel. Inside it, (270, 165) toggles music, (270,
		// 315) sound and (270, 240) level music, as the assertions after each tap show.
		run.tap(90, 420, 800);
		run.tap(270, 165);
		run.tap(270, 315);
		assertFalse(run.main.musicEnabled);
		assertFalse(run.main.soundEnabled);
		SharedPreferences kept = run.main.getPreferences();
		assertFalse(kept.getBoolean("MusicOn", true));
		assertFalse(kept.getBoolean("SfxOn", true));
		run.tap(270, 240);
		assertFalse(kept.getBoolean("LevelMusicOn", true));
		// Music goes back on and level music stays off, which is the state the restarted run below
		// inherits.
		run.tap(270, 165);
		// closed again, the menu plays
		run.tap(90, 420, 800);
		run.tap(400, 370, 300);
		assertTrue(run.main.scene instanceof MainMenuScene);
		// after a restart, music on and level music off: a level's theme stays silent
		run.controller.pause().stop().destroy();
		// A new run reads the settings back from preferences. With level music off, the first
		// level's theme does not play.
		new LazySnakesRun().firstLevel();
		assertFalse(GameState.sounds.themeMusic.isPlaying());
	}

	@Test
	public void aFacebookLikeOpensThePageAndACancelClosesThePanel() {
		LazySnakesRun run = new LazySnakesRun();
		// (710, 430) opens the like panel, and (310, 320) likes. That starts the page intent, sets
		// facebookLiked and stores bonusUnlocked.
		run.tap(710, 430, 800);
		run.tap(310, 320);
		Intent page = shadowOf(run.main).getNextStartedActivity();
		assertEquals("fb://page/100000000000000", page.getDataString());
		assertTrue(run.main.settings.facebookLiked);
		assertTrue(run.main.getPreferences().getBoolean("bonusUnlocked", false));

		run.tap(710, 430, 800);
		// (490, 320) cancels: no activity starts, and the panel closes, so the title menu's play
		// tap works again.
		run.tap(490, 320, 800);
		assertNull(shadowOf(run.main).getNextStartedActivity());
		run.tap(400, 370, 300);
		assertTrue(run.main.scene instanceof MainMenuScene);
	}

	@Test
	public void theShopPanelOpensTheStoreOverTheMenu() {
		LazySnakesRun run = new LazySnakesRun();
		// The shop opens as a child scene of the menu, not as the main scene. (760, 30) closes it.
		run.tap(100, 280);
		assertSame(run.main.shopScene, run.main.menu.getChildScene());
		run.tap(760, 30);
		assertNull(run.main.menu.getChildScene());
	}

	@Test
	public void choosingALocationOpensItsLevelGrid() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		run.tap(400, 370, 300);
		run.tap(400, 240, 500);
		assertTrue(run.main.scene instanceof LevelSelectScene);
		// The grid holds the chosen pack in its private levelPack field.
		assertSame(run.main.levels.get(0), LazySnakesRun.field(run.main.scene, "levelPack"));
		// back: the location chooser, then the title menu, which plays again
		run.main.onBackPressed();
		assertTrue(run.main.scene instanceof MainMenuScene);
		run.main.onBackPressed();
		assertSame(run.main.menu, run.main.scene);
		run.tap(400, 370, 300);
		assertTrue(run.main.scene instanceof MainMenuScene);
	}

	@Test
	public void aLockedLevelIsRefusedAndAnOpenOneStarts() {
		LazySnakesRun run = new LazySnakesRun();
		// Level 1 of the Outback is locked for a new player, so its tap leaves the grid shown. The
		// tap at x 162, the first column, then starts level 0.
		run.playOutback(1);
		assertTrue(run.main.scene instanceof LevelSelectScene);
		run.tap(162, 94, 200);
		assertSame(run.main.levels.get(0).levels.get(0), ((PlayFieldScene) run.main.scene).level);
	}

	@Test
	public void aLevelStartsWithItsBudget() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		PlayFieldScene game = run.firstLevel();
		assertSame(game, run.main.scene);
		// 575 is the budget after the item on the launcher (kind 256) has taken 25 of 600. The
		// replays below see 600 once that is paid back.
		assertEquals(575L, LazySnakesRun.field(run.main.hud, "budget"));
		assertEquals(256, ((BaseEntity) LazySnakesRun.field(game, "pendingBody")).kind);
		assertEquals(60f, LazySnakesRun.field(run.main.hud, "timeLeft"));
		// The clock waits for the first shot.
		assertFalse(run.main.hud.isTimerRunning());
		assertTrue(GameState.sounds.themeMusic.isPlaying());
	}

	@Test
	public void anItemIsPickedAtItsPriceOnceItsLevelUnlocksIt() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		run.firstLevel();
		// the Outback unlocks the bomb at level 30 and the para mouse at level 15
		run.pick(4);
		run.pick(1);
		// Both locked picks are refused, so the budget stays 575.
		assertEquals(575L, LazySnakesRun.field(run.main.hud, "budget"));
		// every item is open in the Mayan ruins: the stamouse on the launcher is paid back, the bomb paid
		PlayFieldScene game = run.level(1, 0);
		run.pick(4);
		assertEquals(500L, LazySnakesRun.field(run.main.hud, "budget"));
		// pick(4) is index 4 of the tray order in LazySnakesRun.pick, which is kind 7.
		assertEquals(7, ((BaseEntity) LazySnakesRun.field(game, "pendingBody")).kind);
	}

	@Test
	public void aDragFromTheLauncherShootsTheItemAndStartsTheClock() {
		LazySnakesRun run = new LazySnakesRun();
		PlayFieldScene game = run.firstLevel();
		// The body flies opposite the drag: a drag to the left and down gives a positive x
		// velocity and a negative y velocity.
		run.shoot(-150, 100);
		assertEquals(256, game.activeBody.kind);
		assertTrue(game.activeBody.body.getLinearVelocity().x > 5f);
		assertTrue(game.activeBody.body.getLinearVelocity().y < 0f);
		assertTrue(run.main.hud.isTimerRunning());
	}

	@Test
	public void aTapMakesTheFlyingParaMouseJump() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		PlayFieldScene game = run.level(1, 0);
		// pick(1) is index 1 of the tray, kind 512, the para mouse.
		run.pick(1);
		run.shoot(-150, 100);
		BaseEntity para = game.activeBody;
		float speed = Math.abs(para.body.getLinearVelocity().x);
		run.tap(600, 150);
		assertEquals(512, para.kind);
		assertEquals(true, LazySnakesRun.field(para, "jumping"));
		// the jump takes most of its sideways speed
		assertTrue(Math.abs(para.body.getLinearVelocity().x) < speed / 5f);
	}

	@Test
	public void aWonLevelIsScoredAndKeptAndOpensTheNext() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		PlayFieldScene game = run.firstLevel();
		SceneConfig level = game.level;
		// reachTheSnake puts the flying body beside the snake, and 12 seconds of frames let the
		// level end and its board open.
		run.reachTheSnake();
		run.frames(12000);
		assertTrue(game.getChildScene() instanceof ResultBoardScene);
		long best = level.getBestTime();
		// Being the only solved level, its rating is the pack's whole solved count.
		assertTrue(best > 500L);
		assertEquals(level.getRating(), level.pack.solved);
		// a new record: a player who has not rated the game is asked to (later closes the prompt)
		assertTrue(run.main.scene instanceof RateUsScene);
		// (400, 415) is the prompt's later button, and it brings back the level scene.
		run.tap(400, 415);
		assertSame(game, run.main.scene);
		// the board's next button plays the next level
		run.tap(593, 240);
		assertSame(level.pack.levels.get(1), GameState.currentScene.level);
		// kept for the next start
		run.controller.pause().stop().destroy();
		MainScene next = new LazySnakesRun().main;
		assertEquals(best, next.levels.get(0).levels.get(0).getBestTime());
		assertEquals(level.getRating(), next.levels.get(0).solved);
		// Winning level 0 unlocks level 1 only.
		assertFalse(next.levels.get(0).levels.get(1).isLocked());
		assertTrue(next.levels.get(0).levels.get(2).isLocked());
	}

	@Test
	public void whenTheTimeIsUpTheRetryBoardOpensWithItsStoreAndReplayButtons() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		PlayFieldScene game = run.firstLevel();
		// Shot the other way, the body misses. 61 seconds of frames run out the 60-second clock.
		run.shoot(150, 100);
		run.frames(61000);
		Group board = game.getChildScene();
		assertTrue(board instanceof ResultBoardScene);
		// A lost level stores no best time.
		assertEquals(0L, game.level.getBestTime());
		// (745, 425) opens the shop as the board's child, and (760, 30) closes it again.
		run.tap(745, 425);
		assertSame(run.main.shopScene, board.getChildScene());
		run.tap(760, 30);
		assertNull(board.getChildScene());
		// level 2 is closed: no "next" but the SnaKEY frame, which with no SnaKEY leaves the board
		run.tap(395, 330);
		assertSame(board, game.getChildScene());
		// (207, 240) is replay: the budget is back to the full 600, and the clock stays stopped
		// until the next shot.
		run.tap(207, 240, 100);
		assertNull(game.getChildScene());
		assertEquals(600L, LazySnakesRun.field(run.main.hud, "budget"));
		assertFalse(run.main.hud.isTimerRunning());
		// won on the replay: the same board shows the stars it fills
		run.frames(1500);
		run.reachTheSnake();
		run.frames(12000);
		// After the replay's win, the board's first primary slot is shown.
		assertTrue(((Shape) ((Object[]) LazySnakesRun.field(board, "primarySlots"))[0]).isShown());
	}

	@Test
	public void aBoughtSnaKEYSkipsALostLevelAndOpensTheNextLocation() {
		LazySnakesRun run = new LazySnakesRun();
		// The SnaKEY is bought before the level, through the same receiver a purchase reaches.
		run.buy("lazy_snakes_snakey");
		PlayFieldScene game = run.level(0, 2);
		run.shoot(150, 100);
		// 76 seconds of frames let this level's clock run out with the body missed.
		run.frames(76000);
		Group board = game.getChildScene();
		// the last level of the Outback, lost with a SnaKEY at hand: the board's SnaKEY button
		run.tap(395, 330);
		// Using the SnaKEY marks the level solved and stores skipped0_2. The board stays open, and
		// the first Mayan level unlocks.
		assertTrue(run.main.isLevelSolved(game.level));
		assertTrue(run.main.getPreferences().getBoolean("skipped0_2", false));
		assertSame(board, game.getChildScene());
		assertFalse(run.main.levels.get(1).levels.get(0).isLocked());
	}

	@Test
	public void thePauseMenusButtons() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		PlayFieldScene game = run.firstLevel();
		// (50, 35) opens the pause menu, and (71, 60) resumes play.
		run.tap(50, 35, 400);
		assertTrue(run.main.hud.menuOpen);
		run.tap(71, 60);
		assertFalse(run.main.hud.menuOpen);
		// These frames let the close finish before the menu is opened again.
		run.frames(400);

		// replay: the round starts again with the whole budget (the item on the launcher took 25)
		run.tap(50, 35, 400);
		// (71, 180) is the pause menu's replay.
		run.tap(71, 180, 400);
		assertFalse(run.main.hud.menuOpen);
		assertEquals(600L, LazySnakesRun.field(run.main.hud, "budget"));

		run.tap(50, 35, 400);
		// (730, 210) asks for the dashboard, which only writes a log line under its tag.
		run.tap(730, 210);
		assertEquals("dashboard requested (stand-in: nothing is shown)", ShadowLog.getLogsForTag("Swarm").get(0).msg);
		// the level is not solved and the next one is closed: the SnaKEY button, and with no SnaKEY the store
		run.tap(68, 420);
		assertSame(run.main.shopScene, game.getChildScene());
		// Closing the store also clears the HUD's dialog flag, and the visit leaves the budget
		// untouched.
		run.tap(760, 30, 100);
		assertNull(game.getChildScene());
		assertFalse(run.main.hud.dialogOpen);
		assertEquals(600L, LazySnakesRun.field(run.main.hud, "budget"));

		run.tap(50, 35, 400);
		// (71, 300) leaves the level for its grid.
		run.tap(71, 300);
		assertTrue(run.main.scene instanceof LevelSelectScene);
	}

	@Test
	public void ownedStoreRowsAreDimmedAndTheStandInsSellNothing() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		run.tap(100, 280);
		// (455, 133) and (683, 133) are buy buttons of the shop's first row. Each writes one log
		// line under its own tag.
		run.tap(455, 133);
		run.tap(683, 133, 100);
		assertFalse(GameState.soundOn);
		assertEquals(1, ShadowLog.getLogsForTag("GetJar").size());
		assertEquals(1, ShadowLog.getLogsForTag("GoogleCheckout").size());

		// The purchase sets GameState.superMouseOwned and stores the product id as a true
		// preference. The shop then shows exactly one PlainRectangle, the dim over the owned row.
		run.buy("lazy_snakes_supermouse");
		assertTrue(GameState.superMouseOwned);
		assertTrue(run.main.getPreferences().getBoolean("lazy_snakes_supermouse", false));
		int dimmed = 0;
		for (Drawable child : run.main.shopScene.getChildren()) {
			dimmed += child instanceof PlainRectangle && ((PlainRectangle) child).isShown() ? 1 : 0;
		}
		assertEquals(1, dimmed);
		// The owned row's button adds no log line.
		run.tap(455, 271, 100);
		assertEquals(1, ShadowLog.getLogsForTag("GetJar").size());
	}

	@Test
	public void aBoughtSuperMouseJoinsTheTray() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		run.buy("lazy_snakes_supermouse");
		PlayFieldScene game = run.firstLevel();
		// Slot 5 is kind 4096, which the tray offers once the super mouse is owned.
		run.pick(5);
		assertEquals(4096, ((BaseEntity) LazySnakesRun.field(game, "pendingBody")).kind);
	}

	@Test
	public void backOnTheTitleMenuAsksBeforeQuitting() {
		LazySnakesRun run = new LazySnakesRun();
		// Back on the title menu opens the quit dialog instead of finishing. (528, 240) stays, and
		// (273, 240) quits.
		run.main.onBackPressed();
		assertTrue(run.main.scene instanceof QuitDialogScene);
		run.tap(528, 240);
		assertSame(run.main.menu, run.main.scene);
		assertFalse(run.main.isFinishing());
		run.main.onBackPressed();
		run.tap(273, 240);
		assertTrue(run.main.isFinishing());
	}

	@Test
	public void aNewRecordAsksToRateTheGame() {
		LazySnakesRun run = new LazySnakesRun();
		// in a location (its art holds the prompt) a won level's board hands on its new record so
		run.tap(400, 370, 300);
		run.tap(400, 240, 500);
		Group grid = run.main.scene;
		// Called directly, as a won board would. (400, 415) is "later": it leaves rated false, so
		// the next record asks again.
		run.main.onNewRecord(600L);
		assertTrue(run.main.scene instanceof RateUsScene);
		run.tap(400, 415);
		assertSame(grid, run.main.scene);
		assertFalse(run.main.settings.rated);
		run.main.onNewRecord(700L);
		// (400, 190) rates: it opens the app's store page, stores rated, and returns to the grid.
		run.tap(400, 190);
		assertEquals("market://details?id=" + run.main.getPackageName(), shadowOf(run.main).getNextStartedActivity().getDataString());
		assertTrue(run.main.getPreferences().getBoolean("rated", false));
		assertSame(grid, run.main.scene);
	}
}
