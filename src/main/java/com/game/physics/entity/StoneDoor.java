/*
 * A two-body door toggled by hits. onHit flips on and plays the driver animation from frame 1 to 5
 * when switching off, or from 4 to 0 when switching on. While off, the fixture is a sensor, so it
 * no longer blocks other bodies. The indicator shows frame 2 while off and 0 while on; indicate
 * shows frame 1 and plays sound 45.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.game.core.sprite.AnimationSink;
import com.game.physics.GameState;

/**
 * kind 14. Each hit toggles between on and off, and reset always returns it to on.
 */
public class StoneDoor extends ActorEntity implements AnimationSink.Animated {
    /**
     * Five steps of 125 each, one per frame the driver animates through.
     */
    private final static long[] pulseTimes = {125, 125, 125, 125, 125};

    private final AnimationSink driver;
    private final Fixture sensor;
    private final AnimationSink indicator;
    public boolean on = true;
    private final Body body2;

    public StoneDoor(Body body,
            AnimationSink driver,
            Fixture sensor,
            Body body2,
            AnimationSink indicator,
            Vector2 size,
            float rotation) {
        super(14, body, driver, size, false, false, rotation);
        this.driver = driver;
        this.sensor = sensor;
        this.indicator = indicator;
        this.body2 = body2;
        // The second body's user data also points to this StoneDoor, so both bodies map to it.
        body2.setUserData(this);
    }

    public void indicate() {
        indicator.setCurrentFrame(1);
        GameState.sounds.playSound(45);
    }

    @Override
    public void onAnimationFinished(AnimationSink view) {
    }

    @Override
    public void onHit(Object other) {
        GameState.sounds.playSound(45);
        GameState.sounds.playSound(49);
        if (on) {
            on = false;
            driver.animate(pulseTimes, 1, 5, false);
            sensor.setSensor(true);
            indicator.setCurrentFrame(2);
        } else {
            on = true;
            driver.animate(pulseTimes, 4, 0, false);
            sensor.setSensor(false);
            indicator.setCurrentFrame(0);
        }
    }

    @Override
    public void reset() {
        // Resets without animating: the driver jumps straight to frame 0 and the fixture becomes
        // solid again.
        super.reset();
        driver.setCurrentFrame(0);
        sensor.setSensor(false);
        indicator.setCurrentFrame(0);
        on = true;
    }
}
