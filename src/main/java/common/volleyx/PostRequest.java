/*
 * A POST string request with the shared timeout and no extra headers.
 */
package common.volleyx;

import com.android.volley.Request;

public class PostRequest extends StringRequestWithHeaders
{
	public PostRequest(String pUrl, StringResponseListener pListener)
	{
		super(Request.Method.POST, pUrl, pListener, null);
	}
}
