package com.game.engine.modifier;

import com.game.engine.drawable.Drawable;
import com.game.engine.ease.EaseFunction;

/**
 * Animates the scale. The values come as per-channel pairs (from X, to X, from Y, to Y); the short
 * constructors give both channels the same pair, a uniform scale. Value A is applied as the X
 * scale and value B as the Y scale, both for the initial value and for each step.
 */
public class PositionModifier extends BaseModifier {
	public PositionModifier(float pDuration, float pToX, float pToY) {
		this(pDuration, pToX, pToY, (ModifierListener)null, EaseFunction.DEFAULT);
	}

 	public PositionModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		super(pDuration, pFromX, pFromY, pToX, pToY, pModifierListener, pEaseFunction);
	}

 	/**
 	 * The shorter overloads all chain into this one, which fills in the start point.
 	 */
 	public PositionModifier(float pDuration, float pToX, float pToY, EaseFunction pEaseFunction) {
		this(pDuration, pToX, pToY, null, pEaseFunction);
	}

 	public PositionModifier(float pDuration, float pToX, float pToY, ModifierListener pModifierListener, EaseFunction pEaseFunction) {
		this(pDuration, pToX, pToY, pToX, pToY, pModifierListener, pEaseFunction);
	}

	protected void applyPosition(Drawable pItem, float pX, float pY) {
		pItem.setScale(pX, pY);
	}

	protected void applyPositionTime(Drawable pItem, float pSecondsElapsed, float pX, float pY) {
		pItem.setScale(pX, pY);
	}

	/**
	 * Both hooks cast the target to Drawable before setting the scale.
	 */
	@Override
	protected void onSetValues(Object p1, float pSecondsElapsed, float pValueA, float pValueB) {
		applyPositionTime((Drawable) p1, pSecondsElapsed, pValueA, pValueB);
	}

	@Override
	protected void onSetInitialValues(Object p1, float pValueA, float pValueB) {
		applyPosition((Drawable) p1, pValueA, pValueB);
	}
}
