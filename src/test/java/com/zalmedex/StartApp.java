/*
 * Launches the app under Robolectric and hands the next service it started, if there is one, to an
 * IntentService built here. It waits until the cab-type spinner has items and, when a service ran,
 * until the push token is marked sent. It then prints a text dump of the screen: the title and
 * current fragment tag, each spinner item and text in the container, the options-menu titles, the
 * token flag and the latest toast.
 */
package com.zalmedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmedex.persistance.ZalmedexPrefs;

import common.service.BackGroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host would: the server stand-in, the rider signed in through the app's
 * NetworkController, then DashBoardActivity and the service it starts; prints what the screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends RiderHarness {

    @Test
    public void start() {
        launch();
        // Robolectric only records services that the app starts, so the intent is taken from the
        // shadow application and handled here by hand. With no started service this step is
        // skipped.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(BackGroundService.class, service).create().handleIntent();
        }
        // The token flag is part of the condition only when a service was handled, because nothing
        // else here would set it.
        await(() -> ((Spinner) activity.findViewById(R.id.spn_cab_type)).getCount() > 0
                && (service == null || ZalmedexPrefs.isDeviceTokenSent(activity)));
        StringBuilder screen = new StringBuilder("== " + activity.getTitle() + ": " + activity.mCurrentFragmentTag + "\n");
        describe(activity.findViewById(R.id.container), screen);
        // The menu is filled by calling onCreateOptionsMenu on a RoboMenu, so its titles can be
        // read without opening a menu.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            screen.append("menu: ").append(menu.getItem(i).getTitle()).append('\n');
        }
        screen.append("push token sent: ").append(ZalmedexPrefs.isDeviceTokenSent(activity)).append('\n');
        screen.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        System.out.print(screen);
    }

    /**
     * Walks the view tree depth-first. A spinner adds one line per item, a text view adds its
     * text, or its hint in brackets when the text is empty, and any other group recurses into its
     * children. Spinner is tested first because it is itself a ViewGroup.
     */
    private static void describe(View view, StringBuilder out) {
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                out.append("cab type: ").append(spinner.getItemAtPosition(i)).append('\n');
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
