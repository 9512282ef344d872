// Stand-in for the bundled SDK's string helper, which is not in the repo: only the check HttpRequest calls.
package com.beltetor.sdk.utilities;

public class StringUtility {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
