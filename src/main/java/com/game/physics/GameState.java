/*
 * Holds process-wide game state in static fields that scenes, the contact listener and the physics
 * helpers read and write directly. reset clears the scene, audio and world references and the
 * session flags. setScene relies on sceneManager having been assigned since the last reset.
 */
package com.game.physics;

import com.game.core.physics.PhysicsWorld;
import com.game.engine.screen.SceneManager;
import com.game.engine.AudioManager;
import com.ellevel.lazysnakes.scene.BaseScene;
import com.ellevel.lazysnakes.scene.GameScene;
import com.ellevel.lazysnakes.scene.PlayFieldScene;
import com.ellevel.lazysnakes.scene.MainScene;

import java.util.Random;

public class GameState {
	
	public static boolean debug = false;
	public static float scaleFactor = 1.0f;
	public static float worldWidth = 800;
	/**
	 * Computed once at class load from the initial width, so later changes to worldWidth do not
	 * update it; the same holds for worldHeightInt.
	 */
	public static int worldWidthInt = (int)worldWidth;
	public static float viewHeight = 480;
	public static float worldHeight = 480;
	public static int worldHeightInt = (int)worldHeight;
	public static float offsetX = 0.0f;
	public static float offsetY = 0.0f;
	public static int frame = 0;
	public static float density;
	public static PhysicsWorld world = null;
	public static final Random random = new Random();
	public static boolean paused = false;
	public static boolean soundOn = false;
	/** Remove Ads and Super Mouse bought (the store dims their rows). */
	public static boolean adsRemoved = false;
	public static boolean superMouseOwned = false;
	public static MainScene mainScene;
	public static PlayFieldScene currentScene;
	public static BaseScene activeScene;
	public static GameScene stage;
	public static int screenWidth;
	public static int screenHeight = 3;
	public static int maxLives;
	public static float elapsed;
	public static boolean gameOver = false;
	public static boolean won = false;
	public static boolean tutorial = false;
	public static boolean muted = false;
	public static int combo = 0;
	
	/**
	 * Leaves dimensions, offsets, counters, debug and the purchase flags as they are; only
	 * references and session flags are cleared.
	 */
	public static void reset() {
		mainScene = null;
		currentScene = null;
		sounds = null;
		music = null;
		world = null;
		sceneManager = null;
		activeScene = null;
		stage = null;
		paused = false;
		soundOn = false;
		gameOver = false;
		won = false;
		tutorial = false;
		muted = false;
	}
	
	public static AudioManager music;
	public static GameAssets sounds;
	public static SceneManager sceneManager;
	
	public static void setScene(BaseScene scene) {
		// sceneManager is null after reset, so this throws until it is set again; activeScene is
		// updated only after show returns.
		sceneManager.show(scene);
		activeScene = scene;
	}
	

	public static void logInfo(String info) {}
	
	public static void logWarning(String warn) {}
	
	public static void logError(String error) {}
	
	
}
