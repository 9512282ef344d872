package com.ellevel.lazysnakes.scene;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.level.LevelParser;
import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.GetJarManager;
import com.beltetor.sdk.GetJarPage;
import com.ellevel.lazysnakes.getjar.GetJarReceiver;
import com.engine.core.scene.Group;
import com.game.core.physics.PhysicsWorld;
import com.game.engine.AudioManager;
import com.game.engine.sensor.TiltData;
import com.game.engine.sensor.TiltListener;
import com.game.engine.level.LevelConfig;
import com.game.engine.level.SceneConfig;
import com.game.engine.screen.SceneManager;
import com.game.physics.GameAssets;
import com.game.physics.GameState;
import com.google.checkout.GoogleCheckout;
import com.meldator.MeldaTorClient;
import com.meldator.core.BoomCodesListener;
import com.meldator.core.Feature;
import com.swarmconnect.Swarm;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The Lazy Snakes activity and app controller (GameState.mainScene), the game's start. It creates
 * the engine, the assets, the level packs read from the shipped levels file and the scenes, and
 * moves between them; it keeps the settings, the progress and the purchases, the queue of work that
 * must wait until the physics step is over, and the gesture detector the scenes hand touches to.
 */
public class MainScene extends Activity implements StoreScene.SelectionListener, QuitDialogScene.SelectionListener,
		RateUsScene.RateUsListener, BoomCodesListener, SensorEventListener {

	public static final String LEVELS_FILE = "levels/levels.xml";
	private static final String TAG = "MainScene";
	/** Store products, in the order of the store's rows (ids 2/3, 4/5, 6/7: GetJar / Google Checkout). */
	private static final String[] PRODUCTS = { "lazy_snakes_snakey", "lazy_snakes_ads_free", "lazy_snakes_supermouse" };
	private static final String[] PRODUCT_NAMES = { "SnaKEY", "Remove Ads", "Super Mouse" };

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
	/** The level's theme plays only while this and musicEnabled are both set. */
	public boolean levelMusicEnabled = true;
	public boolean soundEnabled = true;
	/**
	 * Collision sounds are played only when set.
	 */
	public boolean skipIntro = true;
	public final Settings settings = new Settings();
	public ArrayList<LevelConfig> levels = new ArrayList<LevelConfig>();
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
	private SceneConfig level;
	private final HashSet<SceneConfig> skipped = new HashSet<SceneConfig>();
	/** The title menu, the scene shown and the HUD over it (null: none). */
	public TitleMenuScene menu;
	public Group scene;
	public GameScene hud;
	private PlayFieldScene game;
	private LevelConfig artPack;
	/** The quit dialog or the rate-us prompt while shown, and what it was shown over. */
	private Group dialog, under;
	private GameScene underHud;
	/** Receives the results of the GetJar purchase pages. */
	public GetJarReceiver getJarReceiver;
	private GetJarContext getJar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameState.mainScene = this;
		GameState.sceneManager = new SceneManager();
		GameState.music = new AudioManager();
		GameState.sounds = new GameAssets();
		// The scenes take touches on the 800 x 480 view (TouchView scales to it); the HUD lays its
		// tray out for that width and the screen density.
		GameState.screenWidth = (int) GameState.worldWidth;
		GameState.screenHeight = (int) GameState.worldHeight;
		GameState.density = getResources().getDisplayMetrics().density;
		try (InputStream in = getAssets().open(LEVELS_FILE)) {
			levels = loadLevels(in);
		} catch (Exception e) {
			throw new IllegalStateException("levels file " + LEVELS_FILE + " cannot be read", e);
		}
		loadProgress();
		GameAssets assets = GameState.sounds;
		assets.loadFonts(GameState.music, this);
		assets.loadOpeningGraphics(GameState.music, this);
		// loadAudio reads the quit dialog from the texture path the loader before it set (gfx/).
		assets.loadAudio(GameState.music, this);
		assets.loadMenuGraphics(GameState.music, this);
		assets.loadLevelSelectGraphics(GameState.music, this);
		assets.loadHudGraphics(GameState.music, this);
		shopScene = new StoreScene(GameState.sceneManager, this);
		getJarReceiver = new GetJarReceiver();
		getJar = GetJarManager.createContext("YOUR_GETJAR_APP_TOKEN", this, getJarReceiver);
		MeldaTorClient.initialize(this, "lazy_snakes", "YOUR_BOOMCODES_SECRET");
		setContentView(new TouchView(this));
		menu = new TitleMenuScene();
		show(menu, null);
		menu.startIntroAnimation();
	}

	/** Hands the touches on the screen to the scenes, scaled to the 800 x 480 view. */
	private static final class TouchView extends View {
		TouchView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			MotionEvent scaled = MotionEvent.obtain(event);
			if (getWidth() > 0 && getHeight() > 0) {
				Matrix toView = new Matrix();
				toView.setScale(GameState.worldWidth / getWidth(), GameState.worldHeight / getHeight());
				scaled.transform(toView);
			}
			GameState.sceneManager.onTouchEvent(scaled);
			scaled.recycle();
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameState.sceneManager.start(new Runnable() {
			@Override
			public void run() {
				runPosted();
			}
		});
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor tilt = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (tilt != null) {
			sensors.registerListener(this, tilt, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause() {
		GameState.sceneManager.stop();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		if (scene == menu) {
			menu.onPauseScene();
		}
		saveProgress();
		super.onPause();
	}

	/** In landscape the screen's x runs along the device's y axis. */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (tiltListener != null) {
			tiltListener.onTilt(new TiltData(event.values[1], event.values[0]));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Back closes what is open over a screen (a dialog, the store, a panel of the title menu); else
	 * it goes from a level grid to the location chooser and from there to the title menu; otherwise
	 * it asks whether to quit.
	 */
	@Override
	public void onBackPressed() {
		if (dialog != null) {
			closeDialog();
		} else if (!closeStore() && !(scene == menu && menu.handleBackPressed())) {
			if (scene instanceof LevelSelectScene) {
				onMenuPlay(false);
			} else if (scene instanceof MainMenuScene) {
				showOptions();
			} else {
				QuitDialogScene quit = new QuitDialogScene(GameState.sceneManager, this);
				showDialog(quit);
				quit.setTouchEnabled(true);
			}
		}
	}

	/** The quit dialog: 1 quits, 2 goes back. */
	@Override
	public void onSelected(int index) {
		GameState.sounds.playSound(45);
		if (index == 1) {
			finish();
		} else {
			closeDialog();
		}
	}

	private void show(Group next, GameScene nextHud) {
		scene = next;
		hud = nextHud;
		GameState.sceneManager.show(next);
		GameState.sceneManager.setHud(nextHud);
	}

	/** Shows a dialog in place of the screen, which stands still until the dialog closes. */
	private void showDialog(Group shown) {
		if (dialog == null) {
			under = scene;
			underHud = hud;
		}
		dialog = shown;
		show(shown, null);
	}

	private void closeDialog() {
		if (dialog instanceof RateUsScene) {
			((RateUsScene) dialog).requestStop();
		}
		dialog = null;
		show(under, underHud);
	}

	/**
	 * Reads the level packs of a levels file (onCreate reads the one in the assets). LevelParser
	 * switches on local names, so the parser must be namespace-aware.
	 */
	public static ArrayList<LevelConfig> loadLevels(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		LevelParser parser = new LevelParser();
		factory.newSAXParser().parse(in, parser);
		return parser.getObjects();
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

	/** Achievements belong to Swarm, an outside service (a stand-in here): logged. */
	public void unlockAchievement(int id) {
		Log.i(TAG, "achievement " + id + " unlocked");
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
		saveProgress();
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

	/**
	 * A purchase went through (GetJarReceiver, on a PurchaseSucceededResponse): the product is kept
	 * and the store dims its row.
	 */
	public void unlockProduct(String productId, boolean owned, String orderId) {
		if ("lazy_snakes_snakey".equals(productId)) {
			GameState.soundOn = owned;
		} else if ("lazy_snakes_ads_free".equals(productId)) {
			GameState.adsRemoved = owned;
		} else if ("lazy_snakes_supermouse".equals(productId)) {
			GameState.superMouseOwned = owned;
		}
		saveProgress();
		shopScene.updateButtons();
	}

	// Moves between the scenes.
	/**
	 * The main menu's play: the location chooser.
	 */
	public void onMenuPlay(boolean start) {
		show(new MainMenuScene(levels), null);
	}

	/**
	 * The hidden corner code of the location chooser: the title menu with its options panel.
	 */
	public void showOptions() {
		menu = new TitleMenuScene();
		show(menu, null);
	}

	/**
	 * A location chosen: its level grid, drawn with the location's art.
	 */
	public void startLevel(LevelConfig pack) {
		closeGame();
		if (artPack != pack) {
			GameState.sounds.unloadLevelGraphics(GameState.music, this, artPack);
			GameState.sounds.loadLevelGraphics(GameState.music, this, pack);
			artPack = pack;
		}
		show(new LevelSelectScene(pack), null);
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
		closeGame();
		GameAssets assets = GameState.sounds;
		assets.unloadIntroGraphics(GameState.music, this, level);
		assets.releaseSplash(GameState.music);
		assets.loadIntroGraphics(GameState.music, this, level);
		GameScene newHud = new GameScene();
		GameState.activeScene = newHud;
		GameState.stage = newHud;
		game = new PlayFieldScene(level);
		show(game, newHud);
	}

	/** Ends the level being played: its world is destroyed and work posted for it is dropped. */
	private void closeGame() {
		if (game != null) {
			game.clearScene();
			game = null;
			tiltListener = null;
			synchronized (posted) {
				posted.clear();
			}
		}
	}

	/**
	 * Back to the level grid of the pack played.
	 */
	public void returnToMenu(boolean animate) {
		startLevel(level.pack);
	}

	/**
	 * The next level of the pack, when it is open; else the level grid.
	 */
	public void startNextLevel(SceneConfig level) {
		if (isNextLevelOpen(level)) {
			startLevel(nextLevel(level));
			showGame(false, false);
		} else {
			returnToMenu(false);
		}
	}

	/**
	 * The store over what the level shows (the result board).
	 */
	public void openStore() {
		Group host = scene;
		while (host.getChildScene() != null) {
			host = host.getChildScene();
		}
		host.showChildScene(shopScene, false, true, true);
	}

	/**
	 * Closes the store where it is shown; false when it is not. A level left for the store (its
	 * SnaKEY button with none to spend) starts its round again.
	 */
	private boolean closeStore() {
		Group host = scene;
		while (host.getChildScene() != null && host.getChildScene() != shopScene) {
			host = host.getChildScene();
		}
		if (host.getChildScene() == null) {
			return false;
		}
		host.closeChildScene();
		if (game != null && game.shopOpened) {
			game.shopOpened = false;
			// The pause menu's dialog is still marked open on the HUD, which would keep the level still.
			GameState.stage.closeDialog();
			game.showHud();
			game.requestStart();
		}
		return true;
	}

	/** A store item: 1 closes, 2-7 buy a product (GetJar Gold or Google Checkout), 8 GetJar Gold, 10 Boom Codes. */
	@Override
	public void onItemSelected(int id) {
		GameState.sounds.playSound(45);
		if (id == 1) {
			closeStore();
		} else if (id >= 2 && id <= 7 && id % 2 == 0) {
			GetJarPage page = new GetJarPage(getJar);
			page.setProduct(PRODUCTS[(id - 2) / 2], PRODUCT_NAMES[(id - 2) / 2]);
			page.showPage();
		} else if (id >= 2 && id <= 7) {
			GoogleCheckout.requestPurchase(this, PRODUCTS[(id - 2) / 2]);
		} else if (id == 8) {
			new GetJarPage(getJar).showPage();
		} else if (id == 10) {
			MeldaTorClient.getInstance().showBoomCodes(this, this);
		}
	}

	@Override
	public void onFeatureUnlocked(Feature feature) {
		Log.i(TAG, "Boom Codes: " + feature.getId() + " unlocked");
	}

	@Override
	public void onFeaturesSynced(Map<String, Feature> features) {
		Log.i(TAG, "Boom Codes: " + features.size() + " feature(s) synced");
	}

	/**
	 * A body in a gravity zone is steered by tilting while on.
	 */
	public void showPause(PlayFieldScene scene, boolean on) {
		tiltListener = on ? scene : null;
	}

	/** The play field's item chooser opened or closed, a round started: nothing here follows them. */
	public void setPauseVisible(boolean open, boolean animate) {
	}

	public void setRoundStarted(boolean started, boolean animate) {
	}

	/**
	 * A new record was shown on the result board: a player who has not rated the game is asked to.
	 */
	public void onNewRecord(long score) {
		if (!settings.rated && GameState.sounds.rateUsBannerTiled != null && dialog == null) {
			RateUsScene rateUs = new RateUsScene(GameState.sceneManager, this);
			showDialog(rateUs);
			rateUs.startAnimation();
		}
	}

	/** The rate-us prompt: 1 opens the game's page in the market, 2 asks again after the next record. */
	@Override
	public void onRewardPicked(int index) {
		GameState.sounds.playSound(45);
		closeDialog();
		if (index == 1) {
			settings.rated = true;
			saveProgress();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "no market app", e);
			}
		}
	}

	// Progress.
	private SceneConfig nextLevel(SceneConfig level) {
		int next = level.number + 1;
		return next < level.pack.levels.size() ? level.pack.levels.get(next) : null;
	}

	/** A next level that can be played now: the retry board shows "next" for it, else its SnaKEY frame. */
	public boolean hasNextLevel(SceneConfig level) {
		return isNextLevelOpen(level);
	}

	public boolean isNextLevelOpen(SceneConfig level) {
		SceneConfig next = nextLevel(level);
		return next != null && !next.isLocked();
	}

	public boolean isLevelSolved(SceneConfig level) {
		return level.isCompleted() || skipped.contains(level);
	}

	/**
	 * The level can be left for the next one without a SnaKEY: it is solved and the next level can
	 * be played now.
	 */
	public boolean canSkipLevel(SceneConfig level) {
		return isLevelSolved(level) && hasNextLevel(level);
	}

	/**
	 * PlayFieldScene finishes a level by its SnaKEY button only when this is true, before onLevelSkipped
	 * spends the SnaKEY: so a level counts as skipped once skipped, and while a SnaKEY is at hand
	 * (unlimited ones bought, or one left).
	 */
	public boolean isLevelSkipped(SceneConfig level) {
		return skipped.contains(level) || GameState.soundOn || GameState.maxLives > 0;
	}

	/**
	 * The level played was skipped: unless it was finished before, a SnaKEY is spent (unless
	 * unlimited) and the skip kept; the next level opens.
	 */
	public void onLevelSkipped() {
		if (!level.isCompleted()) {
			if (!GameState.soundOn) {
				GameState.maxLives--;
			}
			skipped.add(level);
		}
		onLevelCompleted();
	}

	/**
	 * The level played was finished: the next level opens, after the last level of a pack the first
	 * of the next pack.
	 */
	public void onLevelCompleted() {
		SceneConfig next = nextLevel(level);
		if (next != null) {
			next.setLocked(false);
		} else if (level.pack.index + 1 < levels.size()) {
			levels.get(level.pack.index + 1).levels.get(0).setLocked(false);
		}
		saveProgress();
	}

	/**
	 * Reads the progress kept: per level whether it is open, its best score and whether it was
	 * skipped (the stars and totals of each pack follow from the best scores); the SnaKEYs left,
	 * the products bought and the settings. Only the first level is open at first.
	 */
	private void loadProgress() {
		SharedPreferences kept = getPreferences();
		for (LevelConfig pack : levels) {
			for (SceneConfig each : pack.levels) {
				String key = pack.index + "_" + each.number;
				each.setLocked(!kept.getBoolean("open" + key, pack.index == 0 && each.number == 0));
				long best = kept.getLong("best" + key, 0L);
				if (best > 0L) {
					each.recordTime(best);
					pack.addRating(each.getRating(), each.getRating());
					pack.totalTime += best;
				}
				if (kept.getBoolean("skipped" + key, false)) {
					skipped.add(each);
				}
			}
		}
		GameState.maxLives = kept.getInt("snakeys", 0);
		GameState.soundOn = kept.getBoolean(PRODUCTS[0], false);
		GameState.adsRemoved = kept.getBoolean(PRODUCTS[1], false);
		GameState.superMouseOwned = kept.getBoolean(PRODUCTS[2], false);
		settings.rated = kept.getBoolean("rated", false);
		settings.facebookLiked = kept.getBoolean("facebookLiked", false);
		settings.bonusUnlocked = kept.getBoolean("bonusUnlocked", false);
	}

	private void saveProgress() {
		SharedPreferences.Editor kept = getPreferences().edit();
		for (LevelConfig pack : levels) {
			for (SceneConfig each : pack.levels) {
				String key = pack.index + "_" + each.number;
				kept.putBoolean("open" + key, !each.isLocked());
				kept.putLong("best" + key, each.getBestTime());
				kept.putBoolean("skipped" + key, skipped.contains(each));
			}
		}
		kept.putInt("snakeys", GameState.maxLives);
		kept.putBoolean(PRODUCTS[0], GameState.soundOn);
		kept.putBoolean(PRODUCTS[1], GameState.adsRemoved);
		kept.putBoolean(PRODUCTS[2], GameState.superMouseOwned);
		kept.putBoolean("rated", settings.rated);
		kept.putBoolean("facebookLiked", settings.facebookLiked);
		kept.putBoolean("bonusUnlocked", settings.bonusUnlocked);
		kept.commit();
	}

	// Swarm (leaderboards): an outside service, a stand-in here.
	public void showLeaderboard() {
		Swarm.showDashboard();
	}

	public void submitScore(SceneConfig level, long score) {
		Log.i(TAG, "score " + score + " for level " + level.number + " of pack " + level.pack.index);
	}
}
