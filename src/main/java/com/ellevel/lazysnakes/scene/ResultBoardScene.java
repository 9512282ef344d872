/*
 * Builds a level-result board over a half-transparent overlay: a background and a same-sized grid
 * panel, four indexed buttons on the grid panel, a close button, rows of primary and secondary
 * slot sprites, a badge and counter labels. showAnimated resets the board, then animateSlots fills
 * one primary slot per 0.5-second tick; for a new win it finally runs blinkModifier on
 * actionSprite, whose finish reports the score to GameState.mainScene. showStatic paints the board
 * at once from the level's stored values. Taps on any indexed child reach the static boardListener
 * with that child's index.
 */
package com.ellevel.lazysnakes.scene;

import com.engine.core.pointer.Pointer;
import com.game.core.sprite.AnimationSink;
import com.game.engine.drawable.Drawable;
import com.game.engine.easing.Easing;
import com.game.engine.event.Event;
import com.game.engine.level.SceneConfig;
import com.game.engine.modifier.Modifier;
import com.game.engine.modifier.PositionModifier;
import com.game.engine.primitive.PlainRectangle;
import com.game.engine.screen.SceneManager;
import com.game.engine.sprite.Sprite;
import com.game.engine.text.CounterLabel;
import com.game.engine.text.TextLabel;
import com.game.physics.GameState;
import com.game.region.Config;
import com.game.region.TextureRegion;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;

import javax.microedition.khronos.opengles.GL10;

/**
 * Level overlay with buttons, labels and an animated slot counter.
 */
public class ResultBoardScene extends TouchScene {
	public interface ResultBoardListener {
		void onLevelChosen(int chosenIndex);
	}

	private final float labelX;

	private final float labelY;

	private final IndexedSprite closeButton;

	/**
	 * Static and reassigned by each constructor, so taps from every ResultBoardScene reach the
	 * listener of the last one built; the tap handler reads it at tap time.
	 */
	private static ResultBoardListener boardListener;

	/** Current performed reward score. */
	private long score;

	/** Target amount of filled slots. */
	private int targetCount = 0;
	/** Current amount of filled slots. */
	private int filledCount = 0;

	/**
	 * Set from isNewWin in showAnimated and consumed once by animateSlots after the last primary
	 * slot fills, which then starts the blink instead of ending the sequence.
	 */
	private boolean rewardPending = false;

	/**
	 * True from showAnimated until the sequence ends, either on the tick after the last slot when
	 * no reward is pending or 0.5 seconds after blinkModifier finishes.
	 */
	public boolean animating;

	private final Sprite boardBackground;
	private final Sprite gridPanel;
	private final Sprite badgePanel;

	private IndexedSprite dotOne;
	private IndexedSprite dotTwo;
	private IndexedSprite dotThree;
	private IndexedSprite dotFour;

	/** Cached positions. */
	private final float indicatorX, indicatorY;
	private final float rightX, rightY;
	private final float midX, midY;

	// Slot images.
	private final AnimationSink[] primarySlots;
	private final AnimationSink[] secondarySlots;

	private final Sprite actionSprite;
	private PositionModifier blinkModifier;
	private final Sprite headerSprite;

	private final CounterLabel totalLabel;
	private final CounterLabel levelLabel;
	private final CounterLabel scoreLabel;

