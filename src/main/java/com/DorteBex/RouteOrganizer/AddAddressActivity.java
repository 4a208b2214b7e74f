/*
 * Hosts an AddAddressFragment as its single fragment.
 */
package com.DorteBex.RouteOrganizer;

import android.support.v4.app.Fragment;

public class AddAddressActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new AddAddressFragment();
	}

}
