/*
 * Shows a floating price tag over an entity: a "$" text is built once, attached to the current
 * scene, and on each show placed above the body centre and driven by modifiers. Growth over
 * duration1 (panel, frame) runs alongside a rise of one label height over duration2; when panel
 * ends, its listener starts the shrink over duration2 (fill, frame2).
 */
package com.game.physics.entity;

import com.badlogic.gdx.math.Vector2;
import com.game.engine.drawable.Drawable;
import com.game.engine.event.Event;
import com.game.engine.modifier.Modifier.ModifierListener;
import com.game.engine.modifier.ProgressModifier;
import com.game.engine.modifier.ScaleModifier;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.core.pool.VectorPool;
import com.game.physics.GameState;

public class PriceLabel {

	private final GlyphString label;

	private final ScaleXyModifier panel;

	private final ScaleModifier frame2;

	private final ScaleModifier frame;

	private final ScaleXyModifier fill;

	private ProgressModifier bar;

	final float labelWidth, labelHeight;

	/**
	 * Holds duration2, used as the rise time of bar.
	 */
	final float scale;

	private final ActorEntity owner;

	public PriceLabel(ActorEntity owner, int price, float duration1, float duration2) {
		this.scale = duration2;
		this.owner = owner;
		// The level is a scene container (PlayFieldScene).
		label = new GlyphString(
				GameState.currentScene,
				0, 0, 0.7f, "$" + String.valueOf(price), 0);
		labelWidth = label.width();
		labelHeight = label.height();
		label.setColor(0, 0, 0, 0);
		GameState.currentScene.attachChild(label);

		panel = new ScaleXyModifier(duration1, 0f, 1f, 0f, 1f, 0, 0, new ModifierListener() {

			@Override
			public void onModifierFinished(final Event<Drawable> event, final Drawable p1) {
				// fill and frame2 are assigned after panel in the constructor; reading them here
				// works because this runs only when panel finishes.
				fill.restart();
				frame2.restart();
				label.registerModifier(fill);
				label.registerModifier(frame2);
			}

			@Override
			public void onModifierStarted(final Event<Drawable> event, Drawable o) {
			}
		});
		frame = new ScaleModifier(duration1, 0, 1);
		frame2 = new ScaleModifier(duration2, 1, 0);
		fill = new ScaleXyModifier(duration2, 1, 0, 1, 0, 0f, 0f);

	}

	private void updatePosition() {
		Vector2 v = VectorPool.obtain(owner.body.getWorldCenter());
		// Example: centre (3, 5), width 40, height 20 gives x 76 and y 140, and bar then moves y
		// to 120.
		final float x = v.x * 32.0F - labelWidth / 2f;
		final float y = v.y * 32.0F - labelHeight;

		label.setPosition(x, y);

		// Rise by the label's height
		bar = new ProgressModifier(scale, x, x, y, y - labelHeight);
		VectorPool.free(v);

	}

	public void show() {
		updatePosition();
		// Start mods
		panel.restart();
		frame.restart();
		// bar is null until updatePosition runs, so that call must come first.
		bar.restart();

		// Apply mods
		label.registerModifier(panel);
		label.registerModifier(frame);
		label.registerModifier(bar);

	}

}
