/*
 * Shows a nearly opaque black overlay with two tappable children, an animated banner with index 1
 * and a second sprite with index 2. A tap on either passes its index to the static rateUsListener,
 * so the listener given to the most recently constructed RateUsScene receives it. startAnimation
 * runs a self-rearming timer that plays the banner animation after 1 second and then every 2 to 5
 * seconds, until a requestStop is seen on a later tick.
 */
package com.ellevel.lazysnakes.scene;

import com.engine.core.pointer.Pointer;
import com.game.engine.primitive.PlainRectangle;
import com.game.engine.screen.SceneManager;
import com.game.physics.GameState;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;

import javax.microedition.khronos.opengles.GL10;

public class RateUsScene extends TouchScene {
	private final IndexedButton rewardSprite;
	private final IndexedSprite bonusSprite;

	private boolean stopRequested = false;
	private Timer2 animationTimer;

	//Reward animation config
	private static final int[] slotPattern = { 1, 0, 1, 0 };
	/**
	 * Parallel arrays passed together to rewardSprite.animate(), so both must keep the same length.
	 */
	private static final long[] durations = { 75, 2000, 75, 50 };
	public RateUsScene(SceneManager renderer,
			final RateUsListener listener) {
		super(renderer, new TapListener() {
			public boolean onChildTap(TouchScene scene, Pointer child,
					float touchX, float touchY) {
				if (rateUsListener != null) {
					int touchedIndex = child.getIndex();
					rateUsListener.onRewardPicked(touchedIndex);
					return true;
				}
				return false;
			}
		});
		// Assigned after super() because the tap handler reads this static field only when a tap
		// arrives.
		rateUsListener = listener;



				
		PlainRectangle overlay = new PlainRectangle(0.0F, 0.0F,
				GameState.worldWidth, GameState.worldHeight);
		overlay.setColor(0.0f, 0.0f, 0.0f, 0.9f);
		attachChild(overlay);

		// Setup main panel.
		float rewardW = GameState.sounds.rateUsBannerTiled.getWidth() * GameState.scaleFactor;
		
		float rewardH = (GameState.sounds.rateUsBannerTiled.getHeight() * GameState.scaleFactor) / 2;
		float rewardX = (GameState.worldWidth - rewardW) / 2.0f;
		// The banner is centered horizontally and vertically, then moved 50 units toward smaller
		// y; the second sprite below sits 140 units past the vertical center instead of being
		// centered.
		float rewardY = (GameState.worldHeight - rewardH) / 2.0f - 50;
		rewardSprite = new IndexedButton(1, rewardX, rewardY, rewardW,
				rewardH, GameState.sounds.rateUsBannerTiled);
		rewardSprite.setBlendFunction((GL10.GL_SRC_ALPHA), (GL10.GL_ONE_MINUS_SRC_ALPHA));
		addChild(rewardSprite);

		float bonusW = GameState.sounds.askMeLaterRegion.getWidth() * GameState.scaleFactor;
		float bonusH = GameState.sounds.askMeLaterRegion.getHeight() * GameState.scaleFactor;
		float bonusX = (GameState.worldWidth - bonusW) / 2.0f;
		float bonusY = GameState.worldHeight / 2.0f + 140;
		bonusSprite = new IndexedSprite(2, bonusX,
				bonusY, bonusW, bonusH, GameState.sounds.askMeLaterRegion);
		bonusSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChild(bonusSprite);
		setBackgroundEnabled(false);
	}
	
	/**
	 * Start reward animation.
	 */
	public void startAnimation() {
		stopRequested = false;
		// Drops the timer from an earlier call, so a repeated start replaces it instead of adding
		// a second rearming timer.
		unregisterTimer(animationTimer);
		animationTimer = new Timer2(1.0f, false, new TimerCallback() {
			public void onTimePassed(Timer2 timer) {
				// A stop takes effect only on the next tick, when the timer is unregistered.
				// Calling startAnimation again resets the flag and replaces this timer.
				if (stopRequested) {
					unregisterTimer(timer);
				} else {
					rewardSprite.animate(durations, slotPattern, 0);

					// nextInt(3000) gives 0 to 2999, so the next delay is 2.0 to 4.999 seconds;
					// reset() rearms this same timer.
					timer.setDuration((GameState.random.nextInt(3000) + 2000) / 1000.0f);
					timer.reset();
				}
			}
		});
		registerTimer(animationTimer);
	}

	/**
	 * Stop reward animation.
	 */
	public void requestStop() {
		stopRequested = true;
	}

	public interface RateUsListener {
		void onRewardPicked(int index);
	}

	private static RateUsListener rateUsListener;
}
