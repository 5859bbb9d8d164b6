/*
 * A plain mutable holder; nothing keeps its fields consistent with each other, such as success
 * with exception.
 */
package common.network;

/**
 * What a request brings back to its controller and screen.
 */
public class ServiceResponse
{
	/**
	 * Carries the request type the listener was built with, so the receiver can tell which request
	 * answered.
	 */
	private int dataType;
	/**
	 * StringResponseListener sets only the data type and either the raw response or the exception,
	 * so success stays false until it is set.
	 */
	private boolean success;
	private Object responseObject;
	private String errorMessage;
	private Exception exception;
	private Object rawResponse;

	public int getDataType()
	{
		return dataType;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public Object getResponseObject()
	{
		return responseObject;
	}

	public void setResponseObject(Object responseObject)
	{
		this.responseObject = responseObject;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
	}

	public Object getRawResponse()
	{
		return rawResponse;
	}

	public void setRawResponse(Object rawResponse)
	{
		this.rawResponse = rawResponse;
	}
}
