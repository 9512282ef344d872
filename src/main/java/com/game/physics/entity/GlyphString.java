/*
 * Draws a string as a row of tile sprites cut from a tiled font, with one AnimationSink per
 * character attached to the given group. A static table turns each character into a frame of the
 * font sheet. The constructor builds and places the sprites, and the colour, alpha, visibility and
 * position overrides pass each call on to every sprite.
 */
package com.game.physics.entity;

import com.engine.core.scene.Group;
import com.game.region.Config;
import com.game.core.sprite.AnimationSink;
import com.game.engine.drawable.Drawable;
import com.game.engine.shape.Shape;
import com.game.physics.GameState;
import java.util.HashMap;

/**
 * A row of fixed-width tiles, one per character, laid out left to right from (x, y).
 */
public class GlyphString extends Shape {

    private final Group batch;
    private static HashMap<Integer, Integer> glyphIndexByChar = new HashMap<Integer, Integer>() {{
        for (int idx = 0; idx < 10; idx++) {
            put(48+idx, idx);   // '0'..'9' --> 0..9
        }
        // A space reuses frame 10 and its sprite is hidden by the constructor. A character missing
        // from this table gives a null lookup, and unboxing it in the constructor throws
        // NullPointerException.
        put((int) '.', 10);
        put((int) '$', 11);
        put((int) '-', 12);
        put((int) ' ', 10);
        for (int idx = 0; idx < 26; idx++) {
            put('A' + idx, 13 + idx);  // 'A'..'Z' --> 13..38
            // 'a'..'z' --> 39..64
            put('a' + idx, 39 + idx);
        }
    }};

    private final float glyphWidth;
    private final float glyphHeight;
    private final Config font;

    private AnimationSink[] glyphs;
    private int capacity;
    private int length;
    private float scale;

    public GlyphString(Group batch, float x, float y, float scale, String text, int size) {
        this(batch, (int)'$', x, y, scale, text, size);
    }

    /**
     * fontIndex only chooses between two fonts. The value '$', which the shorter constructor
     * passes, picks the 54 tiled font, and any other value picks the 36 one.
     */
    public GlyphString(Group batch, int fontIndex, float x, float y, float scale, String text, int size) {
        super(x, y);
        this.batch = batch;
        this.scale = scale;

        if (fontIndex == '$') {
            font = GameState.sounds.fontHoboBevel54Tiled;
        } else {
            font = GameState.sounds.fontHoboBevel36Tiled;
        }

        // Tile size is scaled once here, and all layout and width() use the scaled values.
        // Example: a 40-pixel tile at scale 0.5 gives glyphWidth 20, so "12" spans 40 pixels
        // starting at x.
        glyphWidth = font.getTileWidth() * this.scale;
        glyphHeight = font.getTileHeight() * this.scale;

        capacity = size;
        // The array ends up holding exactly one sprite per character of text.
        this.capacity = length = text.length();
        if (length > capacity) {
            capacity = length;
        }
        glyphs = new AnimationSink[capacity];

        // Each sprite is placed at the running x, which then advances by glyphWidth, so glyph idx
        // starts at x + idx * glyphWidth.
        for (int idx = 0; idx < length; idx++) {
            glyphs[idx] = new AnimationSink(x, y, glyphWidth, glyphHeight, font.getTextureRegion());
            batch.attachChild((Drawable) glyphs[idx]);
            x += glyphWidth;

            if (idx < length) {
                char c = text.charAt(idx);
                int glyph = glyphIndexByChar.get((int)c);
                glyphs[idx].setCurrentFrame(glyph);
                if (c == ' ') {
                    glyphs[idx].setVisible(false);
                }
            } else {
                glyphs[idx].setVisible(false);
            }
        }
    }

    public float width() {
        return length * glyphWidth;
    }

    @Override
    public void setColor(float r, float g, float b) {
        for (int idx = 0; idx < length; idx++) {
            glyphs[idx].setColor(r, g, b);
        }
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        for (int idx = 0; idx < length; idx++) {
            glyphs[idx].setColor(r, g, b, a);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        for (int idx = 0; idx < length; idx++) {
            glyphs[idx].setAlpha(alpha);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        for (int idx = 0; idx < length; idx++) {
            glyphs[idx].setVisible(visible);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        for (int idx = 0; idx < length; idx++) {
            glyphs[idx].setPosition(x, this.y);
            x += glyphWidth;
        }
    }

    public float height() {
        return glyphHeight;
    }
}
