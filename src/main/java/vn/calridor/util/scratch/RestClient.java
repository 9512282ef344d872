/*
 * Sends a scratch card's issuer, code and serial to a fixed payment gateway over HTTP GET on a
 * worker thread, and reports the parsed result through IScratchEvent. scratchShowLoading shows a
 * non-cancelable progress dialog, stores the card fields and starts run() on a new thread. run()
 * calls request(), which fills params and goes through execute and executeRequest, then splits the
 * pipe-separated reply into shared result fields. run() signals the handler built in the
 * constructor with message 0 for success or 1 for failure. handleMessage dismisses the dialog and
 * calls the event on the handler's thread.
 */
package vn.calridor.util.scratch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/** This class is used for Communicating with Restful
 *  server via GET and POST method.
 */
public class RestClient implements Runnable {
	/**
	 * These are the codes handed to IScratchEvent; handleMessage chooses one from the exception
	 * type or the gateway result code.
	 */
	public static final int CODE_ERROR_UNKNOW 			= 0;
	public static final int CODE_SUCCESS 				= 1;
	public static final int CODE_ERROR_SERVER_UNKNOW 	= 2;
	public static final int CODE_ERROR_NETWORK_CONNECTION 			= 3;
	public static final int CODE_ERROR_SEND_REQUEST 	= 4;
	public static final int CODE_ERROR_NOT_EXISTS_CODE 	= 5;
	public static final int CODE_ERROR_ALREADY_USED 	= 6;
	public static final int CODE_ERROR_SYNTAX 			= 7;
	
	private static final String URL = "http://paygate.example:8080/PayGateURL/"; 
	private static final String USERNAME = "android"; 
	private static final String PASSWORD = "YOUR_PAYGATE_PASSWORD"; 
	
	public static final String ISSUER_VINA = "VINA";
	public static final String ISSUER_MOBI = "MOBI";
	public static final String ISSUER_VIETTEL =	"VT";
	private static final String[] PROVIDER = {ISSUER_VINA, ISSUER_MOBI, ISSUER_VIETTEL};
	
	public static final String PAR_CARD_CODE = "code";
	public static final String PAR_CARD_SERIAL = "serial";
	public static final String PAR_ISSUER = "iss";
	public static final String PAR_DESCRIPTION = "des";
	public static final String PAR_USERNAME = "user";
	public static final String PAR_PASSWORD = "pass";
	
	public enum RequestMethod
	{
	    POST,
	    GET
	}
	
	/**
	 * Params and headers build up until cleared. request() clears params on each call but never
	 * clears headers, so headers that were added are sent again on every request.
	 */
	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;

	/**
	 * Both are overwritten by each executeRequest; response keeps its old value when a reply has
	 * no body.
	 */
	private int responseCode;
	private String response;
	
	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	private IScratchEvent	mEvent;
	
	public void setScratchEvent(IScratchEvent inEvent){
		this.mEvent = inEvent;
	}
	
	public IScratchEvent getScratchEvent(){
		return mEvent;
	}
	
	/**
	 * The no-argument Handler made in initHandler binds to the calling thread's Looper, so this
	 * constructor must run on a Looper thread, which then receives the results. msgWaiting is
	 * assigned before initProgressDialog because that method reads it.
	 */
	public RestClient(Context activity, IScratchEvent inScratchEvent, String strWaitingString){
		mContext 	= activity;
		mEvent		= inScratchEvent;
		msgWaiting 	= strWaitingString;
		params = new ArrayList<NameValuePair>();
        headers = new ArrayList<NameValuePair>();
		
		initProgressDialog();
		
		initHandler();
	}
	
