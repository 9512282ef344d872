/*
 * Base for modifiers that ease one float on a Drawable; the constructor hands the duration, start
 * value, end value, listener and ease function unchanged to BaseSingleValueEvent.
 */
package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;
import com.game.engine.event.BaseSingleValueEvent;

public abstract class BaseSingleModifier extends BaseSingleValueEvent<Drawable> implements Modifier {

	public BaseSingleModifier(float pDuration, float pFrom, float pTo, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pFrom, pTo, pModifierListener, pEaseFunction);
	}

}
