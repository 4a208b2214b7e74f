package com.DorteBex.RouteOrganizer;

import android.support.v4.app.Fragment;

import java.util.UUID;

/**
 * Reads the route UUID from the RouteFragment.EXTRA_ROUTE_ID extra and creates a RouteFragment for
 * it.
 */
public class RouteActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		UUID routeId = (UUID) getIntent().getExtras().getSerializable(
				RouteFragment.EXTRA_ROUTE_ID);
		return RouteFragment.newInstance(routeId);
	}
}
