/*
 * Drives a body that starts disabled and, when touched, enables itself and jumps: it centres the
 * scene on the body, damps its velocity, applies a fixed impulse and plays a sound and an
 * animation. The jumping flag ties jump, finishJump and onAnimationFinished together, choosing
 * rest frame 3 during a jump and frame 0 after it. Release and action callbacks go through
 * setDisabled, which ends a jump at once and defers the rest to the main scene.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.core.pool.VectorPool;
import com.game.core.sprite.AnimationSink;
import com.game.core.sprite.AnimationSink.Animated;
import com.game.physics.GameState;
import com.game.scene.ActorListener;

public class JumpingEntity extends BaseEntity implements Animated {

	private static final long[] JUMP_TIMES = { 100L, 150L, 100L };

	private static final long[] HOP_TIMES = { 150L, 100L };

	private boolean jumping = false;

	private AnimationSink animator;

	public JumpingEntity(int type, Body body, ActorListener listener, Vector2 scale) {
		super(type, body, listener, scale);
		disabled = true;
		animator = (AnimationSink) listener;
	}

	@Override
	public void onTouch(float x, float y) {
		disabled = false;
		jump();
	}

	private void finishJump() {
		if (jumping) {
			setTarget(null);
			jumping = false;
			animator.animate(HOP_TIMES, 1, 0, 0, this);
		}
	}

	public void jump() {
		Vector2 v = VectorPool.obtain(body.getWorldCenter());

		GameState.sceneManager.setCenter(v.x * 32.0F,
				v.y * 32.0F);
		VectorPool.free(v);

		// Reset the rotation
		body.setTransform(body.getWorldCenter(), 0);

		// Adjust jump velocity
		v = VectorPool.obtain(body.getLinearVelocity());

		// Slow X
		v.x /= 12f;

		// Damp upward speed, drop downward speed
		if (v.y > 0) {
			// Example: a velocity of (6, 2) becomes (0.5, 0.5); with a y of -3 it becomes (0.5,
			// 0).
			v.y /= 4f;
		} else {
			v.y = 0;
		}

		body.setLinearVelocity(v.x, v.y);
		body.setAngularVelocity(0);

		VectorPool.free(v);

		// Apply jump velocity
		applyImpulse(0.0F, -8.172208F);

		// Start jump animation
		jumping = true;
		animator.animate(JUMP_TIMES, 1, 3, 0, JumpingEntity.this);

		// Play jump sound
		GameState.sounds.playSound(51);
	}

	@Override
	public void onAnimationFinished(AnimationSink sink) {
		if (jumping) {
			animator.setCurrentFrame(3);
		} else {
			animator.setCurrentFrame(0);
		}
	}

	@Override
	public void release(final boolean disabled) {
		super.release(disabled);
		setDisabled(disabled);
	}

	public void setDisabled(final boolean disabled) {
		// Ends the jump synchronously; the posted runnable acts only for a false argument, and it
		// clears chainBody only if the entity is still disabled when the runnable runs.
		finishJump();
		GameState.mainScene.post(new Runnable() {
			@Override
			public void run() {
				if (!disabled) {
					if (JumpingEntity.this.disabled) {
						GameState.currentScene.chainBody = null;
					}
					JumpingEntity.this.active = false;
					JumpingEntity.this.disabled = false;
				}
			}
		});
	}

	@Override
	public void reset() {
		super.reset();
		disabled = true;
		active = true;
		jumping = false;
		animator.stopAnimation(0);
	}

	@Override
	public void onActionStart() {
		setDisabled(false);
	}

	@Override
	public void onActionEnd() {
		if (jumping) {
			setDisabled(false);
		}
	}

}
