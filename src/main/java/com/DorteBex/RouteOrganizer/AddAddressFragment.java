package com.DorteBex.RouteOrganizer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Lets the user type an address, geocodes it, shows the first match on a map and in a text view,
 * and returns either that match or the address of the current GPS position as an Address extra
 * before finishing. Keystrokes only raise mHasInputChanged. A Handler loop started in onResume
 * checks that flag each second and runs at most one geocoding query per tick. Each GPS fix starts
 * a reverse-geocoding task that refreshes mCurrentAddress. The two kinds of query use separate
 * GeocoderUtility instances, so neither overwrites the other's results. onPause stops both the GPS
 * updates and the handler loop.
 */
public class AddAddressFragment extends Fragment {

	private static final String TAG = "AddAddressFragment";
	/**
	 * The suggestion dropdown appears only after 8 characters have been typed.
	 */
	private static final int AUTOCOMPLETE_THRESHOLD = 8;

	/**
	 * Intent extra key for the chosen Address, used by both the add button and the
	 * current-location button.
	 */
	public static final String EXTRA_ADDRESS = "com.DorteBex.RouteOrganizer.address";

	/**
	 * Delay in milliseconds between handler ticks that check for changed input.
	 */
	private static final long MAP_UPDATE_PERIOD = 1000;
	/**
	 * Minimum time in milliseconds between GPS updates; the minimum distance is passed as 0.
	 */
	private static final long GPS_UPDATE_PERIOD = 1000;
	private static final int UPDATE_MAP = 0;

	/**
	 * Holds the results of the typed-text query; the first result becomes mSelectedAddress.
	 */
	private GeocoderUtility mGeocoder;
	/**
	 * Holds the reverse-geocoding results for mLastKnownLocation; the first result becomes
	 * mCurrentAddress.
	 */
	private GeocoderUtility mCurrentLocationGeocoder;
	private AutoCompleteTextView mAddressAutoCompleteTextView;
	private SelectedAddressMapFragment mMapFragment;
	private TextView mSelectedAddressTextView;
	private Address mSelectedAddress;
	/**
	 * Read only by selectAddress, to tell whether the first result changed since the last query.
	 */
	private Address mPrevSelectedAddress;

	private Handler mHandler;
	/**
	 * Set by the TextWatcher and cleared by the handler once it starts a query, so a burst of
	 * keystrokes leads to one query per tick.
	 */
	private boolean mHasInputChanged;
	private AdView mAdView;