	public ResultBoardScene(SceneManager renderer,
			final ResultBoardListener listener) {
		super(renderer, new TapListener() {
			public boolean onChildTap(TouchScene scene, Pointer child,
					float touchX, float touchY) {
				// Index comes from the child's getIndex(): 1 to 3 for the dots, 4 for dotFour, 5 for
				// closeButton.
				if (boardListener != null) {
					int touchedIndex = child.getIndex();
					boardListener.onLevelChosen(touchedIndex);
					return true;
				}
				return false;
			}
		});
		labelX = 400;
		labelY = GameState.worldHeight / 2.0f - 174;
		animating = false;
		boardListener = listener;
		PlainRectangle overlay;
		overlay = new PlainRectangle(0.0f, 0.0f, GameState.worldWidth,
				GameState.worldHeight);
		overlay.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		attachChild(overlay);

		// The main background board.
		float boardW = GameState.sounds.levelClearedRegion.getWidth() * GameState.scaleFactor;

		float boardH = GameState.sounds.levelClearedRegion.getHeight() * GameState.scaleFactor;

		float boardX = (GameState.worldWidth - boardW) / 2.0f;
		float boardY = (GameState.worldHeight - boardH) / 2.0f;

		boardBackground = new Sprite(boardX, boardY, boardW, boardH,
				GameState.sounds.levelClearedRegion);
		attachChild(boardBackground);

		// Board grid.
		gridPanel = new Sprite(boardX, boardY, boardW, boardH,
				GameState.sounds.levelFailedRegion);
		attachChild(gridPanel);

		float badgeW = GameState.sounds.levelNewRecordRegion.getWidth() * GameState.scaleFactor;
		float badgeH = GameState.sounds.levelNewRecordRegion.getHeight() * GameState.scaleFactor;
		badgePanel = new Sprite(boardX + 226, boardY + 166, badgeW,
				badgeH, GameState.sounds.levelNewRecordRegion);
		attachChild(badgePanel);

		float boardWidth = boardBackground.getScaledWidth();

		float boardHeight = boardBackground.getScaledHeight();

		float dotW = GameState.sounds.levelReplayButtonRegion.getWidth() * GameState.scaleFactor;

		float dotH = GameState.sounds.levelReplayButtonRegion.getHeight() * GameState.scaleFactor;

		float boardCenterX = boardWidth / 2.0f;

		// Button positions are relative to gridPanel, which holds them: the left and right buttons
		// sit 7 units in from each side and are centered vertically, the middle one 4 units above
		// the bottom. With boardHeight 400 and dotH 80, indicatorY is 200 - 40 = 160.
		indicatorX = 7;

		indicatorY = boardHeight / 2 - dotH / 2;

		rightX = boardWidth - dotW - 7;

		rightY = indicatorY;

		midX = boardCenterX - dotW / 2.0f;

		midY = boardHeight - dotH - 4;

		float indicatorImgW = GameState.sounds.levelReplayButtonRegion.getWidth() * GameState.scaleFactor;

		float indicatorImgH = GameState.sounds.levelReplayButtonRegion.getHeight() * GameState.scaleFactor;

		dotOne = new IndexedSprite(1, indicatorX, indicatorY, indicatorImgW,
				indicatorImgH, GameState.sounds.levelReplayButtonRegion);

		dotOne.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		addChildTo(dotOne, gridPanel);

		// Bottom middle.
		float midImgW = GameState.sounds.levelListButtonRegion.getWidth() * GameState.scaleFactor;
		float midImgH = GameState.sounds.levelListButtonRegion.getHeight() * GameState.scaleFactor;
		dotTwo = new IndexedSprite(2, midX, midY, midImgW, midImgH,
				GameState.sounds.levelListButtonRegion);
		dotTwo.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(dotTwo, gridPanel);

		// right.
		float rightImgW = GameState.sounds.levelNextButtonRegion.getWidth() * GameState.scaleFactor;
		float rightImgH = GameState.sounds.levelNextButtonRegion.getHeight() * GameState.scaleFactor;
		dotThree = new IndexedSprite(3, rightX, rightY, rightImgW, rightImgH,
				GameState.sounds.levelNextButtonRegion);
		dotThree.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(dotThree, gridPanel);

		TextureRegion frame = GameState.sounds.snakeyRegion;
		float frameImgW = frame.getWidth() * GameState.scaleFactor;
		float frameImgH = frame.getHeight() * GameState.scaleFactor;

		// Positioned from the full frame size but sized to 90 percent, so with frameImgW 100 its
		// left edge is 50 left of center and its width 90, leaving its own center 5 units left of
		// the board center.
		dotFour = new IndexedSprite(4, boardCenterX - frameImgW / 2.0f, boardHeight - frameImgH - 4, frameImgW * 0.9f, frameImgH * 0.9f,
				frame);
		dotFour.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


		addChildTo(dotFour, gridPanel);

		// With GameState.soundOn false, dotFour carries a white count of GameState.maxLives beside
		// a white "x" label.
		if(!GameState.soundOn){
			CounterLabel maxLabel = new CounterLabel(65,50, GameState.sounds.smallFont, String.valueOf(GameState.maxLives), 1);
			dotFour.attachChild(maxLabel);

			TextLabel lastLabel = new TextLabel(16,48, GameState.sounds.smallFont, "x");
			dotFour.attachChild(lastLabel);

			maxLabel.setColor(1,1,1);
			lastLabel.setColor(1,1,1);
		}

		// Setup primary slots.

		float slotW, slotH;
		Config slotsConfig = GameState.sounds.snakeStarTiled;

		// The slot width is half the tiled config's width, and every slot in both rows is built
		// from a separate copyTiled() call.
		slotW = (slotsConfig.getWidth() * GameState.scaleFactor) / 2;
		slotH = slotsConfig.getHeight() * GameState.scaleFactor;
		primarySlots = new AnimationSink[4];

		float primaryX = 228;
		float primaryY = 250;
		float primaryPadding = 9;

		// Primary slots sit on boardBackground at x = 228 + (9 + slotW) * i; with slotW 60 that
		// gives 228, 297, 366 and 435, all at y 250.
		for (int i = 0; i < 4; i++) {
			primarySlots[i] = new AnimationSink(primaryX
					+ (primaryPadding + slotW) * i, primaryY, slotW, slotH,
					slotsConfig.copyTiled());
			boardBackground.attachChild(primarySlots[i]);
		}

		// Setup secondary slots.

		float secondarySlotW = slotW / 2.5f;
		float secondarySlotH = slotH / 2.5f;
		float secondaryX = 435;
		float secondaryY = 126;
		float secondaryPadding = 2;
		secondarySlots = new AnimationSink[4];

		for (int i = 0; i < 4; i++) {
			secondarySlots[i] = new AnimationSink(secondaryX
					+ (secondaryPadding + secondarySlotW) * i, secondaryY,
					secondarySlotW, secondarySlotH, slotsConfig.copyTiled());
			gridPanel.attachChild(secondarySlots[i]);
		}

		float actionImgW = GameState.sounds.levelHighscoreRegion.getWidth() * GameState.scaleFactor;
		float actionImgH = GameState.sounds.levelHighscoreRegion.getHeight() * GameState.scaleFactor;
		actionSprite = new Sprite(134, 262, actionImgW, actionImgH,
				GameState.sounds.levelHighscoreRegion);
		// Starts fully transparent; the blinkModifier start callback makes it opaque.
		actionSprite.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		gridPanel.attachChild(actionSprite);

		// Run only by animateSlots when rewardPending is set. Its start callback shows
		// actionSprite and plays sound 61; its finish callback waits 0.5 seconds, clears
		// actionSprite's modifiers, plays sound 56, reports score through onNewRecord and clears
		// animating, which ends the animated sequence.
		blinkModifier = new PositionModifier(0.4f, 8.0f, 1.0f,
				new Modifier.ModifierListener() {
					public void onModifierStarted(Event<Drawable> target, Drawable origin) {
						actionSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						GameState.sounds.playSound(61);
					}

					public void onModifierFinished(Event<Drawable> target, Drawable origin) {
						ResultBoardScene.this.registerTimer(new Timer2(0.5f, false, new TimerCallback() {
							public void onTimePassed(Timer2 timer) {
								actionSprite.clearModifiers();
								GameState.sounds.playSound(56);
								GameState.mainScene.onNewRecord(score);
								animating = false;
							}
						}));
					}

				}, Easing.getInstance());


		float headerImgW = GameState.sounds.levelFailedMoneyRegion.getWidth() * GameState.scaleFactor;
		float headerImgH = GameState.sounds.levelFailedMoneyRegion.getHeight() * GameState.scaleFactor;
		headerSprite = new Sprite(186.0f, 112.0f, headerImgW,
				headerImgH, GameState.sounds.levelFailedMoneyRegion);
		gridPanel.attachChild(headerSprite);
		// totalLabel and scoreLabel begin transparent and are made visible only in showAnimated
		// and showStatic; levelLabel keeps this yellow color and is recentered on x 400 whenever
		// those methods set its text.
		totalLabel = new CounterLabel(405.0f, GameState.worldHeight / 2.0f - 116.0f,
				GameState.sounds.smallFont, "0", 5);
		totalLabel.setScale(0.85f);
		totalLabel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		attachChild(totalLabel);

		scoreLabel = new CounterLabel(360, 212, GameState.sounds.smallFont, "0", 5);
		scoreLabel.setScale(1.3f);
		scoreLabel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		boardBackground.attachChild(scoreLabel);
		levelLabel = new CounterLabel(labelX, labelY, GameState.sounds.smallFont,
				"0", 2);
		levelLabel.setScale(1.6f);
		levelLabel.setColor(1, 0.9f, 0.0f, 1);
		attachChild(levelLabel);
		// Placed 85 units in from the world's right edge and from the view height, with index 5
		// for the tap handler.
		closeButton = new IndexedSprite(5,
				GameState.worldWidth - 85, GameState.viewHeight - 85, 60, 60,
				GameState.sounds.shopButtonRegion);
		closeButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChild(closeButton);

		setBackgroundEnabled(false);
	}

