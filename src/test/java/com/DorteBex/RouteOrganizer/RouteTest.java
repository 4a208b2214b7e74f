/*
 * End-to-end Robolectric tests that start the app through StartActivity and then drive the route
 * screen, the add-address screen and the map screen. They use the intents those screens start and
 * feed the results back. storedRoute reaches the same Route object the route fragment holds, so
 * tests can add addresses directly and see them after the next list rebuild. idleSolver runs the
 * solver's looper before the main looper, because solved routes are posted to the main thread.
 * Fresh RouteStore instances read the saved file again to prove that changes were written.
 */
package com.DorteBex.RouteOrganizer;

import static android.os.Looper.getMainLooper;
import static com.DorteBex.RouteOrganizer.AddAddressTest.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	private Context mContext;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ShadowDeviceGeocoder.reset();
		mContext = RuntimeEnvironment.getApplication();
	}

	/** Starts the app as Android does, and opens the route screen that the launcher starts. */
	private RouteActivity startApp() {
		// The launcher makes sure a route exists, starts the route screen and finishes itself, so
		// the route screen is built from the intent it started.
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		Intent routeIntent = shadowOf(start).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), routeIntent.getComponent().getClassName());
		return Robolectric.buildActivity(RouteActivity.class, routeIntent).setup().get();
	}

	/**
	 * The first stored route is the one the launcher opens, so it is the fragment's mRoute.
	 */
	private Route storedRoute() {
		return RouteStore.get(mContext).getRoutes().get(0);
	}

	private static List<String> shown(RouteActivity activity) {
		ListAdapter adapter = ((ListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container)).getListAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add((String) adapter.getItem(i));
		}
		return items;
	}

	/** Long-presses the address at position and picks the context menu item. */
	private static void longPress(RouteActivity activity, final int position, int itemId) {
		RoboMenuItem item = new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, position);
			}
		};
		activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
	}

	/**
	 * Every looper except the main one is run first, so any queued solve finishes and posts its
	 * result. The final main-looper idle then delivers that result to the listener.
	 */
	private static void idleSolver() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void startOpensTheSavedRoute() {
		RouteActivity first = startApp();
		UUID id = (UUID) first.getIntent().getSerializableExtra(RouteFragment.EXTRA_ROUTE_ID);
		assertEquals(storedRoute().getId(), id);

		// A second launch finds the saved route and opens it instead of adding another, so the
		// store still holds one route.
		RouteActivity again = startApp();
		assertEquals(id, again.getIntent().getSerializableExtra(RouteFragment.EXTRA_ROUTE_ID));
		assertEquals(1, RouteStore.get(mContext).getRoutes().size());
	}

	@Test
	public void addressesAreAddedDeletedAndMadeTheStart() {
		ShadowDeviceGeocoder.addPlace(place("1 Main Street", 39.80, -89.64));
		ShadowDeviceGeocoder.addPlace(place("2 Elm Street", 39.41, -88.79));
		ShadowDeviceGeocoder.addPlace(place("3 Oak Road", 41.88, -87.63));
		RouteActivity activity = startApp();

		// Each query matches exactly one seeded place. A real AddAddressActivity is built from the
		// request intent, and receiveResult hands its result to RouteFragment.onActivityResult.
		for (String query : new String[] { "main", "elm", "oak" }) {
			shadowOf(activity).clickMenuItem(R.id.menu_item_add_address);
			Intent request = shadowOf(activity).getNextStartedActivity();
			AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, request)
					.setup().get();
			AddAddressTest.type(add, query);
			add.findViewById(R.id.add_address_button).performClick();
			shadowOf(activity).receiveResult(request, shadowOf(add).getResultCode(),
					shadowOf(add).getResultIntent());
		}
		assertEquals(Arrays.asList("Start: 1 Main Street", "2 Elm Street", "3 Oak Road"),
				shown(activity));

		// Row 1 is 2 Elm Street; deleting it leaves Main and Oak.
		longPress(activity, 1, R.id.menu_item_delete_address);
		assertEquals(Arrays.asList("Start: 1 Main Street", "3 Oak Road"), shown(activity));

		// Row 1 is now 3 Oak Road, which moves to the front.
		longPress(activity, 1, R.id.menu_item_set_start_address);
		assertEquals(Arrays.asList("Start: 3 Oak Road", "1 Main Street"), shown(activity));
		// Each change is saved.
		assertEquals("3 Oak Road", new RouteStore(mContext).getRoutes().get(0).getAddresses()
				.get(0).getAddressLine(0));
	}

	@Test
	public void optimiseOrdersTheRouteIntoTheShortestRoundTrip() {
		RouteActivity activity = startApp();
		TextView distance = (TextView) activity.findViewById(R.id.route_distance_textview);

		// On the empty route the click only shows the toast, and idling the solver changes nothing
		// on screen.
		shadowOf(activity).clickMenuItem(R.id.menu_item_optimise_route);
		assertEquals("Add at least two addresses to optimise", ShadowToast.getTextOfLatestToast());
		idleSolver();
		assertEquals("", distance.getText().toString());

		// A diamond around the equator, entered out of order: only its rim, either way round, is
		// shortest.
		storedRoute().addAddress(place("A", 0, 0));
		storedRoute().addAddress(place("C", 0, 2));
		storedRoute().addAddress(place("B", 1, 1));
		storedRoute().addAddress(place("D", -1, 1));
		idleSolver();
		shadowOf(activity).clickMenuItem(R.id.menu_item_optimise_route);
		idleSolver();

		List<String> order = shown(activity);
		assertTrue(order.toString(), order.equals(Arrays.asList("Start: A", "B", "C", "D"))
				|| order.equals(Arrays.asList("Start: A", "D", "C", "B")));
		// In both directions round the rim, C, which lies opposite the start, comes third.
		assertEquals("C", storedRoute().getAddresses().get(2).getAddressLine(0));
		// Four sides of 1.414 degrees of arc, at 69.09 statute miles a degree.
		assertEquals("Round trip: 390.8 miles", distance.getText().toString());

		// A route queued after a solve ends, before its result is handed back, changes neither.
		final List<String> solved = new ArrayList<String>();
		// A separate solver thread whose results go to the main looper; its listener records each
		// result's address count and the thread's reported distance.
		final TSPSolverThread thread = new TSPSolverThread(new Handler(getMainLooper()));
		thread.setListener(new TSPSolverThread.Listener() {
			@Override
			public void onOptimalRouteSolved(Route optimalRoute) {
				solved.add(optimalRoute.getAddresses().size()
						+ String.format(" %.1f", thread.getOptimalRouteDistance()));
			}
		});
		thread.start();
		Route route = new Route(storedRoute());
		// Running the new looper once before queueing leaves the thread ready to take work.
		shadowOf(thread.getLooper()).idle();
		thread.queueOptimalRouteCalculation(route);
		// Only the solver's looper runs here, so the first solve finishes but its result stays
		// queued on the main thread.
		shadowOf(thread.getLooper()).idle();
		// E at (0, 1) is the diamond's centre. The second request therefore has five addresses,
		// while the first result still reports four and 390.8.
		route.addAddress(place("E", 0, 1));
		thread.queueOptimalRouteCalculation(route);
		idleSolver();
		assertEquals("4 390.8", solved.get(0));
		// Exactly two results arrive, one for each queued calculation.
		assertEquals(2, solved.size());
		thread.quit();
	}

	@Test
	public void mapShowsTheRouteInVisitingOrder() {
		RouteActivity activity = startApp();
		storedRoute().addAddress(place("1 Main Street", 39.80, -89.64));
		storedRoute().addAddress(place("3 Oak Road", 41.88, -87.63));

		// The map screen is built from the intent the route screen started, so it loads the route
		// by id.
		shadowOf(activity).clickMenuItem(R.id.menu_item_display_route);
		Intent mapIntent = shadowOf(activity).getNextStartedActivity();
		DisplayRouteActivity display = Robolectric.buildActivity(DisplayRouteActivity.class, mapIntent)
				.setup().get();
		GoogleMap map = ((SupportMapFragment) display.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container)).getMap();

		assertEquals(2, map.getMarkers().size());
		assertEquals("1. 1 Main Street", map.getMarkers().get(0).getTitle());
		assertEquals("2. 3 Oak Road", map.getMarkers().get(1).getTitle());
		assertEquals(41.88, map.getMarkers().get(1).getPosition().latitude, 1e-9);
		// The camera targets the first address, 1 Main Street at 39.80, not the last marker.
		assertEquals(39.80, map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void savedRoutesAreReadBackOnRestart() {
		// The route is saved through the shared store, then read back by a fresh RouteStore, which
		// parses the file instead of returning the instance from get.
		Route route = new Route();
		route.addAddress(place("1 Main Street", 39.80, -89.64));
		route.addAddress(place("3 Oak Road", 41.88, -87.63));
		RouteStore.get(mContext).addRoute(route);
		RouteStore.get(mContext).saveRoutes();

		Route loaded = new RouteStore(mContext).getRoute(route.getId());
		assertNotSame(route, loaded);
		assertEquals("1 Main Street", loaded.getAddresses().get(0).getAddressLine(0));
		assertEquals("3 Oak Road", loaded.getAddresses().get(1).getAddressLine(0));
	}
}
