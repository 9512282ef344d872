package com.meldator.internal;

/**
 * What the API client tells the server about the device and the signed-in user. Provider fields come from the
 * sign-in provider, the access token from the server's answer to POST tokens.
 */
public final class Session
{
	private String provider;
	private String providerToken;
	private long providerTokenExpires;
	private String accessToken;
	private User user = new User(null);
	private String deviceId;
	private String country;
	private String deviceModel;
	private String osVersion;
	private String appVersion;
	private String appId;

	public String getProvider() { return provider; }
	public void setProvider(String provider) { this.provider = provider; }

	public String getProviderToken() { return providerToken; }
	public void setProviderToken(String providerToken) { this.providerToken = providerToken; }

	public long getProviderTokenExpires() { return providerTokenExpires; }
	public void setProviderTokenExpires(long expires) { this.providerTokenExpires = expires; }

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

	/** Never null: the anonymous user when nobody is signed in. */
	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }

	/** Linked to a sign-in provider. */
	public boolean isAuthenticated() { return providerToken != null; }

	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public void setCountry(String country) { this.country = country; }
	public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
	public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public void setAppId(String appId) { this.appId = appId; }

	/** The app and device, as a User-Agent value. */
	public String getAgent()
	{
		return appId + "/" + appVersion + " (" + deviceModel + "; Android " + osVersion + "; " + country + ")";
	}
}
