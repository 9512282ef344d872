package com.ellevel.lazysnakes.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.game.physics.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every job of Lazy Snakes, each started from MainScene. */
@RunWith(RobolectricTestRunner.class)
public class LazySnakesTest {

	@Test
	public void playOnTheTitleMenuOpensTheLocationChooser() {
		LazySnakesRun run = new LazySnakesRun();
		assertSame(run.main.menu, run.main.scene);
		run.tap(400, 370);
		run.frames(300);
		assertTrue(run.main.scene instanceof MainMenuScene);
	}

	@Test
	public void aLevelStartsWithItsBudget() throws Exception {
		LazySnakesRun run = new LazySnakesRun();
		GameScene2 game = run.firstLevel();
		assertSame(game, run.main.scene);
		assertEquals(575L, LazySnakesRun.field(run.main.hud, "budget"));
		assertEquals(60f, LazySnakesRun.field(run.main.hud, "timeLeft"));
		assertFalse(run.main.hud.isTimerRunning());
	}
}
