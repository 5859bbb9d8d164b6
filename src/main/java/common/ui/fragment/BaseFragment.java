package common.ui.fragment;

import android.support.v4.app.Fragment;

import common.network.ServiceResponse;
import common.ui.IScreen;
import common.ui.activity.BaseActivity;

/**
 * Base of the screens: a controller's response reaches {@link #updateUi(ServiceResponse)}.
 */
public abstract class BaseFragment extends Fragment implements IScreen
{
	/**
	 * Subclasses receive every controller response only through updateUi.
	 */
	@Override
	public void handleUiUpdate(ServiceResponse serviceResponse)
	{
		updateUi(serviceResponse);
	}

	protected abstract void updateUi(ServiceResponse serviceResponse);

	/**
	 * @return the hosting activity, or null once the fragment is detached
	 */
	public BaseActivity getBaseActivity()
	{
		// Throws ClassCastException if the host is not a BaseActivity.
		return (BaseActivity) getActivity();
	}
}
