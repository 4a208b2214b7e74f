package com.DorteBex.RouteOrganizer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * An activity that shows one fragment, made by createFragment(), in its container.
 */
public abstract class SingleFragmentActivity extends FragmentActivity {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the restored fragment is kept instead of making a new one.
		if (fm.findFragmentById(R.id.fragment_container) == null) {
			fm.beginTransaction()
					.add(R.id.fragment_container, createFragment())
					.commit();
		}
	}
}
