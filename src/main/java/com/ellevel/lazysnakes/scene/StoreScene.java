/*
 * Builds a full-screen store page: a gradient backdrop with border lines, a header band with a
 * close corner, currency icons and a title, then three equal rows, each with two 222 by 120
 * buttons and descriptive text. Taps on child sprites go through the tap listener to one static
 * SelectionListener, which receives the tapped sprite's getIndex() value. updateButtons reads
 * three global GameState flags. For each flag that is set, it darkens that row with a translucent
 * backdrop and detaches both of its buttons. Per-button flags let a later call re-attach only the
 * buttons it detached, so the constructor must build every button and backdrop before calling it.
 */
package com.ellevel.lazysnakes.scene;

import com.engine.core.pointer.Pointer;
import com.game.engine.layout.HorizontalAlign;
import com.game.engine.primitive.Line;
import com.game.engine.primitive.PlainRectangle;
import com.game.engine.screen.SceneManager;
import com.game.engine.sprite.Sprite;
import com.game.engine.text.TextLabel;
import com.game.physics.GameState;
import com.game.region.TextureRegion;

import vn.calridor.game.qplay.ailatrieuphu2012.R;

public class StoreScene extends TouchScene {
	private static SelectionListener storeListener;
	/**
	 * Each flag starts true and is set false when updateButtons detaches its button; false tells
	 * the else branches that a re-attach is due.
	 */
	private boolean snakeyOptionHidden = true;
	private boolean snakeyPurchaseHidden = true;
	private boolean mouseOptionHidden = true;
	/**
	 * Despite its name, this flag tracks mousePurchase.
	 */
	private boolean mouseAdsHidden = true;
	private boolean adsOptionHidden = true;
	private boolean adsPurchaseHidden = true;
	/**
	 * Kept as fields so updateButtons can detach and restore them after construction.
	 */
	private final IndexedSprite snakeyOption;
	private final IndexedSprite snakeyPurchase;
	private final IndexedSprite mouseOption;
	private final IndexedSprite mousePurchase;
	private final IndexedSprite adsOption;
	private final IndexedSprite adsPurchase;
	/**
	 * Full-width rectangles, one per row; they start fully transparent and updateButtons raises
	 * alpha to 0.7 to darken a row.
	 */
	private final PlainRectangle snakeyBackdrop;
	private final PlainRectangle mouseBackdrop;
	private final PlainRectangle adsBackdrop;

    /** Interface definition for a callback to be invoked when an
    *  item of the store is selected.  */ 
   public interface SelectionListener
   { 
      /** Callback method invoked when a item is selected.
          *   
          *  @param id
          *     Id of the menu item selected.
          */
      void onItemSelected(int id);
   }
	
