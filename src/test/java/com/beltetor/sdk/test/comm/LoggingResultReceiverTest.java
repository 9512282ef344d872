/*
 * Checks that LoggingResultReceiver.send writes one line per Bundle value under its tag. Each
 * known response type gets a debug line naming its class and its fields, and a value of any other
 * type gets an error line. Robolectric's ShadowLog captures the lines. Type and message are
 * compared as sorted sets, so the order in which the Bundle yields its keys does not matter.
 */
package com.beltetor.sdk.test.comm;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Log;

import com.beltetor.sdk.response.BlacklistedResponse;
import com.beltetor.sdk.response.CloseResponse;
import com.beltetor.sdk.response.DeviceUnsupportedResponse;
import com.beltetor.sdk.response.PurchaseSucceededResponse;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingResultReceiverTest {
	@Test
	public void logsEachResponseKind() {
		Bundle data = new Bundle();
		data.putSerializable("a", new BlacklistedResponse(BlacklistedResponse.BlacklistType.APP));
		data.putSerializable("b", new CloseResponse());
		data.putSerializable("c", new PurchaseSucceededResponse("lazy_snakes_snakey", 250, "Snakey", "t-1"));
		data.putSerializable("d", new DeviceUnsupportedResponse(Collections.singletonMap("model", "X1")));
		data.putSerializable("e", new DeviceUnsupportedResponse(null));
		data.putString("f", "text");
		// Cleared just before send so that only the receiver's lines are compared.
		ShadowLog.clear();

		new LoggingResultReceiver().send(0, data);

		String p = "Callback from the GetJar SDK ";
		Set<String> expected = new TreeSet<String>();
		expected.add(Log.DEBUG + p + "[com.beltetor.sdk.response.BlacklistedResponse] [APP]");
		expected.add(Log.DEBUG + p + "[com.beltetor.sdk.response.CloseResponse]");
		// The fields come out sorted by name, itemCost first, each written as name:value.
		expected.add(Log.DEBUG + p + "[com.beltetor.sdk.response.PurchaseSucceededResponse] [itemCost:250"
				+ " itemId:lazy_snakes_snakey itemName:Snakey transactionId:t-1]");
		// A map field is written with CRLF before its name and before each entry. A null map gives
		// empty brackets, as the next line expects.
		expected.add(Log.DEBUG + p + "[com.beltetor.sdk.response.DeviceUnsupportedResponse] [\r\ndeviceMetadata:\r\nmodel=X1]");
		expected.add(Log.DEBUG + p + "[com.beltetor.sdk.response.DeviceUnsupportedResponse] []");
		expected.add(Log.ERROR + p + "received unrecognized type [java.lang.String]");
		Set<String> logged = new TreeSet<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetJar SDK"))
			logged.add(item.type + item.msg);
		assertEquals(expected, logged);
	}
}
