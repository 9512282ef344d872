/*
 * Stand-in for the MeldaTor (Boom Codes) API server, a route of StandInHttpServer under /api/v1/ (the client's base
 * set by -Dmeldator.base=http://service.example/api/v1/, with service.example in stubs/hosts and -Dmeldator.port=8080).
 * It keeps in memory the codes an operator issues to it, the features they unlock and who unlocked them, and answers
 * in JSON:
 *   GET  features            every feature it knows: [{"id":…,"name":…,"earned":true|false}] for the caller
 *   PUT  codes/{CODE}        unlocks the code's feature for the caller, once: {"feature":…,"message":…,"promo_link":""}
 *   POST codes/email_code    email=…: "mails" (prints) the unused code issued for that address: {"feature":…}
 *   POST tokens              401: it knows no sign-in (the Facebook stand-in always cancels, so none comes)
 * Failures: a status of 400 or more with {"message":…}. The caller is the device of X-Device-Id. The operator's call,
 * with form parameters:
 *   POST admin/codes         code, feature, name[, email]: issues a code (kept upper case)
 * It confirms nothing it was not given, checks no app key or secret and sends no mail. It is not the real service.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MeldaTorRoute implements HttpHandler {

	private static final String JSON = "application/json; charset=utf-8";

	private final Map<String, String[]> mCodes = new HashMap<String, String[]>(); // code -> feature, email
	private final Set<String> mUsed = new HashSet<String>();
	private final Map<String, String> mFeatures = new TreeMap<String, String>(); // id -> name
	private final Map<String, Set<String>> mUnlocked = new HashMap<String, Set<String>>(); // device -> ids

	/** Issues a code that unlocks a feature; email (or null) is the address it may be mailed to. */
	public synchronized void issue(String code, String featureId, String featureName, String email) {
		mCodes.put(code.toUpperCase(), new String[] { featureId, email });
		mUsed.remove(code.toUpperCase());
		mFeatures.put(featureId, featureName);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = StandInHttpServer.parameters(exchange);
		String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
		String method = exchange.getRequestMethod();
		synchronized (this) {
			if ("POST".equals(method) && path.equals("admin/codes") && p.containsKey("code") && p.containsKey("feature")) {
				issue(p.get("code"), p.get("feature"), p.getOrDefault("name", p.get("feature")), p.get("email"));
				StandInHttpServer.answer(exchange, 200, JSON, message("issued"));
				return;
			}
			if ("POST".equals(method) && path.equals("tokens")) {
				StandInHttpServer.answer(exchange, 401, JSON, message("Unknown sign-in"));
				return;
			}
			Set<String> unlocked = mUnlocked.computeIfAbsent(exchange.getRequestHeaders().getFirst("X-Device-Id"),
					k -> new HashSet<String>());
			if ("GET".equals(method) && path.equals("features")) {
				StringBuilder list = new StringBuilder();
				for (String id : mFeatures.keySet()) {
					list.append(list.length() == 0 ? "" : ",").append(feature(id, unlocked));
				}
				StandInHttpServer.answer(exchange, 200, JSON, "[" + list + "]");
			} else if ("POST".equals(method) && path.equals("codes/email_code")) {
				String email = p.get("email");
				for (Map.Entry<String, String[]> code : mCodes.entrySet()) {
					if (email != null && email.equalsIgnoreCase(code.getValue()[1]) && !mUsed.contains(code.getKey())) {
						System.out.println("MeldaTor stand-in: mail to " + email + ": Boom Code " + code.getKey());
						StandInHttpServer.answer(exchange, 200, JSON,
								"{\"feature\":" + feature(code.getValue()[0], unlocked) + "}");
						return;
					}
				}
				StandInHttpServer.answer(exchange, 404, JSON, message("No Boom Code for " + email));
			} else if ("PUT".equals(method) && path.startsWith("codes/")) {
				String code = path.substring("codes/".length());
				String[] issued = mCodes.get(code);
				if (issued == null) {
					StandInHttpServer.answer(exchange, 404, JSON, message("Invalid code"));
				} else if (!mUsed.add(code)) {
					StandInHttpServer.answer(exchange, 409, JSON, message("This code has already been used"));
				} else {
					unlocked.add(issued[0]);
					StandInHttpServer.answer(exchange, 200, JSON, "{\"feature\":" + feature(issued[0], unlocked)
							+ ",\"message\":\"Boom Code redeemed\",\"promo_link\":\"\"}");
				}
			} else {
				StandInHttpServer.answer(exchange, 404, JSON, message("No such call"));
			}
		}
	}

	private String feature(String id, Set<String> unlocked) {
		return "{\"id\":" + quote(id) + ",\"name\":" + quote(mFeatures.get(id)) + ",\"earned\":" + unlocked.contains(id) + "}";
	}

	private static String message(String text) {
		return "{\"message\":" + quote(text) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
