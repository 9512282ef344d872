/*
 * Builds the title menu, whose title, options button, friends button and shop panel each carry an
 * integer tag in their user data; onTouchDrag reads that tag on touch-up to choose an action. The
 * options and friends panels sit tiny and offscreen until their buttons run three reusable
 * modifiers at once, a 0.01-to-1.0 modifier, a 360-degree skew and a slide from the button. The
 * slide's finish listener clears the shared animating lock and records which panel is open. While
 * a panel or the dimmed menu is up, the other menu areas are unregistered so they ignore touches,
 * and handleBackPressed closes whichever layer is on top. The three sound flags are static, loaded
 * from preferences in the constructor and saved again whenever a toggle is tapped.
 */
package com.ellevel.lazysnakes.scene;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.engine.core.scene.Group;
import com.flurry.android.FlurryAgent;
import com.game.core.sprite.AnimationSink;
import com.game.core.sprite.EffectGroup;
import com.game.engine.drawable.Drawable;
import com.game.engine.easing.Easing;
import com.game.engine.event.Event;
import com.game.engine.input.TouchEvent;
import com.game.engine.layout.HorizontalAlign;
import com.game.engine.modifier.Modifier;
import com.game.engine.modifier.PositionModifier;
import com.game.engine.modifier.ProgressModifier;
import com.game.engine.modifier.ScaleXyModifier;
import com.game.engine.modifier.SkewModifier;
import com.game.engine.primitive.PlainRectangle;
import com.game.engine.shape.Shape;
import com.game.engine.sprite.Sprite;
import com.game.engine.text.TextLabel;
import com.game.physics.GameState;
import com.game.region.Config;
import com.game.region.TextureRegion;
import com.game.timer.Timer2;
import com.game.timer.TimerCallback;

import vn.calridor.game.qplay.ailatrieuphu2012.R;

/**
 * Main menu scene: title, options button, friends button and shop panel, plus the
 * options and friends panels that fly in from their buttons.
 */
public class TitleMenuScene extends Group implements Group.TouchListener
{
	// --- Timers -------------
	
	private Timer2 pendingTween;
	
	// --- Stuff --------------
	
	private static boolean musicOn = true;
	/**
	 * Static like musicOn, so the flags are shared by every instance; loadSoundPreferences
	 * overwrites them from the saved preferences each time a scene is built.
	 */
	private static boolean levelMusicOn = true;
	private static boolean sfxOn = true;
	
	/**
	 * First step of the shop panel's attention animation, built only when the timer in
	 * startIntroAnimation fires.
	 */
	private PositionModifier introSpriteA;
	
	
	/**
	 * Two modifiers that restart each other from their finish listeners, moving the shop panel
	 * back and forth between 0.4 and 0.415 until shopPanel.clearModifiers() stops them.
	 */
	private PositionModifier pulseSpriteA;
	private PositionModifier pulseSpriteB;
	
	
	/**
	 * A second pair that restarts each other in the same way, running alongside the pulse pair.
	 */
	private ScaleXyModifier fadeInTweenA;
	private ScaleXyModifier fadeInTweenB;
	
	/**
	 * Set only by the options slide listeners once the animation finishes, so it stays false while
	 * the panel is still opening.
	 */
	private boolean optionsOpen = false;
	private boolean friendsOpen = false;
	private boolean menuHidden = false;
	/**
	 * Cleared when setDimmedMenu(false) restores the menu; handleBackPressed checks it after
	 * menuHidden, optionsOpen and friendsOpen.
	 */
	private boolean drawPanelOpen = false;
	
	public boolean locked = false;
	/**
	 * Lock shared by both panels: set when an open or close starts and cleared by the slide
	 * modifier's finish listener, so taps on tags 4 and 9 and the back key do nothing
	 * mid-animation.
	 */
	private boolean animating = false;
	
	/**
	 * Full-world rectangle that starts fully transparent; tapping the title raises its alpha to
	 * 0.55 and setDimmedMenu(true) raises it to 0.7.
	 */
	private final PlainRectangle dimOverlay;
	/**
	 * Starts transparent and is turned opaque white only by fadeOutAndReturn.
	 */
	private final TextLabel extraLabel;
	/**
	 * Once true, startIntroAnimation returns early, so the shop pulse is not set up again.
	 */
	public boolean shopOpen = false;
	/**
	 * Shape recorded on touch-down; an action runs only when touch-up lands on the same shape.
	 */
	private Shape pressedSprite = null;
	
	// --- Sprites ------------
	
	private final Sprite titleSprite;
	private final Sprite optionsButton;
	private final Sprite friendsButton;
	
	// --- Goodies ------------
	
	private final Sprite shopPanel;
	
	// --- Options panel stuff 
	
	private final AnimationSink musicToggle;
	/**
	 * Each toggle shows frame 1 when its flag is on and frame 0 when it is off.
	 */
	private final AnimationSink levelMusicToggle;
	private final AnimationSink sfxToggle;
	
