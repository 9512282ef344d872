/*
 * Builds a horizontally scrolling level picker: pageCount pages each hold a 3-by-6 grid of level
 * buttons, followed by one bonus page. The camera snaps to centers 800 units apart, starting at
 * 400. The constructor attaches the overlay layer, corner images and page labels, then showPage
 * places the buttons, and update scrolls the overlay and corner images with the camera. Gestures
 * scroll and fling between pages, while a quick, nearly stationary tap on an unlocked button
 * starts its level after a short delay. clearLevelButtons and refresh tear down what showPage and
 * the constructor built.
 */
package com.ellevel.lazysnakes.scene;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.engine.core.scene.Group;
import com.game.engine.layout.HorizontalAlign;
import com.game.core.sprite.EffectGroup;
import com.game.physics.GameState;
import com.game.engine.drawable.Drawable;
import com.game.engine.input.TouchEvent;
import com.game.engine.level.LevelConfig;
import com.game.engine.level.SceneConfig;
import com.game.engine.sprite.Sprite;
import com.game.engine.text.TextLabel;
import com.game.region.TextureRegion;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;
import com.game.physics.entity.GlyphString;
import com.game.physics.entity.WorldBuilder;

import java.util.ArrayList;

public class LevelSelectScene extends OverlayScene
                              implements Group.DownListener, Group.TouchListener {
    /**
     * Corner images set as the background, scrolled with the camera in update.
     */
    private EffectGroup hud;
    /**
     * These three lists track what addLevelButton attaches, so clearLevelButtons can detach and
     * unload it.
     */
    private final ArrayList<Sprite> levelButtons;
    private final ArrayList<GlyphString> levelNumbers;
    private final ArrayList<TextLabel> scoreLabels;
    private final LevelConfig levelPack;
    private int pageCount;
    /**
     * The pressed button, touchStartScroll and touchStartTime are recorded on press and checked on
     * release to tell a tap from a drag.
     */
    private Sprite pressedButton;

    private float touchStartScroll;
    private long touchStartTime;

    /**
     * Set once a level is chosen, so update stops retinting the overlay during the launch delay;
     * showPage clears it.
     */
    private boolean transitioning;

    public LevelSelectScene(LevelConfig caller) {
        transitioning = false;

        levelButtons = new ArrayList<Sprite>();
        levelNumbers = new ArrayList<GlyphString>();
        scoreLabels = new ArrayList<TextLabel>();

        pageCount = 3;
        touchStartScroll = 0.0F;
        touchStartTime = 0L;

        levelPack = caller;
        // Replaces the default of 3 set above; all the page layout and scroll bounds depend on it.
        pageCount = levelPack.pageCount; // Number of level pages
        // Button touches go to onTouchDrag for taps; scene touches go to onTouchDown for page
        // snapping.
        setOnAreaTouchListener((Group.TouchListener)this);
        setOnSceneTouchListener((Group.DownListener)this);

        WorldBuilder.initEffectLayer();
        attachChild(WorldBuilder.overlayLayer);

        addCornerImages();
        addPageLabels();

        // Page 0 maps to camera center 400 in scrollToPage.
        showPage(0);
    }

    /**
     * Creates one 82x104 button at (x, y). Empty slots or a null config get the locked texture.
     * Otherwise the texture is locked, open when the level has a score, or a star image chosen by
     * rating, where any rating other than 2 to 4 gives one star. Non-empty buttons carry their
     * config as user data for onTouchDrag, and unlocked ones also get a number label.
     */
    private void addLevelButton(float x, float y, boolean empty,SceneConfig caller, boolean isBonus) {
        boolean isLocked = true;
        boolean hasScore = false;

        Sprite button;

        if ( empty == true || caller == null) {
            button = new Sprite(x, y, 82F, 104F, GameState.sounds.levelLockedRegion);
        } else {
            isLocked = caller.isLocked();
            hasScore = caller.hasScore();

            int diff = caller.getRating();
            TextureRegion texture = GameState.sounds.levelLockedRegion;

            if (isLocked == true) {
                texture = GameState.sounds.levelLockedRegion;
            } else if (hasScore == true) {
                texture = GameState.sounds.levelOpenRegion;
            } else if(diff == 4) {
                texture = GameState.sounds.levelStars4Region;
            } else if(diff == 3) {
                texture = GameState.sounds.levelStars3Region;
            } else if(diff == 2) {
                texture = GameState.sounds.levelStars2Region;
            } else {
                texture = GameState.sounds.levelStars1Region;
            }

            button = new Sprite(x, y, 82F, 104F, texture);
        }

        // Push level button
        levelButtons.add(button);
        attachChild((Drawable) button);

        if (empty != true) {
            button.setUserData(caller);
            registerTouchArea((Group.Touchable) button);

            if ( isLocked == false ) {
                float mbWidth = button.getWidth();
                float mbHeight = button.getHeight();

                // On screen levels count from 1, so config number 0 shows "1".
                int mbNum = caller.number + 1;
                GlyphString levelNumber = new GlyphString(this, 0.0F, 0.0F, 1.0F, String.valueOf(mbNum), 2);
                // Push level label
                levelNumbers.add(levelNumber);
                // Centered on the button, then offset by -2 in x and +14 in y.
                levelNumber.setPosition((mbWidth - levelNumber.width()) / 2.0F + x + -2F,
                                        (mbHeight - levelNumber.height()) / 2.0F + y + 14F);
                attachChild(levelNumber);

                // The best time is shown only when hasScore is false.
                if (hasScore != true) {
                    long score = caller.getBestTime();
                    TextLabel scoreLabel = new TextLabel(0.0F, 0.0F, GameState.sounds.smallFont, String.valueOf(score), HorizontalAlign.CENTER);
                    // Push level score
                    scoreLabels.add(scoreLabel);
                    scoreLabel.setScale(0.75F);
                    scoreLabel.setColor(1F, 0.8F, 0.0F);
                    // Starts at y plus the button height, against the button's far edge.
                    scoreLabel.setPosition((mbWidth - scoreLabel.getWidth()) / 2.0F + x + -2F, y + mbHeight);
                    attachChild((Drawable) scoreLabel);
                }
            }
        } else {
            // Placeholders are tinted near-black and get no touch area, so they never reach
            // onTouchDrag.
            button.setColor(0.1F, 0.1F, 0.1F);
        }
    }

    /**
     * Values below 18 map to center 400, each further block of 18 adds 800, and 72 or more gives
     * 3600; for example, 20 gives 1200. The y center stays at mid-height.
     */
    private void scrollToPage(int page) {
        // Scroll to new page
        int speed = 0;

        if ( page < 18 )
            speed = 400;
        else if (page < 36)
            speed = 1200;
        else if (page < 54)
            speed = 2000;
        else if (page < 72)
            speed = 2800;
        else
            speed = 3600;

        GameState.sceneManager.setCenter(speed, GameState.worldHeight / 2.0F);
    }

    /**
     * Each corner sprite is sized from its region times scaleFactor and pinned to its corner of
     * the world rectangle, so the four frame one screen.
     */
    private void addCornerImages() {
        hud = new EffectGroup(0.0F, 0.0F, 0.0F);
        float bw = GameState.sounds.forgroundBottomLeftRegion.getWidth() * GameState.scaleFactor;
        float bh = GameState.sounds.forgroundBottomLeftRegion.getHeight() * GameState.scaleFactor;
        Sprite bottom_left = new Sprite(0.0F, 0.0F, bw, bh, GameState.sounds.forgroundBottomLeftRegion);
        hud.attach(new EffectGroup.Entry(1.0F, bottom_left,true));

        bw = GameState.sounds.forgroundTopLeftRegion.getWidth() * GameState.scaleFactor;
        bh = GameState.sounds.forgroundTopLeftRegion.getHeight() * GameState.scaleFactor;
        Sprite top_left = new Sprite(0.0F, GameState.worldHeight - bh, bw, bh, GameState.sounds.forgroundTopLeftRegion);
        hud.attach(new EffectGroup.Entry(1.0F, top_left,true));

        bw = GameState.sounds.forgroundBottomRightRegion.getWidth() * GameState.scaleFactor;
        bh = GameState.sounds.forgroundBottomRightRegion.getHeight() * GameState.scaleFactor;
        Sprite bottom_right = new Sprite(GameState.worldWidth - bw, 0.0F, bw, bh, GameState.sounds.forgroundBottomRightRegion);
        hud.attach(new EffectGroup.Entry(1.0F, bottom_right, true));

        bw = GameState.sounds.forgroundTopRightRegion.getWidth() * GameState.scaleFactor;
        bh = GameState.sounds.forgroundTopRightRegion.getHeight() * GameState.scaleFactor;
        Sprite top_right = new Sprite(GameState.worldWidth - bw,GameState.worldHeight - bh, bw, bh, GameState.sounds.forgroundTopRightRegion);
        hud.attach(new EffectGroup.Entry(1.0F, top_right,true));
        hud.setColorEnabled(false);
        setBackground(hud);
    }

    /**
     * Puts one label at the top of each level page at x offset i * worldWidth. The total uses
     * pageCount + 1 so that the bonus page is counted: with pageCount 3 the labels read 1 / 4, 2 /
     * 4 and 3 / 4. The Bonus Levels label and banner then go on the page at pageCount *
     * worldWidth.
     */
    private void addPageLabels() {
        TextLabel pageLabel;
        float labelX;

        String maxPages = String.valueOf(pageCount + 1);
        for (int i = 0; i < pageCount; i++) {
            pageLabel = new TextLabel(0.0F, 0.0F, GameState.sounds.smallFont, (i + 1) + " / " + maxPages, HorizontalAlign.CENTER);
            pageLabel.setScale(0.8F);
            labelX = pageLabel.getWidth();
            float offsetX = i * GameState.worldWidth;
            pageLabel.setPosition(offsetX + (GameState.worldWidth - labelX) / 2.0F, 0.0F);
            attachChild((Drawable) pageLabel);
        }

        pageLabel = new TextLabel(0.0F, 0.0F, GameState.sounds.smallFont, "Bonus Levels", HorizontalAlign.CENTER);
        pageLabel.setScale(0.8F);
        labelX = pageLabel.getWidth();
        float offsetX = pageCount * GameState.worldWidth;
        pageLabel.setPosition(offsetX + (GameState.worldWidth - labelX) / 2.0F, 0.0F);
        attachChild((Drawable) pageLabel);

        float lockIcon_W = GameState.sounds.bonusBannerRegion.getWidth() * GameState.scaleFactor;
        float lockIcon_H = GameState.sounds.bonusBannerRegion.getHeight() * GameState.scaleFactor;
        attachChild((Drawable) new Sprite(offsetX + (GameState.worldWidth - lockIcon_W) / 2.0F, 70F, lockIcon_W, lockIcon_H, GameState.sounds.bonusBannerRegion));
    }

    private void setScrollBounds() {
        // The x range covers the level pages plus the bonus page.
        GameState.sceneManager.setBounds(0.0F, (pageCount + 1) * GameState.worldWidth, 0.0F, GameState.worldHeight);
        GameState.sceneManager.setZoomFactor(1.0F);
        GameState.sceneManager.setMaxVelocity(1000F, 1000F);
    }

    /**
     * Removes every touch area and the items addLevelButton created. Button vertex and texture
     * buffers and label vertex buffers are unloaded, while number glyphs are only detached. The
     * lists are emptied last.
     */
    public void clearLevelButtons() {
        clearTouchAreas();

        Sprite button;
        int size = levelButtons.size();
        for(int i=0;i<size;i++) {
            button = levelButtons.get(i);
            button.detachSelf();
            button.getVertexBuffer().unloadBuffer();
            button.getTextureRegion().getTextureBuffer().unloadBuffer();
        }

        GlyphString gameObj;
        size = levelNumbers.size();
        for(int i=0;i<size;i++) {
            gameObj = levelNumbers.get(i);
            gameObj.detachSelf();
        }

        TextLabel bigLabel;
        size = scoreLabels.size();
        for(int i=0;i<size;i++) {
            bigLabel = scoreLabels.get(i);
            bigLabel.detachSelf();
            bigLabel.getVertexBuffer().unloadBuffer();
        }

        levelButtons.clear();
        levelNumbers.clear();
        scoreLabels.clear();
    }

    @Override
    public void update(float loopLength) {
        super.update(loopLength);
        // Skipped while a level launches, so the darkened overlay color set in onTouchDrag stays.
        if (transitioning == false) {
            // The camera's horizontal center drives both the overlay layer and the corner images.
            float newY = GameState.sceneManager.getCenterX();
            WorldBuilder.overlayLayer.setScrollValue(newY);
            // Pack 0 lowers the blue channel from about 0.83 at x 400 to 0 at x 2400; pack 1
            // raises it from 0.5625 at x 400. Other packs keep their color.
            if (levelPack.index == 0) {
                WorldBuilder.overlayShape.setColor(1.0F, 1.0F,
                                    1.0F - newY / 2400F);

            } else if (levelPack.index == 1) {
                WorldBuilder.overlayShape.setColor(1.0F, 1.0F,
                                    0.5F + newY / 6400F);
            }

            hud.setScrollValue(newY);
        }
    }

    /**
     * Sets the scroll bounds and gesture listener, appends every button without removing earlier
     * ones, then centers on the given page.
     */
    public void showPage(int page) {
        transitioning = false;

        GameState.mainScene.setGestureListener(gestureListener);

        int levelPackSize = levelPack.levels.size();
        setScrollBounds();

        // 312 is three button heights of 104, so the remaining height splits into four equal gaps
        // around the rows.
        float y1 = (GameState.worldHeight - 312F) / 4F;
        // 492 is six button widths of 82. The width left after also subtracting 100 and 60 splits
        // into seven gaps, and the first column starts 100 plus one gap from the page edge.
        float x1 = (GameState.worldWidth - 492F - 100F - 60F) / 7F;
        float y2 = y1;

        boolean empty_level = false;
        int levelsAdded = 0;
        // The level index is page*18 + row*6 + col. Once levelsAdded equals the pack size, every
        // later slot is an empty placeholder: with 40 levels and pageCount 3, page 2 shows levels
        // 36 to 39 and then 14 placeholders.
        for (int curPage = 0; curPage < pageCount; ++curPage) {
            float x2 = x1;

            for (int row = 0; row < 3; ++row) {
                float x3 = 100.0F + x2;

                for (int col = 0; col < 6; ++col) {
                    addLevelButton(curPage * GameState.worldWidth + (x3 + (82F + x2) * col), row * (104F + y2 ) + y2, empty_level,
                            empty_level == true ? null : levelPack.levels.get((curPage * 3 * 6) + (row * 6) + col), false);

                    levelsAdded++;
                    if (levelsAdded == levelPackSize) {
                        empty_level = true;
                    }
                }
            }
        }

        // Three bonus buttons sit at y 168 on the bonus page, 200, 400 and 600 from its left edge
        // minus half a button width. They use the indices right after the last grid slot.
        for (int row = 0; row < 3; ++row) {
            float x3 = pageCount * GameState.worldWidth + ((row + 1) * 200) - (82F / 2F);
            int bonusIndex = (pageCount * 3 * 6) + row;
            addLevelButton(x3, 168.0F, empty_level, empty_level == true ? null : levelPack.levels.get(bonusIndex), true);
            levelsAdded++;
            if (levelsAdded == levelPackSize) {
                empty_level = true;
            }
        }

        // Pack 0 adds one more centered button for the pack's last level. Unless bonusUnlocked is
        // set, it gets a null config and is drawn locked.
        if (levelPack.index == 0) {
            float pos = pageCount * GameState.worldWidth;
            addLevelButton(pos + (GameState.worldWidth - 82F) / 2F, 272.0F + y2,
                    empty_level, (empty_level || GameState.mainScene.settings.bonusUnlocked != true) ? null : levelPack.levels.get(levelPackSize - 1), true);
        }

        scrollToPage(page);
    }

    /**
     * The gesture detector sees every scene touch first. A release it does not consume, such as
     * the end of a slow drag or a tap, flings the camera to a nearby page center. For example, a
     * release at x 1000 goes to 1200 with direction 1000, and one at x 1400 goes back to 1200 with
     * -1000.
     */
    @Override
    public boolean onTouchDown(Group arg0, TouchEvent arg1) {
        if (!GameState.mainScene.gestureDetector.onTouchEvent(arg1.getMotionEvent())) {
            if (arg1.isActionUp()) {
                float curSpeed = GameState.sceneManager.getCenterX();
                float newSpeed = 400.0F;
                float direction = -1000.0F;

                if (curSpeed < 800.0F) newSpeed = 400.0F;
                else if (curSpeed < 1200.0F) {
                    newSpeed = 1200.0F;
                    direction = 1000.0F;
                } else if (curSpeed < 1600.0F) newSpeed = 1200.0F;
                else if (curSpeed < 2000.0F) {
                    direction = 1000.0F;
                    newSpeed = 2000.0F;
                } else if (curSpeed < 2400.0F) newSpeed = 2000.0F;
                else if (curSpeed < 2800.0F) newSpeed = 2800.0F;
                else {
                    newSpeed = 3200.0F;
                    direction = 1000.0F;
                }

                GameState.sceneManager.flingTo(direction, 0.0F, newSpeed, GameState.worldHeight / 2.0F);
            }
        }

        return true;
    }

    /**
     * A press records the button, the camera x and the time. A release counts as a tap only on the
     * same button, with the camera moved at most 50 units, within 200 ms, and for an unlocked
     * level.
     */
    @Override
    public boolean onTouchDrag(TouchEvent arg0, Group.Touchable arg1, float posX, float posY) {
        try {
            if(arg0.isActionDown()) {
                pressedButton = (Sprite)arg1;
                touchStartScroll = GameState.sceneManager.getCenterX();
                touchStartTime = System.currentTimeMillis();
                return false;
            } else if (arg0.isActionUp()) {
                final Sprite mb = (Sprite)arg1;

                if (mb != pressedButton) return false;

                // Bail if new scroll amount is too diff from old
                if (Math.abs(GameState.sceneManager.getCenterX() - touchStartScroll) > 50F) return false;

                // Bail if time start to end too long.
                long diffTime = System.currentTimeMillis() - touchStartTime;
                if (diffTime > 200) return false;

                final SceneConfig sceneConfig = (SceneConfig) mb.getUserData();
                if (sceneConfig.isLocked()) return false;

                GameState.sounds.playSound(45);

                // The enlarged button and darkened overlay stay in view for the 0.15 s before the
                // game starts.
                mb.setScale(1.2F);

                transitioning = true;
                WorldBuilder.overlayShape.setColor(0.4F, 0.4F, 0.4F);
                Timer2 timer2 = new Timer2(0.15F, false, new TimerCallback() {
                    @Override
                    public void onTimePassed(Timer2 caller) {
                        // The callback unregisters its own timer before starting the level and
                        // switching to the game view.
                        LevelSelectScene.this.unregisterTimer(caller);
                        GameState.mainScene.startLevel(sceneConfig);
                        GameState.mainScene.showGame(false, false);
                    }
                });
                registerTimer(timer2);
                return true;
            } else {
                return false;
            }
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Clears the buttons first, while the lists still hold them, then removes every child,
     * modifier, touch area and handler and resets the scene. showPage rebuilds only the buttons,
     * bounds and gesture listener, not the page labels or overlay layer attached in the
     * constructor.
     */
    public void refresh() {
        clearLevelButtons();
        clearUpdateHandlers();
        detachChildren();
        clearModifiers();
        clearTouchAreas();
        clearUpdateHandlers();
        reset();
    }

    /**
     * showPage installs this on the main scene. onDown halts any fling, onScroll moves the camera
     * directly with the finger, and onFling jumps to the next or previous page center.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            GameState.sceneManager.stopMotion();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
            float curSpeed = GameState.sceneManager.getCenterX();
            float direction = 1000F;
            float newSpeed = 2800.0F;

            // A positive velX goes to the nearest center below the current x, down to 400;
            // otherwise it goes to the nearest center above, up to 3600. For example, at x 1500 a
            // negative velX targets 2000 and a positive one 1200.
            if (velX > 0.0F) {
                direction = -1000F;

                if (curSpeed > 2800.0F) {
                    newSpeed = 2800.0F;
                } else if (curSpeed > 2000.0F) {
                    newSpeed = 2000.0F;
                } else if (curSpeed > 1200.0F) {
                    newSpeed = 1200.0F;
                } else {
                    newSpeed = 400.0F;
                }
            } else {
                if (curSpeed < 1200.0F) {
                    newSpeed = 1200.0F;
                } else if (curSpeed < 2000.0F) {
                    newSpeed = 2000.0F;
                } else if (curSpeed < 2800.0F) {
                    newSpeed = 2800.0F;
                } else {
                    newSpeed = 3600.0F;
                }
            }

            GameState.sceneManager.flingTo(direction, 0.0F, newSpeed, GameState.worldHeight / 2.0F);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
            GameState.sceneManager.stopMotion();
            GameState.sceneManager.scrollBy(distX, distY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
}
