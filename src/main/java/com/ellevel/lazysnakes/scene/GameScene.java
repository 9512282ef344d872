/*
 * Runs the in-level HUD: an item tray whose buttons carry item ids as user data, a budget and
 * bonus readout, a round clock, and a menu panel that slides in from the left over a dimming
 * overlay. Taps arrive in onTouchDrag, which either handles control tags 100 to 106 or passes item
 * ids to selectItem, which posts spawnBody to the current scene. A one-shot Timer2 armed by
 * scheduleTick calls onTimePassed, which places the selected item if the budget covers it. Costs
 * and refunds go through applyItemCost and addBudget, which recolour the tray and re-arm placement
 * when the budget recovers. update drives the clock each frame, and after beginCountdown it drains
 * the remaining time into budget points before calling finishLevel.
 */
package com.ellevel.lazysnakes.scene;

import java.util.HashMap;

import com.engine.core.scene.Group;
import com.game.core.sprite.AnimationSink;
import com.game.engine.event.Event;
import com.game.engine.easing.Easing;
import com.game.engine.drawable.Drawable;
import com.game.engine.shape.Shape;
import com.game.engine.input.TouchEvent;
import com.game.physics.entity.ScoreDisplay;
import com.game.engine.layout.HorizontalAlign;
import com.game.engine.level.SceneConfig;
import com.game.engine.modifier.Modifier;
import com.game.engine.modifier.ProgressModifier;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.engine.primitive.PlainRectangle;
import com.game.engine.sprite.Sprite;
import com.game.physics.GameAssets;
import com.game.physics.GameState;
import com.game.engine.text.CounterLabel;
import com.game.engine.text.TextLabel;
import com.game.region.TextureRegion;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

public class GameScene extends BaseScene implements Group.TouchListener, TimerCallback {
   /**
    * Durations passed to the coin icon's animate call in the first jitter timer; unlike the other
    * pairs it is used without a frame array.
    */
   private static final   long[] coinTimes = new long[]{125L, 25L};
   /**
    * Each frames array is paired by index with the times array below it, with equal lengths, and
    * both are handed together to that icon's animate call.
    */
   private static final   int[] gemFrames = new int[]{2, 0};
   private static final   long[] gemTimes = new long[]{800L, 25L};
   private static final   int[] keyFrames = new int[]{5, 0, 5, 0};
   private static final   long[] keyTimes = new long[]{150L, 150L, 150L, 25L};
   /**
    * Public flag read by onTouchDrag: while it is true, taps on tray items are ignored. It is
    * normally changed through setDialogOpen, which also stops or resumes the clock and shows or
    * closes the overlay.
    */
   public boolean dialogOpen = false;
   private final float factorA = 0.125F;
   private final float factorB = 0.3F;
   private final float factorC = 0.35F;
   private final float factorD = 0.4F;
   private final float factorE = 0.5F;
   private final float factorF = 0.125F;
   private static final int[] crownFrames = new int[]{4, 0};
   private static final long[] crownTimes = new long[]{150L, 25L};
   private static final int[] stepFrames = new int[]{1, 0};
   private static final long[] stepTimes = new long[]{1200L, 25L};
   /**
    * Unlock flags written only by updateUnlocks. isItemUnlocked, refreshStatusColors and the
    * jitter timers read them; 256 and 4096 have no flag because they are always usable.
    */
   private boolean unlock2048 = false;
   private boolean unlock512 = false;
   private boolean unlock1024 = false;
   private boolean unlock7 = false;
   /**
    * When true, startRound does not register the icon jitter timers.
    */
   private boolean skipIntro = false;
   /**
    * Maps item id to cost. It is also the set of valid item ids for selectItem, onTimePassed and
    * applyItemCost.
    */
   private HashMap<Integer, Integer> itemCosts = new HashMap<>();
   /**
    * Set once the running clock reaches zero, so update calls onTimeUp only once per round;
    * startRound clears it.
    */
   private boolean roundOver = false;
   /**
    * One-shot warning flags so updateTimerBar acts only the first time each threshold is crossed;
    * startRound clears both.
    */
   private boolean warnedAt5 = false;
   /**
    * True while update counts timeLeft down. startTimer sets it, which onLaunch calls on the first
    * launch; stopTimer clears it, which opening the dialog calls.
    */
   private boolean timerRunning = false;
   /**
    * Round length in seconds. resumeTimer compares timeLeft against it to tell whether the clock
    * has started at all.
    */
   private float roundTime = 60.0F;
   private float timeLeft = 60.0F;
   /**
    * Money for placing items. startRound sets it to 600, and every later change goes through
    * addBudget.
    */
   private long budget = 0L;
   /**
    * Running sum of every addBudget amount since startRound, charges included. Because budget gets
    * the same amounts, budget equals 600 plus this value within a round.
    */
   private long timeBonus = 0L;
   private boolean warnedAt10 = false;
   public boolean menuOpen = false;
   /**
    * Slide tweens in pairs of 0.3 s each, shifting x by 150. Each keeps the absolute start and end
    * positions taken at construction, so setMenuOpen resets and re-registers them instead of
    * building new ones.
    */
   private ProgressModifier panelSlideIn;
   private ProgressModifier menuSlideIn;
   private ProgressModifier settingsSlideIn;
   private ProgressModifier panelSlideOut;
   private ProgressModifier menuSlideOut;
   private ProgressModifier settingsSlideOut;
   /**
    * Extra lift in world units for the tray row in the expanded non-compact layout. computeScale
    * sets it and leaves it at zero on compact screens.
    */
   private float extraOffset = 0.0F;
   /**
    * World units per screen pixel, used by closeMenuOnDrag to turn a drag distance into world
    * units.
    */
   private float screenScale = 1.0F;
   /**
    * Tweens that keep the selected tray button pulsing. setItemSelected builds them and they
    * re-register each other.
    */
   private ScaleXyModifier flashTweenA;
   private ScaleXyModifier flashTweenB;
   /**
    * True between beginCountdown and the end of the drain in update. While it is set, update
    * converts the remaining time into budget instead of running the round clock.
    */
   private boolean countingDown = false;
   /**
    * Filled by beginCountdown. tickAccumulator carries the fractional points between frames so
    * none are lost to the int truncation in update.
    */
   private float tickRate;
   private float stepDuration;
   private float tickAccumulator = 0.0F;
   /**
    * Item that onTimePassed places on each tick. It defaults to the 25-cost item 256.
    */
   private int selectedItemId = 256;
   /**
    * selectedSlot records which button is pulsing, so a later deselect call, which passes itemId
    * 0, can still find that button.
    */
   private boolean itemSelected = false;
   private int selectedSlot = 0;
   /**
    * Child scene shown while the menu dialog is open; buildOverlay creates it.
    */
   private TouchScene overlay;
   /**
    * The panel starts at x -150 and is 142 wide, with its three edge bars reaching exactly 150, so
    * it sits fully off-screen until panelSlideIn moves it to x 0.
    */
   private PlainRectangle panel;
   private PlainRectangle whiteBar;
   private PlainRectangle yellowBar;
   private PlainRectangle blueBar;
   private AnimationSink coinIcon;
   /**
    * Every x and y pair below is a target position written by updateLayout. placeElements and
    * placeElementsOffset copy them onto the sprites, so a layout change has no visible effect
    * until one of those runs.
    */
   private float coinIconX;
   private float coinIconY;
   private Sprite startButton;
   private Sprite button256;
   private float button256X;
   private float button256Y;
   private TextLabel label25B;
   private float label25BX;
   private float label25BY;
   private Sprite closeButton;
   private Sprite button512;
   private float button512X;
   private float button512Y;
   private AnimationSink keyIcon;
   private float keyIconX;
   private float keyIconY;
   private TextLabel label70;
   private float label70X;
   private float label70Y;
   private Sprite restartButton;
   private Sprite button2048;
   private float button2048X;
   private float button2048Y;
   private AnimationSink gemIcon;
   private float gemIconX;
   private float gemIconY;
   private TextLabel label60;
   private float label60X;
   private float label60Y;
   private Sprite quitButton;
   private Sprite button1024;
   private float button1024X;
   private float button1024Y;
   private AnimationSink crownIcon;
   private float crownX;
   private float crownY;
   private TextLabel label80;
   private float label80X;
   private float label80Y;
   private Sprite menuButton;
   private Sprite button7;
   private float button7X;
   private float button7Y;
   private AnimationSink bigIcon;
   private float bigIconX;
   private float bigIconY;
   private TextLabel label100;
   private float label100X;
   private float label100Y;
   private Sprite settingsButton;
   /**
    * A quarter of the world height. The three panel buttons centre on rows 0.5, 1.5 and 2.5, and
    * the menu and settings buttons on row 3.5.
    */
   private float rowSpacing;
   private Sprite leaderboardButton;
   private TextLabel leaderboardLabel;
   private CounterLabel levelText;
   private TextLabel xLabel;
   private TextLabel timeBonusLabel;
   private ScoreDisplay timeBar;
   private ScoreDisplay budgetBar;
   private TextLabel budgetLabel;
   private ScoreDisplay levelBar;
   private TextLabel levelLabel;
   private Sprite button4096;
   private AnimationSink stepIcon;
   private float stepIconX;
   private float stepIconY;
   private TextLabel label25A;
   private float label25AX;
   private float label25AY;
   private float button4096X;
   private float button4096Y;
   /**
    * Set by computeScale from the scaled screen width. updateLayout uses them to choose between
    * the three tray layouts.
    */
   private boolean compactScreen;
   private boolean narrowScreen;
   /**
    * Gates item taps in onTouchDrag; startRound sets it back to true.
    */
   private boolean controlsEnabled = true;
   private boolean aimHintShown = false;

