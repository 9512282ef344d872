package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * About screen: the game's name and introduction, closed with its close button.
 */
public class About extends Activity {
	private Button closeBut;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		closeBut = (Button) findViewById(R.id.close_but);
		closeBut.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				About.this.finish();
			}
		});
	}
}
