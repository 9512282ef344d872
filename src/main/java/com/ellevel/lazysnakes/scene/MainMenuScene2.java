package com.ellevel.lazysnakes.scene;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.swarmconnect.R;

/**
 * Main menu scene: title, options button, friends button and shop panel, plus the
 * options and friends panels that fly in from their buttons.
 */
public class MainMenuScene2 extends com.a.a.aa.b implements com.a.a.aa.b.a
{
	// --- Timers -------------
	
	private com.a.a.u.b pendingTween;
	
	// --- Stuff --------------
	
	private static boolean musicOn = true;
	private static boolean levelMusicOn = true;
	private static boolean sfxOn = true;
	
	private com.a.a.y.i introSpriteA;
	
	
	private com.a.a.y.i pulseSpriteA;
	private com.a.a.y.i pulseSpriteB;
	
	
	private com.a.a.y.b fadeInTweenA;
	private com.a.a.y.b fadeInTweenB;
	
	private boolean optionsOpen = false;
	private boolean friendsOpen = false;
	private boolean menuHidden = false;
	private boolean drawPanelOpen = false;
	
	public boolean locked = false;
	private boolean animating = false;
	
	private final com.a.a.z.c dimOverlay;
	private final com.a.a.af.b extraLabel;
	public boolean shopOpen = false;
	private com.a.a.ad.c pressedSprite = null;
	
	// --- Sprites ------------
	
	private final com.a.a.ae.c titleSprite;
	private final com.a.a.ae.c optionsButton;
	private final com.a.a.ae.c friendsButton;
	
	// --- Goodies ------------
	
	private final com.a.a.ae.c shopPanel;
	
	// --- Options panel stuff 
	
	private final com.a.a.h.a musicToggle;
	private final com.a.a.h.a levelMusicToggle;
	private final com.a.a.h.a sfxToggle;
	
	private final com.a.a.y.i optionsFadeIn;
	private final com.a.a.y.i optionsFadeOut;
	private final com.a.a.y.h optionsSpinIn;
	private final com.a.a.y.h optionsSpinOut;
	private final com.a.a.y.g optionsSlideIn;
	private final com.a.a.y.g optionsSlideOut;
	
	private final com.a.a.ae.c optionsPanel;
	
	// --- Friends panel stuff
	
	private final com.a.a.ae.c friendsPanel;
	
	private final com.a.a.y.i friendsFadeIn;
	private final com.a.a.y.i friendsFadeOut;
	private final com.a.a.y.h friendsSpinIn;
	private final com.a.a.y.h friendsSpinOut;
	private final com.a.a.y.g friendsSlideIn;
	private final com.a.a.y.g friendsSlideOut;
	
	// --- Placeholder sprites -
	
	private final com.a.a.ae.c placeholderSprite;
	
	// ------------------------------------------------------------------------
	// OBJECT CREATION HELPERS 
	// ------------------------------------------------------------------------
	
