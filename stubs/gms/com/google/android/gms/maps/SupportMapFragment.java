// Stand-in for Google Play services' map fragment, which needs Google Play services on the device
// and is not served as a jar. It shows a plain grey area instead of a map and hands out one
// GoogleMap that keeps what the app puts on it.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	public final GoogleMap getMap() {
		return mMap;
	}
}