	/**
	 * One modifier of each kind for opening and one for closing; the same instances are reset and
	 * registered again on every open and close.
	 */
	private final PositionModifier optionsFadeIn;
	private final PositionModifier optionsFadeOut;
	private final SkewModifier optionsSpinIn;
	private final SkewModifier optionsSpinOut;
	private final ProgressModifier optionsSlideIn;
	private final ProgressModifier optionsSlideOut;
	
	/**
	 * Kept offscreen at -500,-500 and shrunk to 0.01 while closed.
	 */
	private final Sprite optionsPanel;
	
	// --- Friends panel stuff
	
	private final Sprite friendsPanel;
	
	/**
	 * Same scheme as the options panel, except that the skews run the other way: 360 to 0 when
	 * opening and 0 to 360 when closing.
	 */
	private final PositionModifier friendsFadeIn;
	private final PositionModifier friendsFadeOut;
	private final SkewModifier friendsSpinIn;
	private final SkewModifier friendsSpinOut;
	private final ProgressModifier friendsSlideIn;
	private final ProgressModifier friendsSlideOut;
	
	// --- Placeholder sprites -
	
	private final Sprite placeholderSprite;
	
	// ------------------------------------------------------------------------
	// OBJECT CREATION HELPERS 
	// ------------------------------------------------------------------------
	
	public TitleMenuScene()
	{
		// Member setup in this constructor follows a fixed order: the buttons are placed before
		// the panels because the panels' slide start points are computed from the buttons'
		// positions.
		super();
		
		// Set up a camera
		configureCamera();
		
		// Listen to touches on our own areas.
		setOnAreaTouchListener(this);
		
		// Create the background
		setBackground(new EffectGroup(new Sprite(0, 0, GameState.worldWidth, GameState.worldHeight, GameState.sounds.openingImageRegion)));
		
		// First, add the title sprite.
		
		TextureRegion titleTextureRegion = GameState.sounds.mainPlayRegion;
		float tileWidth = titleTextureRegion.getWidth() * GameState.scaleFactor;
		float tileHeight = titleTextureRegion.getHeight() * GameState.scaleFactor;
		
		// Centred across the width GameState.worldWidth and raised 60 above the vertical middle; a
		// 400-wide title in an 800-wide world starts at x 200.
		titleSprite = new Sprite((GameState.worldWidth - tileWidth)/2.0f, GameState.worldHeight/2.0f + 60, tileWidth, tileHeight, titleTextureRegion);
		attachChild(titleSprite);
		titleSprite.setUserData(Integer.valueOf(1)); // Mark it for the touch event
		registerTouchArea(titleSprite);
		
		// Now add own our options button
		
		TextureRegion optionsTextureRegion = GameState.sounds.settingsRegion;
		
		// Pinned 10 from the left and 10 below the top edge GameState.worldHeight, so its top sits at j -
		// 116.
		optionsButton = new Sprite(10, GameState.worldHeight - 106 - 10, 158, 106, optionsTextureRegion);
		attachChild(optionsButton);
		// Tag 4 toggles the options panel; the button stays registered while the panel is open, so
		// tapping it again closes the panel.
		optionsButton.setUserData(Integer.valueOf(4)); // Mark it for the touch event
		registerTouchArea(optionsButton);
		
		// ...and "friends" button. 
		
		TextureRegion friendsTextureRegion = GameState.sounds.shopButtonRegion;
		TextureRegion facebookSizeRegion = GameState.sounds.facebookButtonRegion;
		float facebookWidth = facebookSizeRegion.getWidth() * GameState.scaleFactor;
		float facebookHeight = facebookSizeRegion.getHeight() * GameState.scaleFactor;
		// Placed 10 in from the right and top edges and sized from the Facebook button region,
		// while its texture is the shop button region.
		friendsButton = new Sprite(GameState.worldWidth - facebookWidth - 10, GameState.worldHeight - facebookHeight - 10, facebookWidth, facebookHeight, friendsTextureRegion);
		attachChild(friendsButton);
		// Tag 9 opens or closes the friends panel; this area stays registered while that panel is
		// open.
		friendsButton.setUserData(Integer.valueOf(9)); // Mark it for the touch event
		registerTouchArea(friendsButton);
		
		// ...and "friends" sign for that button.
		TextLabel friendsLabel = new TextLabel(0, 0, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.unfriended_section), HorizontalAlign.CENTER);
		friendsLabel.setScale(0.45f);
		// Centres the label inside the button after scaling, since getScaledWidth() and
		// getScaledHeight() are read after setScale(0.45f).
		friendsLabel.setPosition((facebookWidth - friendsLabel.getScaledWidth()) / 2.0f, (facebookHeight - friendsLabel.getScaledHeight()) / 2.0f);
		friendsLabel.setColor(0.10f, 0.10f, 0.37f);
		friendsButton.attachChild(friendsLabel);
		
		// The shop panel follows
		
		shopPanel = new Sprite(10, GameState.worldHeight / 2.0f - 20, 395, 265, friendsTextureRegion);
		attachChild(shopPanel);
		shopPanel.setUserData(Integer.valueOf(8)); // Mark it for the touch event
		// Scaling from the top-left corner keeps the panel anchored at x 10 as its scale changes
		// from 0.6 at start-up to 0.4 after it is tapped and during the pulse.
		shopPanel.setScaleCenter(0, 0);
		registerTouchArea(shopPanel);
		
