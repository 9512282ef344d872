package com.ellevel.lazysnakes.scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * Level overlay with buttons, labels and an animated slot counter.
 */
public class LevelSelectScene2 extends TouchScene {
	public interface LevelSelectListener {
		void onLevelChosen(int chosenIndex);
	}

	private final float labelX;

	private final float labelY;

	private final IndexedSprite closeButton;

	/**
	 * Static, and read by the tap callback, so every instance reports to the listener given to the
	 * most recently built scene.
	 */
	private static LevelSelectListener listener3;

	/** Current performed reward score. */
	private long score;

	/** Target amount of filled slots. */
	private int targetCount = 0;
	/** Current amount of filled slots. */
	private int filledCount = 0;

	/**
	 * Taken from isNewWin. When true, animateSlots ends with the blink on actionSprite instead of
	 * clearing animating itself.
	 */
	private boolean rewardPending = false;

	/**
	 * True from showAnimated until the slot chain ends, or until the blink's finish timer fires.
	 */
	public boolean animating;

	private final com.a.a.ae.c boardBackground;
	private final com.a.a.ae.c gridPanel;
	private final com.a.a.ae.c badgePanel;

	private IndexedSprite dotOne;
	private IndexedSprite dotTwo;
	private IndexedSprite dotThree;
	private IndexedSprite dotFour;

	/** Cached positions. */
	private final float indicatorX, indicatorY;
	private final float rightX, rightY;
	private final float midX, midY;

	// Slot images.
	private final com.a.a.h.a[] primarySlots;
	private final com.a.a.h.a[] secondarySlots;

	private final com.a.a.ae.c actionSprite;
	private com.a.a.y.i blinkModifier;
	private final com.a.a.ae.c headerSprite;

	private final com.a.a.af.a totalLabel;
	private final com.a.a.af.a levelLabel;
	private final com.a.a.af.a scoreLabel;

