/*
 * Shows one Route from RouteStore as a list and edits that Route in place. Every edit goes through
 * routeChanged, which saves the whole store, clears the distance line and rebuilds the list
 * adapter from the route's current order. Optimising hands the route to the TSPSolverThread
 * created in onCreate and quit in onDestroy. Its result comes back on the main thread through
 * onOptimalRouteSolved, which copies the solved order into the same Route and then shows the
 * round-trip distance.
 */
package com.DorteBex.RouteOrganizer;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Lists a route's addresses in visiting order, the first being the start. Addresses are added
 * through AddAddressActivity, deleted or made the start by a long press, and ordered into the
 * shortest round trip by a TSPSolverThread.
 */
public class RouteFragment extends ListFragment implements TSPSolverThread.Listener {

	/**
	 * The key for the route's UUID in fragment arguments and intent extras. This screen, the map
	 * screen and the launcher all read and write it under this one key.
	 */
	public static final String EXTRA_ROUTE_ID = "com.DorteBex.RouteOrganizer.route_id";

	/**
	 * Marks the add-address request, so onActivityResult handles only replies to it.
	 */
	private static final int REQUEST_ADDRESS = 0;

	/**
	 * RouteStore.getRoute returns the store's own object, so edits made here are exactly what
	 * saveRoutes writes.
	 */
	private Route mRoute;
	private TSPSolverThread mTSPSolverThread;
	private TextView mDistanceTextView;

	public static RouteFragment newInstance(UUID routeId) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_ROUTE_ID, routeId);

		RouteFragment fragment = new RouteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		UUID routeId = (UUID) getArguments().getSerializable(EXTRA_ROUTE_ID);
		mRoute = RouteStore.get(getActivity()).getRoute(routeId);

		// The handler belongs to the main thread, so solved routes come back here.
		mTSPSolverThread = new TSPSolverThread(new Handler());
		mTSPSolverThread.setListener(this);
		mTSPSolverThread.start();
		mTSPSolverThread.getLooper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_route, parent, false);
		mDistanceTextView = (TextView) v.findViewById(R.id.route_distance_textview);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering the list lets a long press on a row open the delete and set-start menu.
		registerForContextMenu(getListView());
		updateList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the solver's thread together with the fragment that started it.
		mTSPSolverThread.quit();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_menu_route, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_add_address:
			startActivityForResult(new Intent(getActivity(), AddAddressActivity.class),
					REQUEST_ADDRESS);
			return true;
		case R.id.menu_item_optimise_route:
			// With fewer than two addresses nothing is queued, so the distance line stays empty;
			// the route tests check this case.
			if (mRoute.getAddresses().size() < 2) {
				Toast.makeText(getActivity(), "Add at least two addresses to optimise",
						Toast.LENGTH_LONG).show();
			} else {
				mTSPSolverThread.queueOptimalRouteCalculation(mRoute);
			}
			return true;
		case R.id.menu_item_display_route:
			// The map screen gets only the route id and loads the route from RouteStore itself.
			Intent i = new Intent(getActivity(), DisplayRouteActivity.class);
			i.putExtra(EXTRA_ROUTE_ID, mRoute.getId());
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.context_menu_route, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// The row position indexes the address list directly. This works because updateList builds
		// exactly one row per address, in the same order.
		Address address = mRoute.getAddresses().get(info.position);

		switch (item.getItemId()) {
		case R.id.menu_item_delete_address:
			mRoute.deleteAddress(address);
			routeChanged();
			return true;
		case R.id.menu_item_set_start_address:
			// Removing the address and then inserting it as the start moves it to the front. For
			// example, [1 Main Street, 3 Oak Road] with row 1 picked becomes [3 Oak Road, 1 Main
			// Street].
			mRoute.deleteAddress(address);
			mRoute.insertStartAddress(address);
			routeChanged();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled add, or a result for any other request, leaves the route unchanged.
		if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
			Address address = data.getParcelableExtra(AddAddressFragment.EXTRA_ADDRESS);
			mRoute.addAddress(address);
			routeChanged();
		}
	}

	@Override
	public void onOptimalRouteSolved(Route optimalRoute) {
		// The solved order is copied into mRoute rather than replacing it, so the store keeps the
		// same Route object and id. The distance is set after routeChanged because routeChanged
		// clears it.
		mRoute.setAddresses(optimalRoute.getAddresses());
		routeChanged();
		mDistanceTextView.setText(String.format("Round trip: %.1f miles",
				mTSPSolverThread.getOptimalRouteDistance()));
	}

	/**
	 * Saves the route and shows it again. A distance shown earlier belongs to the old order.
	 */
	private void routeChanged() {
		RouteStore.get(getActivity()).saveRoutes();
		mDistanceTextView.setText("");
		updateList();
	}

	private void updateList() {
		ArrayList<String> addressStrings = new ArrayList<String>();
		for (Address address : mRoute.getAddresses()) {
			String addressStr = GeocoderUtility.getAddressString(address);
			// Only the first row gets the "Start: " prefix, as in ["Start: 1 Main Street", "2 Elm
			// Street"].
			addressStrings.add(addressStrings.isEmpty() ? "Start: " + addressStr : addressStr);
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, addressStrings));
	}
}