   /**
    * Order matters: createElements runs computeScale before updateLayout and builds all sprites,
    * while itemCosts is filled afterwards because nothing during construction reads it.
    * buildOverlay reads GameState.mainScene, so that must already exist.
    */
   public GameScene() {
      this.setOnAreaTouchListener(this);
      this.createElements();
      // Ids 256 and 4096 both cost 25, the amount addBudget uses as its out-of-budget threshold.
      this.itemCosts.put(Integer.valueOf(256), Integer.valueOf(25));
      this.itemCosts.put(Integer.valueOf(2048), Integer.valueOf(60));
      this.itemCosts.put(Integer.valueOf(512), Integer.valueOf(70));
      this.itemCosts.put(Integer.valueOf(1024), Integer.valueOf(80));
      this.itemCosts.put(Integer.valueOf(7), Integer.valueOf(100));
      this.itemCosts.put(Integer.valueOf(4096), Integer.valueOf(25));
      this.buildOverlay();
   }

   /**
    * Builds the panel, the tray, the menu buttons and the HUD readouts. computeScale and
    * updateLayout(false) must run before the tray sprites because their constructors read the
    * computed position fields.
    */
   private void createElements() {
      GameAssets assets = GameState.sounds;
      this.computeScale();
      this.panel = new PlainRectangle(-150.0F, 0.0F, 142.0F, GameState.worldHeight);
      this.panel.setColor(0.0F, 0.8F, 0.0F, 0.7F);
      this.attachChild(this.panel);
      // Captures the panel's construction x of -150, so the slide-in always goes from -150 to 0
      // and the slide-out from 0 back to -150.
      this.panelSlideIn = new ProgressModifier(0.3F, this.panel.getX(), this.panel.getX() + 150.0F, this.panel.getY(), this.panel.getY(), Easing.getInstance());
      this.panelSlideOut = new ProgressModifier(0.3F, this.panel.getX() + 150.0F, this.panel.getX(), this.panel.getY(), this.panel.getY(), Easing.getInstance());
      // These three bars are children of the panel, so their x of 142, 144 and 148 is relative to
      // it and they move with it.
      this.whiteBar = new PlainRectangle(142.0F, 0.0F, 2.0F, GameState.worldHeight);
      this.whiteBar.setColor(1.0F, 1.0F, 1.0F, 0.9F);
      this.panel.attachChild(this.whiteBar);
      this.yellowBar = new PlainRectangle(144.0F, 0.0F, 4.0F, GameState.worldHeight);
      this.yellowBar.setColor(0.9F, 0.9F, 0.0F, 0.9F);
      this.panel.attachChild(this.yellowBar);
      this.blueBar = new PlainRectangle(148.0F, 0.0F, 2.0F, GameState.worldHeight);
      this.blueBar.setColor(0.15F, 0.15F, 0.42F, 0.9F);
      this.panel.attachChild(this.blueBar);
      TextureRegion trayRegion = assets.launchableTrayRegion;
      float trayWidth = assets.launchableTrayRegion.getWidth() * GameState.scaleFactor;
      float trayHeight = assets.launchableTrayRegion.getHeight() * GameState.scaleFactor;
      this.updateLayout(false);
      this.button4096 = new Sprite(this.button4096X, this.button4096Y, trayWidth, trayHeight, trayRegion);
      this.button4096.setColor(0.7F, 0.7F, 0.0F, 0.7F);
      // The user data is the item id. onTouchDrag's default branch passes it to selectItem, so it
      // must be a key of itemCosts.
      this.button4096.setUserData(Integer.valueOf(4096));
      this.attachChild(this.button4096);
      this.stepIcon = new AnimationSink(this.stepIconX, this.stepIconY, 60.0F, 39.0F, assets.superMouseRegion.copyTiled());
      this.attachChild(this.stepIcon);
      // The cost shown is a literal, so it has to match the value put in itemCosts for 4096 (and
      // likewise for the other labels below).
      this.label25A = new TextLabel(this.label25AX, this.label25AY, GameState.sounds.smallFont, "$" + String.valueOf(25), HorizontalAlign.LEFT);
      this.label25A.setScale(0.5F);
      this.attachChild(this.label25A);
      this.button256 = new Sprite(this.button256X, this.button256Y, trayWidth, trayHeight, trayRegion);
      this.button256.setColor(0.7F, 0.7F, 0.0F, 0.7F);
      this.button256.setUserData(Integer.valueOf(256));
      this.attachChild(this.button256);
      this.coinIcon = new AnimationSink(this.coinIconX, this.coinIconY, 51.0F, 51.0F, assets.stamouseTiled.copyTiled());
      this.attachChild(this.coinIcon);
      this.label25B = new TextLabel(this.label25BX, this.label25BY, GameState.sounds.smallFont, "$" + String.valueOf(25), HorizontalAlign.LEFT);
      this.label25B.setScale(0.5F);
      this.attachChild(this.label25B);
      this.button512 = new Sprite(this.button512X, this.button512Y, trayWidth, trayHeight, trayRegion);
      this.button512.setColor(0.7F, 0.7F, 0.0F, 0.7F);
      this.button512.setUserData(Integer.valueOf(512));
      this.attachChild(this.button512);
      this.keyIcon = new AnimationSink(this.keyIconX, this.keyIconY, 45.0F, 87.0F, assets.paraMouseTiled.copyTiled());
      this.attachChild(this.keyIcon);
      this.label70 = new TextLabel(this.label70X, this.label70Y, GameState.sounds.smallFont, "$" + String.valueOf(70), HorizontalAlign.LEFT);
      this.label70.setScale(0.5F);
      this.attachChild(this.label70);
      this.button2048 = new Sprite(this.button2048X, this.button2048Y, trayWidth, trayHeight, trayRegion);
      this.button2048.setColor(0.7F, 0.7F, 0.0F, 0.7F);
      this.button2048.setUserData(Integer.valueOf(2048));
      this.attachChild(this.button2048);
      this.gemIcon = new AnimationSink(this.gemIconX, this.gemIconY, 45.0F, 38.25F, assets.sportyMouseTiled.copyTiled());
      this.attachChild(this.gemIcon);
      this.label60 = new TextLabel(this.label60X, this.label60Y, GameState.sounds.smallFont, "$" + String.valueOf(60), HorizontalAlign.LEFT);
      this.label60.setScale(0.5F);
      this.attachChild(this.label60);
      this.button1024 = new Sprite(this.button1024X, this.button1024Y, trayWidth, trayHeight, trayRegion);
      this.button1024.setColor(0.7F, 0.7F, 0.0F, 0.7F);
      this.button1024.setUserData(Integer.valueOf(1024));
      this.attachChild(this.button1024);
      this.crownIcon = new AnimationSink(this.crownX, this.crownY, 39.0F, 66.75F, assets.rocketMouseTiled.copyTiled());
      this.attachChild(this.crownIcon);
      this.label80 = new TextLabel(this.label80X, this.label80Y, GameState.sounds.smallFont, "$" + String.valueOf(80), HorizontalAlign.LEFT);
      this.label80.setScale(0.5F);
      this.attachChild(this.label80);
      this.button7 = new Sprite(this.button7X, this.button7Y, trayWidth, trayHeight, trayRegion);
      this.button7.setColor(0.7F, 0.7F, 0.0F, 0.7F);
      this.button7.setUserData(Integer.valueOf(7));
      this.attachChild(this.button7);
      // Unlike the other icons, this one is put on frame 0 explicitly; refreshStatusColors
      // switches it between frames 0 and 6.
      this.bigIcon = new AnimationSink(this.bigIconX, this.bigIconY, 103.5F, 91.5F, assets.bombRegion.copyTiled());
      this.bigIcon.setCurrentFrame(0);
      this.attachChild(this.bigIcon);
      this.label100 = new TextLabel(this.label100X, this.label100Y, GameState.sounds.smallFont, "$" + String.valueOf(100), HorizontalAlign.LEFT);
      this.label100.setScale(0.5F);
      this.attachChild(this.label100);
      this.rowSpacing = GameState.worldHeight / 4.0F;
      this.startButton = new Sprite(2.0F, 2.0F, 102.0F, 68.0F, assets.levelPauseRegion);
      this.startButton.setColor(0.5F, 0.5F, 0.5F, 0.5F);
      // Control tags 100 to 106 do not collide with any itemCosts key, which is what lets
      // onTouchDrag tell controls and items apart with one switch.
      this.startButton.setUserData(Integer.valueOf(100));
      this.attachChild(this.startButton);
      // Subtracting 34, half of the 68 button height, centres the button vertically on row 0.5.
      this.closeButton = new Sprite(20.0F, this.rowSpacing * 0.5F - 34.0F, 102.0F, 68.0F, assets.levelPlayRegion);
      this.closeButton.setUserData(Integer.valueOf(101));
      // Attached to the panel rather than the scene, so it slides in and out with the panel.
      this.panel.attachChild(this.closeButton);
      this.restartButton = new Sprite(20.0F, this.rowSpacing * 1.5F - 34.0F, 102.0F, 68.0F, assets.levelReplayButtonRegion);
      this.restartButton.setUserData(Integer.valueOf(102));
      this.panel.attachChild(this.restartButton);
      this.quitButton = new Sprite(20.0F, this.rowSpacing * 2.5F - 34.0F, 102.0F, 68.0F, assets.levelListButtonRegion);
      this.quitButton.setUserData(Integer.valueOf(103));
      this.panel.attachChild(this.quitButton);
      // The menu button is drawn at 60% of the region's scaled size and centred on row 3.5. From x
      // -112 its slide-in takes it to 38.
      float snakeyHeight = assets.snakeyRegion.getHeight() * GameState.scaleFactor * 0.6F;
      float snakeyWidth = assets.snakeyRegion.getWidth() * GameState.scaleFactor * 0.6F;
      this.menuButton = new Sprite(-112.0F, this.rowSpacing * 3.5F + 0.0F - snakeyHeight / 2.0F, snakeyWidth, snakeyHeight, assets.snakeyRegion);
      this.menuButton.setUserData(Integer.valueOf(104));
      this.attachChild(this.menuButton);
      this.menuSlideIn = new ProgressModifier(0.3F, this.menuButton.getX(), this.menuButton.getX() + 150.0F, this.menuButton.getY(), this.menuButton.getY(), Easing.getInstance());
      this.menuSlideOut = new ProgressModifier(0.3F, this.menuButton.getX() + 150.0F, this.menuButton.getX(), this.menuButton.getY(), this.menuButton.getY(), Easing.getInstance());
      // Shows GameState.maxLives at construction; refreshLevelText updates it later.
      this.levelText = new CounterLabel(40.0F, 30.0F, GameState.sounds.smallFont, String.valueOf(GameState.maxLives), 1);
      this.levelText.setScale(0.75F);
      this.menuButton.attachChild(this.levelText);
      this.xLabel = new TextLabel(8.0F, 28.0F, GameState.sounds.smallFont, "x");
      this.xLabel.setScale(0.75F);
      this.menuButton.attachChild(this.xLabel);
      // Must run after levelText and xLabel exist, because it recolours both.
      this.refreshSoundLabels();
      // Starts at -130 so that its slide-in of 150 brings it to x 20, the same column as the panel
      // buttons.
      this.settingsButton = new Sprite(-130.0F, this.rowSpacing * 3.5F - 34.0F, 102.0F, 68.0F, assets.levelNextButtonRegion);
      this.settingsButton.setUserData(Integer.valueOf(105));
      this.attachChild(this.settingsButton);
      this.settingsSlideIn = new ProgressModifier(0.3F, this.settingsButton.getX(), this.settingsButton.getX() + 150.0F, this.settingsButton.getY(), this.settingsButton.getY(), Easing.getInstance());
      this.settingsSlideOut = new ProgressModifier(0.3F, this.settingsButton.getX() + 150.0F, this.settingsButton.getX(), this.settingsButton.getY(), this.settingsButton.getY(), Easing.getInstance());
      TextureRegion swarmRegion = GameState.sounds.swarmIconRegion;
      // Placed one full world width to the right of its visible spot. setMenuOpen subtracts
      // worldWidth to bring it in and restores the initial x to send it away.
      this.leaderboardButton = new Sprite(GameState.worldWidth - 100.0F + GameState.worldWidth, GameState.viewHeight / 2.0F - 60.0F, 60.0F, 60.0F, swarmRegion);
      this.attachChild(this.leaderboardButton);
      this.leaderboardButton.setUserData(Integer.valueOf(106));
      this.registerTouchArea(this.leaderboardButton);
      this.leaderboardLabel = new TextLabel(GameState.worldWidth - 170.0F + GameState.worldWidth, GameState.viewHeight / 2.0F, GameState.sounds.smallFont, "Leadeboard");
      this.leaderboardLabel.setScale(0.7F);
      this.attachChild(this.leaderboardLabel);
      // A shape receives taps only if it is registered here. Every registered shape carries an
      // Integer user data, which onTouchDrag relies on.
      this.registerTouchArea(this.startButton);
      this.registerTouchArea(this.button2048);
      this.registerTouchArea(this.button256);
      this.registerTouchArea(this.button512);
      this.registerTouchArea(this.button1024);
      this.registerTouchArea(this.button7);
      this.registerTouchArea(this.button4096);
      this.registerTouchArea(this.closeButton);
      this.registerTouchArea(this.restartButton);
      this.registerTouchArea(this.quitButton);
      this.registerTouchArea(this.menuButton);
      this.registerTouchArea(this.settingsButton);
      this.timeBonusLabel = new TextLabel(565.0F, 0.0F, GameState.sounds.smallFont, "time bonus", HorizontalAlign.RIGHT);
      this.timeBonusLabel.setScale(0.6F);
      this.attachChild(this.timeBonusLabel);
      // The time readout is fed timeLeft * 10, so it shows tenths of a second: a 60 s round reads
      // 600.
      this.timeBar = new ScoreDisplay(this, 690.0F, 0.0F, 4, 0L, 0.6666667F);
      this.budgetLabel = new TextLabel(365.0F, 0.0F, GameState.sounds.smallFont, "budget", HorizontalAlign.RIGHT);
      this.budgetLabel.setScale(0.6F);
      this.attachChild(this.budgetLabel);
      this.budgetBar = new ScoreDisplay(this, 440.0F, 0.0F, 4, 0L, 0.6666667F);
      this.levelLabel = new TextLabel(170.0F, 0.0F, GameState.sounds.smallFont, "level", HorizontalAlign.RIGHT);
      this.levelLabel.setScale(0.6F);
      this.attachChild(this.levelLabel);
      this.levelBar = new ScoreDisplay(this, 230.0F, 0.0F, 6, 0L, 0.6666667F);
   }

