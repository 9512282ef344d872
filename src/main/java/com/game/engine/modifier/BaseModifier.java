/*
 * Base for modifiers that ease two floats on a Drawable; the constructor passes the duration, the
 * four value arguments, the listener and the ease function unchanged to BaseDoubleValueEvent.
 */
package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;
import com.game.engine.event.BaseDoubleValueEvent;

public abstract class BaseModifier extends BaseDoubleValueEvent<Drawable> implements Modifier {

	public BaseModifier(float pDuration, float pX1, float pY1, float pX2, float pY2, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pX1, pY1, pX2, pY2, pModifierListener, pEaseFunction);
	}

}
