/*
 * Entity whose sprite plays a short two-frame pulse at random intervals. The constructor registers
 * a timer with a first delay of 2.0 to 4.999 seconds. Each time the timer fires, the callback
 * plays the pulse, draws a new delay from the same range and restarts the timer, so the pulses
 * keep recurring.
 */
package com.game.physics.entity;

import com.game.core.sprite.AnimationSink;
import com.game.scene.ActorListener;
import com.game.physics.GameState;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class PulsingEffectEntity extends BaseEntity {

    /**
     * Frame durations of the pulse, in milliseconds.
     */
    private static final long[] pulseTimes = new long[]{100, 25};
    private AnimationSink effect;

    public PulsingEffectEntity(int type, Body body, ActorListener sprite, Vector2 center) {
        super(type, body, sprite, center);

        effect = (AnimationSink)sprite;

        float pulseIn = (2000 + GameState.random.nextInt(3000)) / 1000f;
        GameState.currentScene.registerTimer(new Timer2(pulseIn, false, new TimerCallback() {
            @Override
            public void onTimePassed(Timer2 timer) {
                effect.animate(pulseTimes, 1, 0, 0, null);
                float pulseIn = (2000 + GameState.random.nextInt(3000)) / 1000f;
                timer.setDuration(pulseIn);
                timer.restart();
            }
        }));
    }
}
