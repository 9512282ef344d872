/*
 * Horizontally scrolling level-select menu. The constructor lays out level buttons 500 units apart
 * on a strip scrollLimit wide, along with solved/total counters, a title hidden until a level is
 * picked, and three invisible corner squares; it then calls focusLevel to centre the camera and
 * install the gesture listener. Raw touches go through onTouchDown to the main scene's gesture
 * detector, whose listener scrolls and flings. Area taps go to onTouchDrag, which selects only on
 * a press and release of the same sprite. Selecting sets transitioning, which pauses the extra
 * updates in update, and the level starts 0.4 s later.
 */
package com.ellevel.lazysnakes.scene;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.game.engine.shape.Shape;
import com.game.engine.sprite.Sprite;
import com.game.engine.text.CounterLabel;
import com.game.engine.text.TextLabel;
import com.engine.core.scene.Group;
import com.game.region.TextureRegion;
import com.game.engine.layout.HorizontalAlign;
import com.game.core.sprite.AnimationSink;
import com.game.core.sprite.EffectGroup;
import com.game.engine.level.LevelConfig;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.game.engine.primitive.PlainRectangle;
import com.game.engine.input.TouchEvent;
import com.game.physics.entity.WorldBuilder;
import com.game.physics.GameState;
import vn.calridor.game.qplay.ailatrieuphu2012.R;
import com.swarmconnect.Swarm;

import java.util.ArrayList;

public class MainMenuScene extends OverlayScene implements Group.TouchListener, Group.DownListener {

	/**
	 * True from a level selection until focusLevel runs again.
	 */
	private boolean transitioning = false;
	/**
	 * Sprite pressed on the last down event. It is cleared by corner taps, by a release on another
	 * sprite, by a completed release and by flings.
	 */
	private Shape pressedButton;
	private EffectGroup borderStack;
	/**
	 * Width of the scroll strip and the right camera bound set in focusLevel.
	 */
	private static float scrollLimit = 1800.0f;
	private final PlainRectangle scrollPanel;
	private final TextLabel titleLabel;
	private final float titleHalfWidth;
	private CounterLabel firstLevelLabel = null;
	private CounterLabel secondLevelLabel = null;
	private final float firstLabelX, firstLabelY, secondLabelX, secondLabelY;
	private final PlainRectangle buttonOne;
	private final PlainRectangle buttonTwo;
	private final PlainRectangle buttonThree;
	/**
	 * Progress through the corner sequence, from 0 to 2.
	 */
	private int puzzleStep = 0;
	private float pressStartX = 0;
	private long pressStartTime = 0;
	private final ArrayList<LevelConfig> levels;
	
	/**
	 * Each counter reads solved over four times the level count; for example, 12 levels with 3
	 * solved gives "3/48". Labels are created on the first call, made from the constructor, and
	 * only retexted afterwards, so no duplicate children are attached. The levels list needs at
	 * least two entries.
	 */
	public void refreshLabels() {
		LevelConfig conf = levels.get(0);		
		int total1 = conf.levels.size() * 4;
		String text1 = conf.solved + "/" + total1;
		if (firstLevelLabel == null) {		
			firstLevelLabel = new CounterLabel(firstLabelX, firstLabelY,
					GameState.sounds.smallFont, text1, HorizontalAlign.LEFT, 16);
			firstLevelLabel.setScale(0.8f);
			attachChild(firstLevelLabel);
		} else {			
			firstLevelLabel.setText(text1);
		}
		conf = levels.get(1);		
		int total2 = conf.levels.size() * 4;
		String text2 = conf.solved + "/" + total2;
		if (secondLevelLabel == null) {		
			secondLevelLabel = new CounterLabel(secondLabelX, secondLabelY,
					GameState.sounds.smallFont, text2, HorizontalAlign.LEFT, 16);
			secondLevelLabel.setScale(0.8f);
			attachChild(secondLevelLabel);
		} else {			
			secondLevelLabel.setText(text2);
		}
	}
	
	@Override
	public void update(float delta) {		
		// Unless transitioning, the effect layer and borderStack also advance, using the scene
		// manager's own delta instead of the delta passed in.
		super.update(delta);
		if (!transitioning) {
			delta = GameState.sceneManager.getDelta();
			WorldBuilder.overlayLayer.onUpdate(delta);
			borderStack.onUpdate(delta);
		}
	}