	private Handler hRefresh;
	public void initHandler() {
		// init event handler
		hRefresh = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A success message parses mResultMoney as an int, so it relies on run() having
				// stored a numeric amount.
				switch (msg.what) {
				case 0:
					releaseProgressDialog();
					if (mEvent != null) {
						mEvent.onScratchSuccess(RestClient.this, Integer.parseInt(mResultMoney),
								RestClient.CODE_SUCCESS, mResultCode);
					}
					break;
					
				// UnknownHostException is tested before IOException because it is a subclass, and
				// the reverse order would never reach it. Other exceptions replace the message
				// with their toString(). With no exception, gateway code "010" maps to
				// CODE_ERROR_ALREADY_USED, "00" maps to CODE_ERROR_NOT_EXISTS_CODE, and any other
				// code stays CODE_ERROR_UNKNOW with the gateway's message.
				case 1:
					releaseProgressDialog();
					int intErrorCode = RestClient.CODE_ERROR_UNKNOW;
					if (mException != null) { // error 
						if (mException instanceof UnknownHostException) {
							intErrorCode = RestClient.CODE_ERROR_SERVER_UNKNOW;
						} else if (mException instanceof IOException) {
							intErrorCode = RestClient.CODE_ERROR_NETWORK_CONNECTION;
						}
						else {
							mResultMessage = mException.toString();
						}
					} else {
						if("010".equals(mResultCode)) {
							intErrorCode = RestClient.CODE_ERROR_ALREADY_USED;
						}
						else if("00".equals(mResultCode)) {
							intErrorCode = RestClient.CODE_ERROR_NOT_EXISTS_CODE;
						}
					}
					if (mEvent != null) {
						mEvent.onScratchFailure(RestClient.this, RestClient.CODE_ERROR_UNKNOW, intErrorCode, mResultMessage);
					}
					break;
					
				default:
					break;
				}
			}
		};
	}
	
	
    public void addParam(String name, String value)
    {
        params.add(new BasicNameValuePair(name, value));
    }
    
    public void clearParam()
    {
    	params.clear();
    }
    
    public void addHeader(String name, String value)
    {
        headers.add(new BasicNameValuePair(name, value));
    }
    
    public void clearHeader()
    {
    	headers.clear();
    }
    
    
    
    public void execute(RequestMethod method) throws Exception
    {
    	switch (method)
    	{
    	case GET:
        {
    		// The query string starts as "?", so its length is 1 before the first pair. That first
    		// pair is appended without "&" and later pairs get one; for example a=1 and b=x y give
    		// "?a=1&b=x+y". Values are URL-encoded and names are not.
    		String strParamsSend = "";
        	if (!params.isEmpty()){
            	strParamsSend += "?";
            	for(NameValuePair p : params)
            	{
            		String param = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
            		if(strParamsSend.length() > 1) {
            			strParamsSend += "&" + param;
                    } else {
                    	strParamsSend += param;
                    }
            	}
            }
            HttpGet request = new HttpGet(URL + strParamsSend);
            //add headers
            for(NameValuePair h : headers)
            {
                request.addHeader(h.getName(), h.getValue());
            }
            executeRequest(request, URL);
            break;
        }
    	case POST:
    	 {
    		 HttpPost request = new HttpPost(URL);
    		 
    		 for(NameValuePair h : headers)
    		 {
    			 request.addHeader(h.getName(), h.getValue());
    		 }
    		 
    		 // POST sends params as a UTF-8 form body instead of in the URL.
    		 if(!params.isEmpty()){
    			 request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
    		 }
    		 executeRequest(request, URL);
    		 break;
    	 }
    	default:
    		break;
    	}
    }
    
    private void executeRequest(HttpUriRequest request, String url) throws Exception
   	{
       	// Each call uses a new client and shuts its connection manager down in finally. Failures
       	// are rethrown to the caller.
       	HttpClient client = new DefaultHttpClient();

       	HttpResponse httpResponse;
   		InputStream instream = null;
       	try
       	{
       		httpResponse = client.execute(request);
       		responseCode = httpResponse.getStatusLine().getStatusCode();
           	HttpEntity entity = httpResponse.getEntity();
           	
           	if (entity != null)
           	{				
           		instream = entity.getContent();
           		response = RestClient.convertStreamToString(instream);
           	}
       	}
       	catch (Exception e)
       	{
       		throw e;
       	}
       	finally
       	{
       		if (client != null) {
       			client.getConnectionManager().shutdown();
       		}
   			if (instream != null) {
   				instream.close();
   	       	}
       	}
   	}
    
    /**
     * Every line, including the last, gets "\n" appended, so the result ends with a newline that
     * request() removes with trim(). On a read error the text read so far is returned.
     */
    private static String convertStreamToString(InputStream is)
   	{
   		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
   		StringBuilder sb = new StringBuilder();

   		String line = null;
   		try
   		{
   			while ((line = reader.readLine()) != null)
   			{
   				sb.append(line + "\n");
   			}
   		}
   		catch (IOException e)
   		{
   			e.printStackTrace();
   		}
   		finally
   		{
   			try
   			{
   				is.close();
   			}
   			catch (IOException e)
   			{
   				e.printStackTrace();
   			}
   		}

   		return sb.toString();
   	}
    
    private ProgressDialog mProgressDialog;
    private Context mContext;
	private String msgWaiting;
    
	
	/**
	 * Release progress dialog.
	 */
	protected void releaseProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Inits the progress dialog.
	 */
	protected void initProgressDialog() {
		// Any previous dialog is dismissed before the field is replaced, so it is not left on
		// screen.
		releaseProgressDialog();
		this.mProgressDialog = new ProgressDialog(mContext);
		this.mProgressDialog.setCancelable(false);
		this.mProgressDialog.setTitle(null);
		this.mProgressDialog.setIndeterminate(true);

        this.mProgressDialog.setMessage(msgWaiting);

        // The listener consumes only the first press of the search key and returns false for every
        // other key, so their default handling goes on.
        this.mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
              return true;
            }
            return false;
          }
        });
	}
	
	/**
	 * request() resets params and sends six of them with GET. It runs on the calling thread and
	 * returns the trimmed reply body.
	 */
	public String request(String iss, String code, String serial, String description) throws Exception {
		clearParam();
		addParam(RestClient.PAR_ISSUER, iss);
        addParam(RestClient.PAR_CARD_CODE, code);
        addParam(RestClient.PAR_DESCRIPTION, description);
        addParam(RestClient.PAR_USERNAME, RestClient.USERNAME);
        addParam(RestClient.PAR_PASSWORD, PASSWORD);
        addParam(RestClient.PAR_CARD_SERIAL, serial);
		
		RestClient.this.execute(RestClient.RequestMethod.GET);
		return RestClient.this.getResponse().trim();
	}
	
	/**
	 * scratchShowLoading writes the request fields before starting the worker, and run() reads
	 * them. run() writes the result fields, which handleMessage reads after the message arrives.
	 */
	private int 	mItemCode;
	private String 	mIssuer;
	private String 	mDescription;
	private String 	mScratchCode;
	private String 	mScratchSerial;
	
	private String 	mResultString;
	private String 	mResultCode;
	private String 	mResultMessage;
	private String 	mResultMoney;
	
	private Exception mException;
	
	public Exception getException() {
		return mException;
	}
	
	public void scratchShowLoading(String strIssuer,
			String strDescription,
			String ScratchCode,
			String ScratchSerial,
			int	   inItemCode) {
		
		// A call made while the dialog is showing is ignored, so no new worker starts until the
		// previous result has been handled.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			
			mProgressDialog.show();
			
			mIssuer = strIssuer;
			mScratchCode = ScratchCode;
			mScratchSerial = ScratchSerial;
			mResultCode = null;
			
			mDescription = strDescription;
			mItemCode = inItemCode;
			
			// Results are reset so a failure cannot report a message or amount left over from the
			// previous request.
			mException = null;
			mResultCode = null;
			mResultString = null;
			mResultMessage = null;
			mResultMoney = null;
			
			Thread worker = new Thread(this);
			worker.start();
		}
	}
	
	public void run() {
		Looper.prepare();
		try {
			mResultString = RestClient.this.request(mIssuer, mScratchCode, mScratchSerial, mDescription).toString();
			
			// The reply is split at "|". For example "01|OK|10000" gives code "01", message "OK"
			// and money "10000", while "00|text" gives code "00" and message "text". A reply
			// missing an expected "|" throws out of substring and ends up in the failure branch
			// below.
			int idx1 = 0;
			idx1 = mResultString.indexOf("|", idx1);

			mResultCode = mResultString.substring(0, idx1);

			if (!"01".equals(mResultCode)) {
				mResultMessage = mResultString.substring(idx1 + 1).trim();
				hRefresh.sendEmptyMessage(1);
			} else {
				int idx2 = idx1 + 1;
				idx2 = mResultString.indexOf("|", idx2);

				mResultMessage = mResultString.substring(idx1 + 1, idx2).trim();
				mResultMoney = mResultString.substring(idx2 + 1).trim();

				hRefresh.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// The exception is stored so handleMessage can map its type to an error code.
			mException = e;
			hRefresh.sendEmptyMessage(1);
		}
	}
}
