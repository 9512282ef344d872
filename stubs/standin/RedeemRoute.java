/*
 * Stand-in for the scratch-card pay gateway and for the coupon server (parts of StandInHttpServer). It keeps in
 * memory the cards or coupons issued to it, each with its value in VND, and lets each be used once. A card or
 * coupon is named by the request parameters given to the constructor (gateway: iss, code, serial; coupon server:
 * pid, code). POST with those parameters and value=<VND> issues one and answers "01|issued|<value>"; GET uses one:
 *   01|<message>|<value>   accepted, now used
 *   00|<message>           unknown
 *   010|<message>          already used
 * It answers success for nothing it was not given, and checks no gateway user or password. It is not the real
 * service.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RedeemRoute implements HttpHandler {

	private final String[] mKeyNames;
	private final Map<String, Integer> mIssued = new HashMap<String, Integer>();
	private final Set<String> mUsed = new HashSet<String>();

	public RedeemRoute(String... keyNames) {
		mKeyNames = keyNames;
	}

	/** Issues a card or coupon worth value, named by the values of the constructor's parameters, in order. */
	public synchronized void issue(int value, String... key) {
		String name = String.join("|", key);
		mIssued.put(name, value);
		mUsed.remove(name);
	}

	private synchronized String use(String name) {
		Integer value = mIssued.get(name);
		if (value == null) {
			return "00|Mã không tồn tại";
		}
		if (!mUsed.add(name)) {
			return "010|Mã đã được sử dụng";
		}
		return "01|Nạp thành công|" + value;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = StandInHttpServer.parameters(exchange);
		String[] key = new String[mKeyNames.length];
		for (int i = 0; i < key.length; i++) {
			key[i] = p.containsKey(mKeyNames[i]) ? p.get(mKeyNames[i]).trim() : "";
		}
		if (!"POST".equals(exchange.getRequestMethod())) {
			StandInHttpServer.answer(exchange, use(String.join("|", key)));
			return;
		}
		try {
			int value = Integer.parseInt(p.get("value"));
			issue(value, key);
			StandInHttpServer.answer(exchange, "01|issued|" + value);
		} catch (NumberFormatException e) {
			StandInHttpServer.answer(exchange, "07|bad value");
		}
	}
}