	/**
	 * Each call registers one new 0.5-second timer, and a tick that fills a slot calls
	 * animateSlots again, so slots fill one per tick. With targetCount 3 and no reward pending,
	 * slots 0, 1 and 2 fill at 0.5, 1.0 and 1.5 seconds, and at 2.0 seconds sound 56 plays and
	 * animating becomes false; with a reward pending, the 2.0-second tick starts the blink
	 * instead.
	 */
	private void animateSlots() {
		registerTimer(new Timer2(0.5f, false, new TimerCallback() {
			public void onTimePassed(Timer2 timer) {
				if (targetCount > filledCount) {
					primarySlots[filledCount++].setCurrentFrame(1);
					GameState.sounds.playSound(44);
					animateSlots();
				} else if (rewardPending) {
					// Reset before registering so the modifier runs from its start on each
					// showing.
					blinkModifier.reset();
					actionSprite.registerModifier(blinkModifier);
					rewardPending = false;
				} else {
					GameState.sounds.playSound(56);
					animating = false;
				}
			}
		}));
	}

	/**
	 * Hides the badge and grid panel, fills the secondary row from the level's stored rating and
	 * sets targetCount from the rating for rewardScore; every primary slot is put back to frame 0
	 * and filledCount to 0 first, so filling always starts from empty.
	 */
	public void showAnimated(SceneConfig winnerLevel, boolean isNewWin,
			long rewardScore, boolean playerWin) {
		badgePanel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Reset.
		dotOne.setScale(1.0f);
		dotTwo.setScale(1.0f);
		dotThree.setScale(1.0f);
		gridPanel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		headerSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// x -500 parks a button off the board; dotFour stays parked for the whole animated view.
		dotFour.setPosition(-500, 0);

		// Shown one-based: winnerLevel.number = 0 displays "1".
		levelLabel.setText(String.valueOf(winnerLevel.number + 1));
		// Recentered after the text is set, since the scaled width changes with the number of
		// digits.
		levelLabel.setPosition(400.0f - levelLabel.getScaledWidth() / 2.0f, labelY);
		// A win shows dotThree on the right and dotTwo at the bottom middle; otherwise dotThree is
		// parked and dotTwo takes the right spot.
		if (playerWin) {
			dotThree.setPosition(rightX, rightY);
			dotTwo.setPosition(midX, midY);
		} else {
			dotThree.setPosition(-500, 0);
			dotTwo.setPosition(rightX, rightY);
		}
		dotOne.setPosition(indicatorX, indicatorY);

		// The primary slots to fill come from the rating for this score, while the secondary row
		// shows the no-argument getRating(), so the two rows can show different counts.
		targetCount = winnerLevel.getRating(rewardScore);
		filledCount = 0;
		for (int i = 0; i < 4; i++) {
			primarySlots[i].setCurrentFrame(0);
			primarySlots[i].setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		int secondaryCount = winnerLevel.getRating();
		for (int i = 0; i < 4; i++) {
			secondarySlots[i].setCurrentFrame(i < secondaryCount ? 1 : 0);
			secondarySlots[i].setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		// Kept so the blinkModifier finish callback can report it through onNewRecord.
		score = rewardScore;
		scoreLabel.setText(String.valueOf(score));
		scoreLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		totalLabel.setText(String.valueOf(winnerLevel.getBestTime()));
		totalLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		rewardPending = isNewWin;
		actionSprite.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		animating = true;
		animateSlots();
	}

	/**
	 * Shows a level without animation. Primary slots and the score label stay cleared; the
	 * secondary row, total and header appear only when winnerLevel.getRating() is positive.
	 */
	public void showStatic(SceneConfig winnerLevel, boolean playerWin, boolean showLabel, boolean hideRewardFrame) {
		if (hideRewardFrame) {
			badgePanel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		} else {
			badgePanel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
		// Reset.
		dotOne.setScale(1.0f);
		dotTwo.setScale(1.0f);

		dotThree.setScale(1.0f);
		gridPanel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		actionSprite.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		levelLabel.setText(String.valueOf(winnerLevel.number + 1));
		levelLabel.setPosition(400.0f - levelLabel.getScaledWidth() / 2.0f, labelY);
		// On a loss dotFour returns to its initial position and dotThree is parked; dotTwo then
		// goes to the right spot when showLabel is set and to the bottom middle otherwise.
		if (playerWin) {
			dotThree.setPosition(rightX, rightY);
			dotTwo.setPosition(midX, midY);
			dotFour.setPosition(-500, 0);
		} else {
			dotFour.setPosition(dotFour.getInitialX(), dotFour.getInitialY());
			dotThree.setPosition(-500, 0);
			if(showLabel){
				dotTwo.setPosition(rightX, rightY);
			}else{
				dotTwo.setPosition(midX, midY);
			}

		}
		// showLabel also decides whether dotOne is shown on the left or parked at x -500.
		if(showLabel)
			dotOne.setPosition(indicatorX, indicatorY);
		else
			dotOne.setPosition(-500, 0);

		for (int i = 0; i < 4; i++) {
			primarySlots[i].setColor(0.0f, 0.0f, 0.0f, 0.0f);
		}

		long rewardScore = winnerLevel.getBestTime();
		int secondaryCount = winnerLevel.getRating();
		if (secondaryCount > 0) {
			for (int i = 0; i < 4; i++) {
				secondarySlots[i].setCurrentFrame(i < secondaryCount ? 1 : 0);
				secondarySlots[i].setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
			totalLabel.setText(String.valueOf(rewardScore));
			totalLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			headerSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			for (int i = 0; i < 4; i++) {
				secondarySlots[i].setColor(0.0f, 0.0f, 0.0f, 0.0f);
			}
			totalLabel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
			headerSprite.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		}
		scoreLabel.setColor(0.0f, 0.0f, 0.0f, 0.0f);
	}
}
