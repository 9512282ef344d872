// Stand-in for the bundled SDK's result value meaning "this device is not supported"; it carries the device
// metadata (may be null).
package com.beltetor.sdk.response;

import java.io.Serializable;
import java.util.Map;

public class DeviceUnsupportedResponse implements Serializable {
	private final Map<String, String> deviceMetadata;

	public DeviceUnsupportedResponse(Map<String, String> deviceMetadata) {
		this.deviceMetadata = deviceMetadata;
	}

	public Map<String, String> getDeviceMetadata() {
		return deviceMetadata;
	}
}