	@Override
	public boolean onTouchDown(Group group, TouchEvent event) {	
		if (!GameState.mainScene.gestureDetector.onTouchEvent(event.getMotionEvent())) {
			if (event.isActionUp()) {				
				// the gesture detector did not take the release: snap to the nearest level
				float scrollLeft= GameState.sceneManager.getCenterX();
				float maxSpeed, slideSpeed = 800.0f;
				if (scrollLeft < 600) {
					maxSpeed = 400.0f;
					slideSpeed = -800.0f;
				} else if (scrollLeft < 1100.0f) {
					maxSpeed = 900.0f;					
				} else {
					maxSpeed = 1400.0f;	
				}
				GameState.sceneManager.flingTo(slideSpeed, 0.0f, maxSpeed, GameState.worldHeight / 2.0f);
			}	
		}
		// Always consumes the event.
		return true;
	}
	
	@Override
	public boolean onTouchDrag(TouchEvent event,
            Group.Touchable touchable, float positionX, float positionY) {
		boolean result = false;
		if (event.isActionDown()) {
			Shape button = (Shape)touchable;				
			Object tag = button.getUserData();
			if (tag != null) {
				try {
					// A LevelConfig tag throws ClassCastException here; the empty catch lets it
					// fall through and be recorded as a pressed button.
					String name = (String)tag;					
					// hidden sequence: tapping corner 1, 2, then 3 calls showOptions
					if (name.compareTo("1") == 0) {
						if (puzzleStep == 0) {
							++puzzleStep;
						} else {
							puzzleStep = 0;
						}
						pressedButton = null;
						return true;
					} else if (name.compareTo("2") == 0) {
						if (puzzleStep == 1) {
							++puzzleStep;
						} else {
							puzzleStep = 0;
						}
						pressedButton = null;
						return true;
					} else if (name.compareTo("3") == 0) {
						if (puzzleStep == 2) {
							GameState.mainScene.showOptions();
						}
						puzzleStep = 0;
						pressedButton = null;
						return true;
					}
				} catch (Exception e) {						
				}
			}
			// Camera position and time are saved so the release can be rejected if the view
			// scrolled or the press lasted too long.
			pressedButton = button;
			pressStartX = GameState.sceneManager.getCenterX();
			pressStartTime = System.currentTimeMillis();
		} else if (event.isActionUp() && pressedButton != null) {
			try {
				Sprite sprite = (Sprite) touchable;							
				if (sprite != pressedButton) {
					pressedButton = null;
					return false;
				}
				pressedButton = null;
				
				// only a short tap without scrolling selects an item
				float scrollDiff = Math.abs(GameState.sceneManager.getCenterX() - pressStartX);
				// A press at centre 900 released at 960 moved 60 units and is ignored; the time
				// limit is 200 ms.
				if (scrollDiff > 50.0f)
					return false;
				
				if ((System.currentTimeMillis() - pressStartTime) > 200)
					return false;
								
				GameState.sounds.playSound(45);
				Object tag = sprite.getUserData();
				
				if (tag.equals("OoutbackSwarm")) {					
					Swarm.showDashboard();
					return true;
				} else if (tag.equals("MayanOpenfeint")) {
					return true;
				}
				
				// Dims the strip and shows the title centred on the current camera x.
				transitioning = true;
				scrollPanel.setColor(0f, 0f, 0f, 0.5f);
				titleLabel.setPosition(GameState.sceneManager.getCenterX() - titleHalfWidth, 10);
				titleLabel.setColor(1, 1, 1, 1);
				
				// A tag that is not a LevelConfig throws here, is caught, and leaves result false.
				final LevelConfig level = (LevelConfig) sprite.getUserData();
				registerTimer(new Timer2(0.4f, false, new TimerCallback() {
				
					@Override
					public void onTimePassed(Timer2 timer) {					
						// The one-shot timer removes itself before starting the level.
						unregisterTimer(timer);
						GameState.mainScene.startLevel(level);					
					}
				}));
				
				result = true;
			} catch (Exception e) {				
			}
		} 
		return result;
	}
	
