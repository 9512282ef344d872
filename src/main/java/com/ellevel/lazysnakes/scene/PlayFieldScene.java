/*
 * Runs one level of a physics puzzle: it builds the world from a SceneConfig, lets the player pull
 * back a launcher to fire a creature, tracks every dynamic body, and decides when the round is
 * won, lost or restarted. Touch input feeds handleTouch and onTouchDrag, which set aiming and
 * launchVelocity. The launcher animation ends in onAnimationFinished, which raises pendingGrab.
 * The per-frame update then fires the held body, draws its trail, culls stray bodies and watches
 * the goal monsters. Two locks guard the shared state: bodyLock covers the body list and
 * pendingLock covers the launch hand-off, because touch callbacks and the update loop both change
 * them. A result board, a dialog and a shop are shown as child scenes over the field.
 */
package com.ellevel.lazysnakes.scene;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.flurry.android.FlurryAgent;
import com.game.physics.GameState;
import com.game.physics.WorldContactListener;
import com.engine.core.scene.Group;
import com.game.core.physics.PhysicsWorld;
import com.game.engine.device.TouchSupport;
import com.game.engine.ease.LinearEase;
import com.game.engine.modifier.ScaleModifier;
import com.game.engine.modifier.PositionModifier;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.engine.shape.Shape;
import com.game.physics.entity.ActorEntity;
import com.game.physics.entity.BaseEntity;
import com.game.physics.entity.Bomb;
import com.game.physics.entity.Bonus;
import com.game.physics.entity.Breakable;
import com.game.physics.entity.EntityPool;
import com.game.physics.entity.MonsterEntity;
import com.game.physics.entity.StoneDoor;
import com.game.physics.entity.TimedEntity;
import com.game.physics.entity.WorldBuilder;
import com.game.engine.errors.TouchSupportException;
import com.game.engine.hooks.LevelHooks;
import com.game.engine.input.TouchEvent;
import com.game.engine.level.SceneConfig;
import com.game.util.Log2;
import com.game.core.pool.VectorPool;
import com.game.engine.sensor.TiltData;
import com.game.engine.sensor.TiltListener;
import com.game.core.sprite.AnimationSink;
import com.game.engine.snake.FixedRatePhysics;
import com.game.engine.sprite.Sprite;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.game.engine.zoom.ZoomDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class PlayFieldScene extends BaseScene
  implements Group.TouchListener, Group.DownListener, ZoomDetector.ZoomListener, TiltListener, AnimationSink.Animated, LevelHooks, DialogScene.DialogListener
{
  /**
   * Sixty physics steps per second. The sub-rate uses integer division, so 60 / 10 gives 6.
   */
  private static final int physicsRate = Math.round(60.0F);
  private static final int physicsSubRate = Math.round(physicsRate / 10);
  /**
   * Both iteration counts round 8/3 (about 2.67) up to 3.
   */
  private static final int positionIterations = Math.round(8.0F / 3.0F);
  private static final int velocityIterations = Math.round(8.0F / 3.0F);
  /**
   * Static, and assigned from WorldBuilder.dynamicObjects in the constructor, so this is the same
   * list object WorldBuilder fills, not a copy.
   */
  private static ArrayList<ActorEntity> bodies;
  // World bounds (in physics units) outside which bodies are removed
  private static final float maxX = GameState.worldWidth / 32.0F * 1.2F;
  private static final float maxY = GameState.worldHeight / 32.0F * 1.1F;
  private static final float minX = GameState.worldWidth / 32.0F * -0.2F;
  /**
   * Gravity points to +y, so minY lets a body rise two world heights against gravity before it is
   * culled, while maxY allows only 10% overshoot below. For a 1024 px wide world, which is 32
   * units, x stays within -6.4 to 38.4.
   */
  private static final float minY = GameState.worldHeight / 32.0F * -2.0F;
  private static final ArrayList<ActorEntity> removedBodies = new ArrayList<>();
  /**
   * In physics units; at 32 px per unit this is 20 px between trail dots.
   */
  private static float dragSnapDistance = 0.625F;
  private ResultBoardScene resultBoard;
  private float cameraZoomStart;
  private Sprite fixedCellA;
  private Sprite fixedCellB;
  /**
   * Points at fixedCellA or fixedCellB and flips with activeCells, so the pulse marker of the
   * previous shot can be removed on its own.
   */
  private Sprite activeFixedCell;
  private static ArrayList<ActorEntity> pillarPieces;
  public BaseEntity activeBody;
  /**
   * Monsters that must all be charging for the level to count as won.
   */
  private static ArrayList<MonsterEntity> goals;
  private final GestureDetector.SimpleOnGestureListener gestureListener;
  /**
   * Replaced in the constructor by 1 / level.scale; pinch zoom is clamped to the range 1 to
   * maxZoom.
   */
  private float maxZoom = 2.0F;

  /**
   * Stays null on devices without multitouch, or when the detector cannot be built; onTouchDown
   * then skips pinch handling.
   */
  private ZoomDetector aimHelper = null;

  public boolean aiming = false;

  /**
   * Set while aiming and read when the body is fired; handleTouch writes it and update consumes
   * it.
   */
  private final Vector2 launchVelocity = new Vector2();

  /**
   * Set by onAnimationFinished and cleared by update, both under pendingLock. It defers the actual
   * launch to the update thread.
   */
  private boolean pendingGrab = false;

  /**
   * The body attached to the grab joint and waiting to be fired; it is also in bodies while held.
   */
  private BaseEntity pendingBody = null;

  public BaseEntity lastBody = null;

  /**
   * A fired body that accepts one extra tap. While set, handleTouch routes taps to it and
   * onTouchDrag refuses to aim.
   */
  public BaseEntity chainBody = null;

  public boolean dragging = false;
  /**
   * Pool of trail dot sprites, parked at (-100, -100) and detached while unused.
   */
  private final ArrayList<Sprite> freeCells = new ArrayList<>();

  private final ArrayList<Sprite> cellsA = new ArrayList<>();

  private final ArrayList<Sprite> cellsB = new ArrayList<>();

  /**
   * Trail dots of the current shot go into this list. The other list holds the previous shot's
   * trail until returnTrailCells recycles it.
   */
  private ArrayList<Sprite> activeCells = this.cellsA;
  private final ScaleModifier fadeEffect;
  private final ScaleXyModifier flashEffect;
  private final PositionModifier pulseEffect;
  private float lastX = 0.0F;
  private float lastY = 0.0F;
  private GameScene hud;
  /**
   * Guards bodies and the held body. removeBody locks it again while update already holds it,
   * which works only because the lock is reentrant.
   */
  public ReentrantLock bodyLock = new ReentrantLock();
  /**
   * Guards pendingGrab and the launch hand-off between the animation callback and update.
   */
  public ReentrantLock pendingLock = new ReentrantLock();
  /**
   * Set by requestStart and consumed at the top of update, so the reset runs on the update thread.
   */
  private boolean startPending = false;

  public Group cellLayer = new Group();
  public Group staticLayer = new Group();
  public Group objectLayer = new Group();
  public Group frontLayer = new Group();
  private boolean userInteracted = false;
  public boolean cameraFollow = true;
  public boolean levelFinished = false;
  public boolean pauseOpen = false;
  public boolean transitioning = false;
  private boolean ignoreTouch = false;
  private boolean endHandled = false;
  public boolean shopOpened = false;
  private boolean forceFinish = false;
  private boolean waitingSettle = false;
  /**
   * Counts fired bodies whose kind has a bit in 0xfff00, that is kinds 256 to 4096 but not 7. When
   * it falls to zero, update may restart the level.
   */
  private int movingBodyCount = 0;
  /**
   * Closes the pause overlay by itself 22 seconds after setPaused opens it.
   */
  public final Timer2 pauseTimer;
  private EntityPool entityPool;
  public SceneConfig level;
  public PhysicsWorld physics;

  public PlayFieldScene(SceneConfig paramSceneConfig)
  {
    // Item kind to preselect after the intro dialog, using the same codes as spawnBody; 0 means
    // none.
    int i = 0;
    this.gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public boolean onDown(MotionEvent paramAnonymousMotionEvent) {
        // Any new touch halts camera inertia.
        GameState.sceneManager.stopMotion();
        return true;
      }

      @Override
      public boolean onFling(MotionEvent paramAnonymousMotionEvent1, MotionEvent paramAnonymousMotionEvent2, float paramAnonymousFloat1, float paramAnonymousFloat2) {
        // The first fling ends automatic camera following and counts as user interaction, which
        // cancels the zoom-out in showLevelIntro.
        if (PlayFieldScene.this.cameraFollow) {
          PlayFieldScene.this.cameraFollow = false;
          PlayFieldScene.this.userInteracted = true;
        }
        // Drops the camera chase target so the fling is not overridden by following a body.
        PlayFieldScene.this.resetCameraToBody();
        float f = GameState.sceneManager.getZoomFactor();
        // Velocities are negated and divided by zoom, so the world moves with the finger at the
        // same screen speed at any zoom.
        GameState.sceneManager.fling(-paramAnonymousFloat1 / f, -paramAnonymousFloat2 / f, 1.0F);
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent paramAnonymousMotionEvent1, MotionEvent paramAnonymousMotionEvent2, float paramAnonymousFloat1, float paramAnonymousFloat2) {
        // Panning is allowed only while no fired body is being chased.
        if (PlayFieldScene.this.activeBody == null) {
          GameState.sceneManager.stopMotion();
          float f = GameState.sceneManager.getZoomFactor();
          GameState.sceneManager.scrollBy(paramAnonymousFloat1 / f, paramAnonymousFloat2 / f);
        }
        return true;
      }

      @Override
      public boolean onSingleTapUp(MotionEvent paramAnonymousMotionEvent) {
        // Failures from the HUD are swallowed so a tap can never break touch handling.
        try {
          float f = paramAnonymousMotionEvent.getX();
          PlayFieldScene.this.hud.closeMenuOnDrag(f);
        } catch (Exception localException) {
        }
        return true;
      }
    };
    // Registered globally before any world building, since other code reaches the scene through
    // GameState.currentScene.
    GameState.currentScene = this;
    this.level = paramSceneConfig;

    // For example, a level scale of 0.5 allows zooming in up to 2x.
    this.maxZoom = (1.0F / paramSceneConfig.scale);
    // Clears WorldBuilder's static lists before this level's objects are created.
    WorldBuilder.reset();
    this.entityPool = new EntityPool();
    GameState.sceneManager.setBounds(0.0F, GameState.worldWidth, 0.0F, GameState.worldHeight);
    GameState.sceneManager.setMaxVelocity(500.0F, 500.0F);
    GameState.sceneManager.setCenter(GameState.worldWidth / 2.0F, GameState.worldHeight / 2.0F);
    // Three shared modifiers that showPulseAt resets and reattaches for each shot marker.
    this.fadeEffect = new ScaleModifier(3.5F, 0.0F, 1.0F, LinearEase.instance());
    this.flashEffect = new ScaleXyModifier(3.5F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, LinearEase.instance());
    this.pulseEffect = new PositionModifier(1.5F, 2.5F, 1.0F, LinearEase.instance());
    // Builds resultBoard here, which the locked-level branch below needs.
    createSceneController();
    this.hud = ((GameScene)GameState.activeScene);
    this.hud.updateUnlocks(paramSceneConfig.pack.index, paramSceneConfig.number);
    this.hud.startRound(this.level.startBudget, this.level.pack.solved);
    this.hud.setHudVisible(true);
    // The four layers are attached in this order; trail dots and pulse markers go to cellLayer.
    attachChild(this.cellLayer);
    attachChild(this.staticLayer);
    attachChild(this.objectLayer);
    attachChild(this.frontLayer);
    // Needs this.level, set above, because sprite sizes depend on level.scale.
    createCells();

    // One-shot timer. It unregisters itself, hides the pause overlay and lays the HUD out for
    // play.
    this.pauseTimer = new Timer2(22.0F, false, new TimerCallback()
    {
      @Override
      public void onTimePassed(Timer2 paramAnonymousTimer2) {
        PlayFieldScene.this.unregisterTimer(paramAnonymousTimer2);
        GameState.mainScene.setPauseVisible(false, false);
        PlayFieldScene.this.pauseOpen = false;
        PlayFieldScene.this.hud.placeElements(false);
      }
    });
    // Fixed-step physics using the constants above, with Earth gravity along +y.
    this.physics = new FixedRatePhysics(physicsRate, physicsSubRate, new Vector2(0.0F, 9.80665F), false, positionIterations, velocityIterations);
    GameState.mainScene.setGestureListener(this.gestureListener);
    setOnSceneTouchListener(this);
    setTouchAreaBindingEnabled(true);
    setOnAreaTouchListener(this);
    registerPhysics(this.physics);
    // Layers and level events are set up before objects, then the body lists are shared out below.
    WorldBuilder.initLayers(paramSceneConfig);
    WorldBuilder.handleEvent(this.physics, paramSceneConfig);

    for (int j = 0; j < paramSceneConfig.objects.size(); j++) {
      WorldBuilder.createObject(this.physics, paramSceneConfig.objects.get(j));
    }
    bodies = WorldBuilder.dynamicObjects;
    pillarPieces = WorldBuilder.pillarPieces;
    goals = WorldBuilder.snakes;

    // Pinch zoom is used only with multitouch. If the detector throws TouchSupportException, the
    // scene falls back to plain touches.
    if (TouchSupport.isMultitouch())
    	try
    	{
    		this.aimHelper = new ZoomDetector(this);
    	} catch (TouchSupportException localTouchSupportException) {
    		this.aimHelper = null;
    	}
    else
    {
    	this.aimHelper = null;
    }

    this.physics.setContactListener(new WorldContactListener(this));

    // Not enough stars in the pack: the level opens locked, with the result board shown statically
    // and the HUD hidden.
    if (paramSceneConfig.pack.solved < paramSceneConfig.requiredStars)
    {
      this.hud.hideMenuElements();
      this.hud.slideStartButton(false);
      this.hud.placeElementsOffset(false);
      this.hud.setHudVisible(false);
      this.resultBoard.showStatic(this.level, false, false, true);
      showChildScene(this.resultBoard, false, true, true);
    }
    else
    {
      // Ordinary levels go straight to a paused field with the launcher intro. Any special level
      // type first shows a DialogScene, and onConfirm later continues the same way.
      if ((!GameScene.isInstructionsLevel(this.level)) && (!GameScene.isLauncherLevel(this.level)) && (!GameScene.isParaMouseLevel(this.level))
          && (!GameScene.isJetMouseLevel(this.level)) && (!GameScene.isSportyMouseLevel(this.level)) && (!GameScene.isBombLevel(this.level))
          && (!GameScene.isSensorLevel(this.level)))
      {
        this.hud.slideStartButton(true);
        this.hud.placeElementsOffset(true);
        setPaused(true, true);
        showLevelIntro();
      }
      else
      {
        this.hud.slideStartButton(false);
        this.hud.placeElementsOffset(false);
        // transitioning stays true until onConfirm closes this dialog.
        DialogScene localDialogScene = new DialogScene(GameState.sceneManager, true, this);
        this.transitioning = true;
        showChildScene(localDialogScene, false, true, true);
        localDialogScene.setTouchEnabled(true);
        // Para, jet, sporty and bomb levels preselect their own item 0.1 s later; instructions,
        // launcher and sensor levels keep i at 0 and skip that.
        if (GameScene.isParaMouseLevel(this.level))
          i = 512;
        else if (GameScene.isJetMouseLevel(this.level))
          i = 1024;
        else if (GameScene.isSportyMouseLevel(this.level))
          i = 2048;
        else if (GameScene.isBombLevel(this.level))
          i = 7;
        if (i != 0)
          showDelayedHud(i);
      }
      // Kind 256 is the plain creature in spawnBody; it is selected on every unlocked level.
      this.hud.selectItem(256);
    }
  }

  /**
   * Flips both double buffers together so the trail list and the pulse marker always belong to the
   * same shot.
   */
  private void swapActiveCells()
  {
    activeCells = (activeCells == cellsA ? cellsB : cellsA);
    activeFixedCell = (activeFixedCell == fixedCellA ? fixedCellB : fixedCellA);
  }

  /**
   * Unlike returnTrailCells, this empties both trail buffers and removes both markers. resetLevel
   * uses it for a full clean slate.
   */
  private void recycleAllCells() {
    removeActor(fixedCellA);
    removeActor(fixedCellB);

    for (int i = cellsA.size() - 1; i >= 0; i--) {
      Sprite localDot = cellsA.remove(i);
      localDot.setPosition(-100.0F, -100.0F);
      cellLayer.detachChild(localDot);
      freeCells.add(localDot);
    }
    for (int i = cellsB.size() - 1; i >= 0; i--) {
      Sprite localDot = cellsB.remove(i);
      localDot.setPosition(-100.0F, -100.0F);
      cellLayer.detachChild(localDot);
      freeCells.add(localDot);
    }
  }

  private void createSceneController()
  {
    this.resultBoard = new ResultBoardScene(GameState.sceneManager, new ResultBoardScene.ResultBoardListener()
    {
      @Override
      public void onLevelChosen(int paramAnonymousInt) {
        // Ignores choices while the board is still animating in.
        if (PlayFieldScene.this.resultBoard.animating) {
          return;
        }
        // Every choice except 5, and except 4 when the item is not bought, closes the board and
        // restores the HUD first. In those cases the board stays open over the field.
        if ((paramAnonymousInt != 5) && ((paramAnonymousInt != 4) || (GameState.mainScene.isPurchased("lazy_snakes_snakey")))) {
          PlayFieldScene.this.showHud();
          GameState.sounds.playSound(45);
          PlayFieldScene.this.forceFinish = false;
          PlayFieldScene.this.closeChildScene();
        }
        // Choice 1 replays, 2 returns to the menu, 3 moves on, 4 opens the shop and 5 opens the
        // store.
        switch (paramAnonymousInt) {
        case 1:
          PlayFieldScene.this.requestStart();
          break;
        case 2:
          GameState.mainScene.returnToMenu(false);
          break;
        case 3:
          PlayFieldScene.this.hud.setItemSelected(false, 0);
          GameState.mainScene.startNextLevel(PlayFieldScene.this.level);
          break;
        case 4:
          // Same condition as openShop plus the purchase check. When it fails, only a sound plays
          // and the board stays open.
          if ((GameState.soundOn) || (GameState.maxLives > 0) || (GameState.mainScene.isPurchased("lazy_snakes_snakey")))
          {
            PlayFieldScene.this.openShop(false);
          }
          else
            GameState.sounds.playSound(45);
          break;
        case 5:
          GameState.sounds.playSound(45);
          GameState.mainScene.openStore();
        }
      }
    });
  }

  /**
   * First flag opens or closes the pause overlay; the second is passed through to setPauseVisible.
   */
  public void setPaused(boolean paramBoolean1, boolean paramBoolean2)
  {
    try {
      // Only closing an already closed pause is skipped. Opening again restarts the 22 s timer.
      if ((paramBoolean1 == this.pauseOpen) && (!paramBoolean1)) {
        return;
      }
      // Unregistering first keeps the timer from being registered twice.
      unregisterTimer(this.pauseTimer);
      this.pauseOpen = paramBoolean1;
      this.hud.placeElements(this.pauseOpen);
      GameState.mainScene.setPauseVisible(this.pauseOpen, paramBoolean2);
      if (this.pauseOpen) {
        this.pauseTimer.restart();
        registerTimer(this.pauseTimer);
      }
    } catch (Exception localException) {
    }
  }

  /**
   * Delays the HUD selection by 0.1 s, giving the HUD time to settle after the dialog is shown.
   */
  private void showDelayedHud(final int paramInt) {
    registerTimer(new Timer2(0.1F, false, new TimerCallback()
    {
      @Override
      public void onTimePassed(Timer2 paramAnonymousTimer2) {
        PlayFieldScene.this.unregisterTimer(paramAnonymousTimer2);
        PlayFieldScene.this.hud.setItemSelected(true, paramInt);
      }
    }));
  }

  private boolean handleTouch(TouchEvent paramTouchInput)
  {
    // While aiming, moves rotate the launcher and pick a strength frame, and the release starts
    // the fire animation.
    if (this.aiming) {
      if (paramTouchInput.isActionMove()) {
        // Zoom correction: 1 at full zoom, rising to maxZoom at zoom 1. It widens the dead zone
        // when zoomed out.
        float f1 = this.maxZoom / GameState.sceneManager.getZoomFactor();

        float f2 = paramTouchInput.getX();
        float f3 = paramTouchInput.getY();

        // f4 and f5 run from the touch toward the launcher position in pixels, with y flipped in
        // f5.
        float f4 = WorldBuilder.player.startPosition.x * 32.0F - f2;
        float f5 = f3 - WorldBuilder.player.startPosition.y * 32.0F;

        float f6 = (float)Math.sqrt(f4 * f4 + f5 * f5);

        // Angle of the pull measured from the +y axis, used as the launcher's rotation.
        float f7 = (float)Math.acos(f5 / f6);

        // Drag distance from the launcher sets the shot strength
        float f8 = (f6 / this.level.scale - 80.0F - f1 * 30.0F) / 8.7F;
        // Example at scale 1 with f1 = 1: a 200 px pull gives (200-80-30)/8.7 = 10.3, capped to 8,
        // so frame i = 10. A 130 px pull gives 2.3, so i = 4.
        if (f8 < 0.0F)
          f8 = 0.0F;
        // i is always between 2 and 10.
        int i = (int)(f8 > 8.0F ? 8.0F : f8) + 2;

        // Speed tiers: frames 2 to 4 give 3, frames 5 to 9 give 7, and only frame 10 gives 10.
        int j = 3;
        if (i <= 4)
          j = 3;
        else if (i <= 9)
          j = 7;
        else {
          j = 10;
        }

        // At scale 1 the speed is 10.5, 24.5 or 35.
        float f9 = j * 3.5F * this.level.scale;

        // Fires from the touch point through the launcher, opposite to the pull.
        this.launchVelocity.set(f4, -f5).nor().scl(f9);

        // The sign of the horizontal pull picks the rotation direction, since acos alone is never
        // negative.
        float f10 = f4 > 0.0F ? f7 : -f7;
        WorldBuilder.player.body.setTransform(WorldBuilder.player.startPosition, f10);
        ((AnimationSink)WorldBuilder.player.listener).setCurrentFrame(i);
      } else if (paramTouchInput.isActionUp()) {
        this.aiming = false;

        AnimationSink localAnimationSink = (AnimationSink)WorldBuilder.player.listener;
        int k = localAnimationSink.getCurrentFrame();
        // Frame 0 means nothing was aimed, so the release is not consumed.
        if (k == 0) {
          return false;
        }
        // Plays the frames back down to 0 at 5 per frame, with this scene as listener, so
        // onAnimationFinished then triggers the launch.
        long[] arrayOfLong = new long[k + 1];
        Arrays.fill(arrayOfLong, 5L);
        localAnimationSink.animate(arrayOfLong, k, 0, 0, this);

        this.hud.slideStartButton(true);
        this.hud.placeElementsOffset(true);
        // Posted to the main thread: recycles the previous shot's trail and swaps buffers so this
        // shot draws into an empty list.
        runLater(true);
      }

      return true;
    }

    final float f1;
    final float f2;
    // A fired body that accepts a tap gets exactly one. tapEnabled is cleared at once, and
    // chainBody is cleared 0.2 s later.
    if ((this.chainBody != null) && (this.chainBody.tapEnabled)) {
      this.chainBody.tapEnabled = false;

      f1 = paramTouchInput.getX();
      f2 = paramTouchInput.getY();
      final BaseEntity localBaseEntity = this.chainBody;
      registerTimer(new Timer2(0.2F, false, new TimerCallback()
      {
        @Override
        public void onTimePassed(Timer2 paramAnonymousTimer2) {
          PlayFieldScene.this.chainBody = null;
        }
      }));
      // The tap is delivered on the main thread with the coordinates captured now.
      GameState.mainScene.post(new Runnable()
      {
        @Override
        public void run() {
          localBaseEntity.onTouch(f1, f2);
        }
      });
      return true;
    }

    // Otherwise the raw MotionEvent goes to the shared gesture detector, reaching the fling,
    // scroll and tap handlers above.
    return GameState.mainScene.gestureDetector.onTouchEvent(paramTouchInput.getMotionEvent());
  }

  /**
   * Ends a failed round. The board offers a next step only if a next level exists or this one can
   * be skipped; the flag goes to showStatic.
   */
  private void restartLevel(boolean paramBoolean)
  {
    setPaused(false, false);
    this.movingBodyCount = 0;
    this.hud.stopTimer();
    this.hud.hideMenuElements();
    this.hud.slideStartButton(false);
    this.hud.placeElementsOffset(false);
    this.hud.setHudVisible(false);
    this.resultBoard.showStatic(this.level, (GameState.mainScene.hasNextLevel(this.level)) || (GameState.mainScene.canSkipLevel(this.level)), true, paramBoolean);
    GameState.sounds.playSound(55);
    showChildScene(this.resultBoard, false, true, true);
  }

  /**
   * Despite its name, this sets world gravity to (x, y) using a pooled vector.
   */
  private void applyForceAt(float paramFloat1, float paramFloat2) {
    Vector2 localVector2 = VectorPool.obtain(paramFloat1, paramFloat2);
    this.physics.setGravity(localVector2);
    VectorPool.free(localVector2);
  }

  private void addTrailCell(float paramFloat1, float paramFloat2) {
    int i = this.freeCells.size();
    if (i == 0) {
      createTrailCell(paramFloat1, paramFloat2);
    } else {
      Sprite localDot = this.freeCells.remove(i - 1);
      localDot.setPosition(paramFloat1 - this.level.scale * 4.0F, paramFloat2 - this.level.scale * 4.0F);
      this.activeCells.add(localDot);
      this.cellLayer.attachChild(localDot);
    }
  }

  private void createTrailCell(float paramFloat1, float paramFloat2) {
    Sprite localDot = new Sprite(paramFloat1 - this.level.scale * 4.0F, paramFloat2 - this.level.scale * 4.0F, this.level.scale * 8.0F, this.level.scale * 8.0F, GameState.sounds.dotRegion);
    this.activeCells.add(localDot);
    this.cellLayer.attachChild(localDot);
  }

  /**
   * Removes the creature still on the launcher. The argument decides whether its item cost is
   * passed back to the HUD.
   */
  private void releaseHeldBody(boolean paramBoolean) {
    if (this.pendingBody != null) {
      BaseEntity localBaseEntity = this.pendingBody;
      // Cleared before removeBody, so nothing sees a pending body that is half removed.
      this.pendingBody = null;
      if (paramBoolean)
        this.hud.applyItemCost(localBaseEntity.kind, true);
      WorldBuilder.releaseGrabJoint(this.physics);
      removeBody(localBaseEntity);
    }
  }

  /**
   * Main-thread cleanup of the old trail; passing true also swaps buffers for the next shot.
   */
  private void runLater(final boolean paramBoolean) {
    GameState.mainScene.post(new Runnable()
    {
      @Override
      public void run() {
        PlayFieldScene.this.returnTrailCells();
        if (paramBoolean)
          PlayFieldScene.this.swapActiveCells();
      }
    });
  }

  private void showLevelIntro() {
    // Starts zoomed to 1.5 on the launcher, then eases out to 1 after 1.1 s unless the player
    // touched the camera first.
    GameState.sceneManager.setZoomFactor(1.5F);

    Vector2 localVector2 = WorldBuilder.player.startPosition;
    GameState.sceneManager.setCenter(localVector2.x * 32.0F, localVector2.y * 32.0F);
    registerTimer(new Timer2(1.1F, false, new TimerCallback()
    {
      @Override
      public void onTimePassed(Timer2 paramAnonymousTimer2) {
        PlayFieldScene.this.unregisterTimer(paramAnonymousTimer2);
        if (!PlayFieldScene.this.userInteracted) {
          PlayFieldScene.this.cameraFollow = false;
          GameState.sceneManager.zoomTo(1.0F);
        }
      }
    }));
  }

  /**
   * Returns true for an empty goal list as well.
   */
  private boolean allGoalsReached()
  {
    int i = goals.size();
    for (int j = 0; j < i; j++) {
      if (!goals.get(j).charging)
        return false;
    }
    return true;
  }

  private void showLevelWin()
  {
    this.hud.hideMenuElements();
    this.hud.slideStartButton(false);
    this.hud.placeElementsOffset(false);
    float f1 = this.hud.beginCountdown();

    // Achievement 4 needs pack 0, level 43 and a countdown result of at least 36.
    if ((this.level.number == 43) && (this.level.pack.index == 0) && (f1 >= 36.0F))
      GameState.mainScene.unlockAchievement(4);
  }

  private void forceFinishLevel()
  {
    // Continues only for a level already completed or skipped; otherwise the call does nothing.
    if ((!this.level.isCompleted()) && (!GameState.mainScene.isLevelSkipped(this.level)))
    {
      return;
    }
    if ((this.level.pack.index == 0) && (this.level.number == 15)) {
      GameState.mainScene.unlockAchievement(8);
    }
    setPaused(false, false);
    releaseHeldBody(true);
    this.movingBodyCount = 0;
    this.forceFinish = false;
    GameState.mainScene.onLevelSkipped();
    this.hud.hideMenuElements();
    this.hud.slideStartButton(false);
    this.hud.placeElementsOffset(false);
    this.hud.setHudVisible(false);
    this.resultBoard.showAnimated(this.level, true, 0L, true);
    GameState.logInfo("forceFinishLevel - showing finished scene");
    showChildScene(this.resultBoard, false, true, true);
  }

  /**
   * Compares exact classes, so subclasses of StoneDoor are not checked. Any door still on fails
   * the test.
   */
  private boolean allTargetsHit()
  {
    int i = WorldBuilder.staticObjects.size();
    for (int j = 0; j < i; j++) {
      ActorEntity localActorEntity = WorldBuilder.staticObjects.get(j);
      if ((localActorEntity.getClass() == StoneDoor.class) &&
        (((StoneDoor)localActorEntity).on)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Fails only for an unfinished TimedEntity whose slot is 75 or more.
   */
  private boolean noCheckpointFailed()
  {
    int i = WorldBuilder.staticObjects.size();
    for (int j = 0; j < i; j++) {
      ActorEntity localActorEntity = WorldBuilder.staticObjects.get(j);
      if ((localActorEntity.getClass() == TimedEntity.class) &&
        (!((TimedEntity)localActorEntity).done) &&
        (((TimedEntity)localActorEntity).slot >= 75)) {
        return false;
      }
    }
    return true;
  }

  private void resetAim()
  {
    // Frame 2 is the weakest aiming frame that handleTouch can produce.
    this.aiming = false;
    ((AnimationSink)WorldBuilder.player.listener).setCurrentFrame(2);
  }

  /**
   * Restores the level to its start state. The drag is ended under pendingLock, then the body
   * state is reset under bodyLock; the two locks are taken one after another, never nested.
   */
  private void resetLevel()
  {
    this.pendingLock.lock();
    this.pendingGrab = false;
    endDrag(false);
    this.pendingLock.unlock();
    recycleAllCells();
    this.bodyLock.lock();
    try {
      this.forceFinish = false;
      releaseHeldBody(false);
      // Bodies go back to their start transform with zero velocity, and gravity is set back to
      // normal in case it was changed.
      WorldBuilder.openDoor(this.physics);
      this.activeBody = null;
      this.movingBodyCount = 0;
      this.endHandled = false;
      this.levelFinished = false;
      this.waitingSettle = false;
      this.lastBody = null;
      this.chainBody = null;
      centerCameraOnStart();
      this.entityPool.purge(bodies);
      this.entityPool.drainInactive(bodies);
      applyForceAt(0.0F, 9.80665F);
      int i = bodies.size();
      Vector2 localVector2 = VectorPool.obtain(0.0F, 0.0F);
      for (int j = 0; j < i; j++) {
        ActorEntity localActorEntity1 = bodies.get(j);
        localActorEntity1.hasVelocity = false;
        localActorEntity1.body.setTransform(localActorEntity1.startPosition, (float)Math.toRadians(localActorEntity1.startAngle));
        localActorEntity1.body.setAngularVelocity(0.0F);
        localActorEntity1.body.setLinearVelocity(localVector2);
      }
      VectorPool.free(localVector2);
      int k = WorldBuilder.staticObjects.size();
      for (int m = 0; m < k; m++) {
        ActorEntity localActorEntity2 = WorldBuilder.staticObjects.get(m);
        Class<?> localClass = localActorEntity2.getClass();
        // Only these four exact classes are reset; other static objects keep their state.
        if ((localClass == StoneDoor.class) || (localClass == TimedEntity.class) || (localClass == Bonus.class) || (localClass == Breakable.class))
        {
          localActorEntity2.reset();
        }
      }
      int n = WorldBuilder.triggers.size();
      for (int m = 0; m < n; m++) {
        WorldBuilder.triggers.get(m).reset();
      }
      n = WorldBuilder.compositeObjects.size();
      for (int m = 0; m < n; m++) {
        ((Breakable)WorldBuilder.compositeObjects.get(m)).reset();
      }
      n = WorldBuilder.snakes.size();
      for (int m = 0; m < n; m++) {
        // Each snake starts attacking again for the new round.
        WorldBuilder.snakes.get(m).startAttack();
      }
    }
    catch (Exception localException) {
      Log2.error(localException.getMessage(), localException);
    } finally {
      this.bodyLock.unlock();
    }
    // A reset leaves the field paused, which also arms the 22 s auto-close timer.
    setPaused(true, false);
  }

  private void createCells() {
    // The 40-unit shot markers use copies of the dot region; trail dots share the region itself.
    this.fixedCellA = new Sprite(-100.0F, -100.0F, 40.0F * this.level.scale, 40.0F * this.level.scale, GameState.sounds.dotRegion.copy());
    this.fixedCellB = new Sprite(-100.0F, -100.0F, 40.0F * this.level.scale, 40.0F * this.level.scale, GameState.sounds.dotRegion.copy());
    this.activeFixedCell = this.fixedCellA;

    // 200 trail dots are made up front. addTrailCell creates more only when this pool runs dry.
    for (int i = 0; i < 200; i++) {
      Sprite localDot = new Sprite(-100.0F, -100.0F, 8.0F * this.level.scale, 8.0F * this.level.scale, GameState.sounds.dotRegion);
      this.freeCells.add(localDot);
    }
  }

  @Override
  public void onConfirm()
  {
    // Ends the intro dialog and continues like an ordinary level start.
    this.transitioning = false;
    GameState.sounds.playSound(45);
    closeChildScene();
    GameState.sounds.playMusic(GameState.music);
    this.hud.slideStartButton(true);
    this.hud.placeElementsOffset(true);
    setPaused(true, true);
    showLevelIntro();
  }

  @Override
  public void update(float paramFloat) {
    super.update(paramFloat);

    // While a HUD dialog is open, nothing below runs: no culling, no launch and no goal checks.
    if (this.hud.dialogOpen)
    {
      return;
    }

    // A requested restart takes the whole frame: reset, new round, then return.
    if (this.startPending) {
      this.startPending = false;
      resetLevel();
      this.hud.startRound(this.level.startBudget, this.level.pack.solved);
      GameState.mainScene.setRoundStarted(true, true);
      return;
    }

    // Scrolls the parallax layer with the camera's x centre.
    WorldBuilder.mainLayer.setScrollValue(GameState.sceneManager.getCenterX());

    if (this.activeBody != null) {
      Vector2 localVector2 = VectorPool.obtain(this.activeBody.body.getLinearVelocity());
      // Camera chase speed follows the body: velocity times 32/1.5, about 21.3, in pixels.
      localVector2.scl(32.0F / 1.5F);
      GameState.sceneManager.setMaxVelocity(Math.abs(localVector2.x), Math.abs(localVector2.y));
      VectorPool.free(localVector2);
      GameState.sceneManager.updateChase();
      if (this.dragging) {
        // Leave a trail dot each time the tracked body has moved far enough
        localVector2 = VectorPool.obtain(this.activeBody.body.getWorldCenter());
        Vector2 localVector2a = VectorPool.obtain(localVector2);
        localVector2a.sub(this.lastX, this.lastY);
        if (localVector2a.len() >= dragSnapDistance) {
          addTrailCell(localVector2.x * 32.0F, localVector2.y * 32.0F);
          this.lastX = localVector2.x;
          this.lastY = localVector2.y;
        }
        VectorPool.free(localVector2a);
        VectorPool.free(localVector2);
      }
    }

    // Single pass over all bodies: rest detection, out-of-bounds culling and constant pushes.
    // Removals are only collected here.
    this.bodyLock.lock();
    try {
      Vector2 localVector2 = VectorPool.obtain();
      Vector2 localVector2a = VectorPool.obtain();

      int i = bodies.size();
      for (int j = 0; j < i; j++) {
        ActorEntity localActorEntity = bodies.get(j);
        // Bodies flagged elsewhere are removed this frame.
        if (localActorEntity.removeRequested) {
          removedBodies.add(localActorEntity);
          continue;
        }

        localVector2a.set(localActorEntity.body.getWorldCenter());
        if (localActorEntity.physical) {
          BaseEntity localBaseEntity = (BaseEntity)localActorEntity;
          // A body still held by the grab joint is not tracked.
          if (localBaseEntity.held) {
            continue;
          }
          localVector2.set(localActorEntity.body.getLinearVelocity());

          // A body that stays almost still for two seconds is settled
          if ((localVector2.x < 0.1F) && (localVector2.x > -0.1F) && (localVector2.y < 0.9F) && (localVector2.y > -0.9F))
          {
            // Kinds 6 and 7 never time out by resting.
            if ((localActorEntity.kind != 6) && (localActorEntity.kind != 7)) {
              // The first still frame only arms the timer. At 60 fps about 120 more still frames
              // reach the 2 s limit, and then the body is released and skips the rest of this
              // pass.
              if (localActorEntity.resting) {
                localActorEntity.restTime += paramFloat;
                if (localActorEntity.restTime >= 2.0F) {
                  localActorEntity.resting = false;
                  localActorEntity.restTime = 0.0F;
                  localBaseEntity.release(false);
                  continue;
                }
              }
              else
              {
                localActorEntity.resting = true;
                localActorEntity.restTime = 0.0F;
              }
            }
          }
          else
          {
            // Any movement beyond the limits restarts the rest timer from scratch.
            localActorEntity.resting = false;
          }
          if ((localVector2a.x > maxX) || (localVector2a.x < minX) || (localVector2a.y > maxY) || (localVector2a.y < minY)) {
            removedBodies.add(localActorEntity);
            continue;
          }
        }
        else if ((localVector2a.x > maxX) || (localVector2a.x < minX) || (localVector2a.y > maxY) || (localVector2a.y < minY)) {
          removedBodies.add(localActorEntity);
          continue;
        }

        // Constant push along the stored velocity. At dt = 1/60 the factor 60 * dt * 0.667 is
        // 0.667, so the force scales with frame time.
        if (localActorEntity.hasVelocity) {
          Vector2 localVector2b = VectorPool.obtain(localActorEntity.velocity).scl(physicsRate * paramFloat * 0.6666667F);
          localActorEntity.body.applyForce(localVector2b, localActorEntity.body.getWorldCenter(), true);
          VectorPool.free(localVector2b);
        }
      }
      VectorPool.free(localVector2);
      VectorPool.free(localVector2a);

      // Removed after the loop, since removeBody changes bodies.
      int j = removedBodies.size();

      for (int k = 0; k < j; k++) {
        ActorEntity localActorEntity = removedBodies.get(k);

        // Read before removeBody hands the entity back to the pool.
        boolean bool = (localActorEntity.physical) && (((BaseEntity)localActorEntity).keepsLevelAlive);

        removeBody(localActorEntity);

        // For example kind 256 & 0xfff00 is 256, so it counts, while kind 7 gives 0 and does not.
        if ((localActorEntity.kind & 0xfff00) != 0) {
          this.movingBodyCount -= 1;
          if (this.movingBodyCount < 0) {
            this.movingBodyCount = 0;
          }
          // Restarts only once the last counted body is gone, the goals are not all charging, the
          // body did not keep the level alive, a settle is awaited and nothing is held on the
          // launcher.
          if ((this.movingBodyCount == 0) && (!allGoalsReached()) && (!bool) && (this.waitingSettle) &&
            (WorldBuilder.grabJoint == null)) {
            restartLevel(false);
          }
        }
      }
      removedBodies.clear();
    }
    catch (Exception localException)
    {
      Log2.error(localException.getMessage(), localException);
    } finally {
      this.bodyLock.unlock();
    }

    this.pendingLock.lock();
    try {
      // The launch requested by the finished launcher animation happens here, on the update
      // thread.
      if (this.pendingGrab) {
        this.pendingGrab = false;

        this.activeBody = this.pendingBody;
        GameState.sceneManager.setChaseEntity(this.activeBody.listener);

        if ((this.pendingBody.kind & 0xfff00) != 0) {
          this.movingBodyCount += 1;
        }
        Vector2 localVector2 = VectorPool.obtain(this.launchVelocity);
        // Lets the camera keep up with the launch, capped at 48 times the launch velocity per
        // axis.
        localVector2.scl(48.0F);
        GameState.sceneManager.setMaxVelocity(Math.abs(localVector2.x), Math.abs(localVector2.y));
        VectorPool.free(localVector2);
        // Let go of the launcher: the body leaves the grab joint and is no longer held.
        WorldBuilder.releaseGrabJoint(this.physics);
        this.pendingBody.held = false;
        this.pendingBody.pushWith(this.physics, this.launchVelocity);

        // Only bodies that accept a tap stay reachable for handleTouch.
        this.chainBody = (this.pendingBody.tapEnabled ? this.pendingBody : null);
        this.pendingBody = null;

        GameState.sounds.playSound(43);

        // Starts a new trail at the launch point; update adds dots every dragSnapDistance.
        this.dragging = true;
        localVector2 = this.activeBody.body.getWorldCenter();
        this.lastX = localVector2.x;
        this.lastY = localVector2.y;
        addTrailCell(localVector2.x * 32.0F, localVector2.y * 32.0F);
        this.hud.onLaunch();
      }
    } catch (Exception localException) {
      Log2.error(localException.getMessage(), localException);
    } finally {
      this.pendingLock.unlock();
    }

    int k = goals.size();
    for (int m = 0; m < k; m++) {
      MonsterEntity localMonsterEntity = goals.get(m);
      // paused serves as a one-shot signal here. Each time it is seen, the goal starts charging
      // and its health is added to the budget.
      if (localMonsterEntity.paused) {
        localMonsterEntity.paused = false;
        localMonsterEntity.startCharge();
        this.hud.addBudget(localMonsterEntity.health);
        // The last goal to charge stops the clock and locks out further launches in spawnBody.
        if (allGoalsReached()) {
          this.hud.stopTimer();
          this.levelFinished = true;
          resetAim();
        }
      }
    }
  }

  /**
   * Posted to the main thread. It centres the 40-unit marker on the point and restarts the three
   * shared modifiers on it.
   */
  public void showPulseAt(final float paramFloat1, final float paramFloat2) {
    GameState.mainScene.post(new Runnable()
    {
      @Override
      public void run() {
        PlayFieldScene.this.activeFixedCell.setPosition(paramFloat1 - PlayFieldScene.this.level.scale * 20.0F, paramFloat2 - PlayFieldScene.this.level.scale * 20.0F);

        PlayFieldScene.this.addActor(PlayFieldScene.this.activeFixedCell);
        PlayFieldScene.this.fadeEffect.reset();
        PlayFieldScene.this.flashEffect.reset();
        PlayFieldScene.this.pulseEffect.reset();
        PlayFieldScene.this.activeFixedCell.registerModifier(PlayFieldScene.this.fadeEffect);
        PlayFieldScene.this.activeFixedCell.registerModifier(PlayFieldScene.this.flashEffect);
        PlayFieldScene.this.activeFixedCell.registerModifier(PlayFieldScene.this.pulseEffect);
      }
    });
  }

  /**
   * Puts a new creature of the given kind on the launcher: 256 plain, 512 para, 1024 jet, 2048
   * sporty, 4096 super, 7 bomb.
   */
  public void spawnBody(int paramInt)
  {
    if (this.levelFinished) {
      return;
    }
    // Turns off the camera's auto-move while a creature is being placed.
    GameState.sceneManager.autoMove = false;

    this.bodyLock.lock();

    // A creature already waiting is removed and its cost is passed back with true, before the new
    // cost is applied.
    if (this.pendingBody != null) {
      releaseHeldBody(true);
    }
    this.hud.applyItemCost(paramInt, false);
    // Reuses a pooled entity when one exists; the switch builds one only on a pool miss.
    BaseEntity localBaseEntity = this.entityPool.obtain(paramInt);

    try {
      if (localBaseEntity == null) {
        switch (paramInt) {
        case 256:
          localBaseEntity = WorldBuilder.createPlainMouse(this.physics, this.level.scale);
          break;
        case 512:
          localBaseEntity = WorldBuilder.createParaMouse(this.physics, this.level.scale);
          break;
        case 1024:
          localBaseEntity = WorldBuilder.createJetMouse(this.physics, this.level.scale);
          break;
        case 2048:
          localBaseEntity = WorldBuilder.createSportyMouse(this.physics, this.level.scale);
          break;
        case 4096:
          localBaseEntity = WorldBuilder.createSuperMouse(this.physics, this.level.scale);
          break;
        case 7:
          localBaseEntity = WorldBuilder.createBomb(this.physics, this.level.scale);
        }
      }
    } catch (Exception localException) {
      Log2.error(localException.getMessage(), localException);
    } finally {
      this.bodyLock.unlock();
    }

    this.bodyLock.lock();
    // The lock is taken again to attach the joint, mark the body held and add it to bodies in one
    // step.
    WorldBuilder.attachGrabJoint(this.physics, localBaseEntity);
    localBaseEntity.held = true;
    this.pendingBody = localBaseEntity;

    bodies.add(localBaseEntity);
    this.bodyLock.unlock();
  }

  @Override
  public boolean onTouchDrag(TouchEvent paramTouchInput, Group.Touchable paramTouchArea, float paramFloat1, float paramFloat2)
  {
    // Aiming starts only with a creature on the launcher, the camera free, no menu open, no pinch
    // in progress and no pending tap target.
    if ((this.levelFinished) || (this.aiming) || (this.cameraFollow) || (WorldBuilder.grabJoint == null) || (this.hud.menuOpen) || (paramTouchArea == null) || ((this.aimHelper != null) && (this.aimHelper.isZooming())) || (this.chainBody != null))
    {
      return false;
    }

    if (paramTouchInput.isActionUp()) {
      this.ignoreTouch = false;
    } else {
      if (this.ignoreTouch)
        return false;
      // Aiming is set here; handleTouch then follows the finger and fires on release.
      this.aiming = true;
      this.userInteracted = true;
      centerCameraOnStart();
      this.hud.slideStartButton(false);
      this.hud.placeElementsOffset(false);
      if (!this.hud.isAimHintShown()) {
        this.hud.showAimHint();
      }
      return true;
    }

    return false;
  }

  @Override
  public void onDragStart(ZoomDetector paramZoomDetector, TouchEvent paramTouchInput)
  {
    // Pinch zoom is computed relative to the zoom at gesture start.
    this.cameraZoomStart = GameState.sceneManager.getZoomFactor();
  }

  @Override
  public void onDragScale(ZoomDetector paramZoomDetector, TouchEvent paramTouchInput, float paramFloat)
  {
    try {
      // Example: start zoom 1.5 and pinch factor 2 give 3, clamped to maxZoom. The live update
      // snaps, while onDragScaleEnd eases.
      float f = this.cameraZoomStart * paramFloat;

      if (f > this.maxZoom) f = this.maxZoom;
      if (f < 1.0F) f = 1.0F;

      GameState.sceneManager.setZoomFactor(f);
    } catch (Exception localException) {
    }
  }

  @Override
  public void onTilt(TiltData paramTiltData) {
    // Tilt pushes the tracked body. The y part has gravity subtracted, so a level device gives an
    // upward impulse of 9.8.
    if (this.lastBody != null)
      this.lastBody.applyImpulse(paramTiltData.getX() * 1.5F, paramTiltData.getY() * 1.5F - 9.80665F);
  }

  @Override
  public void onAnimationFinished(AnimationSink paramAnimationSink)
  {
    // Frame 1 marks the launcher as fired. The launch itself is left to update through
    // pendingGrab.
    paramAnimationSink.setCurrentFrame(1);
    this.pendingLock.lock();
    this.pendingGrab = true;
    this.pendingLock.unlock();
  }

  public void explode(Bomb paramBomb) {
    GameState.sounds.playSound(46);
    // Blast strength scales with the square of level scale and the radius with scale, as impulses
    // grow with body mass.
    applyBlast(paramBomb.body.getWorldCenter(), paramBomb.getOnValue() * this.level.scale * this.level.scale, paramBomb.getOffValue() * this.level.scale);
  }

  /**
   * Takes the entity out of bodies and drops every reference to it before returning it to the
   * pool.
   */
  public void removeBody(ActorEntity paramActorEntity)
  {
    this.bodyLock.lock();
    // Cleared so a recycled entity does not come back flagged for removal.
    paramActorEntity.removeRequested = false;
    try
    {
      bodies.remove(paramActorEntity);
    } catch (Exception localException) {
      Log2.error(localException.getMessage(), localException);
    } finally {
      this.bodyLock.unlock();
    }

    if (paramActorEntity == this.activeBody) {
      // Losing the chased body clears its trail immediately rather than deferred.
      endDrag(false);
      if (this.activeBody != null) {
        // resetCameraToBody inside centerCameraOnStart sets activeBody to null.
        centerCameraOnStart();
      }
    }
    if (paramActorEntity == this.lastBody) {
      this.lastBody = null;
    }
    if (paramActorEntity == this.chainBody) {
      this.chainBody = null;
    }

    this.entityPool.recycle(paramActorEntity);
  }

  public void addActor(Shape paramSceneNode) {
    try {
      this.cellLayer.attachChild(paramSceneNode);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Applies an explosion at a world point. paramFloat1 is peak impulse and paramFloat2 is radius,
   * both in physics units.
   */
  public void applyBlast(Vector2 paramVector2, float paramFloat1, float paramFloat2)
  {
    this.bodyLock.lock();
    try {
      // Breakables are released within two thirds of the radius.
      float f = 2.0F * paramFloat2 / 3.0F;

      for (int i = 0; i < WorldBuilder.compositeObjects.size(); i++) {
        ActorEntity localActorEntity1 = WorldBuilder.compositeObjects.get(i);
        if (!localActorEntity1.body.isActive())
        {
          continue;
        }
        if (paramVector2.dst(localActorEntity1.body.getWorldCenter()) < f) {
          ((Breakable)localActorEntity1).scheduleRelease();
        }
      }
      for (int i = 0; i < bodies.size(); i++) {
        ActorEntity localActorEntity1 = bodies.get(i);
        if (localActorEntity1.body.getType() != BodyDef.BodyType.DynamicBody) {
          continue;
        }
        // Kinds 6 and 7 are not pushed.
        if ((localActorEntity1.kind == 6) || (localActorEntity1.kind == 7)) {
          continue;
        }
        Vector2 localVector2 = localActorEntity1.body.getWorldCenter();

        float f1 = paramVector2.dst(localVector2);
        if (f1 >= paramFloat2) {
          continue;
        }
        Vector2 localObject = VectorPool.obtain(localVector2);
        // Linear falloff: with radius 4, strength 10 and distance 1, the impulse is (4-1)/4*10 =
        // 7.5, pointing away from the centre.
        localObject.sub(paramVector2).nor().scl((paramFloat2 - f1) / paramFloat2 * paramFloat1);

        localActorEntity1.body.applyLinearImpulse(localObject, localVector2, true);

        VectorPool.free(localObject);
      }

      // Pillar pieces are pushed with the same falloff, but only active ones, and without the type
      // or kind filter.
      for (int i = 0; i < pillarPieces.size(); i++) {
        ActorEntity localActorEntity1 = pillarPieces.get(i);
        if (!localActorEntity1.body.isActive())
        {
          continue;
        }
        Vector2 localObject = localActorEntity1.body.getWorldCenter();
        float f1 = paramVector2.dst(localObject);
        if (f1 >= paramFloat2) {
          continue;
        }
        Vector2 localVector2 = VectorPool.obtain(localObject);
        localVector2.sub(paramVector2).nor().scl((paramFloat2 - f1) / paramFloat2 * paramFloat1);

        localActorEntity1.body.applyLinearImpulse(localVector2, localObject, true);

        VectorPool.free(localVector2);
      }

      for (int i = 0; i < WorldBuilder.snakes.size(); i++) {
        MonsterEntity localMonsterEntity = WorldBuilder.snakes.get(i);
        // Snakes inside the full radius are stunned, not pushed.
        if (paramVector2.dst(localMonsterEntity.body.getWorldCenter()) < paramFloat2)
          localMonsterEntity.startStun();
      }
    }
    catch (Exception localException)
    {
      Log2.error(localException.getMessage(), localException);
    } finally {
      this.bodyLock.unlock();
    }
  }

  @Override
  public boolean onTouchDown(Group paramPlayField, TouchEvent paramTouchInput) {
    try {
      // With a pinch detector, every event passes through it first, and touches during a pinch are
      // not handled further.
      if (this.aimHelper != null) {
        this.aimHelper.onTouch(paramTouchInput);
        if (!this.aimHelper.isZooming())
          return handleTouch(paramTouchInput);
      }
      else {
        return handleTouch(paramTouchInput);
      }
    }
    catch (Exception localException) {
    }
    return false;
  }

  @Override
  public void onDragScaleEnd(ZoomDetector paramZoomDetector, TouchEvent paramTouchInput, float paramFloat)
  {
    try {
      float f = this.cameraZoomStart * paramFloat;

      if (f > this.maxZoom) f = this.maxZoom;
      if (f < 1.0F) f = 1.0F;

      // The final zoom eases in with zoomTo instead of the snap used during the pinch.
      GameState.sceneManager.zoomTo(f);
    } catch (Exception localException) {
    }
  }

  public void removeActor(Shape paramSceneNode) {
    // The parent is cleared as well as the child being detached.
    this.cellLayer.detachChild(paramSceneNode);
    paramSceneNode.setParent(null);
  }

  public void setWaitingSettle(boolean paramBoolean)
  {
    // update restarts the level only while this is true.
    this.waitingSettle = paramBoolean;
  }

  public void openShop(boolean paramBoolean) {
    // On this condition the shop is skipped and the level is force-finished instead, which needs
    // the level completed or skipped.
    if ((GameState.soundOn) || (GameState.maxLives > 0))
    {
      forceFinishLevel();
      return;
    }
    this.shopOpened = true;
    this.hud.setControlsEnabled(false);
    this.hud.hideMenuElements();
    this.hud.slideStartButton(false);
    this.hud.placeElementsOffset(false);
    this.hud.setHudVisible(false);
    setPaused(false, false);
    releaseHeldBody(true);
    this.movingBodyCount = 0;
    this.forceFinish = false;
    showChildScene(GameState.mainScene.shopScene, false, true, true);
    // The analytics label records whether the shop was reached from pause or from a failed round;
    // a failing logger is ignored.
    String str = paramBoolean ? "Shop From Paused" : "Shop From Failed";
    try {
      FlurryAgent.logEvent(str);
    }
    catch (Exception localException)
    {
    }
  }

  public void disableCameraFollow() {
    if (this.cameraFollow) {
      this.cameraFollow = false;
      this.userInteracted = true;
    }
  }

  public void showPauseMenu(boolean paramBoolean) {
    GameState.mainScene.showPause(this, paramBoolean);
  }

  /**
   * true defers the cleanup to the main thread without a buffer swap. Either way, the inactive
   * buffer is the one recycled.
   */
  public void endDrag(boolean paramBoolean) {
    if (this.dragging) {
      this.dragging = false;
      if (paramBoolean)
        runLater(false);
      else
        returnTrailCells();
    }
  }

  public void finishLevel() {
    // Achievements in pack 0: level 15 always gives 8, level 30 gives 3 if no stone door is on,
    // and level 13 gives 7 if no checkpoint failed.
    if (this.level.pack.index == 0)
    {
      if (this.level.number == 15) {
        GameState.mainScene.unlockAchievement(8);
      }
      if ((this.level.number == 30) &&
        (allTargetsHit())) {
        GameState.mainScene.unlockAchievement(3);
      }

      if ((this.level.number == 13) && (noCheckpointFailed())) {
        GameState.mainScene.unlockAchievement(7);
      }
    }

    setPaused(false, false);
    releaseHeldBody(true);
    this.movingBodyCount = 0;
    this.forceFinish = false;
    boolean bool1 = this.level.isCompleted();
    // The comparison base is 0 for a completed level, otherwise the best time. Example: best 1200
    // and bonus 1500 give a gain of 300, which is recorded. A bonus of 1000 gives -200, so nothing
    // is recorded.
    long l1 = bool1 ? 0L : this.level.getBestTime();
    long l2 = this.hud.getTimeBonus();
    long l3 = l2 - l1;

    boolean bool5;
    if ((l3 <= 0L) && (!bool1)) {
      bool5 = false;
    } else {
      int i = this.level.getRating();
      this.level.recordTime(l2);
      int j = this.level.getRating();
      // Only a rating rise adds to the pack; j - i is the number of new stars.
      if (j > i) {
        this.level.pack.addRating(j, j - i);
        if ((j >= 3) && (this.level.pack.index == 0)) {
          if (this.level.pack.completedCount == 10L) {
            GameState.mainScene.unlockAchievement(5);
          }
          // levels.get takes list indices 54 to 56; all three must have full rating.
          if (((this.level.number == 54) || (this.level.number == 55) || (this.level.number == 56))
              && (this.level.pack.levels.get(54).hasFullRating()) && (this.level.pack.levels.get(55).hasFullRating())
              && (this.level.pack.levels.get(56).hasFullRating())) {
            GameState.mainScene.unlockAchievement(1);
          }
        }
      }
      this.level.pack.totalTime += l3;
      bool5 = true;
    }

    // The score is submitted even when nothing was recorded, with the possibly negative gain.
    GameState.mainScene.submitScore(this.level, l3);
    GameState.mainScene.onLevelCompleted();
    this.hud.hideMenuElements();
    this.hud.slideStartButton(false);
    this.hud.placeElementsOffset(false);
    this.hud.setHudVisible(false);
    this.resultBoard.showAnimated(this.level, bool5, l2, true);
    showChildScene(this.resultBoard, false, true, true);
  }

  public void clearScene()
  {
    // Update handlers are cleared both before and after detaching children, so none can run
    // against a half-torn scene.
    clearUpdateHandlers();

    closeChildScene();

    clearTouchAreas();
    detachChildren();

    clearUpdateHandlers();
    clearModifiers();

    // The physics world is destroyed before WorldBuilder's lists are emptied, so no list still
    // points at live bodies afterwards.
    this.physics.destroy();

    WorldBuilder.dynamicObjects.clear();
    WorldBuilder.pillarPieces.clear();

    WorldBuilder.staticObjects.clear();
    WorldBuilder.triggers.clear();
    WorldBuilder.snakes.clear();
  }

  public void markForceFinish() {
    this.forceFinish = true;
  }

  public void checkLevelEnd() {
    if (allGoalsReached()) {
      // endHandled makes the win run once per round; resetLevel clears it.
      if (!this.endHandled) {
        this.endHandled = true;
        if (this.forceFinish) finishLevel(); else
          showLevelWin();
      }
    } else {
      // Not yet won: after 0.5 s the camera returns to the launcher for the next shot.
      final Timer2 localTimer2 = new Timer2(0.5F, false, new TimerCallback()
      {
        @Override
        public void onTimePassed(Timer2 paramAnonymousTimer2) {
          PlayFieldScene.this.unregisterTimer(paramAnonymousTimer2);
          PlayFieldScene.this.centerCameraOnStart();
        }
      });
      registerTimer(localTimer2);
    }
  }

  /**
   * Despite its name, this stops following any body and restores the default camera speed.
   */
  public void resetCameraToBody() {
    this.activeBody = null;
    GameState.sceneManager.setChaseEntity(null);
    GameState.sceneManager.setMaxVelocity(500.0F, 500.0F);
  }

  public void centerCameraOnStart() {
    resetCameraToBody();
    Vector2 localVector2 = WorldBuilder.player.startPosition;
    // The glide back to the launcher runs at half the default speed.
    GameState.sceneManager.setMaxVelocity(250.0F, 250.0F);
    GameState.sceneManager.moveTo(localVector2.x * 32.0F, localVector2.y * 32.0F);
  }

  public void requestStart() {
    this.startPending = true;
  }

  public void returnTrailCells() {
    // Recycles the list that is not active, so the current shot's trail stays visible.
    ArrayList<Sprite> localArrayList = this.activeCells == this.cellsA ? this.cellsB : this.cellsA;
    removeActor(this.activeFixedCell == this.fixedCellA ? this.fixedCellB : this.fixedCellA);
    for (int i = localArrayList.size() - 1; i >= 0; i--) {
      Sprite localDot = localArrayList.remove(i);
      localDot.setPosition(-100.0F, -100.0F);
      this.cellLayer.detachChild(localDot);
      this.freeCells.add(localDot);
    }
  }

  /**
   * The HUD back over the play field, as the result board or the store closes.
   */
  public void showHud() {
    this.hud.slideStartButton(true);
    this.hud.placeElementsOffset(true);
    this.hud.setHudVisible(true);
  }

  /**
   * The clock ran out: the round is lost and the retry board opens.
   */
  public void onTimeUp() {
    // false is passed on to showStatic as its last flag.
    restartLevel(false);
  }
}
