/*
 * Keeps the context and screen a controller needs and passes each finished ServiceResponse to the
 * screen's handleUiUpdate; the data methods return null until a subclass overrides them.
 */
package common.controller;

import android.content.Context;

import common.network.ServiceResponse;
import common.ui.IScreen;

/**
 * Base of the controllers: holds the context and the screen that receives the responses.
 */
public abstract class BaseController implements IController
{
	private final Context mContext;
	private final IScreen mScreen;

	public BaseController(Context pContext, IScreen pScreen)
	{
		mContext = pContext;
		mScreen = pScreen;
	}

	@Override
	public Context getContext()
	{
		return mContext;
	}

	@Override
	public Object getData(Object URLParameters)
	{
		return null;
	}

	@Override
	public Object deleteData(int deleteType, Object input)
	{
		return null;
	}

	@Override
	public Object putData(int putType, Object input)
	{
		return null;
	}

	@Override
	public void sendResponseToScreen(ServiceResponse response)
	{
		// A controller built without a screen drops its responses silently.
		if (mScreen != null)
		{
			mScreen.handleUiUpdate(response);
		}
	}
}
