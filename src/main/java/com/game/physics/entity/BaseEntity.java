package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.engine.easing.Easing;
import com.game.engine.modifier.Modifier;
import com.game.core.physics.PhysicsWorld;
import com.game.engine.event.Event;
import com.game.engine.drawable.Drawable;
import com.game.scene.ActorListener;
import com.game.core.sprite.AnimationSink;
import com.game.engine.modifier.ScaleModifier;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.physics.GameState;

/**
 * view and the effect modifiers require the listener to be an AnimationSink.
 */
public class BaseEntity extends ActorEntity implements Modifier.ModifierListener {
    public boolean pendingStop = false;
    public boolean wasTriggered = false;
    public boolean canMove = true;
    public boolean isDone = false;
    /**
     * Set while the body hangs welded on the launcher.
     */
    public boolean held = false;
    public boolean disabled = false;
    public boolean ready = false;
    /**
     * Set at launch for the kinds with a tap action; the play field clears it on the one tap.
     */
    public boolean tapEnabled = false;
    /**
     * A removed body that keeps the level going (the round is not lost when it leaves).
     */
    public boolean keepsLevelAlive = false;
    protected Object target = null;
    protected final AnimationSink view;
    protected final ScaleXyModifier glow;
    protected final ScaleModifier aura;

    public BaseEntity(int kind, Body body, ActorListener listener, Vector2 size) {
        super(kind, body, listener, size, false, false, 0f);
        active = true;
        physical = true;
        view = (AnimationSink) listener;
        // Effects exist only when kind has a bit in 0x000FFF00. Kind 256 gets them, but kind 7
        // leaves both null, and then attachEffects adds none.
        if ((0x000FFF00 & kind) != 0) {
            glow = new ScaleXyModifier(0.6f, 1, 0, 1, 0, 1, 0, Easing.getInstance());
	    aura = new ScaleModifier(0.6f, 1, 0, this, Easing.getInstance());
        } else {
            glow = null;
            aura = null;
        }
    }

    public void onTouch(float x, float y) {
    }

    public void pushWith(PhysicsWorld world, Vector2 pen) {
        // Adds the world to the main scene on every call.
        GameState.mainScene.add(world);
        body.setLinearVelocity(pen);
        pendingStop = false;
        // The plain mouse (256) and the sporty mouse (2048) have no tap action.
        tapEnabled = kind != 256 && kind != 2048;
    }

    @Override
    public void onModifierFinished(
	    Event<Drawable> event, Drawable other) {
    }

    @Override
    public void onModifierStarted(
	    Event<Drawable> event, Drawable other) {
        contacted = true;
    }

    public void playImpact(boolean pendingStop) {
	// Speed must be at least about 5.74. One of sounds 10, 11 or 12 is picked, and the random
	// value is drawn even when pendingStop suppresses the sound.
	if (body.getLinearVelocity().len2() >= 33.0f) {
	    int c = GameState.random.nextInt(3);
	    int sound = 10 + c;
	    if (!pendingStop)
		GameState.sounds.playSound(sound);
	}
    }

    @Override
    public void reset() {
        super.reset();
        // A null velocity clears any pending velocity.
        applyVelocity(null);
        isDone = false;
    }

    public void onActionStart() {
    }

    public void onActionEnd() {
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * Ends the special action (jet, parachute); false also deactivates it. The kinds override it.
     */
    public void release(boolean disabled) {
    }

    public void setEnabled(boolean enabled) {
        release(enabled);
    }

    public void stop() {
        setEnabled(false);
    }

    public void onRelease() {
        stop();
    }

    public void attachEffects() {
        if (glow == null)
            return;
        glow.reset();
	aura.reset();
        view.registerModifier(glow);
	view.registerModifier(aura);
    }
}