	/**
	 * Puts three corner sprites (top-left, bottom-left, bottom-right) in an EffectGroup and hands
	 * it to setOverlay, so OverlayScene draws it after this scene's children.
	 */
	private void buildButtonGroup() {		
		borderStack = new EffectGroup(0, 0, 0);
		float offset = 0;
		float width, height;
		width = GameState.sounds.locationsFgStamRegion.getWidth() * GameState.scaleFactor;
		height = GameState.sounds.locationsFgStamRegion.getWidth() * GameState.scaleFactor;		
		Sprite chip = new Sprite(offset, 0, width, height, 
				GameState.sounds.locationsFgStamRegion);
		borderStack.attach(new EffectGroup.Entry(1, chip, true));
		
		width = GameState.sounds.locationsFgSnakeRegion.getWidth() * GameState.scaleFactor;
		height = GameState.sounds.locationsFgSnakeRegion.getWidth() * GameState.scaleFactor;	
		chip = new Sprite(offset, GameState.worldHeight - height, width, height, 
				GameState.sounds.locationsFgSnakeRegion);
		borderStack.attach(new EffectGroup.Entry(1, chip, true));
				
		width = GameState.sounds.locationsFgParaRegion.getWidth() * GameState.scaleFactor;
		height = GameState.sounds.locationsFgParaRegion.getWidth() * GameState.scaleFactor;
		chip = new Sprite(GameState.worldWidth-width, GameState.worldHeight - height, width, height, 
				GameState.sounds.locationsFgParaRegion);
		borderStack.attach(new EffectGroup.Entry(1, chip, true));
				
		borderStack.setColorEnabled(false);
		setOverlay(borderStack);
	}
	
	public MainMenuScene(ArrayList<LevelConfig> levels) {		
		this.levels = levels;
		setOnSceneTouchListener(this);
		setOnAreaTouchListener(this);	
		// The effect layer must be initialised before it is attached.
		WorldBuilder.initEffectLayer();
		attachChild(WorldBuilder.overlayLayer);

		buildButtonGroup();		
		
		float width = GameState.sounds.obLocationButtonRegion.getWidth() * GameState.scaleFactor;	
		float height = GameState.sounds.obLocationButtonRegion.getHeight() * GameState.scaleFactor;
		
		TextureRegion region = GameState.sounds.swarmIconRegion;		
		// The 60×60 icon is centred horizontally, 70 units above the centred button.
		Sprite button = new Sprite((GameState.worldWidth - 60) / 2,
				 (GameState.worldHeight - height) / 2 - 70, 
				 60, 60, region);
		attachChild(button);
		button.setUserData("OoutbackSwarm");		
		registerTouchArea(button);
		
		// Starts transparent; a selection dims it and focusLevel clears it again.
		scrollPanel = new PlainRectangle(0, 0, scrollLimit, GameState.worldHeight);		
		scrollPanel.setColor(0f, 0f, 0f, 0f);
		attachChild(scrollPanel);
		
		region = GameState.sounds.obLocationButtonRegion;
		
		button = new Sprite((GameState.worldWidth - width) / 2,
				(GameState.worldHeight - height) / 2, 
				width, height, region);
		// The LevelConfig stored here is what onTouchDrag passes to startLevel.
		button.setUserData(levels.get(0));
		attachChild(button);
		registerTouchArea(button);
		
		float spinnerWidth = GameState.sounds.snakeStarTiled.getWidth() * GameState.scaleFactor / 2;	
		float spinnerHeight = GameState.sounds.snakeStarTiled.getHeight() * GameState.scaleFactor;
		// The spinner sits just below the button; the counter label position is taken from the
		// spinner's position and width.
		AnimationSink spinner = new AnimationSink((GameState.worldWidth - width) / 2 + spinnerWidth,
				(GameState.worldHeight + height) / 2 + 5, 
				spinnerWidth / 1, spinnerHeight / 1, GameState.sounds.snakeStarTiled);
		spinner.setCurrentFrame(1);
		attachChild(spinner);		
		firstLabelX = spinner.getX() + spinnerWidth;
		firstLabelY = spinner.getY() + 1;
		
		button = new Sprite((GameState.worldWidth - width) / 2 + 500,
				(GameState.worldHeight - height) / 2, 
				width, height, GameState.sounds.mayanLocationButtonRegion);
		button.setUserData(levels.get(1));
		attachChild(button);		
		registerTouchArea(button);
				
		spinner = new AnimationSink((GameState.worldWidth - width) / 2 + spinnerWidth + 500,
				(GameState.worldHeight + height) / 2 + 5, 
				spinnerWidth / 1, spinnerHeight / 1, GameState.sounds.snakeStarTiled);
		spinner.setCurrentFrame(1);
		attachChild(spinner);		
		secondLabelX = firstLabelX + 500;
		secondLabelY = firstLabelY;
				
		button = new Sprite((GameState.worldWidth - width) / 2 + 1000,
				(GameState.worldHeight - height) / 2, 
				width, height, GameState.sounds.nextLocationButtonRegion);
		button.setUserData(levels.get(1));
		attachChild(button);
		
		// Must run after both label positions are assigned, since the counters are placed there.
		refreshLabels();
		
		String text = GameState.mainScene.getString(R.string.extra);	
		titleLabel = new TextLabel(0, 0, GameState.sounds.smallFont, 
				text, HorizontalAlign.CENTER);			
		titleHalfWidth = titleLabel.getWidth() / 2;
		titleLabel.setColor(0f, 0f, 0f, 0f);
		attachChild(titleLabel);
		
		// Corner squares: "1" at top-left, "2" at bottom-right, "3" at bottom-left.
		buttonOne = new PlainRectangle(0, 0, 50, 50);
		buttonOne.setColor(0, 0, 0, 0);
		buttonOne.setUserData("1");		
		attachChild(buttonOne);
		registerTouchArea(buttonOne);
		
		buttonTwo = new PlainRectangle(GameState.worldWidth - 50, 
				GameState.worldHeight - 50, 50, 50);
		buttonTwo.setColor(0, 0, 0, 0);
		buttonTwo.setUserData("2");		
		attachChild(buttonTwo);
		registerTouchArea(buttonTwo);
		
		buttonThree = new PlainRectangle(0, 
				GameState.worldHeight - 50, 50, 50);
		buttonThree.setColor(0, 0, 0, 0);
		buttonThree.setUserData("3");		
		attachChild(buttonThree);
		registerTouchArea(buttonThree);
		
		// Runs last because it touches scrollPanel and titleLabel.
		focusLevel(0);		
	}
	
