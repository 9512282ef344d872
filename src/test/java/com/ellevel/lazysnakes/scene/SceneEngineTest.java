package com.ellevel.lazysnakes.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.engine.core.pointer.Pointer;
import com.game.atlas.TextureSheet;
import com.game.engine.screen.SceneManager;
import com.game.physics.GameAssets;
import com.game.physics.GameState;
import com.game.region.Config;
import com.game.region.TextureRegion;
import com.game.texture.TextureFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The scenes on the engine stand-in: touches on the view reach the touched item of the shown scene,
 * and the frame loop advances the scenes' timers and modifiers.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneEngineTest {
	private final TextureSheet sheet = new TextureSheet(1024, 1024, TextureFormat.DEFAULT);
	private final SceneManager camera = new SceneManager();
	private final ArrayList<Integer> chosen = new ArrayList<Integer>();

	@Before
	public void engine() {
		GameState.sceneManager = camera;
		GameState.sounds = new GameAssets();
	}

	private void touch(int action, float x, float y) {
		camera.onTouchEvent(MotionEvent.obtain(0L, 0L, action, x, y, 0));
	}

	@Test
	public void touchScenePressesMovesReleasesAndCancels() {
		TouchScene scene = new TouchScene(camera, new TouchScene.TapListener() {
			public boolean onChildTap(TouchScene s, Pointer child, float x, float y) {
				chosen.add(child.getIndex());
				return true;
			}
		});
		IndexedSprite one = new IndexedSprite(1, 100, 100, 100, 50, new TextureRegion(sheet, 0, 0, 100, 50));
		IndexedSprite two = new IndexedSprite(2, 300, 100, 100, 50, new TextureRegion(sheet, 0, 0, 100, 50));
		scene.addChild(one);
		scene.addChild(two);
		camera.show(scene);

		touch(MotionEvent.ACTION_DOWN, 150, 120);
		assertEquals(95f, one.getScaledWidth(), 0.01f);
		touch(MotionEvent.ACTION_MOVE, 350, 120);
		assertEquals(100f, one.getScaledWidth(), 0.01f);
		assertEquals(95f, two.getScaledWidth(), 0.01f);
		touch(MotionEvent.ACTION_UP, 350, 120);
		assertEquals(Arrays.asList(2), chosen);
		assertEquals(100f, two.getScaledWidth(), 0.01f);

		touch(MotionEvent.ACTION_DOWN, 150, 120);
		touch(MotionEvent.ACTION_CANCEL, 150, 120);
		assertEquals(100f, one.getScaledWidth(), 0.01f);
		// moving off every item releases the pressed one; neither gives a tap
		touch(MotionEvent.ACTION_DOWN, 150, 120);
		touch(MotionEvent.ACTION_MOVE, 600, 400);
		assertEquals(100f, one.getScaledWidth(), 0.01f);
		assertEquals(Arrays.asList(2), chosen);
	}

	@Test
	public void aTouchOnTheQuitDialogsSecondButtonReportsIndexTwoOnceTouchIsOn() {
		GameState.sounds.quitRegion = new TextureRegion(sheet, 0, 0, 400, 200);
		GameState.sounds.quitYesTiled = new Config(sheet, 0, 200, 100, 120, 1, 2);
		GameState.sounds.quitNoTiled = new Config(sheet, 100, 200, 100, 120, 1, 2);
		QuitDialogScene dialog = new QuitDialogScene(camera, new QuitDialogScene.SelectionListener() {
			public void onSelected(int index) {
				chosen.add(index);
			}
		});
		camera.show(dialog);
		// the panel stands at (200, 140); "No" is 100 x 60, 12 from its right edge, centred in height
		touch(MotionEvent.ACTION_DOWN, 530, 240);
		touch(MotionEvent.ACTION_UP, 530, 240);
		assertTrue(chosen.isEmpty());

		dialog.setTouchEnabled(true);
		touch(MotionEvent.ACTION_DOWN, 530, 240);
		touch(MotionEvent.ACTION_UP, 530, 240);
		assertEquals(Arrays.asList(2), chosen);
	}

	@Test
	public void theResultBoardsTimersAndModifierRunWithTheFrameLoop() {
		MainScene main = Robolectric.buildActivity(MainScene.class).create().get();
		ResultBoardScene board = new ResultBoardScene(camera, null);
		camera.show(board);
		camera.start(null);

		// 400 of a 60 s round is three stars: three slots fill 0.5 s apart, at 2 s the new-record
		// stamp blinks (0.4 s) and 0.5 s after the blink the board is done
		board.showAnimated(main.levels.get(0).levels.get(0), true, 400L, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
		assertTrue(board.animating);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(board.animating);
		camera.stop();
	}
}
