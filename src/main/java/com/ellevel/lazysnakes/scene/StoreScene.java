package com.ellevel.lazysnakes.scene;

import com.swarmconnect.R;

public class StoreScene extends TouchScene {
	private static SelectionListener listener5;
	private boolean snakeyOptionHidden = true;
	private boolean snakeyPurchaseHidden = true;
	private boolean mouseOptionHidden = true;
	private boolean mouseAdsHidden = true;
	private boolean adsOptionHidden = true;
	private boolean adsPurchaseHidden = true;
	private final IndexedSprite snakeyOption;
	private final IndexedSprite snakeyPurchase;
	private final IndexedSprite mouseOption;
	private final IndexedSprite mousePurchase;
	private final IndexedSprite adsOption;
	private final IndexedSprite adsPurchase;
	private final com.a.a.z.c snakeyBackdrop;
	private final com.a.a.z.c mouseBackdrop;
	private final com.a.a.z.c adsBackdrop;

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
	 * it reads the static listener5 assigned below. All instances share it, and the scene
	 * constructed last decides who gets taps.
	 */
	public StoreScene(final com.a.a.q.b engine, SelectionListener listener) {
		super(engine, new TouchScene.TapListener() {
			@Override
			public boolean onChildTap(TouchScene caller, com.a.a.ac.a sender, float localX, float localY ) {
				// Returning false with no listener set leaves the tap unhandled by this scene.
				if (listener5 != null) {
	            	// select item
					int id = sender.a();
	            	listener5.onItemSelected(id);
	
			    	return true;
				}
				
				return false;
			}
		});
		
		listener5 = listener;
		float cornerWidth = com.a.a.g.e.q.e_2.b() * com.a.a.g.e.f;
		float cornerHeight = com.a.a.g.e.q.e_2.c() * com.a.a.g.e.f;
		
		// add backdrop to scene
		b((com.a.a.x.b) new com.a.a.ae.c(0.0f, 0.0f, com.a.a.g.e.g, com.a.a.g.e.j, com.a.a.g.e.q.f_2));

		// add top border
		com.a.a.z.b rectTemp = new com.a.a.z.b(0.0f, 2.0f, com.a.a.g.e.g, 2.0f, 4.0f);
		rectTemp.a(0.13f, 0.01f, 0.63f);
		b((com.a.a.x.b) rectTemp);

		// add bottom border
		rectTemp = new com.a.a.z.b(0.0f, com.a.a.g.e.j - 2.0f, com.a.a.g.e.g, com.a.a.g.e.j - 2.0f, 4.0f);
		rectTemp.a(0.13f, 0.01f, 0.63f);
		b((com.a.a.x.b) rectTemp);

		// add left border
		rectTemp = new com.a.a.z.b(2.0f, 2.0f, 2.0f, com.a.a.g.e.j, 4.0f);
		rectTemp.a(0.13f, 0.01f, 0.63f);
		b((com.a.a.x.b) rectTemp);

		// add right border
		rectTemp = new com.a.a.z.b(com.a.a.g.e.g - 2.0f, 2.0f, com.a.a.g.e.g - 2.0f, com.a.a.g.e.j, 4.0f);
		rectTemp.a(0.13f, 0.01f, 0.63f);
		b((com.a.a.x.b) rectTemp);
		
		// add top divider
		rectTemp = new com.a.a.z.b(0.0f, 4.0f + cornerHeight, com.a.a.g.e.g, 4.0f + cornerHeight, 2.0f);
		rectTemp.a(0.13f, 0.01f, 0.63f);
		b((com.a.a.x.b) rectTemp);
		// Kept because rectTemp is reassigned below, and the snakey backdrop still needs the
		// header divider's position.
		com.a.a.z.b rectHeader = rectTemp;
		
		// determine height for each of the three option rows
		float height = (com.a.a.g.e.j - cornerHeight - 14) / 3;
		// add first divider
		rectTemp = new com.a.a.z.b(0.0f, rectHeader.y() + height + 1.0f, com.a.a.g.e.g, rectHeader.y() + height + 1.0f, 2.0f);
		rectTemp.a(0.13f, 0.01f, 0.63f);
		b((com.a.a.x.b) rectTemp);
		// Kept for the mouse backdrop. rectTemp must still hold the second divider when the ads
		// backdrop is placed further down.
		com.a.a.z.b rectFirstDivider = rectTemp;

		// add second divider
		rectTemp = new com.a.a.z.b(0.0f, rectTemp.y() + height + 1.0f, com.a.a.g.e.g, rectTemp.y() + height + 1.0f, 2.0f);
		rectTemp.a(0.13f, 0.01f, 0.63f);
		b((com.a.a.x.b) rectTemp);

		// draw corner graphic
		IndexedSprite tempSprite = new IndexedSprite(1, com.a.a.g.e.g - cornerWidth - 6, 6.0f, cornerWidth - 4, cornerHeight - 4, com.a.a.g.e.q.e_2);
		tempSprite.a(770, 771);
		a(tempSprite);
		
		// add coin icon
		com.a.a.ax.b region = com.a.a.g.e.q.l;
		float width = region.b() * com.a.a.g.e.f;
		float coinHeight = region.c() * com.a.a.g.e.f;
		// Placed relative to the corner sprite, so tempSprite must still reference it at this
		// point.
		tempSprite = new IndexedSprite(8, tempSprite.v() - width - 40.0f, 4.0f + (cornerHeight - coinHeight) / 2.0f, width, coinHeight, region);
		a(tempSprite);

		// add gem icon
		com.a.a.ax.b gemRegion = com.a.a.g.e.q.m;
		// Placed relative to the coin sprite, which tempSprite now holds.
		a(new IndexedSprite(10, tempSprite.v() - 50.0f - 80.0f, (cornerHeight - 50.0f) / 2.0f + 4.0f, 50.0f, 50.0f, gemRegion));
		
		com.a.a.ax.b dialogRegion = com.a.a.g.e.q.j;
		float dialogWidth = dialogRegion.b() - 4;
		float dialogHeight = dialogRegion.c() - 4;
		b((com.a.a.x.b) new com.a.a.ae.c(30.0f, 6.0f, dialogWidth, dialogHeight, dialogRegion));
		
		com.a.a.af.b text = new com.a.a.af.b(0.0f, 0.0f, com.a.a.g.e.q.ck, "Store", com.a.a.bg.c.CENTER);
		text.a_(50.0f + dialogWidth, (dialogHeight - text.i()) / 2.0f + 6);
		text.a(0.12f, 0.48f, 0.0f);
		b((com.a.a.x.b) text);
		
		// create option to unlock snakey
		width = cornerHeight + 6;
		// The two 222-wide buttons sit at the right edge with a 6 gap between them. For g=800,
		// this one spans 344 to 566 and the purchase button spans 572 to 794. (height-120)/2
		// centres the 120-high button in its row: for a row of 130, the offset is 5.
		snakeyOption = new IndexedSprite(2, com.a.a.g.e.g - 444.0f - 12.0f, width + (height - 120.0f) / 2.0f, 222.0f, 120.0f, com.a.a.g.e.q.h);
		snakeyOption.a(770, 771);
		a(snakeyOption);

		// add option to purchase snakey for $0.99
		snakeyPurchase = new IndexedSprite(3, com.a.a.g.e.g - 222.0f - 6.0f, width + (height - 120.0f) / 2.0f, 222.0f, 120.0f, com.a.a.g.e.q.h);
		snakeyPurchase.a(770, 771);
		a(snakeyPurchase);
		
		// Saved because width is overwritten again below, while the next two rows are still laid
		// out from this origin.
		float baseY = width;
		
		// create option to purchase mouse upgrade
		mouseOption = new IndexedSprite(6, com.a.a.g.e.g - 444.0f - 12.0f, baseY + height + 2 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, com.a.a.g.e.q.h);
		mouseOption.a(770, 771);
		a(mouseOption);

		// add option to purchase mouse upgrade for $1.49
		mousePurchase = new IndexedSprite(7, com.a.a.g.e.g - 222.0f - 6.0f, baseY + height + 2 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, com.a.a.g.e.q.h);
		mousePurchase.a(770, 771);
		a(mousePurchase);

		// add key icon
		com.a.a.ax.b keyRegion = com.a.a.g.e.q.k;
		tempSprite = new IndexedSprite(9, 4.0f, baseY + height, 50.0f, 50.0f, keyRegion);
		a(tempSprite);
		
		// create option to remove ads
		adsOption = new IndexedSprite(4, com.a.a.g.e.g - 444.0f - 12.0f, baseY + 2 * height + 3 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, com.a.a.g.e.q.h);
		adsOption.a(770, 771);
		a(adsOption);

		// add option to purchase ads removal for $0.99
		adsPurchase = new IndexedSprite(5, com.a.a.g.e.g - 222.0f - 6.0f, baseY + 2 * height + 3 + (height - 120.0f) / 2.0f, 222.0f, 120.0f, com.a.a.g.e.q.h);
		adsPurchase.a(770, 771);
		a(adsPurchase);
		
		text = new com.a.a.af.b(30.0f, snakeyOption.w() + 20.0f, com.a.a.g.e.q.ck, "SnaKEY", com.a.a.bg.c.CENTER);
		text.a(0.10f, 0.10f, 0.37f);
		b((com.a.a.x.b) text);

		text = new com.a.a.af.b(30.0f, snakeyOption.w() + 120.0f - 40.0f, com.a.a.g.e.q.ck, "Opens any level", com.a.a.bg.c.CENTER);
		text.c(0.0f, 0.0f);
		text.d(0.7f);
		text.a(0.10f, 0.10f, 0.37f);
		b((com.a.a.x.b) text);

		com.a.a.ax.b bonusRegion = com.a.a.g.e.q.v;
		width = bonusRegion.b() * com.a.a.g.e.f;
		float bonusHeight = bonusRegion.c() * com.a.a.g.e.f;
		b((com.a.a.x.b) new com.a.a.ae.c(snakeyOption.v() - width - 20.0f, snakeyOption.w() - 4.0f, width, bonusHeight, bonusRegion));

		text = new com.a.a.af.b(30.0f, mouseOption.w() + 20.0f, com.a.a.g.e.q.ck, "Super Mouse", com.a.a.bg.c.CENTER);
		text.a(0.10f, 0.10f, 0.37f);
		b((com.a.a.x.b) text);

		text = new com.a.a.af.b(30.0f, mouseOption.w() + 120.0f - 40.0f, com.a.a.g.e.q.ck, "Flies to touch point", com.a.a.bg.c.CENTER);
		text.c(0.0f, 0.0f);
		text.d(0.7f);
		text.a(0.10f, 0.10f, 0.37f);
		b((com.a.a.x.b) text);
		
		com.a.a.ax.b mouseRegion = com.a.a.g.e.q.n;
		width = mouseRegion.b() * com.a.a.g.e.f;
		float mouseHeight = mouseRegion.c() * com.a.a.g.e.f;
		com.a.a.ae.c mouseSprite = new com.a.a.ae.c(mouseOption.v() - width, mouseOption.w() + 30.0f, width, mouseHeight, mouseRegion);
		mouseSprite.c(-52.0f);
		b((com.a.a.x.b) mouseSprite);
		
		text = new com.a.a.af.b(30.0f, adsOption.w() + 20.0f, com.a.a.g.e.q.ck, "Remove Ads", com.a.a.bg.c.CENTER);
		text.a(0.10f, 0.10f, 0.37f);
		b((com.a.a.x.b) text);

		text = new com.a.a.af.b(30.0f, adsOption.w() + 120.0f - 40.0f, com.a.a.g.e.q.ck, "Removes all ads", com.a.a.bg.c.CENTER);
		text.c(0.0f, 0.0f);
		text.d(0.7f);
		text.a(0.10f, 0.10f, 0.37f);
		b((com.a.a.x.b) text);

		String addFriendString = com.a.a.g.e.o.getString(R.id.add_friend_username);
		com.a.a.af.b label = new com.a.a.af.b(0.0f, 0.0f, com.a.a.g.e.q.ck, addFriendString, com.a.a.bg.c.CENTER);
		float textWidth = label.j();
		// Centres the label within the 222-wide button. For textWidth=100, x = 61. The other two
		// copies have the same text, so they reuse this measured width.
		label.a_((222.0f - textWidth) / 2.0f, 20.0f);
		label.a(0.12f, 0.48f, 0.0f);
		snakeyOption.b(label);

		com.a.a.af.b label2 = new com.a.a.af.b((222.0f - textWidth) / 2.0f, 20.0f, com.a.a.g.e.q.ck, addFriendString, com.a.a.bg.c.CENTER);
		label2.a(0.12f, 0.48f, 0.0f);
		mouseOption.b(label2);

		com.a.a.af.b label3 = new com.a.a.af.b((222.0f - textWidth) / 2.0f, 20.0f, com.a.a.g.e.q.ck, addFriendString, com.a.a.bg.c.CENTER);
		label3.a(0.12f, 0.48f, 0.0f);
		adsOption.b(label3);

		label = new com.a.a.af.b(0.0f, 0.0f, com.a.a.g.e.q.ck, "With GetJar Gold", com.a.a.bg.c.CENTER);
		label.d(0.6f);
		textWidth = label.j();
		label.a_((222.0f - textWidth) / 2.0f, 66.0f);
		label.a(0.10f, 0.10f, 0.37f);
		snakeyOption.b(label);

		label2 = new com.a.a.af.b((222.0f - textWidth) / 2.0f, 66.0f, com.a.a.g.e.q.ck, "With GetJar Gold", com.a.a.bg.c.CENTER);
		label2.d(0.6f);
		label2.a(0.10f, 0.10f, 0.37f);
		mouseOption.b(label2);

		label3 = new com.a.a.af.b((222.0f - textWidth) / 2.0f, 66.0f, com.a.a.g.e.q.ck, "With GetJar Gold", com.a.a.bg.c.CENTER);
		label3.d(0.6f);
		label3.a(0.10f, 0.10f, 0.37f);
		adsOption.b(label3);

		label = new com.a.a.af.b(0.0f, 0.0f, com.a.a.g.e.q.ck, "$0.99", com.a.a.bg.c.CENTER);
		textWidth = label.j();
		label.a_((222.0f - textWidth) / 2.0f, 20.0f);
		label.a(0.12f, 0.48f, 0.0f);
		snakeyPurchase.b(label);

		label2 = new com.a.a.af.b((222.0f - textWidth) / 2.0f, 20.0f, com.a.a.g.e.q.ck, "$1.49", com.a.a.bg.c.CENTER);
		label2.a(0.12f, 0.48f, 0.0f);
		mousePurchase.b(label2);

		label3 = new com.a.a.af.b((222.0f - textWidth) / 2.0f, 20.0f, com.a.a.g.e.q.ck, "$0.99", com.a.a.bg.c.CENTER);
		label3.a(0.12f, 0.48f, 0.0f);
		adsPurchase.b(label3);
		
		com.a.a.ax.b imageRegion = com.a.a.g.e.q.i;
		width = imageRegion.b() * com.a.a.g.e.f;
		float imageHeight = imageRegion.c() * com.a.a.g.e.f;
		// The same image is centred on all three purchase buttons, using the width computed here.
		snakeyPurchase.b(new com.a.a.ae.c((222.0f - width) / 2.0f, 66.0f, width, imageHeight, imageRegion));
		mousePurchase.b(new com.a.a.ae.c((222.0f - width) / 2.0f, 66.0f, width, imageHeight, imageRegion));
		adsPurchase.b(new com.a.a.ae.c((222.0f - width) / 2.0f, 66.0f, width, imageHeight, imageRegion));

		// add backdrop for snakey option
		snakeyBackdrop = new com.a.a.z.c(0.0f, rectHeader.y() + 1.0f, com.a.a.g.e.g, height);
		// The last value starts at 0, the value updateButtons uses for rows that are not darkened.
		snakeyBackdrop.a(0.0f, 0.0f, 0.0f, 0.0f);
		b((com.a.a.x.b) snakeyBackdrop);

		// add backdrop for mouse option
		mouseBackdrop = new com.a.a.z.c(0.0f, rectFirstDivider.y() + 1.0f, com.a.a.g.e.g, height);
		mouseBackdrop.a(0.0f, 0.0f, 0.0f, 0.0f);
		b((com.a.a.x.b) mouseBackdrop);

		// add backdrop for remove ads option
		adsBackdrop = new com.a.a.z.c(0.0f, rectTemp.y() + 1.0f, com.a.a.g.e.g, height);
		adsBackdrop.a(0.0f, 0.0f, 0.0f, 0.0f);
		b((com.a.a.x.b) adsBackdrop);
		
		// Sets each row's initial state from the global flags.
		updateButtons();
		f(false);
	}
	
