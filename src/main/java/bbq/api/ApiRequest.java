package bbq.api;

import java.util.Map;

/** One call: method, parameters (query for GET, form body otherwise; may be null) and path below the base URL. */
public final class ApiRequest
{
	final HttpMethod method;
	final Map<String, String> params;
	final String path;

	public ApiRequest(HttpMethod method, Map<String, String> params, String path)
	{
		this.method = method;
		this.params = params;
		this.path = path;
	}
}
