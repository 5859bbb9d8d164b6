/*
 * Builds uncached Volley string requests that report both outcomes to one listener and send the
 * given headers.
 */
package common.volleyx;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

import common.network.HttpClientConnection;

import java.util.Map;

/**
 * A string request that sends the given headers and waits the app's request timeout.
 */
public class StringRequestWithHeaders extends StringRequest
{
	private final Map<String, String> mHeaders;

	public StringRequestWithHeaders(int pMethod, String pUrl, StringResponseListener pListener, Map<String, String> pHeaders)
	{
		super(pMethod, pUrl, pListener, pListener);
		mHeaders = pHeaders;
		// One attempt only: zero retries, with the timeout HttpClientConnection holds when the
		// request is built.
		setRetryPolicy(new DefaultRetryPolicy(HttpClientConnection.getInstance().getDefaultRequestTimeOut(), 0, 1f));
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		// A null map falls back to Volley's own headers.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}
}
