/*
 * Stand-in for the remote config server (part of StandInHttpServer). POST publishes the newest version of a
 * product; GET answers the product's newest version in the format ConfigClient reads:
 *   0|ok|<versionCode>|<force 0/1>|<market link>|<qplay link>     or     1|<message> when nothing is published.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigRoute implements HttpHandler {

	private final Map<String, String> mPublished = new ConcurrentHashMap<String, String>();

	/** How many GET requests it has answered. */
	public volatile int answered;

	/** Publishes a version of a product, as the POST route does. */
	public void publish(String productId, int versionCode, boolean force, String marketLink, String qplayLink) {
		mPublished.put(productId, versionCode + "|" + (force ? 1 : 0) + "|" + marketLink + "|" + qplayLink);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = StandInHttpServer.parameters(exchange);
		String productId = p.get("pid");
		if (productId == null) {
			StandInHttpServer.answer(exchange, "1|missing pid");
		} else if ("POST".equals(exchange.getRequestMethod())) {
			try {
				publish(productId, Integer.parseInt(p.get("version")), "1".equals(p.get("force")), p.get("market"),
						p.get("qplay"));
				StandInHttpServer.answer(exchange, "0|published");
			} catch (NumberFormatException e) {
				StandInHttpServer.answer(exchange, "1|bad version");
			}
		} else {
			String node = mPublished.get(productId);
			StandInHttpServer.answer(exchange, node == null ? "1|no config for product " + productId : "0|ok|" + node);
			answered++;
		}
	}
}
