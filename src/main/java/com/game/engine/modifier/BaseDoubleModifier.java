package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;
import com.game.engine.event.BaseTripleValueEvent;

/**
 * Drives three eased values (A, B, C) on a Drawable, each given as a (from, to) pair.
 * ScaleXyModifier uses them as red, green and blue.
 */
public abstract class BaseDoubleModifier extends BaseTripleValueEvent<Drawable> implements Modifier {

	public BaseDoubleModifier(float pDuration, float pValueA1, float pValueB1, float pValueC1, float pValueA2, float pValueB2, float pValueC2, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pValueA1, pValueB1, pValueC1, pValueA2, pValueB2, pValueC2, pModifierListener, pEaseFunction);
	}

}
