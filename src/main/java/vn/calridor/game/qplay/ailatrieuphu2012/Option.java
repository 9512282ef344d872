/*
 * Options screen that toggles sound muting: it shows the state held in MillionaireGame.muteState,
 * pauses or resumes Main's shared player and writes the mute flag to both the "settings"
 * preferences and muteState.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Option extends Activity {
	private SharedPreferences preference;
	/**
	 * Shared mute flag, also read and written by Main.
	 */
	public static boolean mute = false;
	public static boolean postHighscore = true;
	private Button volumeBut, closeBut, highScoreBut;
	private static Context ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option);
		ctx = this;
		// Doc ket qua
		preference = getSharedPreferences("settings", 0);
		// Takes the mute state from MillionaireGame.muteState rather than the stored preference,
		// so it shows whatever Main or the last toggle put there.
		mute=MillionaireGame.muteState;
		volumeBut = (Button) this.findViewById(R.id.volume);
		closeBut = (Button) this.findViewById(R.id.close_but);
		if (mute) {
			volumeBut.setText(getResources().getString(R.string.am_thanh_tat));
		} else {
			volumeBut.setText(getResources().getString(R.string.am_thanh_bat));
		}
		// Xu ly chuc nang
		volumeBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = preference.edit();

				// Muting pauses only a playing player; unmuting resumes only an existing paused
				// one.
				if (mute == false) {
					volumeBut.setText(getResources().getString(
							R.string.am_thanh_tat));
					//sound off
					if (Main.sound != null && Main.sound.isPlaying())
						Main.sound.pause();

					mute = true;
				} else {
					volumeBut.setText(getResources().getString(
							R.string.am_thanh_bat));
					//sound on
					if (Main.sound != null && !Main.sound.isPlaying())
					{
						Main.sound.start();
					}


					mute = false;
				}

				// Save sound state.
				editor.putBoolean("sound", mute);
				editor.commit();
				// Keeps the shared state in step so Main and the next Option screen see it.
				MillionaireGame.muteState=mute;
			}
		});
		closeBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