   /**
    * When sound is on, both labels get alpha 0 and disappear; when it is off, they show in opaque
    * white over the menu button.
    */
   private void refreshSoundLabels() {
      if(GameState.soundOn) {
         this.levelText.setColor(0.0F, 0.0F, 0.0F, 0.0F);
         this.xLabel.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      } else {
         this.levelText.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         this.xLabel.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

   }

   /**
    * screenScale is worldWidth / GameState.screenWidth. The tray widths are judged at 320 * density *
    * screenScale. For example, 1.5 * 320 = 480 is compact but not narrow, and below 400 is narrow.
    */
   private void computeScale() {
      this.screenScale = GameState.worldWidth / GameState.screenWidth;
      float baseWidth = 320.0F * GameState.density;
      float scaledWidth = this.screenScale * baseWidth;
      // The cut-off is 481 rather than 480 so that a scaled width of exactly 480 counts as
      // compact.
      this.compactScreen = scaledWidth < 481.0F;
      this.narrowScreen = scaledWidth < 400.0F;
      this.extraOffset = 0.0F;
      if(!this.compactScreen) {
         // Converts 50 density-scaled pixels to world units along the height. For example, density
         // 2 with worldHeight 480 and screenHeight 960 gives 50 * 2 * 480 / 960 = 50.
         this.extraOffset = 50.0F * GameState.density * GameState.worldHeight / GameState.screenHeight;
      }

   }

   /**
    * Recolours the tray for the current budget. The budget bar turns red at 100 or below. A locked
    * item's icon and label are black. An unlocked item the budget covers shows white on frame 0;
    * one it doesn't cover gets a red label and a different icon frame. For example, a budget of 65
    * shows the 60 item ready and the 70 item in red. For 256 only its label reacts, and the 4096
    * group is not touched here.
    */
   private void refreshStatusColors() {
      if(this.budget > 100L) {
         this.budgetBar.setColor(1.0F, 1.0F, 1.0F);
      } else {
         this.budgetBar.setColor(1.0F, 0.0F, 0.0F);
      }

      if(this.budget >= 25L) {
         this.label25B.setColor(1.0F, 1.0F, 1.0F);
      } else {
         this.label25B.setColor(1.0F, 0.0F, 0.0F);
      }

      if(this.unlock2048) {
         this.gemIcon.setColor(1.0F, 1.0F, 1.0F);
         if(this.budget >= 60L) {
            this.gemIcon.setCurrentFrame(0);
            this.label60.setColor(1.0F, 1.0F, 1.0F);
         } else {
            this.gemIcon.setCurrentFrame(1);
            this.label60.setColor(1.0F, 0.0F, 0.0F);
         }
      } else {
         this.gemIcon.setColor(0.0F, 0.0F, 0.0F);
         this.label60.setColor(0.0F, 0.0F, 0.0F);
      }

      if(this.unlock512) {
         this.keyIcon.setColor(1.0F, 1.0F, 1.0F);
         if(this.budget >= 70L) {
            this.keyIcon.setCurrentFrame(0);
            this.label70.setColor(1.0F, 1.0F, 1.0F);
         } else {
            this.keyIcon.setCurrentFrame(4);
            this.label70.setColor(1.0F, 0.0F, 0.0F);
         }
      } else {
         this.keyIcon.setColor(0.0F, 0.0F, 0.0F);
         this.label70.setColor(0.0F, 0.0F, 0.0F);
      }

      if(this.unlock1024) {
         this.crownIcon.setColor(1.0F, 1.0F, 1.0F);
         if(this.budget >= 80L) {
            this.crownIcon.setCurrentFrame(0);
            this.label80.setColor(1.0F, 1.0F, 1.0F);
         } else {
            this.crownIcon.setCurrentFrame(3);
            this.label80.setColor(1.0F, 0.0F, 0.0F);
         }
      } else {
         this.crownIcon.setColor(0.0F, 0.0F, 0.0F);
         this.label80.setColor(0.0F, 0.0F, 0.0F);
      }

      if(this.unlock7) {
         this.bigIcon.setColor(1.0F, 1.0F, 1.0F);
         if(this.budget >= 100L) {
            this.bigIcon.setCurrentFrame(0);
            this.label100.setColor(1.0F, 1.0F, 1.0F);
         } else {
            this.bigIcon.setCurrentFrame(6);
            this.label100.setColor(1.0F, 0.0F, 0.0F);
         }
      } else {
         this.bigIcon.setColor(0.0F, 0.0F, 0.0F);
         this.label100.setColor(0.0F, 0.0F, 0.0F);
      }

   }

   /**
    * The cast truncates, so 12.37 s shows as 123. The warnings are skipped during the countdown
    * drain, so the bar does not turn red while the remaining time is being cashed in.
    */
   private void updateTimerBar() {
      this.timeBar.setValue((long)(this.timeLeft * 10.0F));
      if(!this.countingDown && !this.warnedAt10 && this.timeLeft <= 10.0F) {
         this.warnedAt10 = true;
         this.timeBar.setColor(1.0F, 0.0F, 0.0F);
      }

      if(!this.countingDown && !this.warnedAt5 && this.timeLeft <= 5.0F) {
         // Only the flag is set here; this threshold has no visual effect in this method.
         this.warnedAt5 = true;
      }

   }

   private void refreshBarValues() {
      this.budgetBar.setValue(this.budget);
      this.levelBar.setValue(this.timeBonus);
   }

   /**
    * Registers five repeating timers on the current scene. nextInt(3000) + 2000 gives 2000 to 4999
    * ms, so each fires after 2.0 to 4.999 s and then re-arms itself with a new random delay.
    */
   private void startJitterAnimations() {
      float coinDelay = (GameState.random.nextInt(3000) + 2000) / 1000.0F;
      GameState.currentScene.registerTimer(new Timer2(coinDelay, false, new TimerCallback() {
         @Override
         public void onTimePassed(Timer2 timer) {
            GameScene.this.coinIcon.animate(GameScene.coinTimes, 1, 0, 0, null);
            timer.setDuration((GameState.random.nextInt(3000) + 2000) / 1000.0F);
            timer.reset();
         }
      }));
      float gemDelay = (GameState.random.nextInt(3000) + 2000) / 1000.0F;
      GameState.currentScene.registerTimer(new Timer2(gemDelay, false, new TimerCallback() {
         @Override
         public void onTimePassed(Timer2 timer) {
            // A locked item's timer still re-arms, so its icon starts animating as soon as
            // updateUnlocks unlocks it, without registering a new timer.
            if(GameScene.this.unlock2048) {
               GameScene.this.gemIcon.animate(GameScene.gemTimes, GameScene.gemFrames, 0);
            }

            timer.setDuration((GameState.random.nextInt(3000) + 2000) / 1000.0F);
            timer.reset();
         }
      }));
      float keyDelay = (GameState.random.nextInt(3000) + 2000) / 1000.0F;
      GameState.currentScene.registerTimer(new Timer2(keyDelay, false, new TimerCallback() {
         @Override
         public void onTimePassed(Timer2 timer) {
            if(GameScene.this.unlock512) {
               GameScene.this.keyIcon.animate(GameScene.keyTimes, GameScene.keyFrames, 0);
            }

            timer.setDuration((GameState.random.nextInt(3000) + 2000) / 1000.0F);
            timer.reset();
         }
      }));
      float crownDelay = (GameState.random.nextInt(3000) + 2000) / 1000.0F;
      GameState.currentScene.registerTimer(new Timer2(crownDelay, false, new TimerCallback() {
         @Override
         public void onTimePassed(Timer2 timer) {
            if(GameScene.this.unlock1024) {
               GameScene.this.crownIcon.animate(GameScene.crownTimes, GameScene.crownFrames, 0);
            }

            timer.setDuration((GameState.random.nextInt(3000) + 2000) / 1000.0F);
            timer.reset();
         }
      }));
      float stepDelay = (GameState.random.nextInt(3000) + 2000) / 1000.0F;
      GameState.currentScene.registerTimer(new Timer2(stepDelay, false, new TimerCallback() {
         @Override
         public void onTimePassed(Timer2 timer) {
            GameScene.this.stepIcon.animate(GameScene.stepTimes, GameScene.stepFrames, 0);
            timer.setDuration((GameState.random.nextInt(3000) + 2000) / 1000.0F);
            timer.reset();
         }
      }));
   }

   /**
    * Builds a full-world shade at 70% black with a message label centred at ((worldWidth - w) / 2,
    * (worldHeight - h) / 2). With its background disabled, the level stays visible beneath it.
    * setDialogOpen shows and closes it.
    */
   private void buildOverlay() {
      this.overlay = new TouchScene(GameState.sceneManager);
      PlainRectangle shade = new PlainRectangle(0.0F, 0.0F, GameState.worldWidth, GameState.worldHeight);
      shade.setColor(0.0F, 0.0F, 0.0F, 0.7F);
      this.overlay.attachChild(shade);
      String message = GameState.mainScene.getString(R.string.username_error);
      TextLabel messageLabel = new TextLabel(0.0F, 0.0F, GameState.sounds.smallFont, message, HorizontalAlign.CENTER);
      messageLabel.setPosition((GameState.worldWidth - messageLabel.getWidth()) / 2.0F, (GameState.worldHeight - messageLabel.getHeight()) / 2.0F);
      this.overlay.attachChild(messageLabel);
      this.overlay.setBackgroundEnabled(false);
   }

   /**
    * 256 and 4096 are always usable. 7, 512, 1024 and 2048 follow their unlock flags, and any
    * other id counts as locked.
    */
   private boolean isItemUnlocked(int itemId) {
      boolean unlocked;
      switch(itemId) {
      case 7:
         unlocked = this.unlock7;
         break;
      case 256:
      case 4096:
         unlocked = true;
         break;
      case 512:
         unlocked = this.unlock512;
         break;
      case 1024:
         unlocked = this.unlock1024;
         break;
      case 2048:
         unlocked = this.unlock2048;
         break;
      default:
         unlocked = false;
      }

      return unlocked;
   }


   /**
    * Picks one of three tray layouts. Compact and expanded: slots 64 apart from x 32, with 4096
    * above the first slot. Wide: slots 84 apart from x 402, with 4096 left of the first slot and
    * the row raised by extraOffset when expanded. Otherwise: slots 84 apart from x 52, with 4096
    * as a sixth slot. For example, the last case puts the button x values of 256, 512, 2048, 1024,
    * 7 and 4096 at 20, 104, 188, 272, 356 and 440.
    */
   private void updateLayout(boolean expanded) {
      float startX;
      float spacing;
      float rowY;
      if(!GameState.paused && !this.narrowScreen && (!this.compactScreen || expanded)) {
         if(this.compactScreen) {
            rowY = GameState.worldHeight - 50.0F;
            spacing = 64.0F;
            startX = 32.0F;
         } else {
            spacing = 84.0F;
            startX = 84.0F / 2.0F + 360.0F;
            if(!expanded) {
               rowY = GameState.worldHeight - 50.0F;
            } else {
               rowY = GameState.worldHeight - 50.0F - this.extraOffset;
            }
         }
      } else {
         rowY = GameState.worldHeight - 50.0F;
         spacing = 84.0F;
         startX = 84.0F / 2.0F + 10.0F;
      }

      // Slot positions are centres. Buttons are shifted by 32 and icons by roughly half their own
      // size.
      this.button256X = startX - 32.0F;
      this.button256Y = rowY - 32.0F;
      this.coinIconX = startX - 24.0F;
      this.coinIconY = rowY - 22.0F;
      this.label25BX = startX - 32.0F;
      this.label25BY = rowY + 23.0F;
      this.button512X = startX + spacing - 32.0F;
      this.button512Y = rowY - 32.0F;
      this.keyIconX = startX + spacing - 22.5F;
      this.keyIconY = rowY - 57.0F;
      this.label70X = startX + spacing - 32.0F;
      this.label70Y = rowY + 23.0F;
      this.button2048X = startX + spacing * 2.0F - 32.0F;
      this.button2048Y = rowY - 32.0F;
      this.gemIconX = startX + spacing * 2.0F - 22.5F;
      this.gemIconY = rowY - 19.0F;
      this.label60X = startX + spacing * 2.0F - 32.0F;
      this.label60Y = rowY + 23.0F;
      this.button1024X = startX + spacing * 3.0F - 32.0F;
      this.button1024Y = rowY - 32.0F;
      this.crownX = startX + spacing * 3.0F - 19.5F;
      this.crownY = rowY - 33.0F;
      this.label80X = startX + spacing * 3.0F - 32.0F;
      this.label80Y = rowY + 23.0F;
      this.button7X = startX + spacing * 4.0F - 32.0F;
      this.button7Y = rowY - 32.0F;
      this.bigIconX = startX + spacing * 4.0F - 51.75F;
      this.bigIconY = rowY - 45.75F;
      this.label100X = startX + spacing * 4.0F - 40.0F;
      this.label100Y = rowY + 23.0F;
      if(!GameState.paused && !this.narrowScreen && (!this.compactScreen || expanded)) {
         if(this.compactScreen) {
            this.button4096X = startX - 32.0F;
            // rowY - 116 stacks the 4096 button one tray height plus a gap above the 256 button.
            this.button4096Y = rowY - 32.0F * 3.0F - 20.0F;
         } else {
            this.button4096X = startX - spacing - 32.0F;
            this.button4096Y = rowY - 32.0F;
         }
      } else {
         this.button4096X = startX + spacing * 5.0F - 32.0F;
         this.button4096Y = rowY - 32.0F;
      }

      // Without the Super Mouse bought the 4096 group is pushed 300 down. Its icon and label below
      // follow the button.
      if(!GameState.superMouseOwned) {
         this.button4096Y += 300.0F;
      }

      // The icon and label follow the button's final position, so they must be computed after the
      // 300-down shift above.
      this.stepIconX = this.button4096X + 2.0F;
      this.stepIconY = this.button4096Y + 13.0F;
      this.label25AX = this.button4096X + 32.0F - 30.0F;
      this.label25AY = this.button4096Y + 32.0F * 2.0F - 9.0F;
   }

   /**
    * Acts only when the state actually changes. Opening stops the clock and pauses music; closing
    * resumes the clock unless the level is finished, and resumes music when both music flags are
    * on. The overlay step sits in its own try block, so an exception in the clock or music step
    * still lets the overlay be shown or closed.
    */
   private void setDialogOpen(boolean open) {
      if(this.dialogOpen != open) {
         try {
            this.dialogOpen = open;
            if(this.dialogOpen) {
               this.stopTimer();
               if(GameState.mainScene.musicEnabled) {
                  GameState.sounds.themeMusic.pause();
               }
            } else {
               if(!GameState.currentScene.levelFinished) {
                  // resumeTimer restarts the clock only if it had already run, so closing the
                  // dialog before the first launch leaves the round unstarted.
                  this.resumeTimer();
               }

               if(GameState.mainScene.musicEnabled && GameState.mainScene.levelMusicEnabled) {
                  GameState.sounds.themeMusic.resume();
               }
            }
         } catch (Exception e) {
            ;
         }

         try {
            if(open) {
               GameState.currentScene.showChildScene(this.overlay, false, true, false);
            } else {
               GameState.currentScene.closeChildScene();
            }
         } catch (Exception e) {
            ;
         }
      }

   }

   public void refreshLevelText() {
      this.levelText.setText(String.valueOf(GameState.maxLives));
   }

   @Override
   public void update(float elapsed) {
      super.update(elapsed);
      if(this.timerRunning && !this.roundOver) {
         this.timeLeft -= elapsed;
         if(this.timeLeft <= 0.0F) {
            this.roundOver = true;
            this.timeLeft = 0.0F;
            GameState.currentScene.onTimeUp();
         }

         this.updateTimerBar();
      } else if(this.countingDown) {
         // converts the remaining time into budget points step by step
         float step = this.stepDuration * elapsed;
         // tickRate * step adds 10 points per second of clock drained. Any fraction stays in the
         // accumulator until it makes a whole point.
         this.tickAccumulator += this.tickRate * step;
         int ticks = (int)this.tickAccumulator;
         this.tickAccumulator -= (float)ticks;
         this.addBudget(ticks);
         this.timeLeft -= step;
         this.updateTimerBar();
         if(this.timeLeft <= 0.0F) {
            this.countingDown = false;
            // Any leftover fraction is dropped once the drain ends.
            this.tickAccumulator = 0.0F;
            GameState.sounds.stopSound(53);
            GameState.currentScene.finishLevel();
         }
      }

   }

   /**
    * Resets the per-round state and arms the first placement tick. dialogOpen is cleared directly
    * before setMenuOpen(false) runs, so that call does not go through setDialogOpen's close path;
    * the clock stays stopped until onLaunch starts it.
    */
   public void startRound(float duration, long roundId) {
      this.dialogOpen = false;
      this.timerRunning = false;
      this.roundOver = false;
      this.warnedAt5 = false;
      this.controlsEnabled = true;
      this.setMenuOpen(false);
      this.roundTime = duration;
      this.timeLeft = duration;
      // Starting budget. Together with timeBonus reset to 0, this sets up the invariant that
      // budget equals 600 plus timeBonus.
      this.budget = 600L;
      this.budgetBar.setColor(1.0F, 1.0F, 1.0F);
      this.timeBonus = 0L;
      this.timeBar.setColor(1.0F, 1.0F, 1.0F);
      this.warnedAt10 = false;
      this.refreshStatusColors();
      this.updateTimerBar();
      this.refreshBarValues();
      if(!this.skipIntro) {
         this.startJitterAnimations();
      }

      this.scheduleTick();
   }

   /**
    * amount may be negative, and the budget has no lower bound here. For example, a budget of 30
    * charged 25 drops to 5, which flags the scene. A later refund of 25 brings it back to 30,
    * clears the flag and re-arms the tick.
    */
   public void addBudget(int amount) {
      long previousBudget = this.budget;
      this.timeBonus += (long)amount;
      this.budget += (long)amount;
      this.refreshStatusColors();
      this.refreshBarValues();
      // 25 is the cost of the cheapest items (256 and 4096). Dropping below it flags the scene as
      // out of budget. Crossing back up clears the flag and restarts the placement tick that
      // onTimePassed stopped re-arming.
      if(this.budget < 25.0F) {
         GameState.currentScene.setWaitingSettle(true);
      } else if(previousBudget < 25.0F) {
         GameState.currentScene.setWaitingSettle(false);
         this.scheduleTick();
      }

   }

   /**
    * Each item is unlocked in every world above 0. In world 0 it unlocks from its level onward:
    * 512 at paraMouseLevel, 7 at bombLevel, 2048 at sportyMouseLevel, 1024 at jetMouseLevel. Negative worlds unlock
    * nothing.
    */
   public void updateUnlocks(int world, int level) {
      boolean canUse2048;
      if(world <= 0 && (world != 0 || level < sportyMouseLevel)) {
         canUse2048 = false;
      } else {
         canUse2048 = true;
      }

      this.unlock2048 = canUse2048;
      boolean canUse512;
      if(world <= 0 && (world != 0 || level < paraMouseLevel)) {
         canUse512 = false;
      } else {
         canUse512 = true;
      }

      this.unlock512 = canUse512;
      boolean canUse1024;
      if(world <= 0 && (world != 0 || level < jetMouseLevel)) {
         canUse1024 = false;
      } else {
         canUse1024 = true;
      }

      this.unlock1024 = canUse1024;
      boolean canUse7;
      if(world <= 0 && (world != 0 || level < bombLevel)) {
         canUse7 = false;
      } else {
         canUse7 = true;
      }

      this.unlock7 = canUse7;
   }

   /**
    * itemId must be a key of itemCosts. gain refunds the item's cost, otherwise the cost is
    * charged. Either way addBudget runs its threshold checks.
    */
   public void applyItemCost(int itemId, boolean gain) {
      if(gain) {
         this.addBudget(this.itemCosts.get(Integer.valueOf(itemId)).intValue());
      } else {
         this.addBudget(-this.itemCosts.get(Integer.valueOf(itemId)).intValue());
      }

   }

   @Override
   public void onTimePassed(Timer2 timer) {
      GameState.currentScene.unregisterTimer(timer);
      // selectedItemId must be a key of itemCosts. For any other id, get returns null and
      // intValue throws NullPointerException.
      int cost = this.itemCosts.get(Integer.valueOf(this.selectedItemId)).intValue();
      if(this.isItemUnlocked(this.selectedItemId)) {
         if(cost > this.budget) {
            if(this.selectedItemId == 256 || this.itemCosts.get(Integer.valueOf(256)).intValue() > this.budget) {
               return;
            }

            this.selectedItemId = 256;
         }

         GameState.sounds.playSound(58);
         GameState.currentScene.spawnBody(this.selectedItemId);
      }

   }

   /**
    * Acts only when the selected state changes. On deselect the itemId argument is ignored and the
    * button remembered in selectedSlot is used instead. An id without its own case maps to
    * button256.
    */
   public void setItemSelected(boolean selected, int itemId) {
      if(selected != this.itemSelected) {
         this.itemSelected = selected;
         int slot;
         if(!selected) {
            slot = this.selectedSlot;
         } else {
            slot = itemId;
         }

         Sprite button;
         switch(slot) {
         case 7:
            button = this.button7;
            break;
         case 256:
            button = this.button256;
            break;
         case 512:
            button = this.button512;
            break;
         case 1024:
            button = this.button1024;
            break;
         case 2048:
            button = this.button2048;
            break;
         case 4096:
            button = this.button4096;
            break;
         default:
            button = this.button256;
         }

         // Copied to a final local so the anonymous listeners below can reach the button.
         final Sprite pulsingButton = button;
         if(selected) {
            this.selectedSlot = slot;
            // the two tweens restart each other so the selected button keeps flashing
            this.flashTweenA = new ScaleXyModifier(0.25F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, new Modifier.ModifierListener() {
               @Override
               public void onModifierStarted(Event<Drawable> modifier, Drawable item) {
               }

               @Override
               public void onModifierFinished(Event<Drawable> modifier, Drawable item) {
                  GameScene.this.flashTweenB.reset();
                  pulsingButton.registerModifier(GameScene.this.flashTweenB);
               }
            });
            this.flashTweenB = new ScaleXyModifier(0.25F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, new Modifier.ModifierListener() {
               @Override
               public void onModifierStarted(Event<Drawable> modifier, Drawable item) {
               }

               @Override
               public void onModifierFinished(Event<Drawable> modifier, Drawable item) {
                  GameScene.this.flashTweenA.reset();
                  pulsingButton.registerModifier(GameScene.this.flashTweenA);
               }
            });
            button.registerModifier(this.flashTweenA);
         } else {
            // Clearing the active tween also ends the cycle, because the re-registration happens
            // only from a finished tween. The tint and scale are then set back to their
            // construction values.
            button.clearModifiers();
            button.setColor(0.7F, 0.7F, 0.0F, 0.7F);
            button.setScale(1.0F);
         }
      }

   }

   @Override
   public boolean onTouchDrag(TouchEvent event, Group.Touchable area, float touchX, float touchY) {
      boolean handled;
      if(!event.isActionDown()) {
         handled = false;
      } else {
         Object tag = ((Shape)area).getUserData();
         if(tag.getClass() != Integer.class) {
            handled = false;
         } else {
            int tagId = ((Integer)tag).intValue();
            switch(tagId) {
            case 100:
               GameState.sounds.playSound(42);
               // If the pause screen is open, it is dismissed before the menu opens.
               if(GameState.currentScene.pauseOpen) {
                  GameState.currentScene.setPaused(false, false);
               }

               // Each control case acts through the current scene or main scene. Those that leave
               // the level or start another one (102, 103, 105) first drop any pulsing selection.
               this.setMenuOpen(true);
               break;
            case 101:
               this.setMenuOpen(false);
               break;
            case 102:
               if(this.itemSelected) {
                  this.setItemSelected(false, 0);
               }

               GameState.sounds.playSound(45);
               this.setDialogOpen(false);
               GameState.currentScene.requestStart();
               break;
            case 103:
               if(this.itemSelected) {
                  this.setItemSelected(false, 0);
               }

               GameState.sounds.playSound(45);
               GameState.mainScene.returnToMenu(false);
               break;
            case 104:
               GameState.sounds.playSound(45);
               GameState.currentScene.openShop(true);
               break;
            case 105:
               if(this.itemSelected) {
                  this.setItemSelected(false, 0);
               }

               GameState.sounds.playSound(45);
               GameState.mainScene.startNextLevel(GameState.currentScene.level);
               break;
            case 106:
               GameState.sounds.playSound(45);
               GameState.mainScene.showLeaderboard();
               break;
            default:
               // An item tap counts only when no dialog is open, controls are enabled, the scene
               // is not aiming and the tapped id differs from the current selection; tapping the
               // item already selected does nothing. The sound plays only if selectItem accepts.
               if(!this.dialogOpen && this.controlsEnabled && !GameState.currentScene.aiming && tagId != this.selectedItemId) {
                  if(this.itemSelected) {
                     this.setItemSelected(false, 0);
                  }

                  if(this.selectItem(tagId)) {
                     GameState.sounds.playSound(42);
                  }
               }
            }

            handled = true;
         }
      }

      return handled;
   }

   /**
    * Always recomputes the layout fields, but moves the sprites only when not paused and either
    * expanded, or the level is running with no aiming or transition. Otherwise the sprites keep
    * their old positions until this or placeElementsOffset runs again.
    */
   public void placeElements(boolean expanded) {
      this.updateLayout(expanded);
      if(!GameState.paused && (expanded || !GameState.currentScene.levelFinished && !GameState.currentScene.aiming && !GameState.currentScene.transitioning)) {
         this.button256.setPosition(this.button256X, this.button256Y);
         this.coinIcon.setPosition(this.coinIconX, this.coinIconY);
         this.label25B.setPosition(this.label25BX, this.label25BY);
         this.button512.setPosition(this.button512X, this.button512Y);
         this.keyIcon.setPosition(this.keyIconX, this.keyIconY);
         this.label70.setPosition(this.label70X, this.label70Y);
         this.button2048.setPosition(this.button2048X, this.button2048Y);
         this.gemIcon.setPosition(this.gemIconX, this.gemIconY);
         this.label60.setPosition(this.label60X, this.label60Y);
         this.button1024.setPosition(this.button1024X, this.button1024Y);
         this.crownIcon.setPosition(this.crownX, this.crownY);
         this.label80.setPosition(this.label80X, this.label80Y);
         this.button7.setPosition(this.button7X, this.button7Y);
         this.bigIcon.setPosition(this.bigIconX, this.bigIconY);
         this.label100.setPosition(this.label100X, this.label100Y);
         this.button4096.setPosition(this.button4096X, this.button4096Y);
         this.stepIcon.setPosition(this.stepIconX, this.stepIconY);
         this.label25A.setPosition(this.label25AX, this.label25AY);
      }

   }

   public void closeMenuOnDrag(float distance) {
      // The drag distance is scaled into world units first. For example, a screenScale of 0.5 and
      // a 400-unit drag give 200, which is over 150, so the menu closes.
      if(distance * this.screenScale > 150.0F) {
         this.setMenuOpen(false);
      }

   }

   /**
    * Hiding parks the six readouts at (0, -100), above the top edge. Showing returns each to the
    * position it was built at.
    */
   public void setHudVisible(boolean visible) {
      if(visible) {
         this.timeBar.setPosition(this.timeBar.getInitialX(), this.timeBar.getInitialY());
         this.timeBonusLabel.setPosition(this.timeBonusLabel.getInitialX(), this.timeBonusLabel.getInitialY());
         this.levelLabel.setPosition(this.levelLabel.getInitialX() + 0.0F, this.levelLabel.getInitialY());
         this.levelBar.setPosition(this.levelBar.getInitialX() + 0.0F, this.levelBar.getInitialY());
         this.budgetLabel.setPosition(this.budgetLabel.getInitialX() + 0.0F, this.budgetLabel.getInitialY());
         this.budgetBar.setPosition(this.budgetBar.getInitialX() + 0.0F, this.budgetBar.getInitialY());
      } else {
         this.levelLabel.setPosition(0.0F, -100.0F);
         this.levelBar.setPosition(0.0F, -100.0F);
         this.budgetLabel.setPosition(0.0F, -100.0F);
         this.budgetBar.setPosition(0.0F, -100.0F);
         this.timeBar.setPosition(0.0F, -100.0F);
         this.timeBonusLabel.setPosition(0.0F, -100.0F);
      }

   }

   /**
    * Returns true only when the menu is closed, the item is unlocked and its cost is covered by
    * the budget. An id not in itemCosts throws before any check.
    */
   public boolean selectItem(int itemId) {
      // The spawn is posted to the main scene instead of run inline, and it reads selectedItemId
      // when it runs, so a newer selection made before then decides what spawns. No charge is made
      // here.
      int cost = this.itemCosts.get(Integer.valueOf(itemId)).intValue();
      boolean selected;
      if(this.menuOpen || cost > this.budget || !this.isItemUnlocked(itemId)) {
         selected = false;
      } else if(cost > this.budget) {
         selected = false;
      } else {
         this.selectedItemId = itemId;
         GameState.mainScene.post(new Runnable() {
            @Override
            public void run() {
               GameState.currentScene.spawnBody(GameScene.this.selectedItemId);
            }
         });
         selected = true;
      }

      return selected;
   }

   public void onDisposed() {
   }

   /**
    * Returns timeLeft as it was before the drain. speed is the drain's length in seconds, picked
    * by bracket, and tickRate works out to 10 for any positive time. For example, 15 s left gives
    * speed 1.5 and stepDuration 10, so update drains 10 s of clock per second, finishes in 1.5 s
    * and adds 150 points. With 0 s left, tickRate is NaN, (int) of NaN is 0, and the drain ends on
    * its first frame with no points.
    */
   public float beginCountdown() {
      float remaining = this.timeLeft;
      float speed;
      if(this.timeLeft > 20.0F) {
         speed = 2.5F;
      } else if(this.timeLeft > 10.0F) {
         speed = 1.5F;
      } else if(this.timeLeft > 5.0F) {
         speed = 0.8F;
      } else {
         speed = 0.2F;
      }

      float total = this.timeLeft * 10.0F;
      this.stepDuration = this.timeLeft / speed;
      this.tickRate = total / this.stepDuration / speed;
      this.countingDown = true;
      GameState.sounds.playSound(53);
      return remaining;
   }

   /**
    * The offset is applied to the x the button was built at, so a visible call puts it back.
    * menuOpen is cleared without running the slide-out.
    */
   public void slideStartButton(boolean visible) {
      int offset;
      if(visible) {
         offset = 0;
      } else {
         offset = -200;
      }

      // The button is built at x 2, so hiding it puts it at -198, fully off the left edge given
      // its width of 102.
      this.startButton.setPosition((float)offset + this.startButton.getInitialX(), this.startButton.getInitialY());
      this.menuOpen = false;
   }

   public long getTimeBonus() {
      return this.timeBonus;
   }

   /**
    * Moves the tray sprites to their stored layout positions, pushed 200 down when not visible and
    * the 4096 group 400 down. The stored fields themselves stay unchanged, so calling again with
    * true restores them exactly.
    */
   public void placeElementsOffset(boolean visible) {
      int offset;
      if(visible) {
         offset = 0;
      } else {
         offset = 200;
      }

      try {
         this.button256.setPosition(this.button256X, this.button256Y + (float)offset);
         this.coinIcon.setPosition(this.coinIconX, this.coinIconY + (float)offset);
         this.label25B.setPosition(this.label25BX, this.label25BY + (float)offset);
         this.button512.setPosition(this.button512X, this.button512Y + (float)offset);
         this.keyIcon.setPosition(this.keyIconX, this.keyIconY + (float)offset);
         this.label70.setPosition(this.label70X, this.label70Y + (float)offset);
         this.button2048.setPosition(this.button2048X, this.button2048Y + (float)offset);
         this.gemIcon.setPosition(this.gemIconX, this.gemIconY + (float)offset);
         this.label60.setPosition(this.label60X, this.label60Y + (float)offset);
         this.button1024.setPosition(this.button1024X, this.button1024Y + (float)offset);
         this.crownIcon.setPosition(this.crownX, this.crownY + (float)offset);
         this.label80.setPosition(this.label80X, this.label80Y + (float)offset);
         this.button7.setPosition(this.button7X, this.button7Y + (float)offset);
         this.bigIcon.setPosition(this.bigIconX, this.bigIconY + (float)offset);
         this.label100.setPosition(this.label100X, this.label100Y + (float)offset);
         this.button4096.setPosition(this.button4096X, this.button4096Y + (float)(offset * 2));
         this.stepIcon.setPosition(this.stepIconX, this.stepIconY + (float)(offset * 2));
         this.label25A.setPosition(this.label25AX, this.label25AY + (float)(offset * 2));
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Acts only on a real change. Opening lowers the tray, cancels any running slide-out, moves the
    * start button to (-150, 0), slides the panel in, brings the leaderboard in from the right and
    * opens the dialog. Only one of the menu or settings buttons slides: settings when the level is
    * solved or the next level is open, otherwise the menu button. Closing mirrors each step.
    */
   public void setMenuOpen(boolean open) {
      if(this.menuOpen != open) {
         boolean showElements = false;

         try {
            this.menuOpen = open;
            if(!this.menuOpen) {
               showElements = true;
            }

            this.placeElementsOffset(showElements);
            if(this.menuOpen) {
               // The opposite tweens are removed first so a half-finished slide cannot keep moving
               // the same shape against the new one.
               this.panel.unregisterModifier(this.panelSlideOut);
               this.settingsButton.unregisterModifier(this.settingsSlideOut);
               this.menuButton.unregisterModifier(this.menuSlideOut);
               this.refreshSoundLabels();
               this.startButton.setPosition(-150.0F, 0.0F);
               this.panelSlideIn.reset();
               this.menuSlideIn.reset();
               this.settingsSlideIn.reset();
               this.panel.registerModifier(this.panelSlideIn);
               if(!GameState.mainScene.isLevelSolved(GameState.currentScene.level) && !GameState.mainScene.isNextLevelOpen(GameState.currentScene.level)) {
                  this.menuButton.registerModifier(this.menuSlideIn);
               } else {
                  this.settingsButton.registerModifier(this.settingsSlideIn);
               }

               // Unlike the close path, which restores the initial position, this shift is
               // relative to the current x, so it assumes the button is at its initial off-screen
               // spot.
               this.leaderboardButton.setPosition(this.leaderboardButton.getX() - GameState.worldWidth, this.leaderboardButton.getY());
               this.leaderboardLabel.setPosition(this.leaderboardLabel.getX() - GameState.worldWidth, this.leaderboardLabel.getY());
               this.setDialogOpen(true);
            } else {
               this.panel.unregisterModifier(this.panelSlideIn);
               this.settingsButton.unregisterModifier(this.settingsSlideIn);
               this.menuButton.unregisterModifier(this.menuSlideIn);
               this.startButton.setPosition(this.startButton.getInitialX(), this.startButton.getInitialY());
               this.panelSlideOut.reset();
               this.menuSlideOut.reset();
               this.settingsSlideOut.reset();
               this.panel.registerModifier(this.panelSlideOut);
               if(!GameState.mainScene.isLevelSolved(GameState.currentScene.level) && !GameState.mainScene.isNextLevelOpen(GameState.currentScene.level)) {
                  this.menuButton.registerModifier(this.menuSlideOut);
               } else {
                  this.settingsButton.registerModifier(this.settingsSlideOut);
               }

               this.leaderboardButton.setPosition(this.leaderboardButton.getInitialX(), this.leaderboardButton.getInitialY());
               this.leaderboardLabel.setPosition(this.leaderboardLabel.getInitialX(), this.leaderboardLabel.getInitialY());
               this.setDialogOpen(false);
            }
         } catch (Exception e) {
            ;
         }
      }

   }

   public boolean isTimerRunning() {
      return this.timerRunning;
   }

   /**
    * Restarts from the full round time. onLaunch calls it only when the clock is not running.
    */
   public void startTimer() {
      this.timeLeft = this.roundTime;
      this.timerRunning = true;
   }

   public void stopTimer() {
      this.timerRunning = false;
   }

   /**
    * Restarts the clock only if time has already been used. A round whose clock has not started
    * yet stays unstarted.
    */
   public void resumeTimer() {
      if(this.timeLeft != this.roundTime) {
         this.timerRunning = true;
      }

   }

   /**
    * Snaps the menu closed without animation. All six slide tweens are removed before the shapes
    * are reset to their construction positions, so none can move them afterwards. The dialog,
    * overlay and tray are left as they are.
    */
   public void hideMenuElements() {
      try {
         this.menuOpen = false;
         this.panel.unregisterModifier(this.panelSlideIn);
         this.settingsButton.unregisterModifier(this.settingsSlideIn);
         this.menuButton.unregisterModifier(this.menuSlideIn);
         this.panel.unregisterModifier(this.panelSlideOut);
         this.settingsButton.unregisterModifier(this.settingsSlideOut);
         this.menuButton.unregisterModifier(this.menuSlideOut);
         this.startButton.setPosition(this.startButton.getInitialX(), this.startButton.getInitialY());
         this.panel.setPosition(this.panel.getInitialX(), this.panel.getInitialY());
         this.menuButton.setPosition(this.menuButton.getInitialX(), this.menuButton.getInitialY());
         this.settingsButton.setPosition(this.settingsButton.getInitialX(), this.settingsButton.getInitialY());
         this.leaderboardButton.setPosition(this.leaderboardButton.getInitialX(), this.leaderboardButton.getInitialY());
         this.leaderboardLabel.setPosition(this.leaderboardLabel.getInitialX(), this.leaderboardLabel.getInitialY());
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Fires once after 0.75 s. onTimePassed unregisters it, so each call yields one placement attempt.
    */
   public void scheduleTick() {
      // Passes this scene as the callback, so the tick lands in onTimePassed.
      GameState.currentScene.registerTimer(new Timer2(0.75F, false, this));
   }

   /**
    * Only the flag is cleared. The overlay is not closed and the clock and music are not resumed,
    * unlike setDialogOpen(false).
    */
   public void closeDialog() {
      if(this.dialogOpen) {
         this.dialogOpen = false;
      }

   }

   /**
    * A shot was fired: the round clock starts with the first one, and the next item is placed on the
    * launcher after the usual tick.
    */
   public void onLaunch() {
      // Only the first launch of a round starts the clock. Later launches leave timeLeft alone.
      if(!this.timerRunning) {
         this.startTimer();
      }

      this.scheduleTick();
   }

   /**
    * While disabled (the store is open over the level) the item tray takes no taps; a new round
    * enables it again.
    */
   public void setControlsEnabled(boolean enabled) {
      this.controlsEnabled = enabled;
   }

   public boolean isAimHintShown() {
      return this.aimHintShown;
   }

   /**
    * The aim hint is given once, on the first aim.
    */
   public void showAimHint() {
      this.aimHintShown = true;
   }
}
