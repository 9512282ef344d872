/*
 * Runs a Transaction through AsyncTransactionManager against a local HttpServer and checks the
 * retries. The server counts hits and answers 503 for the first refusals requests, 200 after that.
 * HttpRequest.sendRequestForResult gives null for a refused request, and Fetch turns that into an
 * exception so the manager retries. execute shortens the manager's retry delay by reflection,
 * waits on the future, and then idles the main looper before checking that onResponseComplete ran.
 */
package com.beltetor.sdk.utilities;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTransactionManagerTest {
	private HttpServer server;
	/**
	 * Atomic because the server thread increments it while the test reads it. Each execute resets
	 * it.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/** How many requests, counted from the first, the server refuses with 503. */
	private volatile int refusals;

	/** A transaction that fetches the server's answer through HttpRequest and fails without one. */
	private class Fetch extends Transaction {
		StringBuffer response;
		boolean complete;

		@Override
		public StringBuffer run() {
			try {
				StringBuffer answer = HttpRequest.sendRequestForResult(
						"http://127.0.0.1:" + server.getAddress().getPort() + "/", "test", "", null);
				if (answer == null)
					throw new IllegalStateException("no answer");
				return answer;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void processResponse(StringBuffer results) {
			response = results;
		}

		@Override
		protected void onResponseComplete() {
			super.onResponseComplete();
			complete = true;
		}
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which getAddress reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			int n = hits.incrementAndGet();
			byte[] body = ("answer " + n).getBytes(UTF_8);
			// The hit number decides the code: with refusals at 1, hit 1 gets 503 and hit 2 gets
			// 200 with the body "answer 2".
			exchange.sendResponseHeaders(n <= refusals ? 503 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Fetch execute(int refusals) throws Exception {
		this.refusals = refusals;
		hits.set(0);
		AsyncTransactionManager manager = new AsyncTransactionManager();
		// The code waits 60 s before each retry; the test shortens the wait.
		Field delay = AsyncTransactionManager.class.getDeclaredField("retryDelayMillis");
		delay.setAccessible(true);
		delay.setInt(manager, 10);
		Fetch fetch = new Fetch();
		// get returns true both after a success and after the retries run out. The 30-second bound
		// keeps a hung manager from stalling the suite.
		assertTrue(manager.execute(fetch).get(30, SECONDS));
		shadowOf(getMainLooper()).idle();
		assertTrue(fetch.complete);
		return fetch;
	}

	@Test
	public void runsTransaction() throws Exception {
		Fetch fetch = execute(0);
		assertEquals("answer 1", fetch.response.toString());
		// error is the Transaction's field. It stays null when run succeeds on the first try.
		assertNull(fetch.error);
		assertEquals(1, hits.get());
	}

	@Test
	public void retriesFailingTransactionTwiceAtMost() throws Exception {
		Fetch fetch = execute(1);
		assertEquals("answer 2", fetch.response.toString());

		// Every request is refused: one try plus two retries make 3 hits. Then the manager gives
		// up, response stays null, and error holds the exception that run threw.
		fetch = execute(Integer.MAX_VALUE);
		assertEquals(3, hits.get());
		assertNull(fetch.response);
		assertTrue(fetch.error.getMessage().endsWith("no answer"));
	}
}
