/*
 * Drives a body that starts disabled and, on each touch, lands: it centres the scene on the body,
 * mirrors the sprite when moving left, lowers the body by 0.2 with rotation cleared, applies a
 * fixed impulse and starts a landing animation and sound. Release (when enabled) and reset stop
 * that sound and animation; reset alone also unmirrors the region and disables the entity again.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.core.pool.VectorPool;
import com.game.core.sprite.AnimationSink;
import com.game.physics.GameState;
import com.game.scene.ActorListener;

public class LandingEntity extends BaseEntity {

	private AnimationSink animator;

	public LandingEntity(int type, Body body, ActorListener listener, Vector2 scale) {
		super(type, body, listener, scale);
		animator = (AnimationSink) listener;
		disabled = true;
	}

	private void land() {
		Vector2 v = VectorPool.obtain(body.getWorldCenter());

		GameState.sceneManager.setCenter(v.x * 32.0F,
				v.y * 32.0F);
		VectorPool.free(v);

		// Mirror when moving left
		v = VectorPool.obtain(body.getLinearVelocity());
		// Mirroring is only switched on here, so a later rightward landing stays mirrored until
		// reset.
		if (v.x < 0) {
			listener.getRegion().setFlippedHorizontal(true);
		}
		VectorPool.free(v);

		// Lower the body slightly and reset its rotation
		v = VectorPool.obtain(body.getWorldCenter());
		v.y -= 0.2f;
		body.setTransform(v, 0);
		VectorPool.free(v);

		body.setAngularVelocity(0);

		// Apply land velocity
		applyImpulse(0.0F, -19.6133F);

		// Start landing animation
		animator.animate(new long[] { 100L, 100L }, 1, 2, true);

		// Play land sound
		GameState.sounds.playSound(50);
	}

	@Override
	public void onTouch(float x, float y) {
		land();
	}

	@Override
	public void release(boolean disabled) {
		super.release(disabled);
		// The field, not the shadowing parameter, gates the cleanup, so a still-disabled entity is
		// left untouched.
		if (!this.disabled) {
			GameState.sounds.stopSound(50);
			if (!disabled) {
				active = false;
			}
			animator.stopAnimation(0);
			setTarget(null);
		}
	}

	@Override
	public void reset() {
		super.reset();

		// Stop landing animation
		animator.stopAnimation(0);

		disabled = true;
		active = true;
		listener.getRegion().setFlippedHorizontal(false);
		GameState.sounds.stopSound(50);

	}

	@Override
	public void onActionStart() {
		if (disabled) {
			disabled = false;
			active = false;
			GameState.mainScene.post(new Runnable() {
				@Override
				public void run() {
					GameState.currentScene.chainBody = null;
				}
			});
		} else {
			active = false;
			release(false);
		}
	}

	@Override
	public void onActionEnd() {
		release(false);
	}

}
