/*
 * An entity of type 33 tied to a budget slot. While it waits, it pulses its animation on a
 * reusable timer. fire consumes it with a sound, a price label, a trail effect and a budget
 * increase, then parks and deactivates its body. reset brings the body back to its start position
 * and resumes pulsing. Pulsing is only set up when the listener is exactly an AnimationSink.
 */
package com.game.physics.entity;

import com.game.core.sprite.AnimationSink;
import com.game.region.Config;
import com.game.scene.ActorListener;
import com.game.physics.GameState;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class TimedEntity extends ActorEntity {
    private static final long[] frameTimes = new long[] { 120, 120, 120, 120, 120, };
    private static final int[] frames = new int[] { 1, 2, 3, 4, 0 };

    public boolean done  = false;
    public boolean paused = false;

    public final int slot;

    private final AnimationSink anim;
    private final TrailEffect ring;
    private final PriceLabel bumper;

    private Timer2 timer = null;
    public TimedEntity(Body body, ActorListener listener, Vector2 center, int slot, float ttl, Config ptcl) {
        super(33, body, listener, center, false, false, 0f);
        // This is an exact class check, so a subclass of AnimationSink leaves anim null and turns
        // pulsing off.
        if (listener.getClass() == AnimationSink.class) {
            this.anim = (AnimationSink)listener;
        } else {
            anim = null;
        }

        this.slot = slot;

        bumper = new PriceLabel(this, slot, 0.3f, 1.2f);
        ring = new TrailEffect(this, ptcl, 1f, 2f, ttl);
        startTimer();
    }

    private void startTimer() {
        if (anim != null) {
            // The first pulse comes after 0 to 2.999 s and later ones every 3.0 to 5.999 s. This
            // value is only used when the timer is created, so after reset the reused timer keeps
            // its last duration.
            final float pulseIn = (0 + GameState.random.nextInt(3000)) / 1000f;
            if (timer == null) {
                timer = new Timer2(pulseIn, false, new TimerCallback() {
                    @Override
                    public void onTimePassed(Timer2 timer) {
                        anim.animate(frameTimes, frames, 0);
                        float nextPulse = (3000 + GameState.random.nextInt(3000)) / 1000f;
                        timer.setDuration(nextPulse);
                        timer.restart();
                    }
                });
            }
            // Unregistering first means the constructor and each reset leave a single registration
            // of the same timer instead of adding copies.
            GameState.currentScene.unregisterTimer(timer);
            GameState.currentScene.registerTimer(timer);
        }
    }

    private void stopTimer() {
        if (anim != null) {
            GameState.currentScene.unregisterTimer(timer);
            anim.stopAnimation(0);
        }
    }

    public void fire() {
        // Pulsing stops first so the animation is not restarted while the fire effects show.
        stopTimer();

        GameState.sounds.playSound(44);
        bumper.show();
        ring.start();
        // The slot is added to the budget before done is set.
        GameState.stage.addBudget(slot);
        done = true;

        // move the body away outside of the current update
        GameState.mainScene.post(new Runnable() {
            @Override
            public void run() {
                body.setTransform(-100, -100, 0);
                body.setActive(false);
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        done = false;
        // Reactivates the body that fire parked at (-100, -100), puts it back at startPosition,
        // and rearms the pulse timer.
        body.setActive(true);
        body.setTransform(startPosition, 0);
        startTimer();
    }
}
