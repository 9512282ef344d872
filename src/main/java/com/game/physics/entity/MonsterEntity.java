/*
 * Animates and reshapes a monster body according to its type code, using switch statements over
 * five codes. The constructor arms a self-restarting timer that, every 3 to 8 seconds, plays an
 * idle or charged-idle sequence only if no other sequence is running; startCharge, startFlee and
 * startStun force their sequences and set a matching flag. When any sequence ends,
 * onAnimationFinished reads those flags to pick a resting frame, reports the end of a charge to
 * the scene, then clears every flag. startAttack rebuilds the fixtures with a sensor fixture and
 * startCharge without one.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.core.sprite.AnimationSink;
import com.game.core.sprite.AnimationSink.Animated;
import com.game.physics.GameState;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.game.scene.ActorListener;

public class MonsterEntity extends ActorEntity implements Animated {

	/**
	 * Charge sequence for type 3145728; each frame array in this class pairs index by index with a
	 * duration array of the same length, here 17 entries ending on frame 11, the frame
	 * onAnimationFinished rests on after a charge.
	 */
	private static final int[] FRAMES_A = { 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 12, 13, 12, 13,
			12, 13, 11 };

	private static final long[] DURATIONS_A = { 100L, 100L, 100L, 100L, 100L, 100L, 75L, 200L,
			100L, 100L, 100L, 100L, 100L, 100L, 100L, 100L, 50L };

	/**
	 * Ends on frame 11, matching the charging rest frame that onAnimationFinished sets for this
	 * type.
	 */
	private static final int[] CHARGED_IDLE_FRAMES_3145728 = { 10, 9, 10, 11, 12, 13, 12, 13, 12, 13, 12, 13, 11 };

	private static final long[] CHARGED_IDLE_DURATIONS_3145728 = { 75L, 500L, 75L, 200L, 100L, 100L, 100L, 100L, 100L, 100L,
			100L, 100L, 50L };

	/**
	 * Each flee sequence ends on its type's resting frame (0, 5, 0, 3, 0), the same frame the
	 * retreating branch sets.
	 */
	private static final int[] FLEE_FRAMES_3145728 = { 17, 18, 0 };

	private static final long[] FLEE_DURATIONS_3145728 = { 200L, 600L, 50L };

	/**
	 * Example: frames 1, 2, 1, 0 with durations 75, 2000, 75, 50 hold frame 2 longest and total
	 * 2200 before returning to rest frame 0.
	 */
	private static final int[] IDLE_FRAMES_3145728 = { 1, 2, 1, 0 };

	private static final long[] IDLE_DURATIONS_3145728 = { 75L, 2000L, 75L, 50L };

	/**
	 * Stun sequences do not end on a resting frame, so onAnimationFinished sets one afterwards
	 * from the charging flag.
	 */
	private static final int[] STUN_FRAMES_3145728 = { 14, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16 };

	private static final long[] STUN_DURATIONS_3145728 = { 250L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L };

	private static final int[] CHARGE_FRAMES_8388608 = { 10, 11, 12, 13, 14, 15, 16, 17, 16, 19, 20, 19, 20, 19, 20,
			19, 20, 16 };

	private static final long[] CHARGE_DURATIONS_8388608 = { 100L, 100L, 100L, 100L, 100L, 100L, 100L, 75L, 200L, 100L,
			100L, 100L, 100L, 100L, 100L, 100L, 100L, 50L };

	private static final int[] CHARGE_FRAMES_4194304 = { 11, 12, 13, 14, 15, 16, 17, 16, 19, 20, 19, 20, 19, 20, 19,
			20, 16 };

	private static final long[] CHARGE_DURATIONS_4194304 = { 100L, 100L, 100L, 100L, 100L, 100L, 75L, 200L, 100L, 100L,
			100L, 100L, 100L, 100L, 100L, 100L, 50L };

	private static final int[] FLEE_FRAMES_8388608 = { 3, 4, 0 };

	private static final int[] FLEE_FRAMES_4194304 = { 8, 9, 5 };

	/**
	 * Shared by the 4194304 and 8388608 flee sequences, which differ only in frames.
	 */
	private static final long[] FLEE_DURATIONS_4194304_8388608 = { 200L, 600L, 50L };

	private static final int[] IDLE_FRAMES_8388608 = { 1, 2, 1, 0 };

	private static final int[] IDLE_FRAMES_4194304 = { 6, 7, 6, 5 };

	private static final long[] IDLE_DURATIONS_4194304_8388608 = { 75L, 2000L, 75L, 50L };

	private static final int[] CHARGED_IDLE_FRAMES_4194304_8388608 = { 17, 18, 17, 16, 19, 20, 19, 20, 19, 20, 19, 20, 16 };

	private static final long[] CHARGED_IDLE_DURATIONS_4194304_8388608 = { 75L, 500L, 75L, 200L, 100L, 100L, 100L, 100L, 100L, 100L,
			100L, 100L, 50L };

	private static final int[] STUN_FRAMES_4194304_8388608 = { 21, 22, 23, 22, 23, 22, 23, 22, 23, 22, 23 };

	private static final long[] STUN_DURATIONS_4194304_8388608 = { 250L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L };

	/**
	 * Ends on frame 13, the charge rest frame for types 16777216 and 33554432.
	 */
	private static final int[] CHARGE_FRAMES_16777216 = { 8, 9, 10, 11, 12, 13, 14, 13, 16, 17, 16, 17, 16, 17, 16,
			17, 13 };

	private static final long[] CHARGE_DURATIONS_16777216 = { 100L, 100L, 100L, 100L, 100L, 100L, 75L, 200L, 100L, 100L,
			100L, 100L, 100L, 100L, 100L, 100L, 50L };

	private static final int[] CHARGE_FRAMES_33554432 = { 6, 7, 8, 9, 10, 11, 12, 13, 14, 13, 16, 17, 16, 17, 16, 17,
			16, 17, 13 };

	private static final long[] CHARGE_DURATIONS_33554432 = { 100L, 100L, 100L, 100L, 100L, 100L, 100L, 100L, 75L, 200L,
			100L, 100L, 100L, 100L, 100L, 100L, 100L, 100L, 50L };

	private static final int[] FLEE_FRAMES_33554432 = { 23, 24, 0 };

	private static final int[] FLEE_FRAMES_16777216 = { 21, 22, 3 };

	private static final long[] FLEE_DURATIONS_16777216_33554432 = { 200L, 600L, 50L };

	private static final int[] IDLE_FRAMES_33554432 = { 1, 2, 1, 0 };

	private static final int[] IDLE_FRAMES_16777216 = { 4, 5, 4, 3 };

	private static final long[] IDLE_DURATIONS_16777216_33554432 = { 75L, 2000L, 75L, 50L };

	private static final int[] CHARGED_IDLE_FRAMES_16777216_33554432 = { 14, 15, 14, 13, 16, 17, 16, 17, 16, 17, 16, 17, 13 };

	private static final long[] CHARGED_IDLE_DURATIONS_16777216_33554432 = { 75L, 500L, 75L, 200L, 100L, 100L, 100L, 100L, 100L, 100L,
			100L, 100L, 50L };

	private static final int[] STUN_FRAMES_16777216_33554432 = { 18, 19, 20, 19, 20, 19, 20, 19, 20, 19, 20 };

	private static final long[] STUN_DURATIONS_16777216_33554432 = { 250L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L, 75L };

	public boolean paused = false;

	/**
	 * Set by startCharge; selects the charge branch in onAnimationFinished and triggers
	 * checkLevelEnd.
	 */
	private boolean attacking = false;

	private boolean retreating = false;

	private boolean stunned = false;

	private boolean flashing = false;

	public final Vector2 position = new Vector2();

	/**
	 * Set by startCharge and cleared by startAttack; picks charged-idle sequences and charged rest
	 * frames.
	 */
	public boolean charging = false;

	/**
	 * Derived in the constructor as 32 divided by pixelScaleDiv; for example a divisor of 2 gives
	 * 16.
	 */
	public final float pixelScale;

	/**
	 * Mirrored left to right; the rebuilt fixture sets mirror with it.
	 */
	public final boolean flipped;

	public int health = 100;

	/**
	 * Kept for the idle timer's switch; the other switches read kind.
	 */
	private final int type;

	private AnimationSink animator;

	public MonsterEntity(int type, Body body, ActorListener listener, Vector2 scale, boolean oscillate,
			boolean flipped, float pixelScaleDiv, float speedScale) {
		super(type, body, listener, scale, oscillate, flipped, speedScale);
		this.type = type;
		this.flipped = oscillate;
		animator = (AnimationSink) listener;
		// A pixelScaleDiv of zero yields an infinite float rather than an exception.
		this.pixelScale = 32.0F / pixelScaleDiv;

		// Play an idle animation every 3 to 8 seconds
		float wait3inv = (GameState.random.nextInt(5000) + 3000) / 1000f;
		// The timer is registered on whichever scene is current when the monster is built.
		GameState.currentScene.registerTimer(new Timer2(wait3inv, false, new TimerCallback() {
			@Override
			public void onTimePassed(Timer2 timer) {
				switch (MonsterEntity.this.type) {
				case 3145728:
					flashing = true;
					if (charging) {
						playSequence(MonsterEntity.CHARGED_IDLE_FRAMES_3145728, MonsterEntity.CHARGED_IDLE_DURATIONS_3145728, false);
					} else {
						playSequence(MonsterEntity.IDLE_FRAMES_3145728, MonsterEntity.IDLE_DURATIONS_3145728, false);
					}
					break;
				case 4194304:
					flashing = true;
					if (charging) {
						playSequence(MonsterEntity.CHARGED_IDLE_FRAMES_4194304_8388608,
								MonsterEntity.CHARGED_IDLE_DURATIONS_4194304_8388608, false);
					} else {
						playSequence(MonsterEntity.IDLE_FRAMES_4194304, MonsterEntity.IDLE_DURATIONS_4194304_8388608, false);
					}
					break;
				case 8388608:
					flashing = true;
					if (charging) {
						playSequence(MonsterEntity.CHARGED_IDLE_FRAMES_4194304_8388608,
								MonsterEntity.CHARGED_IDLE_DURATIONS_4194304_8388608, false);
					} else {
						playSequence(MonsterEntity.IDLE_FRAMES_8388608, MonsterEntity.IDLE_DURATIONS_4194304_8388608, false);
					}
					break;
				case 16777216:
					flashing = true;
					if (charging) {
						playSequence(MonsterEntity.CHARGED_IDLE_FRAMES_16777216_33554432,
								MonsterEntity.CHARGED_IDLE_DURATIONS_16777216_33554432, false);
					} else {
						playSequence(MonsterEntity.IDLE_FRAMES_16777216, MonsterEntity.IDLE_DURATIONS_16777216_33554432, false);
					}
					break;
				case 33554432:
					flashing = true;
					if (charging) {
						playSequence(MonsterEntity.CHARGED_IDLE_FRAMES_16777216_33554432,
								MonsterEntity.CHARGED_IDLE_DURATIONS_16777216_33554432, false);
					} else {
						playSequence(MonsterEntity.IDLE_FRAMES_33554432, MonsterEntity.IDLE_DURATIONS_16777216_33554432, false);
					}
					break;
				}
				// Re-arms itself with a fresh random wait in the same range, so idles repeat for
				// the life of the timer.
				timer.setDuration((GameState.random.nextInt(5000) + 3000) / 1000f);
				timer.restart();
			}
		}));

	}

	/**
	 * once true always starts the sequence, replacing any running one; once false starts it only
	 * when the animator is idle. Passing this makes onAnimationFinished run when it ends.
	 */
	private void playSequence(int[] tiles, long[] pattern, boolean once) {
		if (once || !animator.isAnimating()) {
			animator.animate(pattern, tiles, 0, this);
		}
	}

	public void startAttack() {
		// Clearing charging here makes later idles and stun ends use the uncharged sequences and
		// rest frames.
		charging = false;
		switch (kind) {
		case 3145728:
			// Rest frames 0, 5, 0, 3 and 0 match the last frame of each type's idle and flee
			// sequences.
			animator.setCurrentFrame(0);
			// Rebuilds with both the main and sensor fixtures, unlike startCharge, which passes
			// only the main one.
			WorldBuilder.rebuildSimpleBoxFixtures(body, WorldBuilder.mainFixture, WorldBuilder.sensorFixture, this);
			break;
		case 4194304:
			animator.setCurrentFrame(5);
			WorldBuilder.rebuildPropBoxFixtures(body, WorldBuilder.mainFixture, WorldBuilder.sensorFixture, this);
			break;
		case 8388608:
			animator.setCurrentFrame(0);
			WorldBuilder.rebuildPropBoxFixturesAlt(body, WorldBuilder.mainFixture, WorldBuilder.sensorFixture, this);
			break;
		case 16777216:
			animator.setCurrentFrame(3);
			WorldBuilder.rebuildWheelBoxFixtures(body, WorldBuilder.mainFixture, WorldBuilder.sensorFixture, this);
			break;
		case 33554432:
			animator.setCurrentFrame(0);
			WorldBuilder.rebuildWheelBoxFixturesAlt(body, WorldBuilder.mainFixture, WorldBuilder.sensorFixture, this);
			break;
		}
	}

	@Override
	public void onAnimationFinished(AnimationSink sink) {
		// Reset to resting if no next action at end of sequence
		if (attacking) {
			// A finished charge rests on its last frame, 11, 16 or 13, and then asks the scene
			// whether the level is over.
			switch (kind) {
			case 3145728:
				animator.setCurrentFrame(11);
				break;
			case 4194304:
			case 8388608:
				animator.setCurrentFrame(16);
				break;
			case 16777216:
			case 33554432:
				animator.setCurrentFrame(13);
				break;
			}
			GameState.currentScene.checkLevelEnd();
		} else if (stunned || flashing) {
			// Reached only when not attacking; a charged monster returns to its charged rest
			// frame, others to the idle rest frame.
			if (charging) {
				switch (kind) {
				case 3145728:
					animator.setCurrentFrame(11);
					break;
				case 4194304:
				case 8388608:
					animator.setCurrentFrame(16);
					break;
				case 16777216:
				case 33554432:
					animator.setCurrentFrame(13);
					break;
				}
			} else {
				switch (kind) {
				case 3145728:
					animator.setCurrentFrame(0);
					break;
				case 4194304:
					animator.setCurrentFrame(5);
					break;
				case 8388608:
					animator.setCurrentFrame(0);
					break;
				case 16777216:
					animator.setCurrentFrame(3);
					break;
				case 33554432:
					animator.setCurrentFrame(0);
					break;
				}
			}
		} else if (retreating) {
			// Reached only when none of attacking, stunned or flashing is set; the flee sequence
			// already ends on this frame.
			switch (kind) {
			case 3145728:
				animator.setCurrentFrame(0);
				break;
			case 4194304:
				animator.setCurrentFrame(5);
				break;
			case 8388608:
				animator.setCurrentFrame(0);
				break;
			case 16777216:
				animator.setCurrentFrame(3);
				break;
			case 33554432:
				animator.setCurrentFrame(0);
				break;
			}
		}
		// All four flags are cleared after every finished sequence, whichever branch ran, so each
		// start method affects only the next end.
		stunned = false;
		retreating = false;
		flashing = false;
		attacking = false;
	}

	public void startCharge() {
		attacking = true;
		charging = true;
		GameState.sounds.playSound(48);
		GameState.sounds.playSound(0);
		switch (kind) {
		case 3145728:
			// Type 3145728 uses FRAMES_A, not a table named for its code.
			playSequence(FRAMES_A, DURATIONS_A, true);
			WorldBuilder.rebuildSimpleBoxSolidFixtures(body, WorldBuilder.mainFixture, this);
			break;

		case 4194304:
			playSequence(CHARGE_FRAMES_4194304, CHARGE_DURATIONS_4194304, true);
			// 4194304 and 8388608 share one fixture rebuild and 16777216 and 33554432 another;
			// only the animation tables differ.
			WorldBuilder.rebuildWallFixtures(body, WorldBuilder.mainFixture, this);
			break;

		case 8388608:
			playSequence(CHARGE_FRAMES_8388608, CHARGE_DURATIONS_8388608, true);
			WorldBuilder.rebuildWallFixtures(body, WorldBuilder.mainFixture, this);
			break;

		case 16777216:
			playSequence(CHARGE_FRAMES_16777216, CHARGE_DURATIONS_16777216, true);
			WorldBuilder.rebuildWallFixturesAlt(body, WorldBuilder.mainFixture, this);
			break;
		case 33554432:
			playSequence(CHARGE_FRAMES_33554432, CHARGE_DURATIONS_33554432, true);
			WorldBuilder.rebuildWallFixturesAlt(body, WorldBuilder.mainFixture, this);
			break;
		}
	}

	public void startFlee() {
		// Unknown kinds still set retreating but start no sequence, so the flag waits for some
		// later sequence end.
		retreating = true;
		switch (kind) {
		case 3145728:
			playSequence(FLEE_FRAMES_3145728, FLEE_DURATIONS_3145728, true);
			break;
		case 4194304:
			playSequence(FLEE_FRAMES_4194304, FLEE_DURATIONS_4194304_8388608, true);
			break;
		case 8388608:
			playSequence(FLEE_FRAMES_8388608, FLEE_DURATIONS_4194304_8388608, true);
			break;
		case 16777216:
			playSequence(FLEE_FRAMES_16777216, FLEE_DURATIONS_16777216_33554432, true);
			break;
		case 33554432:
			playSequence(FLEE_FRAMES_33554432, FLEE_DURATIONS_16777216_33554432, true);
			break;
		}
	}

	public void startStun() {
		// Stun tables are shared in pairs, 4194304 with 8388608 and 16777216 with 33554432.
		stunned = true;
		switch (kind) {
		case 3145728:
			playSequence(STUN_FRAMES_3145728, STUN_DURATIONS_3145728, true);
			break;
		case 4194304:
		case 8388608:
			playSequence(STUN_FRAMES_4194304_8388608, STUN_DURATIONS_4194304_8388608, true);
			break;
		case 16777216:
		case 33554432:
			playSequence(STUN_FRAMES_16777216_33554432, STUN_DURATIONS_16777216_33554432, true);
			break;
		}
	}

}