	/**
	 * Darkens each option row and detaches its buttons while its global flag is set,
	 * otherwise clears the row and re-attaches buttons that were detached before.
	 */
	public synchronized void updateButtons() {
		if (com.a.a.g.e.x) {
			adsBackdrop.a(0.0f, 0.0f, 0.0f, 0.7f);
			c(adsOption);
			c(adsPurchase);
			adsOptionHidden = false;
			adsPurchaseHidden = false;
		}
		else {
			adsBackdrop.a(0.0f, 0.0f, 0.0f, 0.0f);
			// The hidden flags start true, so a clear flag never re-adds a button the constructor
			// already attached. Only a button removed by an earlier call is put back.
			if (!adsOptionHidden)
				b(adsOption);
			if (!adsPurchaseHidden)
				b(adsPurchase);

		}

		if (com.a.a.g.e.y) {
			snakeyBackdrop.a(0.0f, 0.0f, 0.0f, 0.7f);
			c(snakeyOption);
			c(snakeyPurchase);
			snakeyOptionHidden = false;
			snakeyPurchaseHidden = false;
		}
		else {
			snakeyBackdrop.a(0.0f, 0.0f, 0.0f, 0.0f);
			if (!snakeyOptionHidden)
				b(snakeyOption);
			if (!snakeyPurchaseHidden)
				b(snakeyPurchase);
		}

		if (com.a.a.g.e.A) {
			mouseBackdrop.a(0.0f, 0.0f, 0.0f, 0.7f);
			c(mouseOption);
			c(mousePurchase);
			mouseOptionHidden = false;
			mouseAdsHidden = false;
		}
		else {
			mouseBackdrop.a(0.0f, 0.0f, 0.0f, 0.0f);
			if (!mouseOptionHidden)
				b(mouseOption);
			if (!mouseAdsHidden)
				b(mousePurchase);
		}
	}

}
