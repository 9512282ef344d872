/*
 * Request methods for ApiClient; only GET sends its parameters as a query.
 */
package bbq.api;

public enum HttpMethod
{
	GET, POST, PUT
}
