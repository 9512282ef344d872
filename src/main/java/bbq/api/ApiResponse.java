package bbq.api;

import org.json.JSONArray;
import org.json.JSONObject;

/** A reply: its status code and its JSON body (null where the body is not of that kind). */
public final class ApiResponse
{
	private final int statusCode;
	private final String body;

	ApiResponse(int statusCode, String body)
	{
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public JSONObject getJsonObject()
	{
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getJsonArray()
	{
		try {
			return new JSONArray(body);
		} catch (Exception e) {
			return null;
		}
	}

	/** The body's "message", else the status code. */
	public String getMessage()
	{
		JSONObject json = getJsonObject();
		return json != null && json.has("message") ? json.optString("message") : "HTTP " + statusCode;
	}
}
