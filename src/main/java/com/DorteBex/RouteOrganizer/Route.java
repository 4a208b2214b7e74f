package com.DorteBex.RouteOrganizer;

import android.location.Address;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ordered list of Addresses identified by a random UUID. It is serialised as {"id",
 * "addresses"}, with each address handled by JSONAddressParser.
 */
public class Route {

	private ArrayList<Address> mAddresses;
	private UUID mId;

	private static final String JSON_ID = "id";
	private static final String JSON_ADDRESSES = "addresses";

	public Route() {
		mAddresses = new ArrayList<Address>();
		mId = UUID.randomUUID();
	}

	/**
	 * The copy gets a new list with the same Address objects, so changing the order does not
	 * affect the source, but changing an Address does.
	 */
	public Route(Route route) {
		mId = UUID.fromString(route.getId().toString());
		mAddresses = new ArrayList<Address>(route.getAddresses());
	}

	/**
	 * Throws JSONException if id or addresses is missing, or if any address lacks its address
	 * lines.
	 */
	public Route(JSONObject json) throws JSONException {
		mId = UUID.fromString(json.getString(JSON_ID));
		JSONArray addressArr = json.getJSONArray(JSON_ADDRESSES);
		mAddresses = new ArrayList<Address>();

		for (int i = 0; i < addressArr.length(); i++) {
			Address a = JSONAddressParser.GetAddressObject(addressArr
					.getJSONObject(i));
			mAddresses.add(a);
		}
	}

	public ArrayList<Address> getAddresses() {
		return mAddresses;
	}

	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public void setAddresses(ArrayList<Address> addresses) {
		mAddresses = addresses;
	}

	public UUID getId() {
		return mId;
	}

	public void addAddress(Address address) {
		mAddresses.add(address);
	}

	public void deleteAddress(Address address) {
		// Removes the first element that is equal to the argument; nothing changes if none
		// matches.
		mAddresses.remove(address);
	}

	public void insertStartAddress(Address address) {
		mAddresses.add(0, address);
	}

	public void removeStartAddress() {
		// Throws IndexOutOfBoundsException when the route has no addresses.
		mAddresses.remove(0);
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		json.put(JSON_ID, mId.toString());
		JSONArray addressArr = new JSONArray();

		for (Address a : mAddresses) {
			addressArr.put(JSONAddressParser.GetJSONObject(a));
		}

		json.put(JSON_ADDRESSES, addressArr);

		return json;
	}
}