	private Location mLastKnownLocation;
	/**
	 * Stays null until a reverse-geocoding task finishes with at least one result; the
	 * current-location button depends on it.
	 */
	private Address mCurrentAddress;
	private LocationManager mLocationManager;
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// A reverse-geocoding task starts for every fix, and it reads this field when it runs
			// in the background.
			mLastKnownLocation = location;
			new QueryCurrentAddressTask().execute();
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}
	};

	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);

		mHasInputChanged = false;
		mGeocoder = new GeocoderUtility(getActivity());
		mCurrentLocationGeocoder = new GeocoderUtility(getActivity());

		mLocationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		// A cached GPS fix, if one exists, is geocoded right away instead of waiting for the first
		// fresh fix.
		mLastKnownLocation = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (mLastKnownLocation != null) {
			QueryCurrentAddressTask queryTask = new QueryCurrentAddressTask();
			queryTask.execute();
		}

		// UPDATE_MAP reposts itself after each tick, so the loop runs from onResume until onPause
		// removes the pending message.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Once the fragment is detached, the message is dropped and not reposted, which
				// also ends the loop.
				if (getActivity() != null) {
					switch (msg.what) {
					case UPDATE_MAP:
						if (mHasInputChanged) {
							QueryAddressesTask queryTask = new QueryAddressesTask();
							queryTask.execute();
							// The flag is cleared after the task starts; typing during the query
							// sets it again, and the next tick queries again.
							mHasInputChanged = false;
						}
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(UPDATE_MAP),
								MAP_UPDATE_PERIOD);
						break;
					}
				}
			}
		};
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_address, parent, false);

		mAdView = (AdView) v.findViewById(R.id.adView);
		// The ad request treats the emulator and one listed device as test devices.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("22A1AA54D876F6A322DC776687FB584D").build();

		mAdView.loadAd(adRequest);

		// getActionBar is available only from Honeycomb, so the Up affordance is enabled only
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		FragmentManager fm = getActivity().getSupportFragmentManager();
		// After a configuration change the restored map fragment is kept.
		mMapFragment = (SelectedAddressMapFragment) fm.findFragmentById(R.id.map_fragment_container);
		if (mMapFragment == null) {
			mMapFragment = new SelectedAddressMapFragment();
			fm.beginTransaction()
					.add(R.id.map_fragment_container, mMapFragment)
					.commit();
		}

		mAddressAutoCompleteTextView = (AutoCompleteTextView) v
				.findViewById(R.id.address_input_autocompletetextview);
		mAddressAutoCompleteTextView.setThreshold(AUTOCOMPLETE_THRESHOLD);
		mAddressAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
			// Listen out for user input, when input changes,
			// query for new addresses,
			// and update the list.
			@Override
			public void afterTextChanged(Editable arg0) {
				// The query itself waits for the next handler tick.
				mHasInputChanged = true;
				// Emptied input clears the selection at once instead of waiting for a query.
				if (mAddressAutoCompleteTextView.getText().length() <= 0) {
					clearAddress();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		Button clearButton = (Button) v.findViewById(R.id.address_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Setting empty text triggers afterTextChanged, which clears the selection.
				mAddressAutoCompleteTextView.setText("");
			}
		});

		Button addButton = (Button) v.findViewById(R.id.add_address_button);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection is non-null only after a query returned at least one result.
				if (mSelectedAddress != null) {

					Intent i = new Intent();
					i.putExtra(EXTRA_ADDRESS, mSelectedAddress);
					// The caller reads the Address back through EXTRA_ADDRESS.
					getActivity().setResult(Activity.RESULT_OK, i);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), "Invalid address",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		Button useCurrentLocationButton = (Button) v.findViewById(R.id.use_current_location_button);
		useCurrentLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mCurrentAddress != null) {
					Log.i(TAG, "Current address selected - " + GeocoderUtility.getAddressString(mCurrentAddress));
					Intent i = new Intent();
					i.putExtra(EXTRA_ADDRESS, mCurrentAddress);
					getActivity().setResult(Activity.RESULT_OK, i);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), "Current location unknown",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		mSelectedAddressTextView = (TextView) v
				.findViewById(R.id.selected_address_textview);

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_menu_add_address, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up button simply finishes this activity and returns to the caller.
		case android.R.id.home:
			getActivity().finish();
			return true;
		case R.id.menu_item_help:
			Intent i = new Intent(getActivity(), HelpActivity.class);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		mAdView.resume();

		// The first tick comes one period after resuming; this is paired with the removals in
		// onPause.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_MAP),
				MAP_UPDATE_PERIOD);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				GPS_UPDATE_PERIOD, 0, mLocationListener);
	}

	@Override
	public void onPause() {
		mAdView.pause();
		// Stops the GPS updates and drops any pending UPDATE_MAP, which ends the handler loop
		// until the next onResume.
		mLocationManager.removeUpdates(mLocationListener);
		mHandler.removeMessages(UPDATE_MAP);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}

	/**
	 * Takes the first result of the latest query and compares it with the previous selection using
	 * equals. The map and the text view are updated only when the selection changed. For example,
	 * null followed by null does nothing, while A followed by null clears the map and blanks the
	 * text.
	 */
	private void selectAddress() {
		mPrevSelectedAddress = mSelectedAddress;
		mSelectedAddress = mGeocoder.getClosestAddressResult();

		if (mSelectedAddress == null ? mPrevSelectedAddress != null
				: !mSelectedAddress.equals(mPrevSelectedAddress)) {
			if (mSelectedAddress == null) {
				mMapFragment.getMap().clear();
			} else {
				mMapFragment.SetLocation(mSelectedAddress);
			}

			String addressStr = mSelectedAddress == null ? "" : GeocoderUtility
					.getAddressString(mSelectedAddress);
			mSelectedAddressTextView.setText(addressStr);
			Log.i(TAG, "Address selected - " + addressStr);
		}
	}

	/**
	 * Any exception from clearing the view or the map is logged and swallowed.
	 * mPrevSelectedAddress is left as it was; the next selectAddress call overwrites it.
	 */
	private void clearAddress() {
		try {
			mSelectedAddressTextView.setText("");
			mSelectedAddress = null;
			mMapFragment.getMap().clear();
			Log.i(TAG, "Selected address cleared.");
		} catch (Exception e) {
			Log.e(TAG, "Failed to clear address.", e);
		}
	}

	/**
	 * Reads the input text on a background thread, so the query uses the text as it stands when
	 * the task runs rather than when the tick fired.
	 */
	private class QueryAddressesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mGeocoder.queryAddresses(mAddressAutoCompleteTextView.getText()
					.toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread; it updates nothing if the fragment has been
			// detached in the meantime.
			if (getActivity() != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), android.R.layout.select_dialog_item,
						mGeocoder.generateAddressStrings());
				mAddressAutoCompleteTextView.setAdapter(adapter);
				selectAddress();
			}
		}
	}

	/**
	 * Requires mLastKnownLocation to be non-null; it is started only after a cached fix or a new
	 * fix has been stored.
	 */
	private class QueryCurrentAddressTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			mCurrentLocationGeocoder.queryAddresses(
					mLastKnownLocation.getLatitude(),
					mLastKnownLocation.getLongitude());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (getActivity() != null) {
				mCurrentAddress = mCurrentLocationGeocoder
						.getClosestAddressResult();
			}
		}
	}
}
