package com.DorteBex.RouteOrganizer;

import android.support.v4.app.Fragment;

/**
 * Shows a HelpFragment as its single fragment.
 */
public class HelpActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new HelpFragment();
	}

}
