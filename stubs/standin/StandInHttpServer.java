/*
 * Stand-in for the quiz game's outside HTTP servers (remote config, questions, high scores, scratch-card pay gateway,
 * coupons, and the routes that later parts add). One small com.sun.net.httpserver server on 127.0.0.1:8080; the code's .example
 * host names reach it through stubs/hosts (-Djdk.net.hosts.file). It keeps its state in memory and answers in the
 * pipe-separated formats that the README writes down. It is not the real service.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInHttpServer {

	public static final int PORT = 8080;

	private static StandInHttpServer sRunning;

	public final ConfigRoute config = new ConfigRoute();
	public final HighScoreRoute highScore = new HighScoreRoute();
	public final RedeemRoute payGate = new RedeemRoute("iss", "code", "serial");
	public final RedeemRoute coupon = new RedeemRoute("pid", "code");
	public final MeldaTorRoute meldaTor = new MeldaTorRoute();
	private final HttpServer mServer;

	private StandInHttpServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/config/", config);
		server.createContext("/highscore/", highScore);
		server.createContext("/PayGateURL/", payGate);
		server.createContext("/coupon/", coupon);
		server.createContext("/api/v1/", meldaTor);
		server.createContext("/yodata/index.php", new QuestionRoute());
		server.start();
		mServer = server;
	}

	/** Starts the server once per process and returns it. */
	public static synchronized StandInHttpServer ensureStarted() throws IOException {
		if (sRunning == null) {
			sRunning = new StandInHttpServer();
		}
		return sRunning;
	}

	/** Stops the server, so that its hosts are unreachable; ensureStarted starts a new one with no state. */
	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.mServer.stop(0);
			sRunning = null;
		}
	}

	public static void main(String[] args) throws IOException {
		ensureStarted();
		System.out.println("Stand-in HTTP server on 127.0.0.1:" + PORT);
	}

	/** The parameters of the query string and, for a form POST, of the body; values URL-decoded as UTF-8. */
	static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), result);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		parse(body.toString("UTF-8"), result);
		return result;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		answer(exchange, 200, "text/plain; charset=utf-8", text);
	}

	static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
