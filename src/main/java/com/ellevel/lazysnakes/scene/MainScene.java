package com.ellevel.lazysnakes.scene;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;

import com.a.a.level.LevelParser;
import com.game.core.physics.PhysicsWorld;
import com.game.engine.sensor.TiltListener;
import com.game.engine.level.LevelConfig;
import com.game.engine.level.SceneConfig;
import com.game.physics.GameState;
import com.swarmconnect.Swarm;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The Lazy Snakes activity and app controller (GameState.mainScene). This part holds what the
 * physics, asset and scene code ask of it: the level packs read from the shipped levels file, the
 * settings and progress they read, the queue of work that must wait until the physics step is over,
 * the gesture detector the scenes hand touches to, and the moves between the scenes.
 */
public class MainScene extends Activity {

	public static final String LEVELS_FILE = "levels/levels.xml";

	public static class Settings {
		public boolean rated = false;
		/**
		 * The Facebook page was opened from the menu's friends panel.
		 */
		public boolean facebookLiked = false;
		/**
		 * The extra bonus level of pack 0 is open (a Facebook like opens it).
		 */
		public boolean bonusUnlocked = false;
	}

	public boolean musicEnabled = true;
	public boolean levelMusicEnabled = true;
	public boolean soundEnabled = true;
	/**
	 * Collision sounds are played only when set.
	 */
	public boolean skipIntro = true;
	public final Settings settings = new Settings();
	public ArrayList<LevelConfig> levels = new ArrayList<LevelConfig>();
	public final HashSet<Integer> achievementsShown = new HashSet<Integer>();
	private final ArrayList<Runnable> posted = new ArrayList<Runnable>();
	/**
	 * Turns the touches the scenes pass on into scrolls, flings and taps for the listener the shown
	 * scene set.
	 */
	public GestureDetector gestureDetector;
	/**
	 * The store: one scene, shown over the menu and over a level.
	 */
	public StoreScene shopScene;
	/**
	 * Told of the device tilt while a body in a gravity zone is steered by tilting, else null.
	 */
	public TiltListener tiltListener;
	public boolean pauseVisible = false;
	public boolean roundStarted = false;
	/**
	 * The last new record shown on the result board.
	 */
	public long lastRecord = 0L;
	private SceneConfig level;
	private final HashSet<SceneConfig> skipped = new HashSet<SceneConfig>();

