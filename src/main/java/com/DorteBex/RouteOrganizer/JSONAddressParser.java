package com.DorteBex.RouteOrganizer;

import android.location.Address;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts an Address to a JSONObject and back, using fixed keys. GetJSONObject writes each field
 * and the address lines as an array. GetAddressObject sets only the fields whose keys are present,
 * but it requires the address_lines key. Route relies on this pair to persist its addresses.
 */
public class JSONAddressParser {

	private static final String JSON_LOCALE = "locale";
	private static final String JSON_LATITUDE = "latitude";
	private static final String JSON_LONGITUDE = "longitude";
	private static final String JSON_PHONE = "phone";
	private static final String JSON_POSTAL_CODE = "postal_code";
	private static final String JSON_ADMIN_AREA = "admin_area";
	private static final String JSON_COUNTRY_CODE = "country_code";
	private static final String JSON_COUNTRY_NAME = "country_name";
	private static final String JSON_FEATURE_NAME = "feature_name";
	private static final String JSON_PREMISES = "premises";
	private static final String JSON_SUB_ADMIN_AREA = "sub_admin_area";
	private static final String JSON_SUB_LOCALITY = "sub_locality";
	private static final String JSON_SUB_THOROUGHFARE = "sub_thoroughfare";
	private static final String JSON_THOROUGHFARE = "thoroughfare";
	private static final String JSON_URL = "url";
	private static final String JSON_ADDRESS_LINES = "address_lines";

	public static JSONObject GetJSONObject(Address address) throws JSONException {
		JSONObject json = new JSONObject();

		json.put(JSON_LOCALE, address.getLocality());
		// Android's Address.getLatitude and getLongitude throw IllegalStateException when no
		// coordinate is set.
		json.put(JSON_LATITUDE, address.getLatitude());
		json.put(JSON_LONGITUDE, address.getLongitude());
		// org.json removes a key when it is put with a null value, so unset string fields are left
		// out and are then skipped by the has checks when reading.
		json.put(JSON_PHONE, address.getPhone());
		json.put(JSON_POSTAL_CODE, address.getPostalCode());
		json.put(JSON_ADMIN_AREA, address.getAdminArea());
		json.put(JSON_COUNTRY_CODE, address.getCountryCode());
		json.put(JSON_COUNTRY_NAME, address.getCountryName());
		json.put(JSON_FEATURE_NAME, address.getFeatureName());
		json.put(JSON_PREMISES, address.getPremises());
		json.put(JSON_SUB_ADMIN_AREA, address.getSubAdminArea());
		json.put(JSON_SUB_LOCALITY, address.getSubLocality());
		json.put(JSON_SUB_THOROUGHFARE, address.getSubThoroughfare());
		json.put(JSON_THOROUGHFARE, address.getThoroughfare());
		json.put(JSON_URL, address.getUrl());

		JSONArray addressLinesArr = new JSONArray();
		int i = 0;
		// Copies lines from index 0 up to the first null one, the same walk that getAddressString
		// uses.
		while (address.getAddressLine(i) != null) {
			addressLinesArr.put(address.getAddressLine(i));
			i++;
		}
		json.put(JSON_ADDRESS_LINES, addressLinesArr);

		return json;
	}

	public static Address GetAddressObject(JSONObject json) throws JSONException {
		// The restored Address gets the device's current default locale, because no locale is
		// stored.
		Address address = new Address(Locale.getDefault());
		if (json.has(JSON_LOCALE)) {
			// The "locale" key holds the locality that GetJSONObject stores under it.
			address.setLocality(json.getString(JSON_LOCALE));
		}

		if (json.has(JSON_LATITUDE)) {
			address.setLatitude(json.getDouble(JSON_LATITUDE));
		}

		if (json.has(JSON_LONGITUDE)) {
			address.setLongitude(json.getDouble(JSON_LONGITUDE));
		}

		if (json.has(JSON_PHONE)) {
			address.setPhone(json.getString(JSON_PHONE));
		}

		if (json.has(JSON_POSTAL_CODE)) {
			address.setPostalCode(json.getString(JSON_POSTAL_CODE));
		}

		if (json.has(JSON_ADMIN_AREA)) {
			address.setAdminArea(json.getString(JSON_ADMIN_AREA));
		}

		if (json.has(JSON_COUNTRY_CODE)) {
			address.setCountryCode(json.getString(JSON_COUNTRY_CODE));
		}

		if (json.has(JSON_COUNTRY_NAME)) {
			address.setCountryName(json.getString(JSON_COUNTRY_NAME));
		}

		if (json.has(JSON_FEATURE_NAME)) {
			address.setFeatureName(json.getString(JSON_FEATURE_NAME));
		}

		if (json.has(JSON_PREMISES)) {
			address.setPremises(json.getString(JSON_PREMISES));
		}

		if (json.has(JSON_SUB_ADMIN_AREA)) {
			address.setSubAdminArea(json.getString(JSON_SUB_ADMIN_AREA));
		}

		if (json.has(JSON_SUB_LOCALITY)) {
			address.setSubLocality(json.getString(JSON_SUB_LOCALITY));
		}

		if (json.has(JSON_SUB_THOROUGHFARE)) {
			address.setSubThoroughfare(json.getString(JSON_SUB_THOROUGHFARE));
		}

		if (json.has(JSON_THOROUGHFARE)) {
			address.setThoroughfare(json.getString(JSON_THOROUGHFARE));
		}

		if (json.has(JSON_URL)) {
			address.setUrl(json.getString(JSON_URL));
		}

		// Unlike the other keys, a missing address_lines makes getJSONArray throw JSONException.
		JSONArray addressLinesArr = json.getJSONArray(JSON_ADDRESS_LINES);
		for (int i = 0; i < addressLinesArr.length(); i++) {
			// The cast assumes that every array element is a string, which GetJSONObject writes.
			address.setAddressLine(i, (String) addressLinesArr.get(i));
		}

		return address;
	}
}