	public MainMenuScene2()
	{
		super();
		
		// Set up a camera
		configureCamera();
		
		// Listen to touches on our own areas.
		a((com.a.a.aa.b.a) this);
		
		// Create the background
		b(new com.a.a.ab.e(new com.a.a.ae.c(0, 0, com.a.a.g.e.g, com.a.a.g.e.j, com.a.a.g.e.q.a)));
		
		// First, add the title sprite.
		
		com.a.a.ax.b titleTextureRegion = com.a.a.g.e.q.b_3;
		float tileWidth = titleTextureRegion.b() * com.a.a.g.e.f;
		float tileHeight = titleTextureRegion.c() * com.a.a.g.e.f;
		
		// Centred across the width com.a.a.g.e.g and raised 60 above the vertical middle; a
		// 400-wide title in an 800-wide world starts at x 200.
		titleSprite = new com.a.a.ae.c((com.a.a.g.e.g - tileWidth)/2.0f, com.a.a.g.e.j/2.0f + 60, tileWidth, tileHeight, titleTextureRegion);
		b((com.a.a.x.b) titleSprite);
		titleSprite.a(Integer.valueOf(1)); // Mark it for the touch event
		a((com.a.a.aa.b.c) titleSprite);
		
		// Now add own our options button
		
		com.a.a.ax.b optionsTextureRegion = com.a.a.g.e.q.c_3;
		
		// Pinned 10 from the left and 10 below the top edge com.a.a.g.e.j, so its top sits at j -
		// 116.
		optionsButton = new com.a.a.ae.c(10, com.a.a.g.e.j - 106 - 10, 158, 106, optionsTextureRegion);
		b((com.a.a.x.b) optionsButton);
		optionsButton.a(Integer.valueOf(4)); // Mark it for the touch event
		a((com.a.a.aa.b.c) optionsButton);
		
		// ...and "friends" button. 
		
		com.a.a.ax.b friendsTextureRegion = com.a.a.g.e.q.g;
		com.a.a.ax.b facebookSizeRegion = com.a.a.g.e.q.t;
		float facebookWidth = facebookSizeRegion.b() * com.a.a.g.e.f;
		float facebookHeight = facebookSizeRegion.c() * com.a.a.g.e.f;
		// Sized from the region t but drawn with region g; the like and cancel buttons in the
		// friends panel reuse the same size.
		friendsButton = new com.a.a.ae.c(com.a.a.g.e.g - facebookWidth - 10, com.a.a.g.e.j - facebookHeight - 10, facebookWidth, facebookHeight, friendsTextureRegion);
		b((com.a.a.x.b) friendsButton);
		friendsButton.a(Integer.valueOf(9)); // Mark it for the touch event
		a((com.a.a.aa.b.c) friendsButton);
		
		// ...and "friends" sign for that button.
		com.a.a.af.b friendsLabel = new com.a.a.af.b(0, 0, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.unfriended_section), com.a.a.bg.c.CENTER);
		friendsLabel.d(0.45f);
		// Centres the label inside the button after scaling, since j() and i() are read after
		// d(0.45f).
		friendsLabel.a_((facebookWidth - friendsLabel.j()) / 2.0f, (facebookHeight - friendsLabel.i()) / 2.0f);
		friendsLabel.a(0.10f, 0.10f, 0.37f);
		friendsButton.b(friendsLabel);
		
		// The shop panel follows
		
		shopPanel = new com.a.a.ae.c(10, com.a.a.g.e.j / 2.0f - 20, 395, 265, friendsTextureRegion);
		b((com.a.a.x.b) shopPanel);
		shopPanel.a(Integer.valueOf(8)); // Mark it for the touch event
		shopPanel.c(0, 0);
		a((com.a.a.aa.b.c) shopPanel);
		
