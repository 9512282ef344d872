/*
 * Produces a rising, wavering, fading sprite from an entity's body centre. The constructor builds
 * the sprite, transparent and attached, and the two reusable fade modifiers; each start calls
 * prepare to build fresh wave and climb modifiers from the current body position, then re-attaches
 * the sprite, makes it opaque and registers all four. speed is the duration of every modifier, and
 * the glow listener detaches the sprite when it ends.
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.game.region.Config;
import com.game.engine.drawable.Drawable;
import com.game.engine.easing.Easing;
import com.game.engine.event.Event;
import com.game.engine.modifier.Modifier.ModifierListener;
import com.game.engine.modifier.PositionModifier;
import com.game.engine.modifier.ProgressModifier;
import com.game.engine.modifier.ScaleModifier;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.core.pool.VectorPool;
import com.game.core.sprite.AnimationSink;
import com.game.physics.GameState;

public class TrailEffect {

	private final float maxLength;

	private final float speed;

	private final float scale;

	private final ActorEntity owner;

	private final ScaleXyModifier glow;

	private final ScaleModifier fade;

	private final AnimationSink sprite;

	final float spriteWidth;

	final float spriteHeight;

	private PositionModifier wave;

	private ProgressModifier sparkle;

	public TrailEffect(ActorEntity owner, Config cfg, float speed, float interval,
			float scale) {
		// The base climb distance, one tile height times scale.
		this.maxLength = cfg.getTileHeight() * scale;

		this.speed = speed;

		this.scale = scale;

		final float x = owner.startPosition.x, y = owner.startPosition.y;

		this.owner = owner;
		sprite = new AnimationSink(x, y, cfg.getTextureRegion());
		spriteWidth = sprite.getWidth();
		spriteHeight = sprite.getHeight();

		// Start transparent
		sprite.setColor(0, 0, 0, 0);
		GameState.currentScene.attachChild(sprite);

		// Remove when faded out
		fade = new ScaleModifier(speed, 1, 0, Easing.getInstance());
		glow = new ScaleXyModifier(speed, 1, 0, 1, 0, 1, 0, new ModifierListener() {

			@Override
			public void onModifierFinished(final Event<Drawable> event, final Drawable p1) {
				sprite.setColor(0f, 0f, 0f, 0f);
				sprite.detachSelf();
			}

			@Override
			public void onModifierStarted(final Event<Drawable> event, Drawable o) {
			}
		}, Easing.getInstance());
	}

	private void prepare() {

		float x0, y0, x1, y1;

		// Random side to side waver
		float y2 = (GameState.random.nextInt(4) - 2.0f) / 10f + 2.0f;
		wave = new PositionModifier(speed, 1 * scale, y2 * scale);

		Vector2 v = VectorPool.obtain(owner.body.getWorldCenter());
		x0 = v.x * 32.0F - spriteWidth / 2f;
		y0 = v.y * 32.0F - spriteHeight / 2f;
		VectorPool.free(v);

		// Rise by up to one and a half times the maximum length
		float stretched = GameState.random.nextInt(50) / 100f;
		y1 = y0 + maxLength * (stretched + 1);
		x1 = x0;

		sparkle = new ProgressModifier(speed, x0, x1, y0, y1, Easing.getInstance());

		sprite.setPosition(x0, y0);
	}

	public void start() {
		// wave and sparkle are null before the first prepare, so prepare must run before they are
		// restarted or registered.
		prepare();

		// Disappear alpha/size as glow
		fade.restart();
		glow.restart();

		// Start horizontal waver
		wave.restart();

		// Start trail
		// attached again, as the glow's end detached it
		sprite.detachSelf();
		GameState.currentScene.attachChild(sprite);
		// Opaque white replaces the transparent colour set in the constructor and by the glow
		// listener.
		sprite.setColor(1, 1, 1, 1);
		sprite.registerModifier(fade);

		sprite.registerModifier(glow);

		// Start climb
		sprite.registerModifier(sparkle);

		// Apply horizontal waver
		sprite.registerModifier(wave);

		sprite.animate(150L);
	}
}
