/*
 * Calls NetworkController and ReverseGeoController directly, without launching a screen, against
 * the StubServer that RiderHarness starts and signs into before each test. Most tests go through
 * call, which picks the HTTP verb from the request type and waits on the main looper for the first
 * answer. A few tests build a controller with recorder so they can keep the request object or
 * their own answers. The checks cover the session kept in ZalmedexPrefs, what the server accepts
 * or refuses, what a URL carries, and whether a parceled offer keeps its fields.
 */
package com.zalmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;

import com.zalmedex.controller.ReverseGeoController;
import com.zalmedex.model.CheckAvailCabsResponse;
import com.zalmedex.model.GetAvailableCabResult;
import com.zalmedex.model.GetNewPrice;
import com.zalmedex.model.OtpResponseModel;
import com.zalmedex.model.TrackOrderResponseModel;
import com.zalmedex.model.UserProfileResponseModel;
import com.zalmedex.persistance.ZalmedexPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.network.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/** The NetworkController calls that no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest extends RiderHarness {

    @Test
    public void signInKeepsTheSessionAndAWrongPasswordIsRefused() {
        // The @Before sign-in has already run, so the account's user id and a token are stored
        // before the test body starts.
        String token = ZalmedexPrefs.getToken(context());
        assertEquals("1", ZalmedexPrefs.getUserId(context()));
        assertFalse(token.isEmpty());

        ServiceResponse wrong = call(1, credentials(PHONE, "nope"));
        assertFalse(wrong.isSuccess());
        assertEquals("Invalid phone number or password", wrong.getErrorMessage());
        // A refused sign-in leaves the stored token as it was.
        assertEquals(token, ZalmedexPrefs.getToken(context()));
    }

    @Test
    public void registerThenSignInAndTheSamePhoneIsRefusedAgain() {
        Bundle data = credentials("5550142", "secret9");
        data.putString("email", "kim@example.com");
        assertTrue(call(2, data).isSuccess());
        String newUser = ZalmedexPrefs.getUserId(context());
        // Registering signs the new account in, which replaces the stored user id "1".
        assertFalse("1".equals(newUser));

        // The same bundle sent again is refused, because the phone is already taken.
        assertFalse(call(2, data).isSuccess());
        assertTrue(call(1, credentials("5550142", "secret9")).isSuccess());
        assertEquals(newUser, ZalmedexPrefs.getUserId(context()));
    }

    @Test
    public void otpResetsThePasswordOnlyWhenItMatches() {
        // An OTP request for a phone with no account fails.
        assertFalse(call(11, "5559999").isSuccess());
        String otp = ((OtpResponseModel.OtpResultResponse) call(11, PHONE).getResponseObject()).getOtp_Key();

        Bundle reset = new Bundle();
        reset.putString("mobile", PHONE);
        // The wrong key is chosen so that it always differs from the real one: if the OTP is
        // "0000" the test sends "1111", otherwise it sends "0000".
        reset.putString("otpkey", "0000".equals(otp) ? "1111" : "0000");
        reset.putString("newpass", "fresh42");
        assertFalse(call(12, reset).isSuccess());
        reset.putString("otpkey", otp);
        assertTrue(call(12, reset).isSuccess());

        // After the reset, the old password no longer signs in and the new one does.
        assertFalse(call(1, credentials(PHONE, PASSWORD)).isSuccess());
        assertTrue(call(1, credentials(PHONE, "fresh42")).isSuccess());
    }

    @Test
    public void signOutClearsTheSessionAndTheServerForgetsIt() {
        String token = ZalmedexPrefs.getToken(context());
        assertTrue(call(7, "").isSuccess());
        // Signing out stores empty strings rather than removing the values, so both read back as
        // "".
        assertEquals("", ZalmedexPrefs.getUserId(context()));
        assertEquals("", ZalmedexPrefs.getToken(context()));

        // Putting the old id and token back on the device shows that request 9 is refused. The
        // server has dropped the session as well, not only the device.
        ZalmedexPrefs.setUserId(context(), "1");
        ZalmedexPrefs.setToken(context(), token);
        assertFalse(call(9, null).isSuccess());
    }

    @Test
    public void aProfileUpdateSendsThePasswordAndCardInItsBodyOverHttps() {
        Bundle data = credentials(PHONE, PASSWORD);
        data.putString("creditCardNumber", "5500000000000004");
        data.putString("cvvNumber", "987");
        List<ServiceResponse> answers = new ArrayList<>();
        // putData returns the queued Volley request, which the test casts to StringRequest so it
        // can read the URL before the answer arrives.
        String url = ((StringRequest) new NetworkController(context(), recorder(answers)).putData(21, data)).getUrl();
        assertTrue(url.startsWith("https://"));
        // The password, the card number and the CVV are absent from the URL, so they travel in the
        // request body.
        assertFalse(url.contains(PASSWORD) || url.contains("5500000000000004") || url.contains("987"));
        await(() -> !answers.isEmpty());
        assertTrue(answers.get(0).isSuccess());
        // Reading the profile back through request 9 shows that the server stored the card fields.
        UserProfileResponseModel.UserProfileResultModel profile = (UserProfileResponseModel.UserProfileResultModel) call(9, null).getResponseObject();
        assertEquals("5500000000000004", profile.getCreditCardNumber());
        assertEquals("987", profile.getCcv());
    }

    @Test
    public void theLoginUrlCarriesTheUserNameAndPasswordOverHttps() {
        Bundle data = new Bundle();
        data.putString("username", PHONE);
        data.putString("password", PASSWORD);
        // An anonymous subclass reaches createGetRequestUrl. Its null screen is never used,
        // because no request is sent.
        Uri url = Uri.parse(new ReverseGeoController(context(), null) {
            String loginUrl() {
                return createGetRequestUrl(ApiConstants.GET_LOGIN, data);
            }
        }.loginUrl());
        assertEquals("https", url.getScheme());
        // The URL built for GET_LOGIN carries the phone and the password as query parameters.
        assertEquals(PHONE, url.getQueryParameter("username"));
        assertEquals(PASSWORD, url.getQueryParameter("password"));
    }

    @Test
    public void trackCabDeclinesTheOfferAndAnswersASuccess() {
        String queryId = "" + openQuery().getCab_query().getQuery_id();
        GetAvailableCabResult offer = (GetAvailableCabResult) call(18, queryId).getResponseObject();
        // TrackOrderResultModel is an inner class, so creating it needs an enclosing
        // TrackOrderResponseModel instance.
        TrackOrderResponseModel.TrackOrderResultModel track = new TrackOrderResponseModel().new TrackOrderResultModel();
        // Only the offer's accept id, query id and bill type are copied into the track request.
        track.setAccept_id(offer.getAccept_id());
        track.setQuery_id(offer.getQuery_id());
        track.setBill_type(offer.getBill_type());
        assertTrue(call(24, track).isSuccess());
        // The same request sent a second time fails, so the server takes only one answer for each
        // offer.
        assertFalse(call(24, track).isSuccess());
    }

    @Test
    public void anOfferKeepsItsStatusThroughAParcel() {
        GetAvailableCabResult offer = new Gson().fromJson("{\"status\":true,\"journey_status\":\"0\"}", GetAvailableCabResult.class);
        Parcel parcel = Parcel.obtain();
        // Reading must restart at position 0 after the write; otherwise createFromParcel would
        // start past the written data.
        offer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GetAvailableCabResult copy = GetAvailableCabResult.CREATOR.createFromParcel(parcel);
        assertTrue(copy.isStatus());
        assertEquals("0", copy.getJourney_status());
    }

    @Test
    public void couponLowersThePriceOnlyForAKnownCode() {
        Bundle coupon = new Bundle();
        coupon.putString("coupanCode", "SAVE10");
        coupon.putString("price", "40");
        // SAVE10 takes a tenth off, turning a price of 40 into a net price of 36, compared to
        // within 0.001.
        assertEquals(36f, ((GetNewPrice) call(31, coupon).getResponseObject()).getNet_price(), 0.001f);

        // Only the code changes here, so the failure comes from the unknown code alone.
        coupon.putString("coupanCode", "NOPE");
        ServiceResponse unknown = call(31, coupon);
        assertFalse(unknown.isSuccess());
        assertEquals("This coupon is not valid", unknown.getErrorMessage());
    }

    @Test
    public void checkAvailableCabsOpensAQuery() {
        CheckAvailCabsResponse.CheckAvailCabResult result = openQuery();
        // A new query gets a positive id, and the answer also brings three ad images.
        assertTrue(result.getCab_query().getQuery_id() > 0);
        assertEquals(3, result.getAds_images().size());
    }

    @Test
    public void aDirectionsAnswerWithoutARouteIsNotASuccess() {
        List<ServiceResponse> answers = new ArrayList<>();
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=&destination=&sensor=false";
        // Empty origin and destination make the Directions service answer INVALID_REQUEST with no
        // route.
        new ReverseGeoController(context(), recorder(answers)).getData(6, url);
        await(() -> !answers.isEmpty());
        // The answer is tagged with the request type 6 that was passed in, and its response object
        // is the raw body text.
        assertEquals(6, answers.get(0).getDataType());
        assertFalse(answers.get(0).isSuccess());
        assertTrue(((String) answers.get(0).getResponseObject()).contains("INVALID_REQUEST"));
    }

    @Test
    public void aNetworkErrorReachesTheScreenAsAFailure() {
        // With the HTTPS proxy port set to 1 the request fails at the network level, so the answer
        // carries the exception and the app's no-network message.
        withHttpsUnreachable(() -> {
            ServiceResponse response = call(9, null);
            assertFalse(response.isSuccess());
            assertNotNull(response.getException());
            assertEquals(context().getString(R.string.error_no_network), response.getErrorMessage());
        });
    }
}
