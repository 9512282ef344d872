package com.ellevel.lazysnakes.scene;

import android.app.Activity;

import com.a.a.level.LevelParser;
import com.game.core.physics.PhysicsWorld;
import com.game.engine.level.LevelConfig;
import com.game.engine.level.SceneConfig;
import com.game.physics.GameState;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The Lazy Snakes activity and app controller (GameState.mainScene). This part holds what the
 * physics and asset code ask of it: the level packs read from the shipped levels file, the settings
 * and progress they read, and the queue of work that must wait until the physics step is over.
 */
public class MainScene extends Activity {

	public static final String LEVELS_FILE = "levels/levels.xml";

	public static class Settings {
		public boolean rated = false;
	}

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

	public void showAchievementOpened(int id) {
		achievementsShown.add(id);
	}
}
