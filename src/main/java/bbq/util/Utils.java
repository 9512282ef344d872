package bbq.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class Utils
{
	/** The device's ANDROID_ID, else an id made once and kept in the prefs ai_device_key. */
	public static String getDeviceId(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null)
			return id;
		SharedPreferences prefs = context.getSharedPreferences("ai_device_key", Context.MODE_PRIVATE);
		if (!prefs.contains("device_id"))
			prefs.edit().putString("device_id", UUID.randomUUID().toString()).commit();
		return prefs.getString("device_id", null);
	}

	/** Escapes a text for a single-quoted JavaScript literal; null gives "". */
	public static String escape(String text)
	{
		if (text == null)
			return "";
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
}
