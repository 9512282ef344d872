/*
 * Tests HttpRequest against a local HttpServer. Each answer() context records the request (method,
 * path, Authorization header, body) and replies with a fixed code, a fixed body and an
 * Authorization header. The POST calls are checked for the map they build from the JSON operation
 * and for the exceptions they throw on other replies. The GET calls are checked for status code
 * and body. ImageDownloadRequest is checked for decoding a PNG and caching it, so that a second
 * call makes no request.
 */
package com.beltetor.sdk.utilities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	private HttpServer server;
	private String base;
	/** Each request the server took: method, path, Authorization header and body. */
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(final String path, final int code, final byte[] body) {
		server.createContext(path, exchange -> {
			// Synchronized because handlers run on the server's threads while the test reads the
			// list.
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + path + " "
						+ exchange.getRequestHeaders().getFirst("Authorization") + " "
						+ new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			}
			// The POST calls return this reply header as authorization in their result map.
			exchange.getResponseHeaders().add("Authorization", "token-2");
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	private void answer(String path, int code, String body) {
		answer(path, code, body.getBytes(UTF_8));
	}

	@Test
	public void postCallsParseTheOperation() throws Exception {
		answer("/op", 200, "{\"operation\":{\"request_id\":\"r1\",\"elapsed_time\":\"12\",\"return\":{\"id\":\"u7\"}}}");
		byte[] form = "a=1".getBytes(UTF_8);

		// With no return object, request_id becomes userAccessId and elapsed_time becomes
		// elapsedTime. The reply header and the status code are added as strings.
		HashMap noReturn = HttpRequest.sendPostRequestWithNoReturn(base + "/op", form, "token-1");
		assertEquals("r1", noReturn.get("userAccessId"));
		assertEquals("12", noReturn.get("elapsedTime"));
		assertEquals("token-2", noReturn.get("authorization"));
		assertEquals("200", noReturn.get("responseCode"));

		// With a return object, its id becomes userAccessId and request_id moves to requestId. The
		// empty credential string sends no Authorization header, which shows as null in the second
		// record.
		HashMap withReturn = HttpRequest.sendPostRequestwithReturn(base + "/op", form, "");
		assertEquals("u7", withReturn.get("userAccessId"));
		assertEquals("r1", withReturn.get("requestId"));
		// The Authorization header goes out only with credentials.
		assertEquals("[POST /op token-1 a=1, POST /op null a=1]", requests.toString());
	}

	@Test
	public void postCallsRefuseErrorsAndOtherReplies() throws Exception {
		answer("/refused", 202, "{\"error\":{\"code\":\"E1\",\"message\":\"no\"},\"operation\":{\"request_id\":\"r2\"}}");
		answer("/broken", 500, "{}");
		answer("/noreturn", 200, "{\"operation\":{\"request_id\":\"r3\"}}");
		byte[] form = new byte[0];
		// One expected message per path, in the same order: a 202 carrying an error object, a 500,
		// and a 200 whose operation has no return.
		String[] expected = {"response code is not 200", "IOException", "Wrong JSON format"};
		String[] paths = {"/refused", "/broken", "/noreturn"};
		for (int i = 0; i < paths.length; i++) {
			try {
				HttpRequest.sendPostRequestwithReturn(base + paths[i], form, null);
				fail(paths[i]);
			} catch (IllegalStateException e) {
				assertEquals(expected[i], e.getMessage());
			} catch (IOException e) {
				assertEquals("IOException", expected[i]);
			}
		}
	}

	@Test
	public void getCallsGiveTheCodeAndTheBody() throws Exception {
		answer("/page", 200, "line 1\nline 2");
		answer("/gone", 404, "not here");

		// sendRequest gives only the status code as its text, for a 404 the same as for a 200.
		assertEquals("200", HttpRequest.sendRequest(base + "/page", "agent", "auth", null).toString());
		assertEquals("404", HttpRequest.sendRequest(base + "/gone", "agent", "auth", null).toString());
		// sendRequestForResult joins the body's lines with their line breaks dropped, and gives
		// null for a reply that is not 200.
		assertEquals("line 1line 2", HttpRequest.sendRequestForResult(base + "/page", "agent", "auth", null).toString());
		assertNull(HttpRequest.sendRequestForResult(base + "/gone", "agent", "auth", null));
		assertTrue(requests.get(0).startsWith("GET /page"));
	}

	@Test
	public void imageIsDownloadedOnceAndCached() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3 x 2 PNG made with ImageIO, so the decoded width and height can be checked.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		answer("/icon.png", 200, png.toByteArray());
		Context context = RuntimeEnvironment.getApplication();
		String url = base + "/icon.png";
		assertFalse(HttpRequest.hasBitmap(url, context));

		Bitmap downloaded = HttpRequest.ImageDownloadRequest(url, context);
		Bitmap cached = HttpRequest.ImageDownloadRequest(url, context);
		// Two calls but one recorded request: the second call is served from the cache, which
		// hasBitmap then reports.
		assertEquals(1, requests.size());
		assertTrue(HttpRequest.hasBitmap(url, context));
		assertEquals(3, downloaded.getWidth());
		assertEquals(3, cached.getWidth());
		assertEquals(2, cached.getHeight());
	}
}
