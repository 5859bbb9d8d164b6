package com.zalmedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zalmedex.controller.NetworkController;
import com.zalmedex.stub.StubServer;
import com.zalmedex.ui.activity.DashBoardActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    public static final String PHONE = "5550100";
    public static final String PASSWORD = "ride123";

    protected StubServer server;
    protected ActivityController<DashBoardActivity> controller;
    protected DashBoardActivity activity;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = StubServer.start();
        assertTrue(call(1, credentials(PHONE, PASSWORD)).isSuccess());
    }

    protected void launch() {
        controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Sends one request through the app's NetworkController and waits for its answer. */
    public static ServiceResponse call(int requestType, Object data) {
        final List<ServiceResponse> answers = new ArrayList<>();
        IScreen screen = new IScreen() {
            @Override
            public void handleUiUpdate(ServiceResponse serviceResponse) {
                answers.add(serviceResponse);
            }

            @Override
            public void onEvent(int eventId, Object eventData) {
            }
        };
        NetworkController network = new NetworkController(RuntimeEnvironment.getApplication(), screen);
        if (requestType == 7 || requestType == 17) {
            network.deleteData(requestType, data);
        } else if (requestType == 2 || requestType == 11 || requestType == 12 || requestType == 13
                || requestType == 21 || requestType == 22) {
            network.putData(requestType, data);
        } else {
            network.getData(requestType, data);
        }
        await(() -> !answers.isEmpty());
        return answers.get(0);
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
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