	public void focusLevel(int index) {
		GameState.sceneManager.setBounds(0, scrollLimit, 0, GameState.worldHeight);		
		GameState.sceneManager.setZoomFactor(1);
		// Index 1 centres the camera at 400 + 500 = 900.
		GameState.sceneManager.setCenter(400 + index * 500, GameState.worldHeight / 2.0f);	
		
		scrollPanel.setColor(0f, 0f, 0f, 0f);
		titleLabel.setColor(0, 0, 0, 0);
		
		transitioning = false;
		GameState.mainScene.setGestureListener(gestureListener);
	}
	
	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override		
        public boolean onDown(MotionEvent e) {			
			GameState.sceneManager.stopMotion();
            return true;
        }
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Returning false leaves a tap unconsumed, so onTouchDown also snaps on a tap release.
			return false;
			
		}
		@Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
			GameState.sceneManager.stopMotion();
			GameState.sceneManager.scrollBy(distX, distY);
			return true;
		}
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float maxSpeed, slideSpeed = 800.0f;
			float left = GameState.sceneManager.getCenterX();
			// Positive velocityX slides toward lower x. For example, a left fling (negative
			// velocityX) from centre 1000 targets 1400.
			if (velocityX > 0) {
				slideSpeed = -800.0f;				
				if (left < 900) {
					maxSpeed = 400.0f;					
				} else {
					maxSpeed = 900.0f;
				}
			} else {
				slideSpeed = 800.0f;
				if (left > 900) {
					maxSpeed = 1400.0f;					
				} else {
					maxSpeed = 900.0f;					
				}
			}
			// Clearing the pressed button keeps the fling's release from selecting a level.
			pressedButton = null;
			
			GameState.sceneManager.flingTo(slideSpeed, 0.0f, maxSpeed, GameState.worldHeight / 2.0f);
			return true;
		}
    };
}
