package com.DorteBex.RouteOrganizer;

import android.support.v4.app.Fragment;

import java.util.UUID;

/**
 * Reads the route UUID from the RouteFragment.EXTRA_ROUTE_ID intent extra and builds a
 * DisplayRouteFragment for that route.
 */
public class DisplayRouteActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		UUID routeId = (UUID) getIntent().getExtras().getSerializable(
				RouteFragment.EXTRA_ROUTE_ID);
		return DisplayRouteFragment.newInstance(routeId);

	}

}
