/*
 * Gives every test class the same setup. Before each test it starts the StubServer, resets the app
 * singleton and signs in through NetworkController; after each test it tears the activity down and
 * drains late answers. call sends one request with the verb its type needs and blocks on await
 * until a recorder screen holds an answer. await idles the Robolectric main looper and sleeps in
 * short steps until a condition holds or twenty seconds pass. The view helpers read from the
 * activity that launch creates, so launch must run first, and openQuery and getCab replay booking
 * steps that several tests need.
 */
package com.zalmedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalmedex.application.ZalmedexSingleton;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.model.CheckAvailCabsResponse;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.zalmedex.stub.StubServer;
import com.zalmedex.ui.activity.DashBoardActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import common.network.ServiceResponse;
import common.ui.IScreen;

/**
 * What the tests share: the server stand-in, a signed-in rider, the launched app, and waiting for
 * the answers that Volley and the AsyncTasks post to the main looper.
 */
public abstract class RiderHarness {

    /**
     * Every test's opening sign-in uses these credentials.
     */
    public static final String PHONE = "5550100";
    public static final String PASSWORD = "ride123";

    protected StubServer server;
    /**
     * controller and activity stay null until launch runs, and closeApp tears down only when a
     * launch happened.
     */
    protected ActivityController<DashBoardActivity> controller;
    protected DashBoardActivity activity;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = StubServer.start();
        ZalmedexSingleton.initInstance();
        // Clearing the profile model means a test that waits for a profile sees one fetched after
        // this sign-in.
        ZalmedexSingleton.getInstance().setUserProfileModel(null);
        // Signing in stores the user id and token in prefs, where later requests read them.
        assertTrue(call(1, credentials(PHONE, PASSWORD)).isSuccess());
    }

    /** Closes the app, and lets the answers still on their way arrive while this test runs. */
    @After
    public void closeApp() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Ten rounds of idling with 30 ms sleeps, about 300 ms in all, let queued callbacks run
        // now rather than during the next test.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(30);
        }
    }

    protected void launch() {
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Sends one request through the app's NetworkController and waits for its answer. */
    public static ServiceResponse call(int requestType, Object data) {
        final List<ServiceResponse> answers = new ArrayList<>();
        NetworkController network = new NetworkController(RuntimeEnvironment.getApplication(), recorder(answers));
        // The request type picks the verb: 7 and 17 are deletes, 2, 11, 12, 13, 21 and 22 are
        // puts, and every other type is a get. A new put or delete type must be added here too.
        if (requestType == 7 || requestType == 17) {
            network.deleteData(requestType, data);
        } else if (requestType == 2 || requestType == 11 || requestType == 12 || requestType == 13
                || requestType == 21 || requestType == 22) {
            network.putData(requestType, data);
        } else {
            network.getData(requestType, data);
        }
        // Only the first answer is returned, so any later answer for the same request is ignored.
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** A screen that keeps the answers it is given. */
    public static IScreen recorder(final List<ServiceResponse> answers) {
        return new IScreen() {
            @Override
            public void handleUiUpdate(ServiceResponse serviceResponse) {
                // Answers are appended in the order they arrive on the main looper.
                answers.add(serviceResponse);
            }

            @Override
            public void onEvent(int eventId, Object eventData) {
            }
        };
    }

    /** Asks for a Black Car from Central Station to Brooklyn Bridge (15), as the Get Cab flow does. */
    public static CheckAvailCabsResponse.CheckAvailCabResult openQuery() {
        // Source and destination are stored in prefs; the bundle carries only car_type and
        // typeCash.
        ZalmedexPrefs.setSource(RuntimeEnvironment.getApplication(), new LatLng(40.7527, -73.9772));
        ZalmedexPrefs.setDestination(RuntimeEnvironment.getApplication(), new LatLng(40.7061, -73.9969));
        Bundle data = new Bundle();
        data.putString("car_type", "1");
        data.putString("typeCash", "0");
        return (CheckAvailCabsResponse.CheckAvailCabResult) call(15, data).getResponseObject();
    }

    public static Bundle credentials(String phone, String password) {
        Bundle data = new Bundle();
        data.putString("phone", phone);
        data.putString("password", password);
        return data;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The deadline is twenty seconds from the call.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before the first check lets a condition that already holds return at once,
            // without sleeping.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // On timeout, the failure message names the latest toast.
            assertTrue("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Types into a place field and picks the first suggestion, as a tap on the dropdown does. */
    protected void pickPlace(int fieldId, String typed) {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(fieldId);
        field.setText(typed);
        await(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        tapFirstSuggestion(field);
        await(RiderHarness::noProgressShowing);
    }

    /** Taps the first suggestion of the field's dropdown. */
    protected void tapFirstSuggestion(AutoCompleteTextView field) {
        // A throwaway ListView holds the field's adapter, so the listener gets a parent whose item
        // 0 is the first suggestion. The row view passed is null.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    }

    /** Runs the steps with the HTTPS proxy pointing nowhere, so the cab service and Google can't be reached. */
    public static void withHttpsUnreachable(Runnable steps) {
        // The old port is read first and put back in finally, so a failing step does not leave
        // HTTPS pointed at port 1.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** From the home screen through Get Cab and the payment form, which asks for a cab (22). */
    protected void getCab(int cabTypePosition) {
        pickPlace(R.id.edt_source, "Central St");
        pickPlace(R.id.edt_destination, "Brooklyn");
        Spinner types = (Spinner) activity.findViewById(R.id.spn_cab_type);
        await(() -> types.getCount() > 0);
        // Passing false selects the position without animating it.
        types.setSelection(cabTypePosition, false);
        // Get Cab is tapped only after the fare shows a $ sign, and the payment form is used only
        // after its user name has filled.
        await(() -> text(R.id.txv_fare).contains("$"));
        click(R.id.btn_get_cab);
        await(() -> text(R.id.edt_user_name).length() > 0);
        ((CheckBox) activity.findViewById(R.id.chbx_terms_condn)).setChecked(true);
        click(R.id.btn_continue);
    }

    public static boolean noProgressShowing() {
        // ShadowDialog lists dialogs even after they are dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The alert dialog showing the message, or null. */
    public static AlertDialog alert(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded explicitly. String.valueOf
            // turns the shadow's message into text, and a missing message reads as "null".
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    protected void openMenu(int item) {
        // item is the menu item id, clicked on the activity's options menu.
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    protected void click(int viewId) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue(activity.findViewById(viewId).performClick());
        idle();
    }

    protected String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected GoogleMap mapOf(int id) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
    }

    protected Fragment shown() {
        // The current screen is whatever fragment sits in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
