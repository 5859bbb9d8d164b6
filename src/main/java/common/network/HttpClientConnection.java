/*
 * Holds, in one shared instance, the request timeout in milliseconds, 30000 by default.
 */
package common.network;

/**
 * Holds the timeout that every network request gets.
 */
public class HttpClientConnection
{
	private static final HttpClientConnection INSTANCE = new HttpClientConnection();

	private int mDefaultRequestTimeOut = 30 * 1000;

	public static HttpClientConnection getInstance()
	{
		return INSTANCE;
	}

	public int getDefaultRequestTimeOut()
	{
		return mDefaultRequestTimeOut;
	}

	/**
	 * StringRequestWithHeaders reads this when a request is built, so a change reaches only
	 * requests built later.
	 */
	public void setDefaultRequestTimeOut(int pTimeOut)
	{
		mDefaultRequestTimeOut = pTimeOut;
	}
}
