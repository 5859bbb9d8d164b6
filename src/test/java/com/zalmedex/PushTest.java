/*
 * Sends GCM broadcasts into the launched app and checks what each message type does to the
 * screens, the ride on the StubServer and the notifications. push delivers the broadcast and then
 * hands the activity intent the receiver started back to the running activity as a new intent. It
 * idles the main looper after each step so that both the receiver and the activity run. The ride
 * tests first open a cab query with openQuery and accept the pushed offer, and the arrival test
 * moves the server's ride on before each of its pushes.
 */
package com.zalmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zalmedex.constants.Constants;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.fragment.CabDetaiFragment;
import com.zalmedex.ui.fragment.CabSelectFragment;
import com.zalmedex.ui.fragment.DashBoardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.service.BackGroundService;

/** Push registration, and push messages reaching the screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends RiderHarness {

    @Test
    public void theFirstStartRegistersForPushAndALaterOneDoesNot() {
        launch();
        // Launching starts the background service with API type 25, which the test takes as the
        // push registration.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(25, service.getIntExtra(Constants.EXTRA_API_TYPE, 0));
        // handleIntent runs the service's work on the test thread, and its answer then sets the
        // device-token-sent flag.
        Robolectric.buildIntentService(BackGroundService.class, service).create().handleIntent();
        await(() -> ZalmedexPrefs.isDeviceTokenSent(activity));

        // A second launch finds the flag set and starts no service.
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void aDriversOfferByPushCanBeDeclinedAndAccepted() {
        launch();
        String queryId = "" + openQuery().getCab_query().getQuery_id();
        push(Constants.GCM_TYPE_ACCEPT_DRIVER, "A driver accepted your request", queryId);
        await(() -> shown() instanceof CabSelectFragment && text(R.id.txv_price).startsWith("$"));
        // The cancel tap waits until the route line is drawn and the progress dialog has closed.
        await(() -> mapOf(R.id.map_cab).getPolylines().size() > 0 && noProgressShowing());
        click(R.id.txv_cancel);
        await(() -> shown() instanceof DashBoardFragment);

        // Request 28 is expected to succeed for the query; after it, the same offer can be pushed
        // again and accepted.
        assertTrue(call(28, queryId).isSuccess());
        push(Constants.GCM_TYPE_ACCEPT_DRIVER, "A driver accepted your request", queryId);
        await(() -> shown() instanceof CabSelectFragment && text(R.id.txv_price).startsWith("$"));
        click(R.id.txv_accept_cab);
        await(() -> shown() instanceof CabDetaiFragment && shown().getView() != null);
        assertEquals("Driver : Sam Carter", text(R.id.txv_driver_name));
    }

    @Test
    public void arrivalAndDropOffReachTheRideScreen() {
        acceptByPush();
        // The server's ride is moved on before the push, so its state has already changed when the
        // screen reacts.
        server.moveRideOn("1");
        push(Constants.GCM_TYPE_DRIVER_ARRIVED, "Your driver has arrived", null);
        // On arrival, both the cancel button and the arrival time are hidden.
        await(() -> activity.findViewById(R.id.txv_cancel_cab).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.arrival_time).getVisibility());

        server.moveRideOn("1");
        push(Constants.GCM_TYPE_DRIVER_DROP_OFF, "You have been dropped off", null);
        // Drop-off ends with a completion alert, and its positive button returns to the dashboard.
        await(() -> alert("Your order has completed, Please make another order.") != null);
        alert("Your order has completed, Please make another order.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown() instanceof DashBoardFragment);
    }

    @Test
    public void aCancelByTheDriverAndPlainMessagesAreShown() {
        acceptByPush();
        push(Constants.GCM_TYPE_CANCEL_DRIVER, "Cancelled", null);
        // The alert is not awaited; it must already be showing once push has idled, or alert
        // returns null.
        alert("Your order has cancelled by driver, Please make another order.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown() instanceof DashBoardFragment);

        // OTP and card-charge messages are shown as a toast with the pushed text unchanged.
        push(Constants.GCM_TYPE_OTP, "Your OTP is 4821", null);
        assertEquals("Your OTP is 4821", ShadowToast.getTextOfLatestToast());
        push(Constants.GCM_TYPE_CHARGED_CREDIT_CARD, "Your card was charged $ 14.00", null);
        assertEquals("Your card was charged $ 14.00", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inTheBackgroundAPushBecomesANotificationThatOpensTheApp() {
        launch();
        // While paused and stopped, the app starts no activity for the push and posts a
        // notification instead.
        controller.pause().stop();
        context().sendBroadcast(gcmIntent(Constants.GCM_TYPE_OTP, "Your OTP is 1234", null));
        idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's intent is marked as coming from GCM, and delivering it after resume
        // shows the message as a toast.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(opens.getBooleanExtra(Constants.EXTRA_IS_FROM_GCM, false));
        controller.restart().resume().newIntent(opens);
        idle();
        assertEquals("Your OTP is 1234", ShadowToast.getTextOfLatestToast());
    }

    private void acceptByPush() {
        launch();
        push(Constants.GCM_TYPE_ACCEPT_DRIVER, "A driver accepted your request", "" + openQuery().getCab_query().getQuery_id());
        await(() -> shown() instanceof CabSelectFragment && text(R.id.txv_price).startsWith("$"));
        click(R.id.txv_accept_cab);
        await(() -> shown() instanceof CabDetaiFragment && shown().getView() != null);
    }

    /** GCM's broadcast reaches the receiver; the host hands the activity it starts to the running one. */
    private void push(int type, String message, String queryId) {
        context().sendBroadcast(gcmIntent(type, message, queryId));
        idle();
        // getNextStartedActivity also removes the intent it returns, so each push hands on only
        // the activity it started.
        controller.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        idle();
    }

    private static Intent gcmIntent(int type, String message, String queryId) {
        // The type is put as a string, and query_id stays null for messages without a query.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg_type", "" + type)
                .putExtra("message", message).putExtra("query_id", queryId);
    }
}
