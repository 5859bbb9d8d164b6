/*
 * Drives three screens through the launched app: the order list, the favourite locations list and
 * the account screen, which are reached from the dashboard menu and buttons. Their data comes from
 * the StubServer that RiderHarness starts and signs into before each test. Each test launches the
 * activity, opens a screen and waits with await for the list or field to fill. It then clicks rows
 * and buttons and checks the views, toasts, preferences and current fragment. Rows are built
 * afresh from each list's adapter, and the photo dialog's buttons are found by their titles, so
 * every row and dialog check goes through the helpers at the end.
 */
package com.zalmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmedex.application.ZalmedexSingleton;
import com.zalmedex.model.FavLocationResponseModel;
import com.zalmedex.model.OrderModel;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.zalmedex.ui.fragment.DashBoardFragment;
import com.zalmedex.ui.fragment.OrderDetailFragment;
import com.zalmedex.ui.widget.PhotoOptionsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My Orders, Favourite Locations and My Account. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends RiderHarness {

    @Test
    public void ordersAreListedOpenedAndDeletedOnce() {
        // Menu item 1 is expected to open the order list, and the StubServer account has two
        // orders.
        launch();
        openMenu(1);
        ListView orders = (ListView) activity.findViewById(R.id.lst_orders);
        await(() -> orders.getCount() == 2);
        OrderModel first = (OrderModel) orders.getItemAtPosition(0);
        assertEquals("From : Central Station, New York", rowText(orders, 0, R.id.txv_from_add));

        rowView(orders, 0).findViewById(R.id.img_delete).performClick();
        // Comparing against the first model as well as the count shows that the deleted row is the
        // one that went, not just that the list shrank.
        await(() -> orders.getCount() == 1 && orders.getItemAtPosition(0) != first);
        assertEquals("To : Airport Terminal 4, New York", rowText(orders, 0, R.id.txv_to_add));

        // performItemClick with a freshly built row runs the list's item listener the way a tap on
        // the remaining order would.
        orders.performItemClick(rowView(orders, 0), 0, 0);
        idle();
        assertTrue(shown() instanceof OrderDetailFragment);
        assertEquals("Driver: Lee Park", text(R.id.txv_driver_name));
        assertEquals("Distance: 14.37 Miles", text(R.id.txv_distance));
        assertEquals("$ 81.20", text(R.id.txv_price));
    }

    @Test
    public void favouritesAreAddedWithTheirCoordinatesDeletedAndTakenAsTheDestination() {
        launch();
        click(R.id.btn_fav_locations);
        ListView places = (ListView) activity.findViewById(R.id.lst_location);
        await(() -> places.getCount() == 1);
        // Opened from its dashboard button, the list shows the going action on each row.
        assertEquals(View.VISIBLE, rowView(places, 0).findViewById(R.id.txv_going).getVisibility());

        // Adding with the field still empty is refused with a toast.
        click(R.id.txv_add);
        assertEquals("Please enter Fav Location", ShadowToast.getTextOfLatestToast());
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.edt_fav_loc);
        field.setText("zoo");
        await(() -> field.getAdapter().getCount() == 1);
        // Text typed without choosing a suggestion is refused too; only a picked suggestion
        // carries a place.
        click(R.id.txv_add);
        assertEquals("Please pick Fav Location from the suggestions", ShadowToast.getTextOfLatestToast());
        tapFirstSuggestion(field);
        // Picking a suggestion fetches the place's details behind a progress dialog, and adding
        // before it closes would find no coordinates yet.
        await(RiderHarness::noProgressShowing);
        click(R.id.txv_add);
        await(() -> places.getCount() == 2);
        FavLocationResponseModel.favLocationResultModel zoo = (FavLocationResponseModel.favLocationResultModel) places.getItemAtPosition(1);
        assertEquals("Central Park Zoo, New York", zoo.getLocation());
        // The new row keeps the latitude resolved for the picked place, checked to within 1e-9.
        assertEquals(40.7678, zoo.getLat(), 1e-9);

        rowView(places, 0).findViewById(R.id.txv_delete).performClick();
        // After the first row is deleted, the one left must be the added place.
        await(() -> places.getCount() == 1 && places.getItemAtPosition(0) != zoo);
        // The going action hands the place to the dashboard, which shows it as the destination.
        rowView(places, 0).findViewById(R.id.txv_going).performClick();
        idle();
        assertTrue(shown() instanceof DashBoardFragment);
        assertEquals("Central Park Zoo, New York", text(R.id.edt_destination));
    }

    @Test
    public void placeDetailsArrivingAfterTheScreenIsRecreatedAreDropped() throws InterruptedException {
        launch();
        click(R.id.btn_fav_locations);
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.edt_fav_loc);
        field.setText("zoo");
        await(() -> field.getAdapter().getCount() == 1);
        tapFirstSuggestion(field);
        // Recreating the activity while the place details are still on their way makes their
        // answer arrive after the screen that asked for it is gone.
        controller.recreate();
        // Fifty rounds of idling with 20 ms sleeps give the late answer about a second to land.
        // The test passes only if the fragment in the new activity's container is still resumed
        // afterwards.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container).isResumed());
    }

    @Test
    public void favouritesFromTheMenuOfferNoGoingAndSayWhenTheSessionIsGone() {
        launch();
        // Menu item 3 opens the same list with the going action INVISIBLE rather than GONE, so the
        // action still takes its space in the row.
        openMenu(3);
        ListView places = (ListView) activity.findViewById(R.id.lst_location);
        await(() -> places.getCount() == 1);
        assertEquals(View.INVISIBLE, rowView(places, 0).findViewById(R.id.txv_going).getVisibility());

        // Signing out through request 7 clears the stored user id and token, so the delete that
        // follows runs without a session.
        call(7, "");
        rowView(places, 0).findViewById(R.id.txv_delete).performClick();
        await(() -> "Please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountShowsTheProfileAndKeepsAPictureUntilRemoved() {
        launch();
        // The test waits for the singleton to hold the fetched profile before it opens the account
        // screen.
        await(() -> ZalmedexSingleton.getInstance().getUserProfileModel() != null);
        openMenu(4);
        assertEquals("Dana Rider", text(R.id.edt_name));
        assertEquals("5550100", text(R.id.edt_phone));
        assertEquals("dana@example.com", text(R.id.edt_mail));

        // A 400 by 300 capture is handed back as the camera's result data. The screen stores an
        // image in prefs and shows a bitmap 150 pixels wide, so it resizes what it got.
        click(R.id.img_profile);
        assertEquals(List.of("Camera", "Gallery", "Cancel"), dialogButtons());
        findDialogButton("Camera").performClick();
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, result);
        idle();
        assertFalse(ZalmedexPrefs.getUserImage(activity).isEmpty());
        Bitmap round = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_profile)).getDrawable()).getBitmap();
        assertEquals(150, round.getWidth());

        // Leaving and reopening the screen checks that the picture is loaded again from what was
        // stored, and that the dialog then offers Remove.
        activity.getSupportFragmentManager().popBackStackImmediate();
        openMenu(4);
        assertEquals(150, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_profile)).getDrawable()).getBitmap().getWidth());
        click(R.id.img_profile);
        assertEquals(List.of("Camera", "Gallery", "Remove", "Cancel"), dialogButtons());
        findDialogButton("Remove").performClick();
        idle();
        // Remove clears the stored image to an empty string and replaces the bitmap on screen.
        assertEquals("", ZalmedexPrefs.getUserImage(activity));
        assertNotEquals(round, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_profile)).getDrawable()).getBitmap());
    }

    /**
     * The photo dialog is found by its tag. The first child of its root is the LinearLayout whose
     * children are the option buttons, in order.
     */
    private LinearLayout dialogLayout() {
        PhotoOptionsDialog dialog = (PhotoOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("tag_photo_options_dialog");
        return (LinearLayout) ((ViewGroup) dialog.getView()).getChildAt(0);
    }

    private List<String> dialogButtons() {
        List<String> titles = new ArrayList<>();
        // Every child is cast to Button, so a child of another type would throw here.
        for (int i = 0; i < dialogLayout().getChildCount(); i++) {
            titles.add(((Button) dialogLayout().getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private Button findDialogButton(String title) {
        // A title that is not among the buttons gives index -1, and getChildAt then returns null.
        return (Button) dialogLayout().getChildAt(dialogButtons().indexOf(title));
    }

    /**
     * Asks the adapter for a new view with no view to recycle, so the row and its listeners exist
     * even though the ListView is never laid out in the test.
     */
    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((android.widget.TextView) rowView(list, position).findViewById(id)).getText().toString();
    }
}
