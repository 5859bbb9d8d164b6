package com.zalmedex.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalmedex.R;

import common.ui.activity.BaseActivity;

/**
 * Base of the app's activities: shows the screens in the container and the common dialogs.
 */
public class ZalmedexBaseActivity extends BaseActivity {

    /**
     * Shows the fragment in the container, with the given arguments when there are any.
     */
    public void replaceFragment(Fragment pFragment, Bundle pData, boolean pAddToBackStack) {
        if (pData != null) {
            pFragment.setArguments(pData);
        }
        String tag = pFragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, pFragment, tag);
        if (pAddToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void removeTopProgressDialog() {
        removeProgressDialog();
    }

    public void hideSoftKeypad(View pView) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(pView.getWindowToken(), 0);
    }

    public void showTermsDialog(String pTitle, String pContent) {
        new AlertDialog.Builder(this).setTitle(pTitle).setMessage(Html.fromHtml(pContent, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton("Ok", null).show();
    }
}