	/**
	 * Reads the level packs from the levels file in the assets. LevelParser switches on local names,
	 * so the parser must be namespace-aware.
	 */
	public ArrayList<LevelConfig> loadLevels() throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		LevelParser parser = new LevelParser();
		InputStream in = getAssets().open(LEVELS_FILE);
		try {
			factory.newSAXParser().parse(in, parser);
		} finally {
			in.close();
		}
		levels = parser.getObjects();
		return levels;
	}

	/**
	 * Runs the work on the update thread after the current physics step: bodies must not be
	 * changed inside a contact callback.
	 */
	public void post(Runnable work) {
		synchronized (posted) {
			posted.add(work);
		}
	}

	/**
	 * Called by the frame update after the physics step. Work posted while this runs waits for the
	 * next frame.
	 */
	public void runPosted() {
		ArrayList<Runnable> work;
		synchronized (posted) {
			work = new ArrayList<Runnable>(posted);
			posted.clear();
		}
		for (Runnable runnable : work) {
			runnable.run();
		}
	}

	/**
	 * Steps the physics world with the level being played (registering it twice keeps one).
	 */
	public void add(PhysicsWorld world) {
		GameState.currentScene.registerPhysics(world);
	}

	public boolean isStageSolved(int world, int level) {
		return levels.get(world).levels.get(level).isCompleted();
	}

	public boolean isLocationCompleted(SceneConfig level) {
		for (SceneConfig other : level.pack.levels) {
			if (!other.isCompleted()) {
				return false;
			}
		}
		return true;
	}

	public boolean isNextLocationUnlocked(SceneConfig level) {
		int next = level.pack.index + 1;
		return next < levels.size() && !levels.get(next).levels.get(0).isLocked();
	}

	public void unlockAchievement(int id) {
		achievementsShown.add(id);
	}

	// Settings of the main menu's options panel.
	public SharedPreferences getPreferences() {
		return getSharedPreferences("LazySnakes", MODE_PRIVATE);
	}

	public void setMusicOn(boolean on) {
		musicEnabled = on;
	}

	public void setLevelMusicOn(boolean on) {
		levelMusicEnabled = on;
	}

	public void setSfxOn(boolean on) {
		soundEnabled = on;
	}

	public void unlockBonus(String key) {
		settings.bonusUnlocked = true;
	}

	public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		gestureDetector = new GestureDetector(this, listener);
	}

	/**
	 * Product ids of the store: lazy_snakes_snakey (unlimited SnaKEYs), lazy_snakes_ads_free,
	 * lazy_snakes_supermouse.
	 */
	public boolean isPurchased(String productId) {
		if ("lazy_snakes_snakey".equals(productId)) {
			return GameState.soundOn;
		}
		if ("lazy_snakes_ads_free".equals(productId)) {
			return GameState.adsRemoved;
		}
		return "lazy_snakes_supermouse".equals(productId) && GameState.superMouseOwned;
	}

	// Moves between the scenes.
	/**
	 * The main menu's play: the location chooser.
	 */
	public void onMenuPlay(boolean start) {
		GameState.sceneManager.show(new MainMenuScene(levels));
	}

	/**
	 * The hidden corner code of the location chooser: the title menu with its options panel.
	 */
	public void showOptions() {
		GameState.sceneManager.show(new MainMenuScene2());
	}

	/**
	 * A location chosen: its level grid.
	 */
	public void startLevel(LevelConfig pack) {
		GameState.sceneManager.setHud(null);
		GameState.sceneManager.show(new LevelSelectScene(pack));
	}

	/**
	 * A level chosen in the grid; showGame plays it.
	 */
	public void startLevel(SceneConfig level) {
		this.level = level;
	}

	/**
	 * Plays the chosen level: the HUD goes into GameState.activeScene and stage (the play field reads
	 * it there while it is built) and over the play field.
	 */
	public void showGame(boolean replay, boolean animate) {
		GameScene hud = new GameScene();
		GameState.activeScene = hud;
		GameState.stage = hud;
		GameState.sceneManager.show(new GameScene2(level));
		GameState.sceneManager.setHud(hud);
	}

	/**
	 * Back to the level grid of the pack played.
	 */
	public void returnToMenu(boolean animate) {
		startLevel(level.pack);
	}

	public void startNextLevel(SceneConfig level) {
		SceneConfig next = nextLevel(level);
		if (next != null) {
			startLevel(next);
			showGame(false, false);
		}
	}

	/**
	 * The store over the level being played.
	 */
	public void openStore() {
		((GameScene2) GameState.currentScene).showChildScene(shopScene, false, true, true);
	}

	/**
	 * A body in a gravity zone is steered by tilting while on.
	 */
	public void showPause(GameScene2 scene, boolean on) {
		tiltListener = on ? scene : null;
	}

	/**
	 * The item chooser of the level is open.
	 */
	public void setPauseVisible(boolean open, boolean animate) {
		pauseVisible = open;
	}

	public void setRoundStarted(boolean started, boolean animate) {
		roundStarted = started;
	}

	public void onNewRecord(long score) {
		lastRecord = score;
	}

	// Progress.
	private SceneConfig nextLevel(SceneConfig level) {
		int next = level.number + 1;
		return next < level.pack.levels.size() ? level.pack.levels.get(next) : null;
	}

	public boolean hasNextLevel(SceneConfig level) {
		return nextLevel(level) != null;
	}

	public boolean isNextLevelOpen(SceneConfig level) {
		SceneConfig next = nextLevel(level);
		return next != null && !next.isLocked();
	}

	public boolean isLevelSolved(SceneConfig level) {
		return level.isCompleted() || skipped.contains(level);
	}

	/**
	 * A level can be skipped with a SnaKEY: unlimited ones bought, or one left.
	 */
	public boolean canSkipLevel(SceneConfig level) {
		return GameState.soundOn || GameState.maxLives > 0;
	}

	public boolean isLevelSkipped(SceneConfig level) {
		return skipped.contains(level);
	}

	/**
	 * The level played was skipped: a SnaKEY is spent (unless unlimited) and the next level opens.
	 */
	public void onLevelSkipped() {
		if (!GameState.soundOn) {
			GameState.maxLives--;
		}
		skipped.add(level);
		onLevelCompleted();
	}

	/**
	 * The level played was finished: the next level opens.
	 */
	public void onLevelCompleted() {
		SceneConfig next = nextLevel(level);
		if (next != null) {
			next.setLocked(false);
		}
	}

	// Swarm (leaderboards): an outside service, a stand-in here.
	public void showLeaderboard() {
		Swarm.showDashboard();
	}

	public void submitScore(SceneConfig level, long score) {
		Log.i("MainScene", "score " + score + " for level " + level.number + " of pack " + level.pack.index);
	}
}
