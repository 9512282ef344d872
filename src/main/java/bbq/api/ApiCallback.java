package bbq.api;

/** The outcome of an API call, on the main thread: a 2xx reply, a transport error, or any other reply. */
public interface ApiCallback
{
	void onSuccess(ApiResponse response);
	void onError(String error);
	void onFailure(ApiResponse response);
}
