package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;

/**
 * Animates the rotation (degrees) from pFromSkew to pToSkew. The initial value and every eased step
 * both go straight to setRotation.
 */
public class SkewModifier extends BaseSingleModifier {

	public SkewModifier(float pDuration, float pFromSkew, float pToSkew) {
		this(pDuration, pFromSkew, pToSkew, null, EaseFunction.DEFAULT);
	}

	public SkewModifier(float pDuration, float pFromSkew, float pToSkew, EaseFunction pEaseFunction) {
		this(pDuration, pFromSkew, pToSkew, null, pEaseFunction);
	}

	public SkewModifier(float pDuration, float pFromSkew, float pToSkew, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pFromSkew, pToSkew, pModifierListener, pEaseFunction);
	}

	@Override
	protected void applyInitialValue(Drawable pItem, float pSkew) {
		pItem.setRotation(pSkew);
	}

	@Override
	protected void applyValue(Drawable pItem, float pSecondsElapsed, float pSkew) {
		pItem.setRotation(pSkew);
	}
}
