/*
 * Draws a signed integer as a row of tiled font sprites: a sign slot, a fixed second slot and
 * digitCount digit slots, with the digits right-aligned. setValue rewrites the digit frames and
 * hides the unused leading digit slots. setPosition lays the whole row out again from left to
 * right, one digit width apart.
 */
package com.game.physics.entity;

import com.engine.core.scene.Group;
import com.game.engine.drawable.Drawable;
import com.game.core.sprite.AnimationSink;
import com.game.physics.GameState;

public class ScoreDisplay {
    private final int digitCount;
    private final AnimationSink[] digits;
    private final float digitWidth, digitHeight;

    public ScoreDisplay(Group batch, float x, float y,
			int digitCount, long value, float scale) {
        // Two extra slots come before the digits: slot 0 with frame 12 and slot 1 with frame 11.
        this.digitCount = digitCount + 2;
        digits = new AnimationSink[this.digitCount];
	digitWidth = GameState.sounds.fontHoboBevel54Tiled
		.getTileWidth() * scale;
	digitHeight = GameState.sounds.fontHoboBevel54Tiled
		.getTileHeight() * scale;
        digits[0] = new AnimationSink(x, y, digitWidth, digitHeight,
			GameState.sounds.fontHoboBevel54Tiled.getTextureRegion());
        digits[0].setCurrentFrame(12);
	batch.attachChild((Drawable) digits[0]);
        x += digitWidth;
        digits[1] = new AnimationSink(x, y, digitWidth, digitHeight,
			GameState.sounds.fontHoboBevel54Tiled.getTextureRegion());
        digits[1].setCurrentFrame(11);
	batch.attachChild((Drawable) digits[1]);
        for (int i = 2; i < this.digitCount; i += 1) {
            x += digitWidth;
            digits[i] = new AnimationSink(x, y, digitWidth, digitHeight,
			    GameState.sounds.fontHoboBevel54Tiled.getTextureRegion());
	    batch.attachChild((Drawable) digits[i]);
        }
	setValue(value);
    }

    public final float getX() {
        return digits[0].getX();
    }

    public void setPosition(float x, float y) {
        for (int i = 0; i < digitCount; i++) {
            digits[i].setPosition(x, y);
	    x += digitWidth;
        }
    }

    public void setColor(float red, float green, float blue) {
        for (int i = 0; i < digitCount; i++)
            digits[i].setColor(red, green, blue);
    }

    public void setValue(long value) {
        long remainder = value;
        remainder = Math.abs(remainder);

        // Count digits
        int digits = 1;
        long count = remainder;
        while (count > 9) {
            digits += 1;
            count /= 10;
        }

        // Set digits
        for (int i = digitCount - 1; i > 1; i -= 1) {
            if (i > digits + 1) {
                this.digits[i].setVisible(false);
            } else {
                this.digits[i].setVisible(true);
                int n = (int) (remainder % 10);
		this.digits[i].setCurrentFrame(n);
                remainder /= 10;
            }
        }
        // Leading sprite is visible only for negative values
        this.digits[0].setVisible(value < 0);
    }

    public final float getY() {
        return digits[0].getY();
    }

    /** Where the display was made. */
    public final float getInitialX() {
        return digits[0].getInitialX();
    }

    public final float getInitialY() {
        return digits[0].getInitialY();
    }
}
