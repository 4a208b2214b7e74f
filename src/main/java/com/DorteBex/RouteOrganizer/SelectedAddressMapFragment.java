/*
 * Map fragment that turns on the device-location layer when its view is created. When given an
 * Address, it clears the map, places one titled marker on it and animates the camera there.
 */
package com.DorteBex.RouteOrganizer;

import android.location.Address;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class SelectedAddressMapFragment extends SupportMapFragment
{
	// Static Variables
	private static final String TAG = "SelectedAddressMapFragment";

	// Private Member Variables
	private GoogleMap mGoogleMap;
	
	
	
	// Public Methods
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
      View view = super.onCreateView(inflater, parent, savedInstanceState);								  
      // The map is fetched once here and SetLocation relies on it, so SetLocation must only be
      // called after the view has been created.
      mGoogleMap = getMap();
      mGoogleMap.setMyLocationEnabled(true);
      return view;
	}
	
	public void SetLocation(Address address)
	{
		// Create LatLng configured from the new Address
		LatLng coordinates = new LatLng(address.getLatitude(), address.getLongitude());
		// Zoom 15 with bearing 0 and tilt 0 gives a flat, north-up close view centred on the
		// address.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(coordinates).zoom(15.0f).bearing(0.0f).tilt(0.0f).build();
		MarkerOptions startMarkerOptions = new MarkerOptions().position(coordinates).title(GeocoderUtility.getAddressString(address));
		
		// Place the Coordinates on the Map
		mGoogleMap.clear();
		mGoogleMap.addMarker(startMarkerOptions);
		mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
		Log.i(TAG, "Coordinates selected - " + coordinates.toString());
	}
	
}
