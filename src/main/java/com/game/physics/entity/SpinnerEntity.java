/*
 * Entity that, once start is called, loops a six-frame animation, a skew rotation and a chain of
 * three scale modifiers on its sprite. Construction turns the angle in degrees into a unit
 * direction and turns the sprite's centre into world units. onHit clears the hit flag only for
 * data equal to the boxed 1, and reset clears both hit and timer.
 */
package com.game.physics.entity;

import com.game.core.sprite.AnimationSink;
import com.game.engine.drawable.Drawable;
import com.game.engine.event.Event;
import com.game.engine.ease.LinearEase;
import com.game.engine.modifier.Modifier;
import com.game.engine.modifier.ModifierWrapper;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.engine.modifier.SkewModifier;
import com.game.engine.sprite.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class SpinnerEntity extends ActorEntity {
    /**
     * Frames run 0 to 3 and back down to 1 at 150 ms each, so one pass lasts 900 ms and the next
     * pass starts again at 0 without repeating an end frame.
     */
    private static final int[] frames = { 0, 1, 2, 3, 2, 1 };
    private static final long[] frameTimes = { 150, 150, 150, 150, 150, 150 };

    public  boolean            hit   = false;
    public  float              timer = 0f;

    private final Sprite           renderer;
    private final AnimationSink     animation;
    public final Vector2 direction;
    public final Vector2 center;

    private final ScaleXyModifier fadeBar;
    private final ScaleXyModifier pulseBar;
    private final ScaleXyModifier spinBar;
    private final ModifierWrapper rotation;

    public SpinnerEntity(int type, Body body, Sprite renderer, AnimationSink animation, Vector2 center, float angle) {
        super(type, body, renderer, center, false, false, angle);

        this.renderer = renderer;
        this.animation = animation;
        this.animation.setRotation(angle);

        // 0.017453292 is π/180, which turns degrees into radians. For example, 90 degrees gives a
        // direction of (0, 1), up to float rounding.
        float radians = 0.017453292f * angle;
        direction = new Vector2((float)Math.cos(radians), (float)Math.sin(radians));
        direction.nor();

        float x = animation.getX() + animation.getWidth() / 2f;
        float y = animation.getY() + animation.getHeight() / 2f;
        // Divides the sprite centre by 32 to put it in body units.
        x /= 32f;
        y /= 32f;
        this.center = new Vector2(x, y);

        // the three colour modifiers restart each other in a loop
        fadeBar = new ScaleXyModifier(3, 1, 0, 0.3f, 1, 0, 0, new Modifier.ModifierListener() {
            @Override
            public void onModifierFinished(Event<Drawable> event, Drawable source) {
                // Each modifier instance is reused on every cycle, so it is reset before being
                // registered again to run from its start values.
                SpinnerEntity.this.pulseBar.reset();
                SpinnerEntity.this.renderer.registerModifier(SpinnerEntity.this.pulseBar);
            }

            @Override
            public void onModifierStarted(Event<Drawable> event, Drawable source) {
            }
        }, LinearEase.instance());

        pulseBar = new ScaleXyModifier(3, 0, 0, 1, 0.6f, 0, 1, new Modifier.ModifierListener() {
            @Override
            public void onModifierFinished(Event<Drawable> event, Drawable source) {
                SpinnerEntity.this.spinBar.reset();
                SpinnerEntity.this.renderer.registerModifier(SpinnerEntity.this.spinBar);
            }

            @Override
            public void onModifierStarted(Event<Drawable> event, Drawable source) {
            }
        }, LinearEase.instance());

        spinBar = new ScaleXyModifier(3, 0, 1, 0.6f, 0.3f, 1, 0, new Modifier.ModifierListener() {
            @Override
            public void onModifierFinished(Event<Drawable> event, Drawable source) {
                SpinnerEntity.this.fadeBar.reset();
                SpinnerEntity.this.renderer.registerModifier(SpinnerEntity.this.fadeBar);
            }

            @Override
            public void onModifierStarted(Event<Drawable> event, Drawable source) {
            }
        }, LinearEase.instance());

        rotation = new ModifierWrapper(new SkewModifier(2, 0, 360));
    }

    /**
     * Only fadeBar is registered here. The other two join the cycle from the finish callbacks, so
     * none of the three scale modifiers runs until start is called.
     */
    public void start() {
        renderer.registerModifier(fadeBar);
        renderer.registerModifier(rotation);
        animation.animate(frameTimes, frames, -1);
    }

    @Override
    public void onHit(Object data) {
        // The == compares references. Java caches Integer values from -128 to 127, so data
        // autoboxed from the int 1 is the same object and matches.
        if (data == Integer.valueOf(1)) {
            hit = false;
        }
    }

    @Override
    public void reset() {
        super.reset();
        hit   = false;
        timer = 0f;
    }
}
