// Stand-in for the bundled SDK's result value meaning "the user closed the SDK screen"; it carries nothing.
package com.beltetor.sdk.response;

import java.io.Serializable;

public class CloseResponse implements Serializable {
}