	/**
	 * The tap listener is built inside the super() call, before any instance field can be used, so
	 * it reads the static storeListener assigned below. All instances share it, and the scene
	 * constructed last decides who gets taps.
	 */
	public StoreScene(final SceneManager engine, SelectionListener listener) {
		super(engine, new TouchScene.TapListener() {
			@Override
			public boolean onChildTap(TouchScene caller, Pointer sender, float localX, float localY ) {
				if (storeListener != null) {
	            	// select item
					int id = sender.getIndex();
	            	storeListener.onItemSelected(id);
	
			    	return true;
				}
				
				// With no listener set, the tap is not forwarded and false is returned.
				return false;
			}
		});
		
		// The listener reads this field at tap time, so it sees the value stored here even though
		// super ran first.
		storeListener = listener;
		// The header band height is the scaled close-button height; the dividers, icons and rows
		// are all laid out from it.
		float cornerWidth = GameState.sounds.closeButtonRegion.getWidth() * GameState.scaleFactor;
		float cornerHeight = GameState.sounds.closeButtonRegion.getHeight() * GameState.scaleFactor;
		
		// add backdrop to scene
		attachChild(new Sprite(0.0f, 0.0f, GameState.worldWidth, GameState.worldHeight, GameState.sounds.shopGradientRegion));

		// add top border
		Line rectTemp = new Line(0.0f, 2.0f, GameState.worldWidth, 2.0f, 4.0f);
		rectTemp.setColor(0.13f, 0.01f, 0.63f);
		attachChild(rectTemp);

		// add bottom border
		rectTemp = new Line(0.0f, GameState.worldHeight - 2.0f, GameState.worldWidth, GameState.worldHeight - 2.0f, 4.0f);
		rectTemp.setColor(0.13f, 0.01f, 0.63f);
		attachChild(rectTemp);

		// add left border
		rectTemp = new Line(2.0f, 2.0f, 2.0f, GameState.worldHeight, 4.0f);
		rectTemp.setColor(0.13f, 0.01f, 0.63f);
		attachChild(rectTemp);

		// add right border
		rectTemp = new Line(GameState.worldWidth - 2.0f, 2.0f, GameState.worldWidth - 2.0f, GameState.worldHeight, 4.0f);
		rectTemp.setColor(0.13f, 0.01f, 0.63f);
		attachChild(rectTemp);
		
		// add top divider
		rectTemp = new Line(0.0f, 4.0f + cornerHeight, GameState.worldWidth, 4.0f + cornerHeight, 2.0f);
		rectTemp.setColor(0.13f, 0.01f, 0.63f);
		attachChild(rectTemp);
		Line rectHeader = rectTemp;
		
		// determine height for each of the three option rows
		float height = (GameState.worldHeight - cornerHeight - 14) / 3;
		// add first divider
		rectTemp = new Line(0.0f, rectHeader.getY1() + height + 1.0f, GameState.worldWidth, rectHeader.getY1() + height + 1.0f, 2.0f);
		rectTemp.setColor(0.13f, 0.01f, 0.63f);
		attachChild(rectTemp);
		Line rectFirstDivider = rectTemp;

		// add second divider
		rectTemp = new Line(0.0f, rectTemp.getY1() + height + 1.0f, GameState.worldWidth, rectTemp.getY1() + height + 1.0f, 2.0f);
		rectTemp.setColor(0.13f, 0.01f, 0.63f);
		attachChild(rectTemp);

		// draw corner graphic
		IndexedSprite tempSprite = new IndexedSprite(1, GameState.worldWidth - cornerWidth - 6, 6.0f, cornerWidth - 4, cornerHeight - 4, GameState.sounds.closeButtonRegion);
		tempSprite.setBlendFunction(770, 771);
		addChild(tempSprite);
		
		// add coin icon
		TextureRegion region = GameState.sounds.pocketChangeRegion;
		float width = region.getWidth() * GameState.scaleFactor;
		float coinHeight = region.getHeight() * GameState.scaleFactor;
		// The coin sits 40 units left of the close corner and is centered in the band: 4 +
		// (cornerHeight - coinHeight) / 2.
		tempSprite = new IndexedSprite(8, tempSprite.getX() - width - 40.0f, 4.0f + (cornerHeight - coinHeight) / 2.0f, width, coinHeight, region);
		addChild(tempSprite);

		// add gem icon
		TextureRegion gemRegion = GameState.sounds.boomcodesRegion;
		// A fixed 50 by 50 icon whose x is 130 left of the coin's x (its own 50 width plus an 80
		// gap), centered vertically the same way.
		addChild(new IndexedSprite(10, tempSprite.getX() - 50.0f - 80.0f, (cornerHeight - 50.0f) / 2.0f + 4.0f, 50.0f, 50.0f, gemRegion));
		
		TextureRegion dialogRegion = GameState.sounds.miniLogoRegion;
		// Uses the unscaled region size minus 4, unlike the icons, which are scaled by
		// scaleFactor.
		float dialogWidth = dialogRegion.getWidth() - 4;
		float dialogHeight = dialogRegion.getHeight() - 4;
		attachChild(new Sprite(30.0f, 6.0f, dialogWidth, dialogHeight, dialogRegion));
		
		TextLabel text = new TextLabel(0.0f, 0.0f, GameState.sounds.smallFont, "Store", HorizontalAlign.CENTER);
		// The title starts 20 units right of the logo's right edge (30 + dialogWidth) and is
		// centered on the logo's height, plus the logo's y of 6.
		text.setPosition(50.0f + dialogWidth, (dialogHeight - text.getScaledHeight()) / 2.0f + 6);
		text.setColor(0.12f, 0.48f, 0.0f);
		attachChild(text);
		
		// create option to unlock snakey
		width = cornerHeight + 6;
		// The two buttons sit side by side at the right edge: with worldWidth 800 they are at x
		// 344 and 572, leaving a 6 gap. Vertically, 56 + (138.67 - 120) / 2 = 65.33 centers them
		// in the row; a row shorter than 120 makes the offset negative.
		snakeyOption = new IndexedSprite(2, GameState.worldWidth - 444.0f - 12.0f, width + (height - 120.0f) / 2.0f, 222.0f, 120.0f, GameState.sounds.shopButtonRectRegion);
		snakeyOption.setBlendFunction(770, 771);
		addChild(snakeyOption);

		// add option to purchase snakey for $0.99
		snakeyPurchase = new IndexedSprite(3, GameState.worldWidth - 222.0f - 6.0f, width + (height - 120.0f) / 2.0f, 222.0f, 120.0f, GameState.sounds.shopButtonRectRegion);
		snakeyPurchase.setBlendFunction(770, 771);
		addChild(snakeyPurchase);
		
		float baseY = width;
		
		// create option to purchase mouse upgrade
		mouseOption = new IndexedSprite(6, GameState.worldWidth - 444.0f - 12.0f, baseY + height + 2 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, GameState.sounds.shopButtonRectRegion);
		mouseOption.setBlendFunction(770, 771);
		addChild(mouseOption);

		// add option to purchase mouse upgrade for $1.49
		mousePurchase = new IndexedSprite(7, GameState.worldWidth - 222.0f - 6.0f, baseY + height + 2 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, GameState.sounds.shopButtonRectRegion);
		mousePurchase.setBlendFunction(770, 771);
		addChild(mousePurchase);

		// add key icon
		TextureRegion keyRegion = GameState.sounds.questionRegion;
		// Placed at the left edge, at the top of the middle row (baseY + height).
		tempSprite = new IndexedSprite(9, 4.0f, baseY + height, 50.0f, 50.0f, keyRegion);
		addChild(tempSprite);
		
		// create option to remove ads
		adsOption = new IndexedSprite(4, GameState.worldWidth - 444.0f - 12.0f, baseY + 2 * height + 3 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, GameState.sounds.shopButtonRectRegion);
		adsOption.setBlendFunction(770, 771);
		addChild(adsOption);

		// add option to purchase ads removal for $0.99
		adsPurchase = new IndexedSprite(5, GameState.worldWidth - 222.0f - 6.0f, baseY + 2 * height + 3 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, GameState.sounds.shopButtonRectRegion);
		adsPurchase.setBlendFunction(770, 771);
		addChild(adsPurchase);
		
		// Row titles sit at x 30, 20 below the button's top; the descriptions below them sit 80
		// below it at scale 0.7.
		text = new TextLabel(30.0f, snakeyOption.getY() + 20.0f, GameState.sounds.smallFont, "SnaKEY", HorizontalAlign.CENTER);
		text.setColor(0.10f, 0.10f, 0.37f);
		attachChild(text);

		text = new TextLabel(30.0f, snakeyOption.getY() + 120.0f - 40.0f, GameState.sounds.smallFont, "Opens any level", HorizontalAlign.CENTER);
		text.setScaleCenter(0.0f, 0.0f);
		text.setScale(0.7f);
		text.setColor(0.10f, 0.10f, 0.37f);
		attachChild(text);

		TextureRegion bonusRegion = GameState.sounds.snakeyCleanRegion;
		width = bonusRegion.getWidth() * GameState.scaleFactor;
		float bonusHeight = bonusRegion.getHeight() * GameState.scaleFactor;
		// Placed 20 units left of the button, 4 above its top.
		attachChild(new Sprite(snakeyOption.getX() - width - 20.0f, snakeyOption.getY() - 4.0f, width, bonusHeight, bonusRegion));

		text = new TextLabel(30.0f, mouseOption.getY() + 20.0f, GameState.sounds.smallFont, "Super Mouse", HorizontalAlign.CENTER);
		text.setColor(0.10f, 0.10f, 0.37f);
		attachChild(text);

		text = new TextLabel(30.0f, mouseOption.getY() + 120.0f - 40.0f, GameState.sounds.smallFont, "Flies to touch point", HorizontalAlign.CENTER);
		text.setScaleCenter(0.0f, 0.0f);
		text.setScale(0.7f);
		text.setColor(0.10f, 0.10f, 0.37f);
		attachChild(text);
		
		TextureRegion mouseRegion = GameState.sounds.superMouseShopRegion;
		width = mouseRegion.getWidth() * GameState.scaleFactor;
		float mouseHeight = mouseRegion.getHeight() * GameState.scaleFactor;
		// The unrotated image's right edge meets the button's left edge; it is then rotated -52
		// degrees.
		Sprite mouseSprite = new Sprite(mouseOption.getX() - width, mouseOption.getY() + 30.0f, width, mouseHeight, mouseRegion);
		mouseSprite.setRotation(-52.0f);
		attachChild(mouseSprite);
		
		text = new TextLabel(30.0f, adsOption.getY() + 20.0f, GameState.sounds.smallFont, "Remove Ads", HorizontalAlign.CENTER);
		text.setColor(0.10f, 0.10f, 0.37f);
		attachChild(text);

		text = new TextLabel(30.0f, adsOption.getY() + 120.0f - 40.0f, GameState.sounds.smallFont, "Removes all ads", HorizontalAlign.CENTER);
		text.setScaleCenter(0.0f, 0.0f);
		text.setScale(0.7f);
		text.setColor(0.10f, 0.10f, 0.37f);
		attachChild(text);

		// Read through GameState.mainScene, which must already be set when a StoreScene is built.
		String addFriendString = GameState.mainScene.getString(R.string.add_friend_username);
		TextLabel label = new TextLabel(0.0f, 0.0f, GameState.sounds.smallFont, addFriendString, HorizontalAlign.CENTER);
		float textWidth = label.getScaledWidth();
		// Coordinates are relative to the button it is attached to: (222 - textWidth) / 2 centers
		// it across the button, e.g. 100 wide gives x 61.
		label.setPosition((222.0f - textWidth) / 2.0f, 20.0f);
		label.setColor(0.12f, 0.48f, 0.0f);
		snakeyOption.attachChild(label);

		// label2 and label3 are placed using the width measured on the first label, not their own.
		TextLabel label2 = new TextLabel((222.0f - textWidth) / 2.0f, 20.0f, GameState.sounds.smallFont, addFriendString, HorizontalAlign.CENTER);
		label2.setColor(0.12f, 0.48f, 0.0f);
		mouseOption.attachChild(label2);

		TextLabel label3 = new TextLabel((222.0f - textWidth) / 2.0f, 20.0f, GameState.sounds.smallFont, addFriendString, HorizontalAlign.CENTER);
		label3.setColor(0.12f, 0.48f, 0.0f);
		adsOption.attachChild(label3);

		label = new TextLabel(0.0f, 0.0f, GameState.sounds.smallFont, "With GetJar Gold", HorizontalAlign.CENTER);
		label.setScale(0.6f);
		// Measured after setScale(0.6), so the width used for positioning reflects that scale.
		textWidth = label.getScaledWidth();
		label.setPosition((222.0f - textWidth) / 2.0f, 66.0f);
		label.setColor(0.10f, 0.10f, 0.37f);
		snakeyOption.attachChild(label);

		label2 = new TextLabel((222.0f - textWidth) / 2.0f, 66.0f, GameState.sounds.smallFont, "With GetJar Gold", HorizontalAlign.CENTER);
		label2.setScale(0.6f);
		label2.setColor(0.10f, 0.10f, 0.37f);
		mouseOption.attachChild(label2);

		label3 = new TextLabel((222.0f - textWidth) / 2.0f, 66.0f, GameState.sounds.smallFont, "With GetJar Gold", HorizontalAlign.CENTER);
		label3.setScale(0.6f);
		label3.setColor(0.10f, 0.10f, 0.37f);
		adsOption.attachChild(label3);

		label = new TextLabel(0.0f, 0.0f, GameState.sounds.smallFont, "$0.99", HorizontalAlign.CENTER);
		textWidth = label.getScaledWidth();
		label.setPosition((222.0f - textWidth) / 2.0f, 20.0f);
		label.setColor(0.12f, 0.48f, 0.0f);
		snakeyPurchase.attachChild(label);

		// Positioned with the width measured on the "$0.99" label.
		label2 = new TextLabel((222.0f - textWidth) / 2.0f, 20.0f, GameState.sounds.smallFont, "$1.49", HorizontalAlign.CENTER);
		label2.setColor(0.12f, 0.48f, 0.0f);
		mousePurchase.attachChild(label2);

		label3 = new TextLabel((222.0f - textWidth) / 2.0f, 20.0f, GameState.sounds.smallFont, "$0.99", HorizontalAlign.CENTER);
		label3.setColor(0.12f, 0.48f, 0.0f);
		adsPurchase.attachChild(label3);
		
		TextureRegion imageRegion = GameState.sounds.googleCheckoutRegion;
		width = imageRegion.getWidth() * GameState.scaleFactor;
		float imageHeight = imageRegion.getHeight() * GameState.scaleFactor;
		// The same image goes under the price in each purchase button, at y 66 in button
		// coordinates.
		snakeyPurchase.attachChild(new Sprite((222.0f - width) / 2.0f, 66.0f, width, imageHeight, imageRegion));
		mousePurchase.attachChild(new Sprite((222.0f - width) / 2.0f, 66.0f, width, imageHeight, imageRegion));
		adsPurchase.attachChild(new Sprite((222.0f - width) / 2.0f, 66.0f, width, imageHeight, imageRegion));

		// add backdrop for snakey option
		snakeyBackdrop = new PlainRectangle(0.0f, rectHeader.getY1() + 1.0f, GameState.worldWidth, height);
		snakeyBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		attachChild(snakeyBackdrop);

		// add backdrop for mouse option
		mouseBackdrop = new PlainRectangle(0.0f, rectFirstDivider.getY1() + 1.0f, GameState.worldWidth, height);
		mouseBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		attachChild(mouseBackdrop);

		// add backdrop for remove ads option
		adsBackdrop = new PlainRectangle(0.0f, rectTemp.getY1() + 1.0f, GameState.worldWidth, height);
		adsBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		attachChild(adsBackdrop);
		
		// Called last so rows already unlocked start darkened with their buttons detached; every
		// field it touches has been assigned by this point.
		updateButtons();
		setBackgroundEnabled(false);
	}
	
