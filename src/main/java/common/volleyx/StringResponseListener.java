/*
 * Each answer becomes a new ServiceResponse tagged with the request type: text goes into
 * rawResponse, a failure into exception, and either way the controller's handleResponse receives
 * it. Success is not set here.
 */
package common.volleyx;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.controller.IController;
import common.network.ServiceResponse;

/**
 * Hands a request's answer, or its error, to the controller as a {@link ServiceResponse}.
 */
public class StringResponseListener implements Response.Listener<String>, Response.ErrorListener
{
	private final IController mController;
	private final int mRequestType;

	public StringResponseListener(IController pController, int pRequestType, Object pRequestData)
	{
		mController = pController;
		// The type lets one controller serve many requests and tell their answers apart.
		mRequestType = pRequestType;
	}

	@Override
	public void onResponse(String pResponse)
	{
		ServiceResponse response = new ServiceResponse();
		response.setDataType(mRequestType);
		response.setRawResponse(pResponse);
		mController.handleResponse(response);
	}

	@Override
	public void onErrorResponse(VolleyError pError)
	{
		ServiceResponse response = new ServiceResponse();
		response.setDataType(mRequestType);
		response.setException(pError);
		mController.handleResponse(response);
	}
}
