/*
 * Builds the route map once the map fragment's view exists. newInstance puts the route id in the
 * fragment arguments, and onCreateView reads it back to fetch that route's addresses from
 * RouteStore. It then adds one marker per address, titled with its 1-based position, and animates
 * the camera to the first address.
 */
package com.DorteBex.RouteOrganizer;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Shows a route on the map: one marker per address, numbered in visiting order, and the camera on
 * the start.
 */
public class DisplayRouteFragment extends SupportMapFragment {

	/**
	 * The id goes under RouteFragment.EXTRA_ROUTE_ID, the same key the route screen and its
	 * intents use, so onCreateView can read it back.
	 */
	public static DisplayRouteFragment newInstance(UUID routeId) {
		Bundle args = new Bundle();
		args.putSerializable(RouteFragment.EXTRA_ROUTE_ID, routeId);

		DisplayRouteFragment fragment = new DisplayRouteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, parent, savedInstanceState);

		UUID routeId = (UUID) getArguments().getSerializable(RouteFragment.EXTRA_ROUTE_ID);
		ArrayList<Address> addresses = RouteStore.get(getActivity()).getRoute(routeId).getAddresses();

		GoogleMap map = getMap();
		map.setMyLocationEnabled(true);
		// The title is the 1-based position plus the address string, so the third address is
		// titled "3. " followed by its lines.
		for (int i = 0; i < addresses.size(); i++) {
			Address address = addresses.get(i);
			map.addMarker(new MarkerOptions()
					.position(new LatLng(address.getLatitude(), address.getLongitude()))
					.title((i + 1) + ". " + GeocoderUtility.getAddressString(address)));
		}

		// An empty route gets no markers, and the camera stays where the map put it. Otherwise the
		// camera zooms to level 12 on the start address.
		if (!addresses.isEmpty()) {
			Address start = addresses.get(0);
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(start.getLatitude(), start.getLongitude())).zoom(12.0f).build();
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

		return view;
	}
}
