/*
 * Drives the place picker end to end through the shared LocationManager, a simulated device fix
 * and stubbed Geocoder answers. The tests cover listing places after a fix, choosing a place,
 * searches that end in a create-new row, passing a picked place to the next picker, cancelling on
 * pause, clearing the box, and an error when location is off.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvidor.base.common.location.LocationManager;
import com.jalvidor.base.common.location.PoiItem;
import com.jalvidor.bk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeiboLocationActivityTest {
    private ActivityController<WeiboLocationActivity> controller;
    private WeiboLocationActivity activity;
    private ShadowLocationManager device;
    private ListView listView;

    private static Address place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality("Hangzhou");
        address.setFeatureName(name);
        address.setAddressLine(0, name + " Road");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * Starts the picker as a caller does; the device has places around it but no fix yet.
     */
    @Before
    public void startPicker() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses request code 7 with a preselected place, whose title later marks one row as
        // activated.
        WeiboLocationActivity.start(caller, 7, "Hangzhou,West Lake", "120.1", "30.2", "Longjing Road");
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(WeiboLocationActivity.class, intent).setup();
        activity = controller.get();
        device = shadowOf(activity.getSystemService(android.location.LocationManager.class));
        listView = activity.findViewById(R.id.listview);
        // The Geocoder lives in the singleton and is created anew on each locate, so its stub must
        // be set again after every new picker starts.
        Geocoder geocoder = ReflectionHelpers.getField(LocationManager.getInstance(), "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(place("Broken Bridge", 30.26, 120.15), place("West Lake", 30.24, 120.14)));
    }

    private ProgressDialog progress() {
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    private void deliverFix() {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        device.simulateLocation(fix);
        // Idling the main looper runs the geocode answer that LocationManager posts, after which
        // the list is filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PoiItem row(int position) {
        return (PoiItem) listView.getItemAtPosition(position);
    }

    @Test
    public void listsCityAndNearbyPlacesThenReturnsTheTappedOne() {
        assertEquals(activity.getString(R.string.show_location), activity.titlebarView.getText().toString());
        assertEquals(activity.getString(R.string.location_doing), shadowOf(progress()).getMessage().toString());

        deliverFix();
        assertFalse(progress().isShowing());
        // Four positions: the list header at 0, the city at 1, and the two stubbed places.
        assertEquals(4, listView.getCount());
        assertEquals("Hangzhou", row(1).getTitle());
        assertEquals("Broken Bridge", row(2).getTitle());
        assertFalse(listView.getAdapter().getView(2, null, listView).isActivated());
        // Only the row whose title matches the preselected place is activated.
        assertTrue(listView.getAdapter().getView(3, null, listView).isActivated());

        // The position includes the header, so 2 is the first stubbed place.
        listView.performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The returned title joins the city and the place with a comma, and the coordinates come
        // back as strings.
        assertEquals("Hangzhou,Broken Bridge", result.getStringExtra("title"));
        assertEquals("Broken Bridge Road", result.getStringExtra("sub_title"));
        assertEquals("120.15", result.getStringExtra("lng"));
        assertEquals("30.26", result.getStringExtra("lat"));
    }

    @Test
    public void searchEndsOnCreateNewRowThatReturnsTheKeyword() {
        deliverFix();
        EditText searchEdit = activity.findViewById(R.id.search_edittext);
        // The trailing space is expected to be trimmed from the returned keyword.
        searchEdit.setText("Tea House ");
        searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(progress().isShowing());
        assertEquals(activity.getString(R.string.search_doing), shadowOf(progress()).getMessage().toString());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress().isShowing());
        assertEquals(4, listView.getCount());
        PoiItem last = row(3);
        // A search always ends with a row offering to create the keyword as a new place.
        assertEquals(activity.getString(R.string.no_find_position), last.getTitle());
        assertEquals(activity.getString(R.string.create_new_position) + "Tea House", last.getSubTitle());

        listView.performItemClick(null, 3, 3);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hangzhou,Tea House", result.getStringExtra("title"));
        // A created place carries the coordinates of the current fix.
        assertEquals("120.16", result.getStringExtra("lng"));

        // The place picked from a search comes back in the next picker, even when a search there finds nothing.
        activity = Robolectric.buildActivity(WeiboLocationActivity.class, result).setup().get();
        listView = activity.findViewById(R.id.listview);
        Geocoder geocoder = ReflectionHelpers.getField(LocationManager.getInstance(), "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(place("Broken Bridge", 30.26, 120.15)));
        deliverFix();
        shadowOf(geocoder).setFromLocation(Arrays.<Address>asList());
        searchEdit = activity.findViewById(R.id.search_edittext);
        searchEdit.setText("Nowhere");
        searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Header, the previously picked place, and the create row, even though the search found
        // nothing.
        assertEquals(3, listView.getCount());
        assertEquals("Tea House", row(1).getTitle());
        assertEquals(activity.getString(R.string.create_new_position) + "Nowhere", row(2).getSubTitle());
    }

    @Test
    public void cleanEmptiesBoxEmptyKeywordLocatesAgainAndErrorDismisses() {
        controller.pause();
        // Pausing the picker is expected to remove every location update listener.
        assertTrue(device.getLocationUpdateListeners().isEmpty());

        EditText searchEdit = activity.findViewById(R.id.search_edittext);
        searchEdit.setText("Tea");
        activity.findViewById(R.id.iv_search_clean).performClick();
        assertEquals("", searchEdit.getText().toString());
        // Searching with an empty box starts a new fix instead of a name search.
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(activity.getString(R.string.location_doing), shadowOf(progress()).getMessage().toString());
        assertFalse(device.getLocationUpdateListeners().isEmpty());

        device.setLocationEnabled(false);
        // With location off there is no provider, so the error path dismisses the progress dialog
        // and leaves the picker open.
        activity.findViewById(R.id.btn_search).performClick();
        assertFalse(progress().isShowing());
        assertFalse(activity.isFinishing());
    }
}
