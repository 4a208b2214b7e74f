/*
 * Robolectric tests of the add-address screen, run against the places seeded into
 * ShadowDeviceGeocoder. setUp makes AsyncTasks run inline, resets the geocoder, seeds three places
 * and only then builds the activity, so lookups see the seeded places. The tests cover typed text
 * flowing into suggestions, the selected-address line, the map marker and camera, and the returned
 * result. They also cover queries that find nothing, the current-location button before and after
 * a location fix, the clear button, and the help screen. The static helpers place and type are
 * reused by the other test classes.
 */
package com.DorteBex.RouteOrganizer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddAddressTest {

	/**
	 * Builds a UK-locale Address with a single address line and a position, which is all the
	 * geocoder shadow and the route screens read.
	 */
	static Address place(String line, double latitude, double longitude) {
		Address address = new Address(Locale.UK);
		address.setAddressLine(0, line);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	/** Types the text and lets the add-address screen's 1 s poll geocode it. */
	static void type(Activity activity, String text) {
		((TextView) activity.findViewById(R.id.address_input_autocompletetextview)).setText(text);
		// Advancing the clock by one second lets the screen's poll run; the plain idle then runs
		// whatever that run posted to the main thread.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		shadowOf(getMainLooper()).idle();
	}

	private AddAddressActivity mActivity;

	@Before
	public void setUp() {
		// With the inline executor, an AsyncTask's background work runs at once, so the geocoding
		// finishes within the looper idles above.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ShadowDeviceGeocoder.reset();
		ShadowDeviceGeocoder.addPlace(place("1 Main Street, Springfield", 39.80, -89.64));
		ShadowDeviceGeocoder.addPlace(place("2 Main Street, Shelbyville", 39.41, -88.79));
		ShadowDeviceGeocoder.addPlace(place("3 Oak Road, Capital City", 41.88, -87.63));
		// setup drives the activity through create, start and resume, so its fragments and views
		// exist before any test runs.
		mActivity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
	}

	private TextView view(int id) {
		return (TextView) mActivity.findViewById(id);
	}

	/**
	 * The marker and camera checks read the map of the SelectedAddressMapFragment hosted in the
	 * map container.
	 */
	private GoogleMap map() {
		return ((SelectedAddressMapFragment) mActivity.getSupportFragmentManager()
				.findFragmentById(R.id.map_fragment_container)).getMap();
	}

	@Test
	public void typedAddressIsGeocodedShownAndReturned() {
		type(mActivity, "main street");

		ListAdapter suggestions = ((AutoCompleteTextView) view(
				R.id.address_input_autocompletetextview)).getAdapter();
		// "main street" is contained, ignoring case, in the lines of the first two seeded places,
		// and they come back in the order they were added. The first match, Springfield, becomes
		// the selected address.
		assertEquals(2, suggestions.getCount());
		assertEquals("2 Main Street, Shelbyville", suggestions.getItem(1));
		assertEquals("1 Main Street, Springfield", view(R.id.selected_address_textview).getText().toString());
		assertEquals(1, map().getMarkers().size());
		assertEquals("1 Main Street, Springfield", map().getMarkers().get(0).getTitle());
		assertEquals(39.80, map().getCameraPosition().target.latitude, 1e-9);

		// Adding puts the selected address in the result intent with RESULT_OK and finishes the
		// screen.
		view(R.id.add_address_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
		Address result = shadowOf(mActivity).getResultIntent()
				.getParcelableExtra(AddAddressFragment.EXTRA_ADDRESS);
		assertEquals("1 Main Street, Springfield", result.getAddressLine(0));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void addWithNothingSelectedReturnsNothing() {
		// A query that finds nothing drops the address that an earlier query selected.
		type(mActivity, "oak road");
		// "no such place" matches no seeded lines, so the Oak Road selection from the first query
		// is dropped.
		type(mActivity, "no such place");
		assertEquals("", view(R.id.selected_address_textview).getText().toString());
		assertTrue(map().getMarkers().isEmpty());

		view(R.id.add_address_button).performClick();
		assertEquals("Invalid address", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mActivity).getResultIntent());
	}

	@Test
	public void currentLocationIsReverseGeocodedAndReturned() {
		// There is no location fix yet, so the first click only shows a toast.
		view(R.id.use_current_location_button).performClick();
		assertEquals("Current location unknown", ShadowToast.getTextOfLatestToast());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.8);
		fix.setLongitude(-87.7);
		shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		shadowOf(getMainLooper()).idle();

		view(R.id.use_current_location_button).performClick();
		Intent data = shadowOf(mActivity).getResultIntent();
		Address result = data.getParcelableExtra(AddAddressFragment.EXTRA_ADDRESS);
		assertEquals("3 Oak Road, Capital City", result.getAddressLine(0));
	}

	@Test
	public void clearEmptiesFieldSelectionAndMap() {
		type(mActivity, "oak road");
		assertEquals(1, map().getMarkers().size());

		view(R.id.address_clear_button).performClick();
		// The next poll geocodes the empty field, which must not select anything again.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("", view(R.id.address_input_autocompletetextview).getText().toString());
		assertEquals("", view(R.id.selected_address_textview).getText().toString());
		assertTrue(map().getMarkers().isEmpty());
		view(R.id.add_address_button).performClick();
		assertEquals("Invalid address", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensHelpScreenAndUpCloses() {
		// Picking the help item starts HelpActivity. That activity is then built from the same
		// intent to check it shows R.string.help_text.
		shadowOf(mActivity).clickMenuItem(R.id.menu_item_help);
		Intent help = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertEquals(helpActivity.getString(R.string.help_text),
				((TextView) helpActivity.findViewById(R.id.help_textview)).getText().toString());

		// The home (up) item finishes the add-address screen.
		shadowOf(mActivity).clickMenuItem(android.R.id.home);
		assertTrue(mActivity.isFinishing());
	}
}
