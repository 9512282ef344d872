/*
 * Builds an HTTP call from an ApiRequest, runs it on a new thread and reports back through
 * ApiCallback on the main looper. send starts the thread and sorts replies by status code. call
 * encodes the parameters once and places them in the query for GET or in a form body otherwise. It
 * then adds the auth and session headers and reads the whole reply as UTF-8.
 */
package bbq.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.meldator.internal.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls the MeldaTor API over HTTP on a thread of its own and answers on the main thread. The app is sent as
 * HTTP Basic key:secret, the session as the headers X-Device-Id, X-Access-Token, X-Provider, X-Provider-Token and
 * User-Agent. The system property meldator.port, when set, replaces the base URL's port.
 */
public final class ApiClient
{
	private final String baseUrl;
	private final String apiKey;
	private final String apiSecret;
	private final Session session;

	public ApiClient(String baseUrl, String apiKey, String apiSecret, Session session)
	{
		this.baseUrl = baseUrl;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		this.session = session;
	}

	public void send(final ApiRequest request, final ApiCallback callback)
	{
		// Made on the calling thread but bound to the main looper, so every callback runs on the
		// main thread.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run()
			{
				try {
					final ApiResponse response = call(request);
					main.post(new Runnable() {
						public void run()
						{
							int code = response.getStatusCode();
							// Only 200 to 299 succeed; a 304 or a 404, for example, goes to
							// onFailure with its body.
							if (code >= 200 && code < 300)
								callback.onSuccess(response);
							else
								callback.onFailure(response);
						}
					});
				} catch (final IOException e) {
					// Transport errors, timeouts included, reach the callback as the exception's
					// text.
					main.post(new Runnable() {
						public void run()
						{
							callback.onError(e.toString());
						}
					});
				}
			}
		}).start();
	}

	private ApiResponse call(ApiRequest request) throws IOException
	{
		StringBuilder form = new StringBuilder();
		if (request.params != null) {
			for (Map.Entry<String, String> param : request.params.entrySet()) {
				// The first pair gets no ampersand because the builder is still empty; URLEncoder
				// turns a space into a plus sign.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		boolean query = request.method == HttpMethod.GET;
		// Appended only for GET and only when non-empty, so no bare question mark is added.
		URL url = new URL(baseUrl + request.path + (query && form.length() > 0 ? "?" + form : ""));
		// Gives -1 when the property is unset or not a number, which keeps the URL's own port.
		int port = Integer.getInteger("meldator.port", -1);
		if (port > 0)
			url = new URL(url.getProtocol(), url.getHost(), port, url.getFile());

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(request.method.name());
			String app = apiKey + ":" + apiSecret;
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(app.getBytes("UTF-8"), Base64.NO_WRAP));
			header(connection, "X-Device-Id", session.getDeviceId());
			header(connection, "X-Access-Token", session.getAccessToken());
			header(connection, "X-Provider", session.getProvider());
			header(connection, "X-Provider-Token", session.getProviderToken());
			header(connection, "User-Agent", session.getAgent());
			if (!query) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// The error stream can be null, which leaves the body empty.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				// read returns -1 at end of stream, so the loop stops on any value not above zero.
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				in.close();
			}
			return new ApiResponse(code, body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	private static void header(HttpURLConnection connection, String name, String value)
	{
		// A null session value leaves the header out instead of sending it empty.
		if (value != null)
			connection.setRequestProperty(name, value);
	}
}
