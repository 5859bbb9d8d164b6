/*
 * Robolectric tests that walk the rider app from the home screen through the fare estimate, the
 * payment form, the wait for a cab and an offer, to an accepted ride and tracking it. Answers
 * arrive asynchronously, so each test waits on conditions with await, then checks views, toasts,
 * dialogs, started intents and logged requests. Several tests start from acceptRide, which books a
 * cab and accepts the offer.
 */
package com.zalmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalmedex.model.GetAvailableCabResult;
import com.zalmedex.model.UserProfileResponseModel;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.zalmedex.ui.fragment.AddNewCardFragment;
import com.zalmedex.ui.fragment.AdsFragment;
import com.zalmedex.ui.fragment.CabDetaiFragment;
import com.zalmedex.ui.fragment.CabSelectFragment;
import com.zalmedex.ui.fragment.DashBoardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** From the home screen to a ride, and tracking it. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends RiderHarness {

    @Test
    public void homeScreenGetsTheFareAndGetCabOpensThePaymentForm() {
        launch();
        click(R.id.btn_get_cab);
        assertEquals("Please choose pick up and drop off places", ShadowToast.getTextOfLatestToast());

        pickPlace(R.id.edt_source, "central st");
        pickPlace(R.id.edt_destination, "Brooklyn");
        assertEquals("Brooklyn Bridge, New York", text(R.id.edt_destination));
        await(() -> text(R.id.txv_fare).startsWith("Expected fare: $ 13."));
        String blackCarFare = text(R.id.txv_fare).substring("Expected fare: $ ".length());
        ((Spinner) activity.findViewById(R.id.spn_cab_type)).setSelection(1, false);
        // Waiting until the text no longer ends with the old amount shows that a fresh estimate
        // arrived.
        await(() -> !text(R.id.txv_fare).endsWith(blackCarFare));
        String fare = text(R.id.txv_fare).substring("Expected fare: $ ".length());
        // The two fares must stand in the ratio 3.5 to 2.5, within 0.01: a first fare of 13.00
        // expects about 18.20.
        assertEquals(3.5 / 2.5, Double.parseDouble(fare) / Double.parseDouble(blackCarFare), 0.01);
        click(R.id.btn_get_cab);

        assertTrue(shown() instanceof AddNewCardFragment);
        Bundle data = shown().getArguments();
        assertTrue(data.getBoolean("extra_is_from_get_cab"));
        assertEquals("2", data.getString("car_type"));
        assertEquals(fare, data.getString("aspectfare"));
        assertEquals("Central Station, New York", data.getString("extra_source"));
        assertEquals("Brooklyn Bridge, New York", data.getString("extra_destination"));
        assertEquals(40.7527, ZalmedexPrefs.getSource(activity).latitude, 1e-9);
        assertEquals(-73.9969, ZalmedexPrefs.getDestination(activity).longitude, 1e-9);
    }

    /**
     * The form rejects empty fields, then a repeated password that does not match, before sending
     * anything, and then saves. A later save after call(7, "") must end in the sign-in-again
     * toast.
     */
    @Test
    public void paymentFormChecksItsFieldsAndSavesTheProfile() {
        launch();
        openMenu(5);
        await(() -> text(R.id.edt_user_name).equals("Dana"));
        assertTrue(((EditText) activity.findViewById(R.id.edt_cvv)).getTransformationMethod() instanceof PasswordTransformationMethod);
        setText(R.id.edt_first_name, "");
        click(R.id.btn_continue);
        assertEquals("Please fill all credential", ShadowToast.getTextOfLatestToast());
        // A failed check must leave no progress dialog, so no request was started.
        assertTrue(noProgressShowing());
        setText(R.id.edt_first_name, "Rider");
        setText(R.id.edt_re_pass, "other");
        click(R.id.btn_continue);
        assertEquals("Password not match!", ShadowToast.getTextOfLatestToast());
        assertTrue(noProgressShowing());
        setText(R.id.edt_re_pass, PASSWORD);

        click(R.id.txv_exp_date);
        AlertDialog expiry = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker untouched gives month 01 of the current year.
        expiry.findViewById(R.id.btn_Ok).performClick();
        assertFalse(expiry.isShowing());
        String thisYear = "" + Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("01/" + thisYear, text(R.id.txv_exp_date));

        setText(R.id.edt_user_name, "Dani");
        click(R.id.btn_continue);
        await(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        await(RiderHarness::noProgressShowing);
        assertEquals("Dani", text(R.id.edt_user_name));
        // call(9, null) reads the profile back, so the year shows the picker's value was saved.
        assertEquals(thisYear, ((UserProfileResponseModel.UserProfileResultModel) call(9, null).getResponseObject()).getExpDateYear());

        call(7, "");
        setText(R.id.edt_user_name, "Dana");
        click(R.id.btn_continue);
        // The awaited text differs from the earlier "Profile Updated" toast, so only this later
        // save can satisfy it.
        await(() -> "Please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Continue on the payment form that Get Cab opens needs the terms box, and the review image
     * shows the terms.
     */
    @Test
    public void getCabNeedsTheTermsAndShowsThem() {
        launch();
        pickPlace(R.id.edt_source, "Central St");
        pickPlace(R.id.edt_destination, "Brooklyn");
        await(() -> text(R.id.txv_fare).contains("$"));
        click(R.id.btn_get_cab);
        await(() -> text(R.id.edt_user_name).length() > 0);
        click(R.id.btn_continue);
        assertEquals("Please check Terms&Condition", ShadowToast.getTextOfLatestToast());
        assertTrue(noProgressShowing());
        click(R.id.img_review);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Terms & Conditions".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    /**
     * With cab type 2 no cab is found: ads play during the wait, and afterwards an alert offers to
     * search again or to go home.
     */
    @Test
    public void withNoCabTheWaitEndsInADialogThatRechecksOrGoesHome() {
        launch();
        getCab(2);
        await(() -> shown() instanceof AdsFragment);
        ImageView ad = (ImageView) activity.findViewById(R.id.img_ads);
        // The main looper advances 250 ms per check so delayed work can run until a 32-pixel-wide
        // ad image is shown.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 32;
        });
        click(R.id.img_ads);
        assertEquals(Uri.parse("http://cabsite.example/"), shadowOf(activity).getNextStartedActivity().getData());
        // 61 seconds outlasts the 60-second countdown the timer shows, so the no-cab alert must be
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String noCab = "Sorry not cabs found around you. Please try again!";
        alert(noCab).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(alert(noCab));
        // Searching again restarts the countdown; 59 is allowed in case a second has already
        // ticked.
        await(() -> text(R.id.txv_timer).matches("(60|59) Sec"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        alert(noCab).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shown() instanceof DashBoardFragment);
    }

    /**
     * Cab type 0 gets an offer whose route is drawn on the offer map; declining returns home.
     */
    @Test
    public void anOfferShowsItsRouteAndDeclineGoesHome() {
        launch();
        getCab(0);
        await(() -> shown() instanceof CabSelectFragment && mapOf(R.id.map_cab).getPolylines().size() > 0);
        assertEquals("$ 14.00", text(R.id.txv_price));
        assertEquals("2 Min", text(R.id.txv_repotingTime));
        assertEquals("Central Station, New York", text(R.id.txv_source));
        await(RiderHarness::noProgressShowing);
        // The line runs from the pick-up place to the driver: its first point is the stored source
        // and its last the driver's position.
        List<LatLng> route = mapOf(R.id.map_cab).getPolylines().get(0).getPoints();
        LatLng driver = route.get(route.size() - 1);
        assertEquals(40.7527, route.get(0).latitude, 1e-9);
        assertEquals(40.7484, driver.latitude, 1e-9);
        // The point before the driver belongs to the drawn route and is checked only to 1e-5, the
        // step of points decoded from an encoded polyline.
        assertEquals(-73.9857, route.get(route.size() - 2).longitude, 1e-5);

        click(R.id.txv_cancel);
        await(() -> shown() instanceof DashBoardFragment);
        assertEquals("Order decline successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * After accepting, the screen shows the driver and the car, a countdown that replaces the
     * arrival text, a call button, a refresh button and polling of the order.
     */
    @Test
    public void anAcceptedRideShowsItsDriverCallsRefreshesAndCancels() {
        acceptRide();
        assertEquals("Driver : Sam Carter", text(R.id.txv_driver_name));
        assertEquals("license# TX-4411", text(R.id.txv_driver_id));
        assertEquals("Black", text(R.id.txv_car_color));
        assertEquals("Base Name: Midtown Base", text(R.id.txv_base_name));
        assertEquals("Lincoln Town Car", text(R.id.txv_car_type));
        await(() -> text(R.id.arrival_time).equals("Arrives in 2 min"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second later the arrival text has become an hh:mm:ss countdown of one to two minutes.
        assertTrue(text(R.id.arrival_time).matches("00:0[12]:\\d\\d"));

        click(R.id.txv_phone);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550199", call.getDataString());

        click(R.id.img_refresh);
        await(() -> text(R.id.arrival_time).equals("Arrives in 2 min"));

        // After a pause and a resume, exactly one poll of request type 27 may run in 10 seconds,
        // so resuming must not start a second poller.
        controller.pause().resume();
        idle();
        int polls = orderPolls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(polls + 1, orderPolls());

        click(R.id.txv_cancel_cab);
        await(() -> shown() instanceof DashBoardFragment);
        assertFalse(call(23, null).isSuccess());
    }

    /**
     * Track Order first reports that there is no order. Once a ride has moved on, it shows that
     * ride with cancel hidden, even when the route cannot be fetched.
     */
    @Test
    public void trackOrderShowsTheRideEvenOnceUnderWayAndSaysWhenThereIsNone() {
        launch();
        openMenu(2);
        String noOrder = "Sorry! You don't have any order to track,Place your order.";
        await(() -> alert(noOrder) != null);
        alert(noOrder).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown() instanceof DashBoardFragment);

        acceptRide();
        server.moveRideOn("1");
        openMenu(2);
        await(() -> text(R.id.txv_driver_name).equals("Sam Carter"));
        assertEquals("Brooklyn Bridge, New York", text(R.id.txv_dest));
        // With HTTPS unreachable the path request fails, which must toast and close the progress
        // dialog while the ride screen stays resumed.
        withHttpsUnreachable(() -> {
            click(R.id.txv_track);
            await(() -> "error in fetching path".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(noProgressShowing());
        });
        assertTrue(shown() instanceof CabDetaiFragment);
        assertTrue(shown().isResumed());
        assertEquals(View.GONE, activity.findViewById(R.id.txv_cancel_cab).getVisibility());
        click(R.id.img_refresh);
        // Refreshing a ride under way hides the arrival time and must end its progress dialog.
        await(() -> activity.findViewById(R.id.arrival_time).getVisibility() == View.GONE && noProgressShowing());
    }

    /**
     * A ride whose report time and driver latitude are blank must not keep a progress dialog, and
     * it can still be cancelled.
     */
    @Test
    public void aRideWithNoReportTimeOrDriverPositionShowsNoEndlessProgressAndCancels() {
        acceptRide();
        GetAvailableCabResult loading = (GetAvailableCabResult) call(23, null).getResponseObject();
        GetAvailableCabResult order = (GetAvailableCabResult) call(23, null).getResponseObject();
        // Only order is blanked; loading keeps its fields, so its screen starts loading a route.
        order.setReport_time("");
        order.setLatitude("");
        // A ride screen left while its route loads takes its progress dialog with it.
        showRide(loading);
        assertFalse(noProgressShowing());
        showRide(order);
        idle();
        assertTrue(noProgressShowing());
        click(R.id.txv_cancel_cab);
        await(() -> shown() instanceof DashBoardFragment);
    }

    /**
     * Replaces the current screen with a ride screen for order and runs the transaction at once,
     * so its views exist when the caller continues.
     */
    private void showRide(GetAvailableCabResult order) {
        Bundle data = new Bundle();
        data.putParcelable("extra_query_result_model", order);
        activity.replaceFragment(new CabDetaiFragment(), data, true);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Counts the NetworkController log lines for request type 27, the order poll; only the exact
     * message counts.
     */
    private static int orderPolls() {
        int polls = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkController")) {
            polls += item.msg.equals("Request type: 27") ? 1 : 0;
        }
        return polls;
    }

    /**
     * Launches only when no activity exists, so a test can call it after other steps; it returns
     * once the ride screen has its view.
     */
    private void acceptRide() {
        if (activity == null) {
            launch();
        }
        getCab(0);
        await(() -> shown() instanceof CabSelectFragment && mapOf(R.id.map_cab).getPolylines().size() > 0);
        click(R.id.txv_accept_cab);
        await(() -> shown() instanceof CabDetaiFragment && shown().getView() != null);
    }

    private void setText(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
