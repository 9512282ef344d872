/*
 * Entity launched toward a touched point. onTouch aims and fires the body, and the ready and
 * active flags track its stage: ready until the first release, launched after that, and ready
 * again after reset. Disabling a launched entity stops its sound and animation and reports a hit
 * with no data.
 */
package com.game.physics.entity;

import com.game.core.pool.VectorPool;
import com.game.engine.math.Angles;
import com.game.scene.ActorListener;
import com.game.core.sprite.AnimationSink;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.physics.GameState;

public class SeekerEntity extends BaseEntity {

    private final float straightAngle = Angles.toRadians(180f);
    private final float rightAngle = Angles.toRadians(90f);

    private AnimationSink effect;

    public SeekerEntity(int type, Body body, ActorListener sprite, Vector2 center) {
        super(type, body, sprite, center);
        effect = (AnimationSink)sprite;
        ready = true;
    }

    /**
     * x and y are pixels and are divided by 32 to match body coordinates, the same factor used to
     * centre the camera on the body.
     */
    private void moveTowards(float x, float y) {

        Vector2 start = VectorPool.obtain(body.getWorldCenter());
        GameState.sceneManager.setCenter(start.x * 32f, start.y * 32f);

        float targetX = x / 32f;
        float targetY = y / 32f;

        Vector2 towards = VectorPool.obtain(targetX - start.x, targetY - start.y);
        // acos gives the angle from the +y axis in the range 0..π, and the two branches turn it
        // into a body angle. Example: target to the right, (1, 0), gives π/2, plus π/2 is π, and π
        // - π = 0. Up-right, (1, 1), gives π/4 + π/2 = 3π/4, and π - 3π/4 = π/4.
        float angle = (float)Math.acos(towards.y / towards.len());

        angle += rightAngle;
        if (towards.x > 0) {
            angle = straightAngle - angle;
        } else {
            angle = angle - straightAngle;
        }
        // Velocity is the unit direction times 28 scaled by the level, so the distance to the
        // target does not change the speed.
        float speed = 28f * GameState.currentScene.level.scale;
        towards.nor().scl(speed);

        // A target to the left mirrors the sprite, and reset clears the flip.
        if (targetX < start.x) {
            listener.getRegion().setFlippedHorizontal(true);
        }

        VectorPool.free(start);
        // The first vector was already freed, so the current centre is fetched again for the
        // transform.
        start = VectorPool.obtain(body.getWorldCenter());
        start.y -= 0.2f;
        // shift the body down a little
        body.setTransform(start, angle);
        body.setAngularVelocity(0f);
        body.setLinearVelocity(towards);
        VectorPool.free(start);
        VectorPool.free(towards);

        applyImpulse(0f, -9.80665f);

        long[] anim = new long[]{100, 100};
        effect.animate(anim, 2, 3, true);

        GameState.sounds.playSound(60);
    }

    @Override
    public void onTouch(float x, float y) {
        moveTowards(x, y);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!ready) {
            GameState.sounds.stopSound(60);
            if (!enabled) {
                active = false;
            }
            effect.stopAnimation(0);
            onHit(null);
        }
    }

    @Override
    public void reset() {
        super.reset();
        listener.getRegion().setFlippedHorizontal(false);
        effect.stopAnimation(0);
        ready = true;
        active = true;
        GameState.sounds.stopSound(60);
    }

    /**
     * The first release only leaves the ready state and queues clearing the scene's chainBody on
     * the main scene. A later release disables the launched entity.
     */
    @Override
    public void onRelease() {
        if (ready) {
            ready = false;
            active = false;
            GameState.mainScene.post(new Runnable() {
                @Override
                public void run() {
                    GameState.currentScene.chainBody = null;
                }
            });
        } else {
            active = false;
            setEnabled(false);
        }
    }

    @Override
    public void stop() {
        setEnabled(false);
    }
}
