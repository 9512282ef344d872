package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;

/**
 * Animates the colour: three eased values, red, green and blue, given as per-channel pairs (from
 * red, to red, from green, to green, from blue, to blue).
 */
public class ScaleXyModifier extends BaseDoubleModifier {

	public ScaleXyModifier(float pDuration, float pFromScaleX, float pFromScaleY, float pFromRotation, float pToScaleX, float pToScaleY, float pToRotation) {
		this(pDuration, pFromScaleX, pFromScaleY, pFromRotation, pToScaleX, pToScaleY, pToRotation, null, EaseFunction.DEFAULT);
	}

	public ScaleXyModifier(float pDuration, float pFromScaleX, float pFromScaleY, float pFromRotation, float pToScaleX, float pToScaleY, float pToRotation, EaseFunction pEaseFunction) {
		this(pDuration, pFromScaleX, pFromScaleY, pFromRotation, pToScaleX, pToScaleY, pToRotation, null, pEaseFunction);
	}

	public ScaleXyModifier(float pDuration, float pFromScaleX, float pFromScaleY, float pFromRotation, float pToScaleX, float pToScaleY, float pToRotation, ModifierListener pModifierListener) {
		// Calls super directly instead of chaining to the full constructor. The result is the
		// same, with the easing fixed to EaseFunction.DEFAULT.
		super(pDuration, pFromScaleX, pFromScaleY, pFromRotation, pToScaleX, pToScaleY, pToRotation, pModifierListener, EaseFunction.DEFAULT);
	}

	public ScaleXyModifier(float pDuration, float pFromScaleX, float pFromScaleY, float pFromRotation, float pToScaleX, float pToScaleY, float pToRotation, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pFromScaleX, pFromScaleY, pFromRotation, pToScaleX, pToScaleY, pToRotation, pModifierListener, pEaseFunction);
	}

	/**
	 * Initial and per-step values go through one setColor call, so the three channels always change
	 * together.
	 */
	@Override
	protected void applyInitialValues(Drawable pItem, float pScaleX, float pScaleY, float pRotation) {
		pItem.setColor(pScaleX, pScaleY, pRotation);
	}

	@Override
	protected void applyValues(Drawable pItem, float pSecondsElapsed, float pScaleX, float pScaleY, float pRotation) {
		pItem.setColor(pScaleX, pScaleY, pRotation);
	}

}
