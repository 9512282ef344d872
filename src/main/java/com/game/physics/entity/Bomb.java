/*
 * A bomb body that blows up two seconds after its latest impact, or at once when touched.
 * playImpact starts the fuse timer and, for kind 7, a short animation. onTimePassed or onTouch
 * then posts activate, which explodes only once per life because the triggered flag stays set
 * until reset. For kind 7 a second animation follows, and its end registers three modifiers on the
 * view.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.engine.easing.Easing;
import com.game.scene.ActorListener;
import com.game.core.sprite.AnimationSink;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.game.engine.modifier.PositionModifier;
import com.game.engine.modifier.ScaleModifier;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.physics.GameState;

public class Bomb extends BaseEntity implements AnimationSink.Animated, TimerCallback {
    /**
     * Two-second fuse; only playImpact registers it with the current scene.
     */
    private Timer2 timer = new Timer2(2f, false, this);
    private float onValue = 0;
    private float offValue = 0;
    private boolean triggered = false;
    private final ScaleXyModifier bodyRenderer;
    private final ScaleModifier ringRenderer;
    private final PositionModifier labelRenderer;

    public Bomb(int kind, Body body, ActorListener listener, Vector2 size,
	    int onValue, int offValue) {
        super(kind, body, listener, size);
        wasTriggered = true;
        this.onValue = onValue;
        this.offValue = offValue;
        bodyRenderer = new ScaleXyModifier(1, 1, 0f, 1, 0f, 1, 0f, Easing.getInstance());
        ringRenderer = new ScaleModifier(1, 1, 0f, Easing.getInstance());
        labelRenderer = new PositionModifier(1, 1, 2f, this, Easing.getInstance());
    }

    public float getOnValue() {
        return onValue;
    }

    @Override
    public void onTouch(float x, float y) {
        // canMove is false only once playImpact has started the fuse, so the timer is unregistered
        // only then, before the explosion is forced.
        wasTriggered = false;
        if (!canMove)
            GameState.currentScene.unregisterTimer(timer);
        canMove = false;
        // Deferred through the main scene because activate deactivates the physics body, which
        // Box2D forbids while the world is stepping.
        GameState.mainScene.post(new Runnable() {
            @Override
            public void run() {
                activate();
            }
        });
    }

    @Override
    public void onAnimationFinished(AnimationSink sink) {
        // Runs when the kind 7 explosion animation, started with this as its listener, ends; frame
        // 5 is held while the three modifiers restart from their beginning.
        view.setCurrentFrame(5);
        bodyRenderer.reset();
        ringRenderer.reset();
        labelRenderer.reset();
        view.registerModifier(bodyRenderer);
        view.registerModifier(ringRenderer);
        view.registerModifier(labelRenderer);
    }

    @Override
    public void onTimePassed(Timer2 timer) {
        GameState.currentScene.unregisterTimer(this.timer);
        GameState.mainScene.post(new Runnable() {
            @Override
            public void run() {
                activate();
            }
        });
    }

    @Override
    public void playImpact(boolean pendingStop) {
        // len2 is the squared speed, so the sound needs a speed of at least about 5.74, the square
        // root of 33.
        if (body.getLinearVelocity().len2() >= 33.0f
            && !pendingStop)
            GameState.sounds.playSound(40);
        canMove = false;
        // Every call restarts the fuse from two seconds, whether or not the sound played.
        timer.restart();
        GameState.currentScene.registerTimer(timer);
        if (kind == 7)
            view.animate(
                    new long[] { 100, 100 },
                    1,
                    2,
                    true);
    }

    public float getOffValue() {
        return offValue;
    }

    @Override
    public void reset() {
        super.reset();
        // The fuse may not be registered, for example when the bomb was never hit, so a failure to
        // unregister is ignored.
        try {
            GameState.currentScene.unregisterTimer(timer);
        } catch (Exception ex) {
        }
        view.setCurrentFrame(0);
        wasTriggered = true;
        canMove = true;
        triggered = false;
        view.setAlpha(1.0f);
    }

    public void activate() {
        // A touch and the fuse can both post activate; only the first run explodes.
        if (triggered)
            return;
        triggered = true;
        applyVelocity(null);
        // Deactivates its physics body and explodes in the current scene before the kind 7
        // animation starts.
        body.setActive(false);
        GameState.currentScene.explode(this);
        switch (kind) {
            case 7: {
                long[] pattern = new long[] { 125, 75 };
                view.animate(
                        pattern,
                        3,
                        4,
                        0,
                        this);
                break;
            }
        }
    }
}
