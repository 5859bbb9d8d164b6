/*
 * Launches the app and checks that DashBoardFragment is shown first and that the profile loaded
 * into ZalmedexSingleton carries the expected full name. It then clicks options-menu items 1 to 5
 * in turn and checks that each opens the fragment listed for it, in that order.
 */
package com.zalmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalmedex.application.ZalmedexSingleton;
import com.zalmedex.ui.fragment.AddNewCardFragment;
import com.zalmedex.ui.fragment.DashBoardFragment;
import com.zalmedex.ui.fragment.FavouriteLocationFragment;
import com.zalmedex.ui.fragment.MyAccountFragment;
import com.zalmedex.ui.fragment.MyOrdersFragment;
import com.zalmedex.ui.fragment.TrackOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts on the home screen, loads the profile, and its menu opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends RiderHarness {

    @Test
    public void startsOnHomeAndOpensEveryMenuScreen() {
        launch();
        assertTrue(shown() instanceof DashBoardFragment);
        await(() -> ZalmedexSingleton.getInstance().getUserProfileModel() != null);
        assertEquals("Dana Rider", ZalmedexSingleton.getInstance().getUserProfileModel().getFull_name());
        Class<?>[] screens = {MyOrdersFragment.class, TrackOrderFragment.class, FavouriteLocationFragment.class,
                MyAccountFragment.class, AddNewCardFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // clickMenuItem takes an item id, not a position, so this loop needs ids 1 to 5 to
            // open the screens in the order of the array.
            shadowOf(activity).clickMenuItem(i + 1);
            idle();
            // The fragment's simple name is the assertion message, so a failure names the screen
            // that did not open.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown()));
        }
    }
}
