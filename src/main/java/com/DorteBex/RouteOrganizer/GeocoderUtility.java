package com.DorteBex.RouteOrganizer;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Wraps an Android Geocoder and keeps the result list of its latest lookup, either by place name
 * or by coordinates. Each query replaces that list, and a failed lookup sets it to null. Callers
 * read the first result or the list as display strings. Because results are kept per instance,
 * callers with different queries use separate instances.
 */
public class GeocoderUtility {

	// Max # of results returned by getFromLocation
	private static final int MAX_RESULT_COUNT = 10;
	private static final String TAG = "GeocoderUtility";

	private Geocoder mGeocoder;
	private List<Address> mAddresses;
	
	public GeocoderUtility(Context context) {
		mGeocoder = new Geocoder(context);
	}

	/**
	 * Returns the first result, or null when no query has run, the query failed, or it found
	 * nothing.
	 */
	public Address getClosestAddressResult() {
		if (mAddresses != null && mAddresses.size() >= 1) {
			return mAddresses.get(0);
		}
		return null;
	}

	public void queryAddresses(String query) {
		try {
			mAddresses = mGeocoder.getFromLocationName(query, MAX_RESULT_COUNT);
		} catch (IOException e) {
			Log.e(TAG, "Failed to retrieve locations.", e);
			mAddresses = null;
		}
	}

	public void queryAddresses(double latitude, double longitude) {
		try {
			mAddresses = mGeocoder.getFromLocation(latitude, longitude, MAX_RESULT_COUNT);
		} catch (IOException e) {
			Log.e(TAG, "Failed to retrieve locations.", e);
			mAddresses = null;
		}
	}

	/**
	 * Returns an empty list rather than null when there are no results.
	 */
	public ArrayList<String> generateAddressStrings() {
		ArrayList<String> addresses = new ArrayList<String>();

		if (mAddresses != null && mAddresses.size() > 0) {
			ListIterator<Address> it = mAddresses.listIterator();
			while (it.hasNext()) {
				addresses.add(getAddressString(it.next()));
			}
		}

		return addresses;
	}

	@Override
	public String toString() {
		String str = "GeocoderUtility: "
				+ Integer.toString(mAddresses == null ? 0 : mAddresses.size()) + " results, "
				+ Integer.toString(MAX_RESULT_COUNT) + " max results";

		if (mAddresses != null) {
			ListIterator<Address> it = mAddresses.listIterator();

			while (it.hasNext()) {
				str += it.next().toString() + "\n\n";
			}
		}

		return str;
	}
	
	public static String getAddressString(Address address) {
		String str = "";
		
		for (int line = 0; address.getAddressLine(line) != null; line++) {
			if (line > 0) {
				str += " ";
			}
			
			str += address.getAddressLine(line);
		}
		
		return str;
	}
}
