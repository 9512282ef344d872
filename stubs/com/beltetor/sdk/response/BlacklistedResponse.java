// Stand-in for the bundled SDK's result value meaning "this app or device is blacklisted"; it only carries the kind.
package com.beltetor.sdk.response;

import java.io.Serializable;

public class BlacklistedResponse implements Serializable {
	public enum BlacklistType { APP }

	private final BlacklistType blacklistType;

	public BlacklistedResponse(BlacklistType blacklistType) {
		this.blacklistType = blacklistType;
	}

	public BlacklistType getBlacklistType() {
		return blacklistType;
	}
}
