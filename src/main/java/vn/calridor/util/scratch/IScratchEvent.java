package vn.calridor.util.scratch;

/** Results of a scratch card sent to the pay gateway by RestClient. */
public interface IScratchEvent {

	void onScratchSuccess(RestClient client, int money, int code, String resultCode);

	void onScratchFailure(RestClient client, int code, int errorCode, String message);
}
