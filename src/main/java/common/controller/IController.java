package common.controller;

import android.content.Context;

import common.network.ServiceResponse;

/**
 * Contract between screens and the network layer: callers request data by a request code, and
 * results come back through the response methods rather than return values.
 */
public interface IController
{
	/**
	 * Implemented to perform necessary job, and return Data to caller.
	 * @param requestCode
	 * @param URLParameters
	 * @return
	 */
	Object getData(int requestCode, Object URLParameters);

	/**
	 * Implemented to perform necessary job, and return Data to caller.
	 * @param URLParameters
	 * @return
	 */
	Object getData(Object URLParameters);

	/**
	 * The type argument selects which delete operation runs; its meaning is up to the
	 * implementation.
	 */
	Object deleteData(int deleteType, Object input);

	/**
	 * Implemented to perform necessary job, and return Data to caller.
	 * @param putType
	 * @param input
	 * @return
	 */
	Object putData(int putType, Object input);

	/**
	 * Implemented to parse Response from Server.
	 */
	void parseResponse(ServiceResponse response);

	/**
	 * Implemented to send Response to Screen for UI Update.
	 * 
	 * @param response
	 */
	void sendResponseToScreen(ServiceResponse response);

	/**
	 * Implemented to handle Response.
	 * 
	 * @param response
	 */
	void handleResponse(ServiceResponse response);
	
	/**
	 * Lets implementations reach Android resources and preferences.
	 */
	Context getContext();
}
