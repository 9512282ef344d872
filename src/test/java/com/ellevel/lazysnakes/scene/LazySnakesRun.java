package com.ellevel.lazysnakes.scene;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.beltetor.sdk.response.PurchaseSucceededResponse;
import com.game.engine.level.SceneConfig;
import com.game.physics.GameState;
import com.game.physics.entity.WorldBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Lazy Snakes as a player runs it: MainScene started under Robolectric, touches given to its view at
 * places of the 800 x 480 view, and the frame loop run on the main looper. The Boom Codes tests start
 * here too.
 */
public final class LazySnakesRun {
	final ActivityController<MainScene> controller;
	public final MainScene main;
	private final View view;

	public LazySnakesRun() {
		controller = Robolectric.buildActivity(MainScene.class).setup();
		main = controller.get();
		view = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 800f, y * view.getHeight() / 480f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(20);
	}

	/** Taps, then runs the frame loop for that long (an animation or a timer the tap starts). */
	void tap(float x, float y, long millis) {
		tap(x, y);
		frames(millis);
	}

	/** Runs the frame loop for that long. */
	public void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Title menu → play → Outback → the level grid, then the level's button (of the first row). */
	PlayFieldScene playOutback(int number) {
		tap(400, 370, 300);
		tap(400, 240, 500);
		tap(162 + 103.14f * number, 94, 200);
		return GameState.currentScene;
	}

	/** The first level as a new player plays it: the instructions read (four taps), the item chooser closed. */
	PlayFieldScene firstLevel() {
		PlayFieldScene game = playOutback(0);
		for (int i = 0; i < 4; i++) {
			tap(400, 240);
		}
		frames(1500);
		return game;
	}

	/** A level of a pack as the level grid starts it (the level opened first, the pack given the stars it asks for). */
	public PlayFieldScene level(int pack, int number) {
		SceneConfig level = main.levels.get(pack).levels.get(number);
		level.setLocked(false);
		level.pack.solved = Math.max(level.pack.solved, level.requiredStars);
		main.startLevel(level.pack);
		frames(100);
		tap(162 + 103.14f * number, 94, 1500);
		return GameState.currentScene;
	}

	/** Picks an item from the tray at the bottom of the HUD (slots 256, 512, 2048, 1024, 7, 4096). */
	void pick(int slot) {
		tap(52 + 84 * slot, 430, 100);
	}

	/** Drags from the launcher by (dx, dy) in the view and lets go; the body flies the other way. */
	public void shoot(float dx, float dy) {
		Vector2 at = WorldBuilder.player.startPosition;
		float x = GameState.sceneManager.toViewX(at.x * 32f), y = GameState.sceneManager.toViewY(at.y * 32f);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + dx / 2f, y + dy / 2f);
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		frames(300);
	}

	/** Shoots, then puts the flying item next to the level's snake, which it then reaches. */
	void reachTheSnake() {
		shoot(-150, 100);
		Vector2 snake = WorldBuilder.snakes.get(0).body.getPosition();
		GameState.currentScene.activeBody.body.setTransform(snake.x - 90f / 32f, snake.y, 0f);
		GameState.currentScene.activeBody.body.setLinearVelocity(0f, 0f);
	}

	/** A product bought: the receipt GetJar's page would send, given to MainScene's GetJarReceiver. */
	void buy(String productId) {
		Bundle receipt = new Bundle();
		receipt.putSerializable("purchase", new PurchaseSucceededResponse(productId, 300L, productId, "t1"));
		main.getJarReceiver.send(0, receipt);
	}

	public static Object field(Object of, String name) throws Exception {
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}
}
