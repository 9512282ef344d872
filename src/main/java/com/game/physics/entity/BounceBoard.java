/*
 * A kind 13 board whose view shows frame 0 at rest and pulses for 150 on each press.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.core.sprite.AnimationSink;

public class BounceBoard extends ActorEntity {
    public BounceBoard(Body body, AnimationSink listener,
            Vector2 offset, float startAngle) {
        super(13, body, listener, offset, false, false,
                startAngle);
    }

    /**
     * Shows the board at rest.
     */
    public void start() {
        ((AnimationSink) listener).setCurrentFrame(0);
    }

    /**
     * Acts on the view only; the body is left as it is.
     */
    public void press() {
        ((AnimationSink) listener).pulse(150);
    }
}
