package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;

/**
 * Animates the alpha from pFromScale to pToScale over pDuration. The initial value and every eased
 * step both go straight to setAlpha.
 */
public class ScaleModifier extends BaseSingleModifier {

	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
		// Uses no listener and EaseFunction.DEFAULT.
		this(pDuration, pFromScale, pToScale, null, EaseFunction.DEFAULT);
	}

	public ScaleModifier(float pDuration, float pFromScale, float pToScale, EaseFunction pEaseFunction) {
		this(pDuration, pFromScale, pToScale, null, pEaseFunction);
	}

	public ScaleModifier(float pDuration, float pFromScale, float pToScale, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pFromScale, pToScale, pModifierListener, pEaseFunction);
	}

	@Override
	protected void applyInitialValue(Drawable pItem, float pScale) {
		pItem.setAlpha(pScale);
	}

	@Override
	protected void applyValue(Drawable pItem, float pSecondsElapsed, float pScale) {
		pItem.setAlpha(pScale);
	}

}
