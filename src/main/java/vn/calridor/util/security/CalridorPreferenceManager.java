package vn.calridor.util.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared preferences whose values carry a checksum, so that a value edited by hand is detected. Each value is stored
 * as text beside "key#cs", an HMAC-SHA256 over the preference name, the key, the type and the value.
 */
public class CalridorPreferenceManager {

	private static final String CHECKSUM_SUFFIX = "#cs";
	private static final byte[] CHECKSUM_KEY = "vn.calridor.util.security.preference".getBytes(StandardCharsets.UTF_8);

	private final SharedPreferences mPreferences;
	private final String mPrefName;

	/**
	 * The file is "dataFolder.prefName". When dataFolder names another installed package, its file is used, so that
	 * a value that app shares (opened with its mode) can be read; otherwise the file is this app's own.
	 */
	public CalridorPreferenceManager(Context ctx, String dataFolder, String prefName, int mode) {
		Context owner = ctx;
		if (!ctx.getPackageName().equals(dataFolder)) {
			try {
				owner = ctx.createPackageContext(dataFolder, 0);
			} catch (PackageManager.NameNotFoundException e) {
				owner = ctx;
			} catch (SecurityException e) {
				owner = ctx;
			}
		}
		mPrefName = prefName;
		mPreferences = owner.getSharedPreferences(dataFolder + "." + prefName, mode);
	}

	public int getIntValue(String key, int def) throws InvalidChecksumException {
		String value = getCheckedValue(key, "int");
		return value == null ? def : Integer.parseInt(value);
	}

	public boolean getBooleanValue(String key, boolean def) throws InvalidChecksumException {
		String value = getCheckedValue(key, "boolean");
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public String getStringValue(String key, String def) throws InvalidChecksumException {
		String value = getCheckedValue(key, "string");
		return value == null ? def : value;
	}

	public void saveValue(String key, int value) {
		save(key, "int", String.valueOf(value));
	}

	public void saveValue(String key, boolean value) {
		save(key, "boolean", String.valueOf(value));
	}

	/** The stored text of key, or null when absent; throws when its checksum is missing or wrong. */
	private String getCheckedValue(String key, String type) throws InvalidChecksumException {
		if (!mPreferences.contains(key)) {
			return null;
		}
		String value = String.valueOf(mPreferences.getAll().get(key));
		if (!checksum(key, type, value).equals(mPreferences.getString(key + CHECKSUM_SUFFIX, null))) {
			throw new InvalidChecksumException(key);
		}
		return value;
	}

	private void save(String key, String type, String value) {
		mPreferences.edit().putString(key, value).putString(key + CHECKSUM_SUFFIX, checksum(key, type, value)).commit();
	}

	private String checksum(String key, String type, String value) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(CHECKSUM_KEY, "HmacSHA256"));
			byte[] digest = mac.doFinal((mPrefName + "|" + key + "|" + type + "|" + value).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
