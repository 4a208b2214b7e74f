// Stand-in for Google Play services' map (see SupportMapFragment): it draws nothing, and keeps the
// markers and the camera that the app sets, so they can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCameraPosition;

	public final void setMyLocationEnabled(boolean enabled) {
		// There is no location layer to show.
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		mMarkers.add(marker);
		return marker;
	}

	public final void clear() {
		mMarkers.clear();
	}

	public final void animateCamera(CameraUpdate update) {
		mCameraPosition = update.mCameraPosition;
	}

	public final CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	/** The markers on the map, in the order they were added. */
	public final List<Marker> getMarkers() {
		return mMarkers;
	}
}