		com.a.a.af.b shopLabel = new com.a.a.af.b(0, 0, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.footer), com.a.a.bg.c.CENTER);
		shopLabel.d(1.3f);
		shopLabel.a_((395 - shopLabel.j()) / 2.0f, (265 - shopLabel.i()) / 2.0f);
		shopLabel.a(0.10f, 0.10f, 0.37f);
		shopPanel.b(shopLabel);
		// Starts at 0.6 scale, the value the intro animation scales down from, so the pulse begins
		// without a jump.
		shopPanel.d(0.6f);
		
		// The dim overlay
		dimOverlay = new com.a.a.z.c(0, 0, com.a.a.g.e.g, com.a.a.g.e.j);
		// Fully transparent until a hidden menu or draw mode darkens it.
		dimOverlay.a(0, 0, 0, 0);
		b((com.a.a.x.b) dimOverlay);
		
		extraLabel = new com.a.a.af.b(0, 0, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.extra), com.a.a.bg.c.CENTER);
	    extraLabel.a_((com.a.a.g.e.g - extraLabel.j()) / 2.0f, 10);
	    // Invisible until fadeOutAndReturn makes it opaque white.
	    extraLabel.a(0, 0, 0, 0);
	    b((com.a.a.x.b) extraLabel);
		
	    // Now for the options panel. To begin with, load sound preferences
		
	    loadSoundPreferences();
	    
	    // Now build the panel
	    
	    optionsPanel = new com.a.a.ae.c((com.a.a.g.e.g - 400) / 2.0f, (com.a.a.g.e.j - 300) / 2.0f, 400, 300, com.a.a.g.e.q.h);
	    // The panel waits offscreen at 0.01 scale until it is opened.
	    optionsPanel.a_(-500, -500);
	    optionsPanel.d(0.01f); // Scale the panel to a really small factor
	    b((com.a.a.x.b) optionsPanel);
	    
	    com.a.a.ax.d toggleTextureRegion = com.a.a.g.e.q.d_2;
	    float toggleWidth = toggleTextureRegion.b() * com.a.a.g.e.f;
	    // Half the region height, so each toggle shows one of two stacked frames: 1 for on, 0 for
	    // off.
	    float toggleHeight = (toggleTextureRegion.c() * com.a.a.g.e.f)/2.0f;
	    
	    // Music control
		musicToggle = new com.a.a.h.a(30, 75 - toggleHeight/2.0f, toggleWidth, toggleHeight, toggleTextureRegion.s());
		optionsPanel.b(musicToggle);
		musicToggle.b(musicOn ? 1 : 0);
		musicToggle.a(Integer.valueOf(5)); // Mark it for the touch event
		a((com.a.a.aa.b.c) musicToggle);
		
		com.a.a.af.b usernameLabel = new com.a.a.af.b(toggleWidth + 40, musicToggle.w() + 36, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.username), com.a.a.bg.c.CENTER);
		usernameLabel.a(0.14f, 0.14f, 0.42f);
		optionsPanel.b(usernameLabel);
		
		// Level music control
		levelMusicToggle = new com.a.a.h.a(30, 150 - toggleHeight/2.0f, toggleWidth, toggleHeight, toggleTextureRegion.s());
		levelMusicToggle.b(levelMusicOn ? 1 : 0);
		optionsPanel.b(levelMusicToggle);
		levelMusicToggle.a(Integer.valueOf(6)); // Mark it for the touch event
		a((com.a.a.aa.b.c) levelMusicToggle);
		
		com.a.a.af.b benefitsLabel = new com.a.a.af.b(toggleWidth + 40, levelMusicToggle.w() + 36, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.benefits), com.a.a.bg.c.CENTER);
		benefitsLabel.a(0.14f, 0.14f, 0.42f);
		optionsPanel.b(benefitsLabel);
		
		// SFX control
		sfxToggle = new com.a.a.h.a(30, 225 - toggleHeight/2.0f, toggleWidth, toggleHeight, toggleTextureRegion.s());
		sfxToggle.b(sfxOn ? 1 : 0);
		optionsPanel.b(sfxToggle);
		sfxToggle.a(Integer.valueOf(7)); // Mark it for the touch event
		a((com.a.a.aa.b.c) sfxToggle);
		
		com.a.a.af.b termsLabel = new com.a.a.af.b(toggleWidth + 40, sfxToggle.w() + 36, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.terms), com.a.a.bg.c.CENTER);
		termsLabel.a(0.14f, 0.14f, 0.42f);
		optionsPanel.b(termsLabel);
		
		// Start point: the panel centred on the options button; end point: the panel's own position
		
		float startX = optionsButton.v() + optionsButton.j() / 2.0f - optionsPanel.j() / 2.0f;
		float startY = optionsButton.w() + optionsButton.i() / 2.0f - optionsPanel.i() / 2.0f;
		float endX = optionsPanel.x();
		float endY = optionsPanel.y();
		
		// The scale, rotation and move animations to show and hide the options panel
		
		optionsFadeIn = new com.a.a.y.i(0.7f, 0.01f, 1.0f, com.a.a.bi.h.a());
		optionsFadeOut = new com.a.a.y.i(0.7f, 1.0f, 0.01f, com.a.a.bi.i.a());
		// The options panel spins 0 to 360 on the way in, and the friends panel spins the other
		// way.
		optionsSpinIn = new com.a.a.y.h(0.7f, 0.0f, 360.0f, com.a.a.bi.h.a());
		optionsSpinOut = new com.a.a.y.h(0.7f, 360.0f, 0.0f, com.a.a.bi.i.a());
		optionsSlideIn = new com.a.a.y.g(0.7f, startX, endX, startY, endY, new com.a.a.y.e.a() {

			@Override
			public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				
			}
		
			@Override
			public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				animating = false;
				// Only set once the slide has finished, so the panel counts as closed for the
				// whole opening animation.
				optionsOpen = true;
			}
			
		}, com.a.a.bi.h.a());
		optionsSlideOut = new com.a.a.y.g(0.7f, endX, startX, endY, startY, new com.a.a.y.e.a() {

			@Override
			public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				
			}
		
			@Override
			public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				// Place the options panel offscreen again and mark states
				animating = false;
				optionsOpen = false;
				// Parked back offscreen, where the constructor first put it.
				optionsPanel.a_(-500, -500);
			}
			
		}, com.a.a.bi.i.a());
		
		// Build the friends panel
		
		friendsPanel = new com.a.a.ae.c((com.a.a.g.e.g - 400) / 2.0f, (com.a.a.g.e.j - 300) / 2.0f, 400, 300, com.a.a.g.e.q.h);
	    friendsPanel.a_(-500, -500);
	    friendsPanel.d(0.01f); // Scale the panel to a really small factor
	    b((com.a.a.x.b) friendsPanel);
	    
	    com.a.a.ae.c likeButton = new com.a.a.ae.c(30, 300 - facebookHeight - 30, facebookWidth, facebookHeight, facebookSizeRegion);
	    friendsPanel.b(likeButton);
		likeButton.a(Integer.valueOf(10)); // Mark it for the touch event
		a((com.a.a.aa.b.c) likeButton);
	    
	    com.a.a.ae.c cancelButton = new com.a.a.ae.c(400 - facebookWidth - 30, 300 - facebookHeight - 30, facebookWidth, facebookHeight, friendsTextureRegion.m());
	    friendsPanel.b(cancelButton);
		cancelButton.a(Integer.valueOf(11)); // Mark it for the touch event
		a((com.a.a.aa.b.c) cancelButton);
		
		com.a.a.af.b addLikeLabel = new com.a.a.af.b(0, 0, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.add), com.a.a.bg.c.CENTER);
		addLikeLabel.d(0.75f);
		addLikeLabel.a_((facebookWidth - addLikeLabel.j()) / 2.0f, (facebookHeight - addLikeLabel.i()) / 2.0f);
		addLikeLabel.a(0.10f, 0.10f, 0.37f);
		cancelButton.b(addLikeLabel);
		
		com.a.a.af.b onlineLabel = new com.a.a.af.b(0, 0, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.online_text), com.a.a.bg.c.CENTER);
		onlineLabel.d(0.75f);
		onlineLabel.a_((400 - onlineLabel.j()) / 2.0f, 30);
		onlineLabel.a(0.10f, 0.10f, 0.37f);
		friendsPanel.b(onlineLabel);
		
		com.a.a.af.b friendedLabel = new com.a.a.af.b(0, 0, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.friended_section), com.a.a.bg.c.CENTER);
		friendedLabel.d(0.75f);
		// Each friends label is stacked directly under the previous one, using its y plus its
		// height.
		friendedLabel.a_((400 - friendedLabel.j()) / 2.0f, onlineLabel.w() + onlineLabel.i() + 0);
		friendedLabel.a(0.10f, 0.10f, 0.37f);
		friendsPanel.b(friendedLabel);
		
		com.a.a.af.b unfriendedLabel = new com.a.a.af.b(0, 0, com.a.a.g.e.q.ck, com.a.a.g.e.o.getString(R.id.unfriended_section), com.a.a.bg.c.CENTER);
		unfriendedLabel.d(0.75f);
		unfriendedLabel.a_((400 - unfriendedLabel.j()) / 2.0f, friendedLabel.w() + friendedLabel.i() + 0);
		unfriendedLabel.a(0.10f, 0.10f, 0.37f);
		friendsPanel.b(unfriendedLabel);
		
		startX = friendsButton.v() + friendsButton.j() / 2.0f - friendsPanel.j() / 2.0f;
		startY = friendsButton.w() + friendsButton.i() / 2.0f - friendsPanel.i() / 2.0f;
		endX = friendsPanel.x();
		endY = friendsPanel.y();
		
		// The scale, rotation and move animations to show and hide the friends panel
		
		friendsFadeIn = new com.a.a.y.i(0.7f, 0.01f, 1.0f, com.a.a.bi.h.a());
		friendsFadeOut = new com.a.a.y.i(0.7f, 1.0f, 0.01f, com.a.a.bi.i.a());
		friendsSpinIn = new com.a.a.y.h(0.7f, 360.0f, 0.0f, com.a.a.bi.h.a());
		friendsSpinOut = new com.a.a.y.h(0.7f, 0.0f, 360.0f, com.a.a.bi.i.a());
		friendsSlideIn = new com.a.a.y.g(0.7f, startX, endX, startY, endY, new com.a.a.y.e.a() {

			@Override
			public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				
			}
		
			@Override
			public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				animating = false;
				friendsOpen = true;
			}
			
		}, com.a.a.bi.h.a());
		friendsSlideOut = new com.a.a.y.g(0.7f, endX, startX, endY, startY, new com.a.a.y.e.a() {

			@Override
			public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				
			}
		
			@Override
			public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
			{
				// Place the friends panel offscreen again and mark states
				animating = false;
				friendsOpen = false;
				friendsPanel.a_(-500, -500);
			}
			
		}, com.a.a.bi.i.a());
		
		placeholderSprite = null;
		
	}

	// ------------------------------------------------------------------------
	// CONTROL
	// ------------------------------------------------------------------------

	private void setPanelState(boolean clear, boolean animate)
	{
		// Without animation, animating is cleared here and the caller must update friendsOpen and
		// the panel itself.
		animating = animate;
		
		// The direction follows friendsOpen alone: an open panel is closed and a closed one is
		// opened.
		if (friendsOpen)
		{
			// Restore all shit
			a((com.a.a.aa.b.c) titleSprite);
			a((com.a.a.aa.b.c) shopPanel);
			a((com.a.a.aa.b.c) optionsButton);
			
			// Run closing animation
			if(animate)
			{
				// The same modifier instances serve every open and close, so each gets c() before
				// it is attached again.
				friendsFadeOut.c();
				friendsSpinOut.c();
				friendsSlideOut.c();
				friendsPanel.a(friendsFadeOut);
				friendsPanel.a(friendsSpinOut);
				friendsPanel.a(friendsSlideOut);
			}
		}
		else
		{
			// Hide all shit
			b((com.a.a.aa.b.c) titleSprite);
			b((com.a.a.aa.b.c) shopPanel);
			b((com.a.a.aa.b.c) optionsButton);
			
			// Run open animation
			if (animate)
			{
				friendsFadeIn.c();
				friendsSpinIn.c();
				friendsSlideIn.c();
				friendsPanel.a(friendsFadeIn);
				friendsPanel.a(friendsSpinIn);
				friendsPanel.a(friendsSlideIn);
			}
		}
	}
	
	private void toggleOptionsPanel(boolean audio)
	{
		// Set lock
		animating = true;
		
		// Whether the panel opens or closes follows optionsOpen.
		if (optionsOpen)
		{
			// Restore all the shit
			a((com.a.a.aa.b.c) titleSprite);
			a((com.a.a.aa.b.c) shopPanel);
			a((com.a.a.aa.b.c) friendsButton);
			
			// Run closing animation
			optionsFadeOut.c();
			optionsSpinOut.c();
			optionsSlideOut.c();
			optionsPanel.a(optionsFadeOut);
			optionsPanel.a(optionsSpinOut);
			optionsPanel.a(optionsSlideOut);
		}
		else
		{
			// Hide all the shit
			b((com.a.a.aa.b.c) titleSprite);
			b((com.a.a.aa.b.c) shopPanel);
			b((com.a.a.aa.b.c) friendsButton);
			
			// Run open animation
			optionsFadeIn.c();
			optionsSpinIn.c();
			optionsSlideIn.c();
			optionsPanel.a(optionsFadeIn);
			optionsPanel.a(optionsSpinIn);
			optionsPanel.a(optionsSlideIn);
		}
	}

	private void setDimmedMenu(boolean inDrawMode)
	{
		if(inDrawMode)
		{
			// Draw mode takes all four menu areas out of touch handling and darkens the screen to
			// 0.7 alpha.
			b((com.a.a.aa.b.c) titleSprite);
			b((com.a.a.aa.b.c) shopPanel);
			b((com.a.a.aa.b.c) friendsButton);
			b((com.a.a.aa.b.c) optionsButton);
			dimOverlay.a(0, 0, 0, 0.7f);
		}
		else
		{
			a((com.a.a.aa.b.c) titleSprite);
			a((com.a.a.aa.b.c) shopPanel);
			a((com.a.a.aa.b.c) friendsButton);
			a((com.a.a.aa.b.c) optionsButton);
			drawPanelOpen = false;
			placeholderSprite.a_(-500, -500);
			dimOverlay.a(0, 0, 0, 0.0f);
		}		
	}
	
	/**
	 * Shows the extra label and, after a short delay, hands the given choice
	 * over to the activity.
	 */
	private void fadeOutAndReturn(final boolean start)
	{
		extraLabel.a(1, 1, 1, 1);
		
		// The one-shot timer removes itself before handing over, so the handover happens once, 0.2
		// s later.
		a(new com.a.a.u.b(0.2f, false, new com.a.a.u.a() {
			@Override
			public void a(com.a.a.u.b t) {
				MainMenuScene2.this.b(t);
				com.a.a.g.e.o.c(start);
			}
		}));	
	}
	
	private void loadSoundPreferences()
	{
		try
		{
			// Any failure while reading falls back to all three sounds on, and each value is
			// applied as well as stored.
			SharedPreferences preferences = com.a.a.g.e.o.f();
	        
	        // --- Music is on? ---------------------------------------------------------
	        
	        musicOn = preferences.getBoolean("MusicOn", true);
	        // The flags are static, so the loaded values are shared by every instance of this
	        // scene.
	        com.a.a.g.e.o.d(musicOn);
	        
	        // --- Level music is on? ---------------------------------------------------------
	        
	        levelMusicOn = preferences.getBoolean("LevelMusicOn", true);
	        com.a.a.g.e.o.e(levelMusicOn);
	        
	        // --- SFX is on? ---------------------------------------------------------
	        
	        sfxOn = preferences.getBoolean("SfxOn", true);
	        com.a.a.g.e.o.f(sfxOn);
		}
		catch(Exception e)
		{
			musicOn = true;
	        com.a.a.g.e.o.d(musicOn);
	        
	        levelMusicOn = true;
	        com.a.a.g.e.o.e(levelMusicOn);
	        
	        sfxOn = true;
	        com.a.a.g.e.o.f(sfxOn);
		}
	}	
	
	private void openFacebookPage()
	{
		try
		{
			// Tries the Facebook app first; only a missing handler (ActivityNotFoundException)
			// triggers the browser fallback.
			Uri uri = Uri.parse("fb://page/100000000000000");
			com.a.a.g.e.o.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch(ActivityNotFoundException e)
		{
			// No Facebook app installed, fall back to the browser
			try
			{
				Uri uri = Uri.parse("http://www.facebook.com/pages/Example-Page/100000000000000");
				com.a.a.g.e.o.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			catch(Exception f) {}
		}
	}
	
	// ------------------------------------------------------------------------
	// ANIMATION 
	// ------------------------------------------------------------------------

	public void startIntroAnimation()
	{
		// Once the shop has been opened, the pulse is never scheduled again.
		if(shopOpen)
			return;
		
		// After a delay, start pulsing the shop panel
		pendingTween = new com.a.a.u.b(7.0f, false, new com.a.a.u.a()
		{
			@Override
			public void a(com.a.a.u.b t) {
				MainMenuScene2.this.b(t);

				// Build animations
				introSpriteA = new com.a.a.y.i(0.8f, 0.6f, 0.4f, new com.a.a.y.e.a() {

					@Override
					public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
					{
						
					}

					@Override
					public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
					{
						// pulseSpriteA and pulseSpriteB restart each other, looping the scale
						// between 0.4 and 0.415 every 0.5 s. B is only referenced once A finishes,
						// which is after B has been assigned.
						pulseSpriteA = new com.a.a.y.i(0.5f, 0.4f, 0.415f, new com.a.a.y.e.a() {

							@Override
							public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								
							}
		
							@Override
							public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								pulseSpriteB.c();
								shopPanel.a(pulseSpriteB);
							}
							
						}, com.a.a.bi.i.a());		
						
						pulseSpriteB = new com.a.a.y.i(0.5f, 0.415f, 0.4f, new com.a.a.y.e.a() {

							@Override
							public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								
							}
		
							@Override
							public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								pulseSpriteA.c();
								shopPanel.a(pulseSpriteA);
							}
							
						}, com.a.a.bi.h.a());		
						
						shopPanel.a(pulseSpriteA);
						
						// fadeInTweenA and fadeInTweenB restart each other in the same way,
						// swapping between their two value sets every 0.5 s.
						fadeInTweenA = new com.a.a.y.b(0.5f, 1.0f, 0.7f, 1.0f, 1.0f, 1.0f, 0.7f, new com.a.a.y.e.a() {
		
							@Override
							public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								
							}
		
							@Override
							public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								fadeInTweenB.c();
								shopPanel.a(fadeInTweenB);
							}
							
						});
						
						fadeInTweenB = new com.a.a.y.b(0.5f, 0.7f, 1.0f, 1.0f, 1.0f, 0.7f, 1.0f, new com.a.a.y.e.a() {

							@Override
							public void b(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								
							}
		
							@Override
							public void a(com.a.a.bh.f<com.a.a.x.b> pModifier, com.a.a.x.b pItem)
							{
								fadeInTweenA.c();
								shopPanel.a(fadeInTweenA);
							}
							
						});

						shopPanel.a(fadeInTweenA);
					}
					
				}, com.a.a.bi.h.a());
				
				shopPanel.a(introSpriteA);
			}
		});
		a(pendingTween);
	}
	
	// ------------------------------------------------------------------------
	// SCENE EVENT HANDLING 
	// ------------------------------------------------------------------------

	/** Handles touches on the registered areas; the pressed area's user data selects the action. */
	@Override
	public boolean a(com.a.a.al.a pTouchEvent, com.a.a.aa.b.c drawable, float Par1, float Par2) 
	{
		// A press only records the area; the action fires on release, and only when it lands on
		// the same area.
		if( pTouchEvent.f() )
		{
			pressedSprite = (com.a.a.ad.c)drawable;
			return true;
		}
		else if( pTouchEvent.g() && (pressedSprite!=null) && (pressedSprite==(com.a.a.ad.c)drawable) )
		{
			// Every registered area must carry an Integer tag; a tag without a case below falls to
			// default and calls fadeOutAndReturn(false).
			switch ((Integer)pressedSprite.L())
			{
				case 1:
					// menuHidden lets handleBackPressed bring these four areas back and clear the
					// dim.
					menuHidden = true;
					// Make the title sprite disappear
					b((com.a.a.aa.b.c) titleSprite);
					b((com.a.a.aa.b.c) optionsButton);
					b((com.a.a.aa.b.c) shopPanel);
					b((com.a.a.aa.b.c) friendsButton);
					dimOverlay.a(0, 0, 0, 0.55f);
					titleSprite.a(0, 0, 0, 0);
					
					fadeOutAndReturn(true);
					break;
					
				// ACTIONS ---------------------------------------------------------------------
					
				case 2:
					fadeOutAndReturn(true);
					break;
					
				// OPTIONS MENU OPEN/CLOSE BUTTON ---------------------------------------------
				
				case 4:
					toggleOptionsPanel(!optionsOpen);
					break;
				
				case 5:
					// The new state is applied and shown before it is saved, so a failed save
					// still leaves it switched for this session.
					musicOn = !musicOn;
					com.a.a.g.e.o.d(musicOn);
					musicToggle.b(musicOn ? 1 : 0);
					try
					{
						SharedPreferences.Editor editor = com.a.a.g.e.o.f().edit();
				        editor.putBoolean("MusicOn", musicOn);
				        editor.commit();
					}
					catch(Exception e)
					{
						// Returning here skips the click sound below.
						return false;
					}						
					break;
					
				case 6:
					levelMusicOn = !levelMusicOn;
					com.a.a.g.e.o.e(levelMusicOn);
					levelMusicToggle.b(levelMusicOn ? 1 : 0);
					try
					{
						SharedPreferences.Editor editor = com.a.a.g.e.o.f().edit();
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
					com.a.a.g.e.o.f(sfxOn);
					sfxToggle.b(sfxOn ? 1 : 0);
					try
					{
						SharedPreferences.Editor editor = com.a.a.g.e.o.f().edit();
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
					// Cancelling the timer before it fires keeps the intro and pulse from ever
					// starting.
					if(pendingTween != null)
					{
						b(pendingTween);
						pendingTween = null;
					}
						
					shopPanel.D();
					// Resets to the 0.4 base scale, full colour and the original position,
					// whatever the pulse left behind.
					shopPanel.d(0.4f);
					shopPanel.a(1, 1, 1);
					shopPanel.a_(10, com.a.a.g.e.j / 2.0f - 20);
					
					com.a.a.g.e.o.a(com.a.a.g.e.o.k, false, true, true);
					// Also stops startIntroAnimation from scheduling the pulse again.
					shopOpen = true;					
					
					try{ com.flurry.android.f.a("Shop From Main"); }catch(Exception e){}
							
					break;
					
				case 9:
					// Open the friends panel
					
					setPanelState(friendsOpen, true);
					
					break;
					
				case 10:
					// User accepted our invitation to visit our facebook page
					
					try{ com.flurry.android.f.a("Facebook Like"); }catch(Exception e){}
					
					// Clean up the friends panel
					
					setPanelState(false, false);
					friendsOpen = false;
					friendsPanel.d(0.01f); // Scale the panel to a really small factor
				    friendsPanel.a_(-500, -500);
					
					com.a.a.g.e.o.a_5.h = true;
					com.a.a.g.e.o.a("b2");
					openFacebookPage();
					break;
					
				case 11:
					// User did not accept our invitation to visit our facebook page
					
					try{ com.flurry.android.f.a("Facebook Cancel"); }catch(Exception e){}
					
					setPanelState(false, true);
					
					break;
					
				// Leaves draw mode before going to the Facebook page; case 21 leaves it without
				// opening anything.
				case 20:
					try{ com.flurry.android.f.a("Draw 1"); }catch(Exception e){}
					
					setDimmedMenu(false);
					openFacebookPage();
					break;
					
				case 21:
					try{ com.flurry.android.f.a("Draw 1 - Cancel"); }catch(Exception e){}
					
					setDimmedMenu(false);
					break;
					
				default:
					fadeOutAndReturn(false);
					break;
			}

			// Set the sound
			com.a.a.g.e.q.a(45);		

			return true;
		}			
		
		return false;
	}

	/** Sets the camera bounds, zoom and centre to cover the whole world. */	
	public void configureCamera()
	{
		try
		{
			// Bounds span 0 to com.a.a.g.e.g by 0 to com.a.a.g.e.j at zoom 1, centred in the
			// middle, the same area the background covers.
			com.a.a.g.e.t.b(0, com.a.a.g.e.g, 0, com.a.a.g.e.j);
			com.a.a.g.e.t.c(1.0f);
			com.a.a.g.e.t.c(com.a.a.g.e.g / 2.0f, com.a.a.g.e.j / 2.0f);
		}					
		catch(Exception e) {}
	}

	/** Closes whatever is open on top of the menu; returns false when nothing was open. */
	public boolean handleBackPressed() 
	{
		// Restore alpha of title sprite
		titleSprite.a(1, 1, 1, 1);
		
		// The first state that applies is closed, in this order: hidden menu, options panel,
		// friends panel, draw panel.
		if(menuHidden)
		{
			// Close the menu
			a((com.a.a.aa.b.c) titleSprite);
			a((com.a.a.aa.b.c) optionsButton);
			a((com.a.a.aa.b.c) shopPanel);
			a((com.a.a.aa.b.c) friendsButton);
			dimOverlay.a(0, 0, 0, 0.0f);
			extraLabel.a(0, 0, 0, 0.0f);
			menuHidden = false;
		}
		else if(optionsOpen)
		{
			// A back press during an animation is used up but ignored, so a running open or close
			// is never reversed halfway.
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
		else
		{
			// False tells the caller that nothing was open on the menu.
			return false;
		}
		
		return true;
	}
	
	public void onPauseScene()
	{}
}
