package com.zalmedex.ui.fragment;

import android.view.View;

import common.network.ServiceResponse;
import common.ui.fragment.BaseFragment;

/**
 * This class is the base fragment for all Zalmedex fragments.
 * All common code, if any, should be place inside this class.
 * <p/>
 */
public class ZalmedexBaseFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Listens click events; subclasses handle them.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Updates UI of the fragment on response from the server.
     */
    @Override
    protected void updateUi(ServiceResponse serviceResponse) {

    }

    /**
     * No fragment event is handled here; subclasses override as needed.
     */
    @Override
    public void onEvent(int eventId, Object eventData) {

    }

}
