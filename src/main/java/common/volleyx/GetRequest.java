/*
 * A GET string request with the shared timeout and no extra headers.
 */
package common.volleyx;

import com.android.volley.Request;

public class GetRequest extends StringRequestWithHeaders
{
	public GetRequest(String pUrl, StringResponseListener pListener)
	{
		super(Request.Method.GET, pUrl, pListener, null);
	}
}
