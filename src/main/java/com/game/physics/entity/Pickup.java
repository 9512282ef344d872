package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.game.sprite.AnimationSink;
import com.game.physics.GameState;

/**
 * kind 14. Each hit toggles between on and off, and onUpdate always returns it to on.
 */
public class Pickup extends ActorEntity implements AnimationSink.Animated {
    private final static long[] pulseTimes = {125, 125, 125, 125, 125};

    private final AnimationSink driver;
    private final Fixture sensor;
    private final AnimationSink indicator;
    public boolean on = true;
    private final Body body2;

    public Pickup(Body body,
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
        // The second body's user data also points to this Pickup, so both bodies map to it.
        body2.setUserData(this);
    }

    public void indicate() {
        indicator.setFrame(1);
        GameState.sounds.play(45);
    }

    @Override
    public void render(AnimationSink view) {
    }

    @Override
    public void onHit(Object other) {
        // Both sounds play on every hit, whatever the state.
        GameState.sounds.play(45);
        GameState.sounds.play(49);
        if (on) {
            on = false;
            driver.playPattern(pulseTimes, 1, 5, false);
            // A Box2D sensor fixture still reports contacts but no longer collides physically.
            sensor.setSensor(true);
            indicator.setFrame(2);
        } else {
            on = true;
            driver.playPattern(pulseTimes, 4, 0, false);
            sensor.setSensor(false);
            indicator.setFrame(0);
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        driver.setFrame(0);
        sensor.setSensor(false);
        indicator.setFrame(0);
        on = true;
    }
}
