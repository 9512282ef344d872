package com.ellevel.lazysnakes.scene;

import javax.microedition.khronos.opengles.GL10;

public class RewardScene extends TouchScene {
	private final IndexedButton rewardSprite;
	private final IndexedSprite bonusSprite;

	private boolean stopRequested = false;

	//Reward animation config
	private static final int[] slotPattern = { 1, 0, 1, 0 };
	/**
	 * Parallel arrays passed together to rewardSprite.a(), so both must keep the same length.
	 */
	private static final long[] durations = { 75, 2000, 75, 50 };
	public RewardScene(com.a.a.q.b renderer,
			final RewardListener listener) {
		super(renderer, new TapListener() {
			public boolean onChildTap(TouchScene scene, com.a.a.ac.a child,
					float touchX, float touchY) {
				if (listener4 != null) {
					int touchedIndex = child.a();
					listener4.onRewardPicked(touchedIndex);
					return true;
				}
				return false;
			}
		});
		// Static, so taps from every instance go to the listener of the most recently built scene.
		listener4 = listener;



				
		com.a.a.z.c overlay = new com.a.a.z.c(0.0F, 0.0F,
				com.a.a.g.e.g, com.a.a.g.e.j);
		overlay.a(0.0f, 0.0f, 0.0f, 0.9f);
		b((com.a.a.x.b) overlay);

		// Setup main panel.
		float rewardW = com.a.a.g.e.q.ch.b() * com.a.a.g.e.f;
		
		// Uses only half of the image height.
		float rewardH = (com.a.a.g.e.q.ch.c() * com.a.a.g.e.f) / 2;
		float rewardX = (com.a.a.g.e.g - rewardW) / 2.0f;
		float rewardY = (com.a.a.g.e.j - rewardH) / 2.0f - 50;
		rewardSprite = new IndexedButton(1, rewardX, rewardY, rewardW,
				rewardH, com.a.a.g.e.q.ch);
		rewardSprite.a((GL10.GL_SRC_ALPHA), (GL10.GL_ONE_MINUS_SRC_ALPHA));
		addChild(rewardSprite);

		float bonusW = com.a.a.g.e.q.ci.b() * com.a.a.g.e.f;
		float bonusH = com.a.a.g.e.q.ci.c() * com.a.a.g.e.f;
		float bonusX = (com.a.a.g.e.g - bonusW) / 2.0f;
		float bonusY = com.a.a.g.e.j / 2.0f + 140;
		bonusSprite = new IndexedSprite(2, bonusX,
				bonusY, bonusW, bonusH, com.a.a.g.e.q.ci);
		bonusSprite.a(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addChild(bonusSprite);
		f(false);
	}
	
	/**
	 * Start reward animation.
	 */
	public void startAnimation() {
		stopRequested = false;
		// The first tick comes after 1 s. Each later delay is nextInt(3000) + 2000 ms, that is 2.0
		// to 4.999 s.
		a(new com.a.a.u.b(1.0f, false, new com.a.a.u.a() {
			public void a(com.a.a.u.b timer) {
				// A stop takes effect only on the next tick, when the timer is handed to e.p.a().
				// Calling startAnimation again resets the flag and registers another timer.
				if (stopRequested) {
					com.a.a.g.e.p.a(timer);
				} else {
					rewardSprite.a(durations, slotPattern, 0);

					timer.b((com.a.a.g.e.w.nextInt(3000) + 2000) / 1000.0f);
					timer.d_();
				}
			}
		}));
	}

	/**
	 * Stop reward animation.
	 */
	public void requestStop() {
		stopRequested = true;
	}

	public interface RewardListener {
		void onRewardPicked(int index);
	}

	private static RewardListener listener4;
}