	/**
	 * Darkens each option row and detaches its buttons while its global flag is set,
	 * otherwise clears the row and re-attaches buttons that were detached before.
	 */
	public synchronized void updateButtons() {
		// Trace: with adsRemoved true the row darkens, both buttons are removed and their flags
		// become false; once it is false, both are re-added and the flags reset to true, so a
		// further call adds nothing. The synchronized method keeps these checks and updates from
		// interleaving across threads.
		if (GameState.adsRemoved) {
			adsBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.7f);
			removeChildSafely(adsOption);
			removeChildSafely(adsPurchase);
			adsOptionHidden = false;
			adsPurchaseHidden = false;
		}
		else {
			adsBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.0f);
			// Re-attaches only a button this method removed; resetting the flags afterwards
			// prevents adding it twice.
			if (!adsOptionHidden)
				addChildSafely(adsOption);
			if (!adsPurchaseHidden)
				addChildSafely(adsPurchase);
			adsOptionHidden = adsPurchaseHidden = true;

		}

		// The top row follows GameState.soundOn.
		if (GameState.soundOn) {
			snakeyBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.7f);
			removeChildSafely(snakeyOption);
			removeChildSafely(snakeyPurchase);
			snakeyOptionHidden = false;
			snakeyPurchaseHidden = false;
		}
		else {
			snakeyBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.0f);
			if (!snakeyOptionHidden)
				addChildSafely(snakeyOption);
			if (!snakeyPurchaseHidden)
				addChildSafely(snakeyPurchase);
			snakeyOptionHidden = snakeyPurchaseHidden = true;
		}

		// The middle row follows GameState.superMouseOwned.
		if (GameState.superMouseOwned) {
			mouseBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.7f);
			removeChildSafely(mouseOption);
			removeChildSafely(mousePurchase);
			mouseOptionHidden = false;
			mouseAdsHidden = false;
		}
		else {
			mouseBackdrop.setColor(0.0f, 0.0f, 0.0f, 0.0f);
			if (!mouseOptionHidden)
				addChildSafely(mouseOption);
			if (!mouseAdsHidden)
				addChildSafely(mousePurchase);
			mouseOptionHidden = mouseAdsHidden = true;
		}
	}

}
