/*
 * Stand-in for the outside library's SwipeView: ChooseTableScreen only imports the type and declares an unused
 * field, so this holds the type and its layout constructor and nothing more (no paging, no swipe handling).
 */
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SwipeView extends HorizontalScrollView {

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
