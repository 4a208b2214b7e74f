package com.DorteBex.RouteOrganizer;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * The app's routes, saved as a JSON array of Route.toJSON() objects in the app's files and read
 * back when the app starts again.
 */
public class RouteStore {

	private static final String TAG = "RouteStore";
	private static final String FILENAME = "routes.json";

	private static RouteStore sRouteStore;

	private Context mAppContext;
	private ArrayList<Route> mRoutes = new ArrayList<Route>();

	RouteStore(Context appContext) {
		mAppContext = appContext;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mAppContext.openFileInput(FILENAME)));
			StringBuilder jsonString = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			reader.close();

			JSONArray array = (JSONArray) new JSONTokener(jsonString.toString()).nextValue();
			for (int i = 0; i < array.length(); i++) {
				mRoutes.add(new Route(array.getJSONObject(i)));
			}
		} catch (FileNotFoundException e) {
			// Nothing is saved yet on the first start.
		} catch (Exception e) {
			Log.e(TAG, "Failed to load routes.", e);
		}
	}

	/**
	 * One store per application: a new application, as after a restart, reads the saved routes.
	 */
	public static RouteStore get(Context c) {
		if (sRouteStore == null || sRouteStore.mAppContext != c.getApplicationContext()) {
			sRouteStore = new RouteStore(c.getApplicationContext());
		}
		return sRouteStore;
	}

	public ArrayList<Route> getRoutes() {
		return mRoutes;
	}

	public Route getRoute(UUID id) {
		for (Route route : mRoutes) {
			if (route.getId().equals(id)) {
				return route;
			}
		}
		return null;
	}

	public void addRoute(Route route) {
		mRoutes.add(route);
	}

	public void saveRoutes() {
		try {
			JSONArray array = new JSONArray();
			for (Route route : mRoutes) {
				array.put(route.toJSON());
			}

			Writer writer = new OutputStreamWriter(mAppContext.openFileOutput(
					FILENAME, Context.MODE_PRIVATE));
			writer.write(array.toString());
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "Failed to save routes.", e);
		}
	}
}