		TextLabel shopLabel = new TextLabel(0, 0, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.footer), HorizontalAlign.CENTER);
		shopLabel.setScale(1.3f);
		// The label is centred using the panel's unscaled 395 by 265 size, since the panel's own
		// 0.6 scale is set only afterwards and applies to its children as well.
		shopLabel.setPosition((395 - shopLabel.getScaledWidth()) / 2.0f, (265 - shopLabel.getScaledHeight()) / 2.0f);
		shopLabel.setColor(0.10f, 0.10f, 0.37f);
		shopPanel.attachChild(shopLabel);
		shopPanel.setScale(0.6f);
		
		// The dim overlay
		dimOverlay = new PlainRectangle(0, 0, GameState.worldWidth, GameState.worldHeight);
		dimOverlay.setColor(0, 0, 0, 0);
		// Attached after the title, the buttons and the shop panel.
		attachChild(dimOverlay);
		
		extraLabel = new TextLabel(0, 0, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.extra), HorizontalAlign.CENTER);
	    // Horizontally centred 10 from the top, using the label's scaled width.
	    extraLabel.setPosition((GameState.worldWidth - extraLabel.getScaledWidth()) / 2.0f, 10);
	    extraLabel.setColor(0, 0, 0, 0);
	    attachChild(extraLabel);
		
	    // Now for the options panel. To begin with, load sound preferences
		
	    loadSoundPreferences();
	    
	    // Now build the panel
	    
	    optionsPanel = new Sprite((GameState.worldWidth - 400) / 2.0f, (GameState.worldHeight - 300) / 2.0f, 400, 300, GameState.sounds.shopButtonRectRegion);
	    // The constructor coordinates are kept as the panel's initial position; this call parks
	    // the panel offscreen.
	    optionsPanel.setPosition(-500, -500);
	    optionsPanel.setScale(0.01f); // Scale the panel to a really small factor
	    attachChild(optionsPanel);
	    
	    Config toggleTextureRegion = GameState.sounds.checkboxRegion;
	    float toggleWidth = toggleTextureRegion.getWidth() * GameState.scaleFactor;
	    // Only half the region's height is used, so each toggle shows half of the region;
	    // setCurrentFrame chooses which frame that is.
	    float toggleHeight = (toggleTextureRegion.getHeight() * GameState.scaleFactor)/2.0f;
	    
	    // Music control
		musicToggle = new AnimationSink(30, 75 - toggleHeight/2.0f, toggleWidth, toggleHeight, toggleTextureRegion.copyTiled());
		optionsPanel.attachChild(musicToggle);
		// The frame is chosen from musicOn, which loadSoundPreferences filled earlier in this
		// constructor, so the toggle matches the saved setting.
		musicToggle.setCurrentFrame(musicOn ? 1 : 0);
		musicToggle.setUserData(Integer.valueOf(5)); // Mark it for the touch event
		registerTouchArea(musicToggle);
		
		// Labels sit 40 to the right of the toggles and 36 below each toggle's top.
		TextLabel usernameLabel = new TextLabel(toggleWidth + 40, musicToggle.getY() + 36, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.username), HorizontalAlign.CENTER);
		usernameLabel.setColor(0.14f, 0.14f, 0.42f);
		optionsPanel.attachChild(usernameLabel);
		
		// Level music control
		levelMusicToggle = new AnimationSink(30, 150 - toggleHeight/2.0f, toggleWidth, toggleHeight, toggleTextureRegion.copyTiled());
		levelMusicToggle.setCurrentFrame(levelMusicOn ? 1 : 0);
		optionsPanel.attachChild(levelMusicToggle);
		levelMusicToggle.setUserData(Integer.valueOf(6)); // Mark it for the touch event
		registerTouchArea(levelMusicToggle);
		
		TextLabel benefitsLabel = new TextLabel(toggleWidth + 40, levelMusicToggle.getY() + 36, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.benefits), HorizontalAlign.CENTER);
		benefitsLabel.setColor(0.14f, 0.14f, 0.42f);
		optionsPanel.attachChild(benefitsLabel);
		
		// SFX control
		sfxToggle = new AnimationSink(30, 225 - toggleHeight/2.0f, toggleWidth, toggleHeight, toggleTextureRegion.copyTiled());
		sfxToggle.setCurrentFrame(sfxOn ? 1 : 0);
		optionsPanel.attachChild(sfxToggle);
		sfxToggle.setUserData(Integer.valueOf(7)); // Mark it for the touch event
		registerTouchArea(sfxToggle);
		
		TextLabel termsLabel = new TextLabel(toggleWidth + 40, sfxToggle.getY() + 36, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.terms), HorizontalAlign.CENTER);
		termsLabel.setColor(0.14f, 0.14f, 0.42f);
		optionsPanel.attachChild(termsLabel);
		
		// Start point: the panel centred on the options button; end point: the panel's own position
		
		float startX = optionsButton.getX() + optionsButton.getScaledWidth() / 2.0f - optionsPanel.getScaledWidth() / 2.0f;
		// Puts the panel's centre on the button's centre: the button sits at x 10 and is 158 wide,
		// so its centre is at 94, and startX is 94 minus half the panel's scaled width, which is
		// read after setScale(0.01f).
		float startY = optionsButton.getY() + optionsButton.getScaledHeight() / 2.0f - optionsPanel.getScaledHeight() / 2.0f;
		// Taken from getInitialX() and getInitialY() because getX() and getY() now return the -500
		// offscreen spot.
		float endX = optionsPanel.getInitialX();
		float endY = optionsPanel.getInitialY();
		
		// The scale, rotation and move animations to show and hide the options panel
		
		optionsFadeIn = new PositionModifier(0.7f, 0.01f, 1.0f, Easing.getInstance());
		// Each closing modifier runs its opening counterpart's values in reverse over the same 0.7
		// seconds.
		optionsFadeOut = new PositionModifier(0.7f, 1.0f, 0.01f, Easing.getInstance());
		optionsSpinIn = new SkewModifier(0.7f, 0.0f, 360.0f, Easing.getInstance());
		optionsSpinOut = new SkewModifier(0.7f, 360.0f, 0.0f, Easing.getInstance());
		// Of the three modifiers, only the slides have listeners, so their finish callbacks are
		// where the lock and the open state are updated.
		optionsSlideIn = new ProgressModifier(0.7f, startX, endX, startY, endY, new Modifier.ModifierListener() {

			@Override
			public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
			{
				
			}
		
			@Override
			public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
			{
				// optionsOpen becomes true only here, so a second tap on tag 4 during the
				// 0.7-second open is blocked by animating, not by optionsOpen.
				animating = false;
				optionsOpen = true;
			}
			
		}, Easing.getInstance());
		optionsSlideOut = new ProgressModifier(0.7f, endX, startX, endY, startY, new Modifier.ModifierListener() {

			@Override
			public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
			{
				
			}
		
			@Override
			public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
			{
				// Place the options panel offscreen again and mark states
				animating = false;
				optionsOpen = false;
				// Parking the panel offscreen after it slides back stops it from showing at the
				// button's position.
				optionsPanel.setPosition(-500, -500);
			}
			
		}, Easing.getInstance());
		
		// Build the friends panel
		
		friendsPanel = new Sprite((GameState.worldWidth - 400) / 2.0f, (GameState.worldHeight - 300) / 2.0f, 400, 300, GameState.sounds.shopButtonRectRegion);
	    friendsPanel.setPosition(-500, -500);
	    friendsPanel.setScale(0.01f); // Scale the panel to a really small factor
	    attachChild(friendsPanel);
	    
	    // Tag 10, in the panel's bottom-left corner 30 from the edges, accepts the invitation.
	    Sprite likeButton = new Sprite(30, 300 - facebookHeight - 30, facebookWidth, facebookHeight, facebookSizeRegion);
	    friendsPanel.attachChild(likeButton);
		likeButton.setUserData(Integer.valueOf(10)); // Mark it for the touch event
		registerTouchArea(likeButton);
	    
	    // Tag 11 sits in the bottom-right corner and uses its own copy of the friends button
	    // region.
	    Sprite cancelButton = new Sprite(400 - facebookWidth - 30, 300 - facebookHeight - 30, facebookWidth, facebookHeight, friendsTextureRegion.copy());
	    friendsPanel.attachChild(cancelButton);
		cancelButton.setUserData(Integer.valueOf(11)); // Mark it for the touch event
		registerTouchArea(cancelButton);
		
		TextLabel addLikeLabel = new TextLabel(0, 0, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.add), HorizontalAlign.CENTER);
		addLikeLabel.setScale(0.75f);
		addLikeLabel.setPosition((facebookWidth - addLikeLabel.getScaledWidth()) / 2.0f, (facebookHeight - addLikeLabel.getScaledHeight()) / 2.0f);
		addLikeLabel.setColor(0.10f, 0.10f, 0.37f);
		cancelButton.attachChild(addLikeLabel);
		
		TextLabel onlineLabel = new TextLabel(0, 0, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.online_text), HorizontalAlign.CENTER);
		onlineLabel.setScale(0.75f);
		onlineLabel.setPosition((400 - onlineLabel.getScaledWidth()) / 2.0f, 30);
		onlineLabel.setColor(0.10f, 0.10f, 0.37f);
		friendsPanel.attachChild(onlineLabel);
		
		TextLabel friendedLabel = new TextLabel(0, 0, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.friended_section), HorizontalAlign.CENTER);
		friendedLabel.setScale(0.75f);
		// Each heading is stacked directly below the previous one by adding that label's scaled
		// height to its y, with no gap.
		friendedLabel.setPosition((400 - friendedLabel.getScaledWidth()) / 2.0f, onlineLabel.getY() + onlineLabel.getScaledHeight() + 0);
		friendedLabel.setColor(0.10f, 0.10f, 0.37f);
		friendsPanel.attachChild(friendedLabel);
		
		TextLabel unfriendedLabel = new TextLabel(0, 0, GameState.sounds.smallFont, GameState.mainScene.getString(R.string.unfriended_section), HorizontalAlign.CENTER);
		unfriendedLabel.setScale(0.75f);
		unfriendedLabel.setPosition((400 - unfriendedLabel.getScaledWidth()) / 2.0f, friendedLabel.getY() + friendedLabel.getScaledHeight() + 0);
		unfriendedLabel.setColor(0.10f, 0.10f, 0.37f);
		friendsPanel.attachChild(unfriendedLabel);
		
		// startX and startY are reused for the friends panel and centred on the friends button in
		// the same way as for the options panel.
		startX = friendsButton.getX() + friendsButton.getScaledWidth() / 2.0f - friendsPanel.getScaledWidth() / 2.0f;
		startY = friendsButton.getY() + friendsButton.getScaledHeight() / 2.0f - friendsPanel.getScaledHeight() / 2.0f;
		endX = friendsPanel.getInitialX();
		endY = friendsPanel.getInitialY();
		
		// The scale, rotation and move animations to show and hide the friends panel
		
		friendsFadeIn = new PositionModifier(0.7f, 0.01f, 1.0f, Easing.getInstance());
		friendsFadeOut = new PositionModifier(0.7f, 1.0f, 0.01f, Easing.getInstance());
		friendsSpinIn = new SkewModifier(0.7f, 360.0f, 0.0f, Easing.getInstance());
		friendsSpinOut = new SkewModifier(0.7f, 0.0f, 360.0f, Easing.getInstance());
		friendsSlideIn = new ProgressModifier(0.7f, startX, endX, startY, endY, new Modifier.ModifierListener() {

			@Override
			public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
			{
				
			}
		
			@Override
			public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
			{
				animating = false;
				friendsOpen = true;
			}
			
		}, Easing.getInstance());
		friendsSlideOut = new ProgressModifier(0.7f, endX, startX, endY, startY, new Modifier.ModifierListener() {

			@Override
			public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
			{
				
			}
		
			@Override
			public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
			{
				// Place the friends panel offscreen again and mark states
				animating = false;
				friendsOpen = false;
				friendsPanel.setPosition(-500, -500);
			}
			
		}, Easing.getInstance());
		
		// Assigned null here; setDimmedMenu(false) is the only place that moves it.
		placeholderSprite = null;
		
	}

	// ------------------------------------------------------------------------
	// CONTROL
	// ------------------------------------------------------------------------

	private void setPanelState(boolean clear, boolean animate)
	{
		// The lock is taken only when animate is true; without animation, no slide listener will
		// run to clear it.
		animating = animate;
		
		// The direction is chosen from friendsOpen itself, so the same call closes the panel when
		// it is open and opens it otherwise.
		if (friendsOpen)
		{
			// Restore all shit
			registerTouchArea(titleSprite);
			registerTouchArea(shopPanel);
			registerTouchArea(optionsButton);
			
			// Run closing animation
			if(animate)
			{
				// The same modifier instances serve every open and close, so each gets reset() before
				// it is attached again.
				friendsFadeOut.reset();
				friendsSpinOut.reset();
				friendsSlideOut.reset();
				friendsPanel.registerModifier(friendsFadeOut);
				friendsPanel.registerModifier(friendsSpinOut);
				friendsPanel.registerModifier(friendsSlideOut);
			}
		}
		else
		{
			// Hide all shit
			unregisterTouchArea(titleSprite);
			unregisterTouchArea(shopPanel);
			unregisterTouchArea(optionsButton);
			
			// Run open animation
			if (animate)
			{
				friendsFadeIn.reset();
				friendsSpinIn.reset();
				friendsSlideIn.reset();
				friendsPanel.registerModifier(friendsFadeIn);
				friendsPanel.registerModifier(friendsSpinIn);
				friendsPanel.registerModifier(friendsSlideIn);
			}
		}
	}
	
	/**
	 * Opens the panel when optionsOpen is false and closes it otherwise; the lock it sets is
	 * cleared by the slide listener 0.7 seconds later.
	 */
	private void toggleOptionsPanel(boolean audio)
	{
		// Set lock
		animating = true;
		
		if (optionsOpen)
		{
			// Restore all the shit
			registerTouchArea(titleSprite);
			registerTouchArea(shopPanel);
			registerTouchArea(friendsButton);
			
			// Run closing animation
			optionsFadeOut.reset();
			optionsSpinOut.reset();
			optionsSlideOut.reset();
			optionsPanel.registerModifier(optionsFadeOut);
			optionsPanel.registerModifier(optionsSpinOut);
			optionsPanel.registerModifier(optionsSlideOut);
		}
		else
		{
			// Hide all the shit
			unregisterTouchArea(titleSprite);
			unregisterTouchArea(shopPanel);
			unregisterTouchArea(friendsButton);
			
			// Run open animation
			optionsFadeIn.reset();
			optionsSpinIn.reset();
			optionsSlideIn.reset();
			optionsPanel.registerModifier(optionsFadeIn);
			optionsPanel.registerModifier(optionsSpinIn);
			optionsPanel.registerModifier(optionsSlideIn);
		}
	}

	/**
	 * true dims the whole menu and disables its four areas; false re-enables them, clears
	 * drawPanelOpen and lifts the dim.
	 */
	private void setDimmedMenu(boolean inDrawMode)
	{
		if(inDrawMode)
		{
			unregisterTouchArea(titleSprite);
			unregisterTouchArea(shopPanel);
			unregisterTouchArea(friendsButton);
			unregisterTouchArea(optionsButton);
			dimOverlay.setColor(0, 0, 0, 0.7f);
		}
		else
		{
			registerTouchArea(titleSprite);
			registerTouchArea(shopPanel);
			registerTouchArea(friendsButton);
			registerTouchArea(optionsButton);
			drawPanelOpen = false;
			// Moved to the same offscreen spot the panels use.
			placeholderSprite.setPosition(-500, -500);
			dimOverlay.setColor(0, 0, 0, 0.0f);
		}		
	}
	
	/**
	 * Shows the extra label and, after a short delay, hands the given choice
	 * over to the activity.
	 */
	private void fadeOutAndReturn(final boolean start)
	{
		// Switches the label from transparent to opaque white right away; the hand-off to the
		// activity comes 0.2 seconds later.
		extraLabel.setColor(1, 1, 1, 1);
		
		// The callback unregisters its own timer before acting, so onMenuPlay runs once for each
		// call.
		registerTimer(new Timer2(0.2f, false, new TimerCallback() {
			@Override
			public void onTimePassed(Timer2 t) {
				TitleMenuScene.this.unregisterTimer(t);
				GameState.mainScene.onMenuPlay(start);
			}
		}));	
	}
	
	/**
	 * Each flag defaults to true when its key is missing, and each value is pushed to the main
	 * scene as soon as it is read.
	 */
	private void loadSoundPreferences()
	{
		try
		{
			SharedPreferences preferences = GameState.mainScene.getPreferences();
	        
	        // --- Music is on? ---------------------------------------------------------
	        
	        musicOn = preferences.getBoolean("MusicOn", true);
	        GameState.mainScene.setMusicOn(musicOn);
	        
	        // --- Level music is on? ---------------------------------------------------------
	        
	        levelMusicOn = preferences.getBoolean("LevelMusicOn", true);
	        GameState.mainScene.setLevelMusicOn(levelMusicOn);
	        
	        // --- SFX is on? ---------------------------------------------------------
	        
	        sfxOn = preferences.getBoolean("SfxOn", true);
	        GameState.mainScene.setSfxOn(sfxOn);
		}
		catch(Exception e)
		{
			// If reading the preferences throws, all three flags fall back to on and are still
			// pushed, so the scene and the activity agree.
			musicOn = true;
	        GameState.mainScene.setMusicOn(musicOn);
	        
	        levelMusicOn = true;
	        GameState.mainScene.setLevelMusicOn(levelMusicOn);
	        
	        sfxOn = true;
	        GameState.mainScene.setSfxOn(sfxOn);
		}
	}	
	
	/**
	 * Tries the Facebook app first and falls back to the web page only when no activity can handle
	 * the app link.
	 */
	private void openFacebookPage()
	{
		try
		{
			Uri uri = Uri.parse("fb://page/100000000000000");
			GameState.mainScene.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch(ActivityNotFoundException e)
		{
			// No Facebook app installed, fall back to the browser
			try
			{
				// Any failure of this second attempt is swallowed, so a tap on tag 10 or 20 never
				// throws from here.
				Uri uri = Uri.parse("http://www.facebook.com/pages/Example-Page/100000000000000");
				GameState.mainScene.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			catch(Exception f) {}
		}
	}
	
	// ------------------------------------------------------------------------
	// ANIMATION 
	// ------------------------------------------------------------------------

	public void startIntroAnimation()
	{
		// Nothing is scheduled once the shop has been opened.
		if(shopOpen)
			return;
		
		// After a delay, start pulsing the shop panel
		pendingTween = new Timer2(7.0f, false, new TimerCallback()
		{
			@Override
			public void onTimePassed(Timer2 t) {
				// The timer removes itself, so the intro runs once for each call.
				TitleMenuScene.this.unregisterTimer(t);

				// Build animations
				introSpriteA = new PositionModifier(0.8f, 0.6f, 0.4f, new Modifier.ModifierListener() {

					@Override
					public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
					{
						
					}

					@Override
					public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
					{
						// pulseSpriteA's listener uses pulseSpriteB, which is assigned a few lines
						// below; that works because the listener runs only after A's 0.5 seconds,
						// long after this block finishes.
						pulseSpriteA = new PositionModifier(0.5f, 0.4f, 0.415f, new Modifier.ModifierListener() {

							@Override
							public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
							{
								
							}
		
							@Override
							public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
							{
								// Reset, then registered again, so each half of the pulse starts
								// from its first value; the A-B loop never ends by itself.
								pulseSpriteB.reset();
								shopPanel.registerModifier(pulseSpriteB);
							}
							
						}, Easing.getInstance());		
						
						pulseSpriteB = new PositionModifier(0.5f, 0.415f, 0.4f, new Modifier.ModifierListener() {

							@Override
							public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
							{
								
							}
		
							@Override
							public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
							{
								pulseSpriteA.reset();
								shopPanel.registerModifier(pulseSpriteA);
							}
							
						}, Easing.getInstance());		
						
						shopPanel.registerModifier(pulseSpriteA);
						
						// Built without an easing, unlike the other modifiers; its finish listener
						// hands over to fadeInTweenB and the pair loops like the pulse pair.
						fadeInTweenA = new ScaleXyModifier(0.5f, 1.0f, 0.7f, 1.0f, 1.0f, 1.0f, 0.7f, new Modifier.ModifierListener() {
		
							@Override
							public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
							{
								
							}
		
							@Override
							public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
							{
								fadeInTweenB.reset();
								shopPanel.registerModifier(fadeInTweenB);
							}
							
						});
						
						fadeInTweenB = new ScaleXyModifier(0.5f, 0.7f, 1.0f, 1.0f, 1.0f, 0.7f, 1.0f, new Modifier.ModifierListener() {

							@Override
							public void onModifierStarted(Event<Drawable> pModifier, Drawable pItem)
							{
								
							}
		
							@Override
							public void onModifierFinished(Event<Drawable> pModifier, Drawable pItem)
							{
								fadeInTweenA.reset();
								shopPanel.registerModifier(fadeInTweenA);
							}
							
						});

						// Both looping pairs run on the shop panel at the same time; case 8 stops
						// both with clearModifiers().
						shopPanel.registerModifier(fadeInTweenA);
					}
					
				}, Easing.getInstance());
				
				shopPanel.registerModifier(introSpriteA);
			}
		});
		// Nothing is built until this timer fires, so the shop panel stays still for the first 7
		// seconds.
		registerTimer(pendingTween);
	}
	
	// ------------------------------------------------------------------------
	// SCENE EVENT HANDLING 
	// ------------------------------------------------------------------------

	/** Handles touches on the registered areas; the pressed area's user data selects the action. */
	@Override
	public boolean onTouchDrag(TouchEvent pTouchEvent, Group.Touchable drawable, float Par1, float Par2) 
	{
		// Touch-down only records the shape; no action runs until the finger lifts.
		if( pTouchEvent.isActionDown() )
		{
			pressedSprite = (Shape)drawable;
			return true;
		}
		else if( pTouchEvent.isActionUp() && (pressedSprite!=null) && (pressedSprite==(Shape)drawable) )
		{
			// The tag set when each area was created selects the action: 1 title, 4 options
			// button, 5 to 7 sound toggles, 8 shop panel, 9 friends button, 10 and 11 the friends
			// panel's buttons.
			switch ((Integer)pressedSprite.getUserData())
			{
				case 1:
					// Hides the whole menu and dims it to 0.55; handleBackPressed checks
					// menuHidden first and undoes all of this.
					menuHidden = true;
					// Make the title sprite disappear
					unregisterTouchArea(titleSprite);
					unregisterTouchArea(optionsButton);
					unregisterTouchArea(shopPanel);
					unregisterTouchArea(friendsButton);
					dimOverlay.setColor(0, 0, 0, 0.55f);
					titleSprite.setColor(0, 0, 0, 0);
					
					fadeOutAndReturn(true);
					break;
					
				// ACTIONS ---------------------------------------------------------------------
					
				case 2:
					fadeOutAndReturn(true);
					break;
					
				// OPTIONS MENU OPEN/CLOSE BUTTON ---------------------------------------------
				
				case 4:
					if(!animating)
						toggleOptionsPanel(!optionsOpen);
					break;
				
				case 5:
					// Flips the flag, applies it to the main scene and updates the toggle frame
					// before saving, so if the save throws the new value stays in memory but is
					// not stored.
					musicOn = !musicOn;
					GameState.mainScene.setMusicOn(musicOn);
					musicToggle.setCurrentFrame(musicOn ? 1 : 0);
					try
					{
						SharedPreferences.Editor editor = GameState.mainScene.getPreferences().edit();
				        editor.putBoolean("MusicOn", musicOn);
				        editor.commit();
					}
					catch(Exception e)
					{
						// Returning here skips the click sound at the end of the switch.
						return false;
					}						
					break;
					
				case 6:
					levelMusicOn = !levelMusicOn;
					GameState.mainScene.setLevelMusicOn(levelMusicOn);
					levelMusicToggle.setCurrentFrame(levelMusicOn ? 1 : 0);
					try
					{
						SharedPreferences.Editor editor = GameState.mainScene.getPreferences().edit();
				        editor.putBoolean("LevelMusicOn", levelMusicOn);
				        editor.commit();
					}
					catch(Exception e)
					{
						return false;
					}
					break;
					
				case 7:
					sfxOn = !sfxOn;
					GameState.mainScene.setSfxOn(sfxOn);
					sfxToggle.setCurrentFrame(sfxOn ? 1 : 0);
					try
					{
						SharedPreferences.Editor editor = GameState.mainScene.getPreferences().edit();
				        editor.putBoolean("SfxOn", sfxOn);
				        editor.commit();
					}
					catch(Exception e)
					{
						return false;
					}
					break;
				
				// Shop button
					
				case 8:
					// Cancels the intro if it has not started yet; setting the field to null stops
					// it from being cancelled twice.
					if(pendingTween != null)
					{
						unregisterTimer(pendingTween);
						pendingTween = null;
					}
						
					// Removes the intro and both looping pairs in one call, then sets the panel
					// back to a fixed scale, colour and position.
					shopPanel.clearModifiers();
					shopPanel.setScale(0.4f);
					shopPanel.setColor(1, 1, 1);
					shopPanel.setPosition(10, GameState.worldHeight / 2.0f - 20);
					
					showChildScene(GameState.mainScene.shopScene, false, true, true);
					// Stops any later startIntroAnimation call from scheduling the pulse again.
					shopOpen = true;					
					
					try{ FlurryAgent.logEvent("Shop From Main"); }catch(Exception e){}
							
					break;
					
				// setPanelState picks open or close from friendsOpen.
				case 9:
					// Open the friends panel
					
					if(!animating)
						setPanelState(friendsOpen, true);
					
					break;
					
				case 10:
					// User accepted our invitation to visit our facebook page
					
					try{ FlurryAgent.logEvent("Facebook Like"); }catch(Exception e){}
					
					// Clean up the friends panel
					
					setPanelState(false, false);
					friendsOpen = false;
					friendsPanel.setScale(0.01f); // Scale the panel to a really small factor
				    friendsPanel.setPosition(-500, -500);
					
					// Records the like and unlocks bonus "b2" before leaving for the Facebook
					// page.
					GameState.mainScene.settings.facebookLiked = true;
					GameState.mainScene.unlockBonus("b2");
					openFacebookPage();
					break;
					
				case 11:
					// User did not accept our invitation to visit our facebook page
					
					try{ FlurryAgent.logEvent("Facebook Cancel"); }catch(Exception e){}
					
					// Runs the animated close; the slide listener clears friendsOpen and parks the
					// panel.
					setPanelState(false, true);
					
					break;
					
				case 20:
					try{ FlurryAgent.logEvent("Draw 1"); }catch(Exception e){}
					
					setDimmedMenu(false);
					openFacebookPage();
					break;
					
				case 21:
					try{ FlurryAgent.logEvent("Draw 1 - Cancel"); }catch(Exception e){}
					
					setDimmedMenu(false);
					break;
					
				// Any other tag hands the choice to the activity with false, compared with true
				// for the title.
				default:
					fadeOutAndReturn(false);
					break;
			}

			// Set the sound
			GameState.sounds.playSound(45);		

			// Reached after every case except a failed preference save; the touch counts as
			// handled.
			return true;
		}			
		
		// Moves and other touch-ups, including a touch-up on a different shape from the one
		// pressed, are left unhandled.
		return false;
	}

	/** Sets the camera bounds, zoom and centre to cover the whole world. */	
	public void configureCamera()
	{
		// Any exception from the scene manager is swallowed, so the menu still builds with
		// whatever camera state was there before.
		try
		{
			// Bounds span 0 to GameState.worldWidth by 0 to GameState.worldHeight at zoom 1, centred in the
			// middle, the same area the background covers.
			GameState.sceneManager.setBounds(0, GameState.worldWidth, 0, GameState.worldHeight);
			GameState.sceneManager.setZoomFactor(1.0f);
			GameState.sceneManager.setCenter(GameState.worldWidth / 2.0f, GameState.worldHeight / 2.0f);
		}					
		catch(Exception e) {}
	}

	/** Closes whatever is open on top of the menu; returns false when nothing was open. */
	public boolean handleBackPressed() 
	{
		// Restore alpha of title sprite
		titleSprite.setColor(1, 1, 1, 1);
		
		// Only the topmost layer is closed on each press, checked in this order: hidden menu,
		// options panel, friends panel, dimmed menu.
		if(menuHidden)
		{
			// Close the menu
			registerTouchArea(titleSprite);
			registerTouchArea(optionsButton);
			registerTouchArea(shopPanel);
			registerTouchArea(friendsButton);
			dimOverlay.setColor(0, 0, 0, 0.0f);
			extraLabel.setColor(0, 0, 0, 0.0f);
			menuHidden = false;
		}
		else if(optionsOpen)
		{
			// While a panel is animating, the press is consumed but nothing changes.
			if(!animating)
				toggleOptionsPanel(false);
		}
		else if(friendsOpen)
		{
			if(!animating)
				setPanelState(false, true);
		}
		else if(drawPanelOpen)
		{
			setDimmedMenu(false);
		}
		else if(!animating)
		{
			// false only when nothing is open and no animation is running, so the caller can treat
			// the press as leaving the menu.
			return false;
		}
		
		return true;
	}
	
	/**
	 * Empty; no scene state is saved on pause.
	 */
	public void onPauseScene()
	{}
}
