/*
 * Drives an existing body along a straight offset and a rotation under a timer, and resets the
 * wrapped source entity along with it. start sets the outward velocity and registers a timer whose
 * tick calls step after each leg. With loop false the body then shuttles between its start and end
 * points, and with loop true it stops for good after the first leg. With both offsets zero and
 * loop false, only the rotation swings back and forth.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.game.physics.GameState;

public class Bonus extends ActorEntity {
    private final ActorEntity source;
    private final boolean hasX, hasY;
    private final float distance;
    private final boolean loop;
    private final float rotation;
    private final float targetAngle;
    private final float startAngle2;
    private final Timer2 timer;
    private boolean forward = false;
    private final Vector2 startPos;
    private final Vector2 endPos;
    private final Vector2 forwardVelocity;
    private final Vector2 backVelocity;
    private final boolean noRotate, stationary;
    private boolean finished;

    public Bonus(ActorEntity source,float seconds,
            float endX, float endY,
            float rotation,
            boolean loop) {
            super(source.kind, source.body, source.listener,
                    source.startPosition,
                    source.isSensor, source.isStatic, source.startAngle);
        this.source = source;
        distance = seconds;
        this.loop = loop;
        finished = false;
        hasX = endX > 0f;
        hasY = endY > 0f;
        noRotate = rotation == 0f;
        // Counts as stationary only when both offsets are exactly zero.
        stationary = endX == 0f && endY == 0f;

        this.rotation = (float) Math.toRadians(rotation);
        startAngle2 = body.getAngle();
        targetAngle = startAngle2
                + this.rotation;
        startPos = new Vector2(body.getWorldCenter());
        // Offsets are given in pixels and divided by 32 to get world units.
        endPos = new Vector2(startPos.x + endX / 32f,
                startPos.y + endY / 32f);
        forwardVelocity = new Vector2(
                endX / 32f,
                endY / 32f);
        // The speed is chosen so that one leg of seconds covers the whole offset: endX 64, endY 0
        // and seconds 2 give an offset of 2, a speed of 1 and a forwardVelocity of (1, 0). seconds
        // must be nonzero, since it also divides the angular rates in step.
        float wholeTime = forwardVelocity.len() / seconds;
        forwardVelocity.nor().scl(wholeTime);
        backVelocity = new Vector2(
                -forwardVelocity.x,
                -forwardVelocity.y);

        // A tick comes after each leg of seconds, when the body has travelled the whole offset.
        timer = new Timer2(seconds, false,
                new TimerCallback() {
                    @Override
                    public void onTimePassed(Timer2 timer) {
                        step();
                    }
                });
    }

    private void step() {
        // Once a looping motion has stopped, later ticks do nothing and the timer is not
        // restarted.
        if (finished)
            return;
        // forward names the leg to start next: start moves the body outward with forward false, so
        // the first tick takes the else branch and sends it back, and the second tick sends it out
        // again.
        if (forward) {
            if (stationary) {
                if (!loop) {
                    forward = false;
                    // The angular speed is rotation over seconds, so 90 degrees over 2 seconds
                    // gives about 0.785 rad/s; its sign flips on each leg.
                    body.setAngularVelocity(rotation / distance);
                    timer.restart();
                }
            } else {
                if (loop) {
                    // Stop and hold position
                    body.setLinearVelocity(0f, 0f);
                    body.setAngularVelocity(0f);
                    finished = true;
                } else {
                    forward = false;
                    // Forward to endPosition
                    body.setLinearVelocity(forwardVelocity);
                    if (!noRotate)
                        body.setAngularVelocity(rotation / distance);
                    timer.restart();
                }
            }
        } else {
            if (stationary) {
                if (!loop) {
                    forward = true;
                    body.setAngularVelocity(-rotation / distance);
                    timer.restart();
                }
            } else {
                if (loop) {
                    // Stop and hold position
                    body.setLinearVelocity(0f, 0f);
                    body.setAngularVelocity(0f);
                    finished = true;
                } else {
                    forward = true;
                    // Back to startPosition
                    body.setLinearVelocity(backVelocity);
                    if (!noRotate)
                        body.setAngularVelocity(-rotation / distance);
                    timer.restart();
                }
            }
        }
    }

    public void start() {
        body.setLinearVelocity(forwardVelocity);
        if (rotation != 0f)
            body.setAngularVelocity(rotation / distance);
        timer.restart();
        GameState.currentScene.registerTimer(timer);
    }

    public void reset2() {
        try {
            GameState.currentScene.unregisterTimer(timer);
        } catch (Exception ex) {
        }
        body.setLinearVelocity(0f, 0f);
        body.setAngularVelocity(0f);
        // Puts the body back at the copied start position with the angle read at construction, so
        // drift is cleared before start sets it moving again.
        body.setTransform(startPosition, startAngle2);
        forward = false;
        finished = false;
        start();
    }

    @Override
    public void reset() {
        // The wrapped entity is reset first, then this motion restarts from its first leg.
        source.reset();
        reset2();
    }
}
