package com.DorteBex.RouteOrganizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the route screen on the saved route, or on a new one when none is saved.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RouteStore store = RouteStore.get(this);
		if (store.getRoutes().isEmpty()) {
			store.addRoute(new Route());
			store.saveRoutes();
		}

		Intent i = new Intent(this, RouteActivity.class);
		i.putExtra(RouteFragment.EXTRA_ROUTE_ID, store.getRoutes().get(0).getId());
		startActivity(i);
		finish();
	}
}