	public LevelSelectScene2(com.a.a.q.b renderer,
			final LevelSelectListener listener) {
		super(renderer, new TapListener() {
			public boolean onChildTap(TouchScene scene, com.a.a.ac.a child,
					float touchX, float touchY) {
				// Index comes from the child's a(): 1 to 3 for the dots, 4 for dotFour, 5 for
				// closeButton.
				if (listener3 != null) {
					int touchedIndex = child.a();
					listener3.onLevelChosen(touchedIndex);
					return true;
				}
				return false;
			}
		});
		labelX = 400;
		// Base position of the level label. Both show methods recompute its x to centre the text
		// on x = 400.
		labelY = com.a.a.g.e.j / 2.0f - 174;
		animating = false;
		listener3 = listener;
		com.a.a.z.c overlay;
		overlay = new com.a.a.z.c(0.0f, 0.0f, com.a.a.g.e.g,
				com.a.a.g.e.j);
		overlay.a(0.0f, 0.0f, 0.0f, 0.5f);
		b((com.a.a.x.b) overlay);

		// The main background board.
		float boardW = com.a.a.g.e.q.I.b() * com.a.a.g.e.f;

		float boardH = com.a.a.g.e.q.I.c() * com.a.a.g.e.f;

		float boardX = (com.a.a.g.e.g - boardW) / 2.0f;
		float boardY = (com.a.a.g.e.j - boardH) / 2.0f;

		boardBackground = new com.a.a.ae.c(boardX, boardY, boardW, boardH,
				com.a.a.g.e.q.I);
		b((com.a.a.x.b) boardBackground);

		// Board grid.
		gridPanel = new com.a.a.ae.c(boardX, boardY, boardW, boardH,
				com.a.a.g.e.q.J);
		b((com.a.a.x.b) gridPanel);

		float badgeW = com.a.a.g.e.q.K.b() * com.a.a.g.e.f;
		float badgeH = com.a.a.g.e.q.K.c() * com.a.a.g.e.f;
		badgePanel = new com.a.a.ae.c(boardX + 226, boardY + 166, badgeW,
				badgeH, com.a.a.g.e.q.K);
		b((com.a.a.x.b) badgePanel);

		float boardWidth = boardBackground.j();

		float boardHeight = boardBackground.i();

		float dotW = com.a.a.g.e.q.Q.b() * com.a.a.g.e.f;

		float dotH = com.a.a.g.e.q.Q.c() * com.a.a.g.e.f;

		float boardCenterX = boardWidth / 2.0f;

		indicatorX = 7;

		// Vertically centred on the board: a 300-high board and a 40-high dot give y = 130.
		indicatorY = boardHeight / 2 - dotH / 2;

		// Right-aligned with the same 7-unit margin as indicatorX.
		rightX = boardWidth - dotW - 7;

		rightY = indicatorY;

		midX = boardCenterX - dotW / 2.0f;

		// Bottom-centred, 4 units above the board's lower edge.
		midY = boardHeight - dotH - 4;

		float indicatorImgW = com.a.a.g.e.q.Q.b() * com.a.a.g.e.f;

		float indicatorImgH = com.a.a.g.e.q.Q.c() * com.a.a.g.e.f;

		dotOne = new IndexedSprite(1, indicatorX, indicatorY, indicatorImgW,
				indicatorImgH, com.a.a.g.e.q.Q);

		dotOne.a(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		addChildTo(dotOne, gridPanel);

		// Bottom middle.
		float midImgW = com.a.a.g.e.q.R.b() * com.a.a.g.e.f;
		float midImgH = com.a.a.g.e.q.R.c() * com.a.a.g.e.f;
		dotTwo = new IndexedSprite(2, midX, midY, midImgW, midImgH,
				com.a.a.g.e.q.R);
		dotTwo.a(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(dotTwo, gridPanel);

		// right.
		float rightImgW = com.a.a.g.e.q.S.b() * com.a.a.g.e.f;
		float rightImgH = com.a.a.g.e.q.S.c() * com.a.a.g.e.f;
		dotThree = new IndexedSprite(3, rightX, rightY, rightImgW, rightImgH,
				com.a.a.g.e.q.S);
		dotThree.a(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChildTo(dotThree, gridPanel);

		com.a.a.ax.b frame = com.a.a.g.e.q.w;
		float frameImgW = frame.b() * com.a.a.g.e.f;
		float frameImgH = frame.c() * com.a.a.g.e.f;

		// Placed using the full frame size but drawn at 90%, so with a 100-wide frame x = centre -
		// 50 and the right edge lands at centre + 40.
		dotFour = new IndexedSprite(4, boardCenterX - frameImgW / 2.0f, boardHeight - frameImgH - 4, frameImgW * 0.9f, frameImgH * 0.9f,
				frame);
		dotFour.a(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


		addChildTo(dotFour, gridPanel);

		if(!com.a.a.g.e.y){
			com.a.a.af.a maxLabel = new com.a.a.af.a(65,50, com.a.a.g.e.q.ck, String.valueOf(com.a.a.g.e.z), 1);
			dotFour.b(maxLabel);

			com.a.a.af.b lastLabel = new com.a.a.af.b(16,48, com.a.a.g.e.q.ck, "x");
			dotFour.b(lastLabel);

			maxLabel.a(1,1,1);
			lastLabel.a(1,1,1);
		}

		// Setup primary slots.

		float slotW, slotH;
		com.a.a.ax.d slotsConfig = com.a.a.g.e.q.Z;

		// Each slot gets half the config image's width. With slotW = 40 the four slots start at x
		// = 228, 277, 326 and 375.
		slotW = (slotsConfig.b() * com.a.a.g.e.f) / 2;
		slotH = slotsConfig.c() * com.a.a.g.e.f;
		primarySlots = new com.a.a.h.a[4];

		float primaryX = 228;
		float primaryY = 250;
		float primaryPadding = 9;

		for (int i = 0; i < 4; i++) {
			primarySlots[i] = new com.a.a.h.a(primaryX
					+ (primaryPadding + slotW) * i, primaryY, slotW, slotH,
					slotsConfig.s());
			boardBackground.b(primarySlots[i]);
		}

		// Setup secondary slots.

		float secondarySlotW = slotW / 2.5f;
		float secondarySlotH = slotH / 2.5f;
		float secondaryX = 435;
		float secondaryY = 126;
		float secondaryPadding = 2;
		secondarySlots = new com.a.a.h.a[4];

		for (int i = 0; i < 4; i++) {
			secondarySlots[i] = new com.a.a.h.a(secondaryX
					+ (secondaryPadding + secondarySlotW) * i, secondaryY,
					secondarySlotW, secondarySlotH, slotsConfig.s());
			gridPanel.b(secondarySlots[i]);
		}

		float actionImgW = com.a.a.g.e.q.L.b() * com.a.a.g.e.f;
		float actionImgH = com.a.a.g.e.q.L.c() * com.a.a.g.e.f;
		actionSprite = new com.a.a.ae.c(134, 262, actionImgW, actionImgH,
				com.a.a.g.e.q.L);
		// Starts cleared to 0,0,0,0. The blink's start callback sets it back to 1,1,1,1.
		actionSprite.a(0.0f, 0.0f, 0.0f, 0.0f);
		gridPanel.b(actionSprite);

		// One instance serves every showAnimated call. Its finish callback waits another 0.5 s
		// before clearing animating, so animating covers the whole sequence.
		blinkModifier = new com.a.a.y.i(0.4f, 8.0f, 1.0f,
				new com.a.a.y.e.a() {
					public void a(com.a.a.bh.f<com.a.a.x.b> target, com.a.a.x.b origin) {
						actionSprite.a(1.0f, 1.0f, 1.0f, 1.0f);
						com.a.a.g.e.q.a(61);
					}

					public void a(com.a.a.bh.f event, Object origin) {
						b(event, (com.a.a.x.b) origin);
					}

					public void b(com.a.a.bh.f<com.a.a.x.b> target, com.a.a.x.b origin) {
						LevelSelectScene2.this.a(new com.a.a.u.b(0.5f, false, new com.a.a.u.a() {
							public void a(com.a.a.u.b timer) {
								actionSprite.D();
								com.a.a.g.e.q.a(56);
								// Read when the timer fires, so it holds the score from the latest
								// showAnimated call.
								com.a.a.g.e.o.a(score);
								animating = false;
							}
						}));
					}

					public void b(com.a.a.bh.f event, Object origin) {
						a((com.a.a.bh.f<com.a.a.x.b>) event, (com.a.a.x.b) origin);
					}

				}, com.a.a.bi.h.a());


		float headerImgW = com.a.a.g.e.q.aa.b() * com.a.a.g.e.f;
		float headerImgH = com.a.a.g.e.q.aa.c() * com.a.a.g.e.f;
		headerSprite = new com.a.a.ae.c(186.0f, 112.0f, headerImgW,
				headerImgH, com.a.a.g.e.q.aa);
		gridPanel.b(headerSprite);
		totalLabel = new com.a.a.af.a(405.0f, com.a.a.g.e.j / 2.0f - 116.0f,
				com.a.a.g.e.q.ck, "0", 5);
		totalLabel.d(0.85f);
		totalLabel.a(0.0f, 0.0f, 0.0f, 0.0f);
		b((com.a.a.x.b) totalLabel);

		scoreLabel = new com.a.a.af.a(360, 212, com.a.a.g.e.q.ck, "0", 5);
		scoreLabel.d(1.3f);
		scoreLabel.a(0.0f, 0.0f, 0.0f, 0.0f);
		boardBackground.b(scoreLabel);
		levelLabel = new com.a.a.af.a(labelX, labelY, com.a.a.g.e.q.ck,
				"0", 2);
		levelLabel.d(1.6f);
		levelLabel.a(1, 0.9f, 0.0f, 1);
		b((com.a.a.x.b) levelLabel);
		closeButton = new IndexedSprite(5,
				com.a.a.g.e.g - 85, com.a.a.g.e.i - 85, 60, 60,
				com.a.a.g.e.q.u);
		closeButton.a(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChild(closeButton);

		f(false);
	}

	/**
	 * Chains one 0.5 s timer per filled slot. With targetCount 3, slots 0, 1 and 2 fill at 0.5,
	 * 1.0 and 1.5 s, and the fourth tick starts the blink or ends the animation. targetCount must
	 * not exceed 4, the length of primarySlots.
	 */
	private void animateSlots() {
		a(new com.a.a.u.b(0.5f, false, new com.a.a.u.a() {
			public void a(com.a.a.u.b timer) {
				if (targetCount > filledCount) {
					primarySlots[filledCount++].b(1);
					com.a.a.g.e.q.a(44);
					animateSlots();
				} else if (rewardPending) {
					blinkModifier.c();
					actionSprite.a(blinkModifier);
					rewardPending = false;
				} else {
					com.a.a.g.e.q.a(56);
					animating = false;
				}
			}
		}));
	}

	public void showAnimated(com.a.a.i.c winnerLevel, boolean isNewWin,
			long rewardScore, boolean playerWin) {
		badgePanel.a(0.0f, 0.0f, 0.0f, 0.0f);
		// Reset.
		dotOne.d(1.0f);
		dotTwo.d(1.0f);
		dotThree.d(1.0f);
		gridPanel.a(0.0f, 0.0f, 0.0f, 0.0f);
		headerSprite.a(1.0f, 1.0f, 1.0f, 1.0f);
		// x = -500 is the position used throughout to take a sprite out of the layout; the sprite
		// stays a registered child.
		dotFour.a_(-500, 0);

		// Shown one-based: winnerLevel.b = 0 displays "1".
		levelLabel.a(String.valueOf(winnerLevel.b + 1));
		// The text width changes with the digit count, so the label is re-centred on x = 400 after
		// each update.
		levelLabel.a_(400.0f - levelLabel.j() / 2.0f, labelY);
		// On a win dotThree holds the right spot and dotTwo the bottom centre. Otherwise dotThree
		// is parked and dotTwo moves to the right spot.
		if (playerWin) {
			dotThree.a_(rightX, rightY);
			dotTwo.a_(midX, midY);
		} else {
			dotThree.a_(-500, 0);
			dotTwo.a_(rightX, rightY);
		}
		dotOne.a_(indicatorX, indicatorY);

		// Must be within 0 to 4. filledCount restarts at 0, so every call replays the fill from
		// the first slot.
		targetCount = winnerLevel.b(rewardScore);
		filledCount = 0;
		for (int i = 0; i < 4; i++) {
			primarySlots[i].b(0);
		}

		// Slots below the count get state 1 and the rest get 0. A count of 2 gives 1,1,0,0; a
		// count of 4 or more fills all four.
		int secondaryCount = winnerLevel.a();
		for (int i = 0; i < 4; i++) {
			secondarySlots[i].b(i < secondaryCount ? 1 : 0);
			secondarySlots[i].a(1.0f, 1.0f, 1.0f, 1.0f);
		}

		score = rewardScore;
		scoreLabel.a(String.valueOf(score));
		scoreLabel.a(1.0f, 1.0f, 1.0f, 1.0f);
		totalLabel.a(String.valueOf(winnerLevel.b()));
		totalLabel.a(1.0f, 1.0f, 1.0f, 1.0f);

		// Must be set before animateSlots, which reads it once all slots are filled.
		rewardPending = isNewWin;
		actionSprite.a(0.0f, 0.0f, 0.0f, 0.0f);
		animating = true;
		animateSlots();
	}

	/**
	 * Shows a level without animation. Primary slots and the score label stay cleared; the
	 * secondary row, total and header appear only when winnerLevel.a() is positive.
	 */
	public void showStatic(com.a.a.i.c winnerLevel, boolean playerWin, boolean showLabel, boolean hideRewardFrame) {
		if (hideRewardFrame) {
			badgePanel.a(0.0f, 0.0f, 0.0f, 0.0f);
		} else {
			badgePanel.a(1.0f, 1.0f, 1.0f, 1.0f);
		}
		// Reset.
		dotOne.d(1.0f);
		dotTwo.d(1.0f);

		dotThree.d(1.0f);
		gridPanel.a(1.0f, 1.0f, 1.0f, 1.0f);
		actionSprite.a(0.0f, 0.0f, 0.0f, 0.0f);
		levelLabel.a(String.valueOf(winnerLevel.b + 1));
		levelLabel.a_(400.0f - levelLabel.j() / 2.0f, labelY);
		if (playerWin) {
			dotThree.a_(rightX, rightY);
			dotTwo.a_(midX, midY);
			dotFour.a_(-500, 0);
		} else {
			dotFour.a_(dotFour.x(), dotFour.y());
			dotThree.a_(-500, 0);
			// With showLabel false, dotTwo takes the bottom centre and dotOne is parked below.
			if(showLabel){
				dotTwo.a_(rightX, rightY);
			}else{
				dotTwo.a_(midX, midY);
			}

		}
		if(showLabel)
			dotOne.a_(indicatorX, indicatorY);
		else
			dotOne.a_(-500, 0);

		for (int i = 0; i < 4; i++) {
			primarySlots[i].a(0.0f, 0.0f, 0.0f, 0.0f);
		}

		long rewardScore = winnerLevel.b();
		int secondaryCount = winnerLevel.a();
		if (secondaryCount > 0) {
			for (int i = 0; i < 4; i++) {
				secondarySlots[i].b(i < secondaryCount ? 1 : 0);
				secondarySlots[i].a(1.0f, 1.0f, 1.0f, 1.0f);
			}
			totalLabel.a(String.valueOf(rewardScore));
			totalLabel.a(1.0f, 1.0f, 1.0f, 1.0f);
			headerSprite.a(1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			for (int i = 0; i < 4; i++) {
				secondarySlots[i].a(0.0f, 0.0f, 0.0f, 0.0f);
			}
			totalLabel.a(0.0f, 0.0f, 0.0f, 0.0f);
			headerSprite.a(0.0f, 0.0f, 0.0f, 0.0f);
		}
		scoreLabel.a(0.0f, 0.0f, 0.0f, 0.0f);
	}
}
