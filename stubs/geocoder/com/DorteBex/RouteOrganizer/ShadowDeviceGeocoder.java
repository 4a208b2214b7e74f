// Stand-in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder,
// registered for every test in robolectric.properties. It looks up the places that a test adds:
// by name, those whose address lines hold the query; by position, the nearest first. A test
// starts with reset(), as the places are kept for the whole test run.
package com.DorteBex.RouteOrganizer;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

	private static final List<Address> sPlaces = new ArrayList<Address>();

	public static void addPlace(Address place) {
		sPlaces.add(place);
	}

	public static void reset() {
		sPlaces.clear();
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		String query = locationName.trim().toLowerCase(Locale.ROOT);
		List<Address> found = new ArrayList<Address>();
		for (Address place : sPlaces) {
			String lines = GeocoderUtility.getAddressString(place).toLowerCase(Locale.ROOT);
			if (!query.isEmpty() && lines.contains(query) && found.size() < maxResults) {
				found.add(place);
			}
		}
		return found;
	}

	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude,
			int maxResults) {
		List<Address> found = new ArrayList<Address>(sPlaces);
		found.sort(Comparator.comparingDouble(place -> Math.hypot(
				place.getLatitude() - latitude, place.getLongitude() - longitude)));
		return found.subList(0, Math.min(maxResults, found.size()));
	}
}
