package com.DorteBex.RouteOrganizer;

import android.location.Address;

import java.util.ArrayList;

/**
 * Builds the distance matrix that TSPSolver works on from a route's addresses. It adds an extra
 * vertex 0 that is at distance zero from every address. After solving, applyDestinationOrder
 * rewrites the route in solution order, and the distance getters sum great-circle distances along
 * mSolutionPath.
 */
public class GPSTSPSolver extends TSPSolver {

	private ArrayList<Address> mAddresses;

	public GPSTSPSolver(Route route) {
		super();

		mAddresses = route.getAddresses();

		// The size is n+1 and row and column 0 keep their default of 0.0, so address k sits at
		// index k+1; for example, 3 addresses give a 4x4 matrix.
		mAdjacencyMatrix = new double[mAddresses.size() + 1][mAddresses.size() + 1];
		for (int i = 1; i < mAdjacencyMatrix.length; i++) {
			for (int j = 1; j < mAdjacencyMatrix[i].length; j++) {

				mAdjacencyMatrix[i][j] = calculateDistance(
						mAddresses.get(i - 1), mAddresses.get(j - 1));

			}
		}

		// Counts the extra vertex 0, so it is one more than the number of addresses.
		mVertexCount = mAdjacencyMatrix.length;
		mSubTourMatrix = new double[mVertexCount][mVertexCount];
		mPathMatrix = new double[mVertexCount][mVertexCount];
	}

	public void applyDestinationOrder(Route route) {
		ArrayList<Address> addresses = route.getAddresses();
		ArrayList<Address> orderedAddresses = new ArrayList<Address>();

		// Solution entries are matrix indices, so each is shifted down by one to find the address.
		// The last entry of the path is not copied.
		for (int i = 0; i < mSolutionPath.size() - 1; i++) {
			orderedAddresses.add(addresses.get(mSolutionPath.get(i) - 1));
		}

		route.setAddresses(orderedAddresses);
	}

	/**
	 * Straight-line distance in degree units, used only to rank pairs: a difference of 3 in
	 * latitude and 4 in longitude gives 5.
	 */
	private double calculateDistance(Address a, Address b) {
		return Math.sqrt((b.getLatitude() - a.getLatitude())
				* (b.getLatitude() - a.getLatitude())
				+ (b.getLongitude() - a.getLongitude())
				* (b.getLongitude() - a.getLongitude()));
	}

	public double getOptimalRouteDistanceKM() {
		double totalDistance = 0;

		// Sums the legs between consecutive path entries, each entry mapped back to an address
		// index by subtracting one.
		for (int i = 0; i < mSolutionPath.size() - 1; i++) {
			totalDistance += HaversineInKM(
					mAddresses.get(mSolutionPath.get(i) - 1).getLatitude(),
					mAddresses.get(mSolutionPath.get(i) - 1).getLongitude(),
					mAddresses.get(mSolutionPath.get(i + 1) - 1).getLatitude(),
					mAddresses.get(mSolutionPath.get(i + 1) - 1).getLongitude());
		}

		return totalDistance;
	}

	public double getOptimalRouteDistanceMiles() {
		// There are 1.609344 km in a mile, so 16.09344 km gives 10 miles.
		return getOptimalRouteDistanceKM() / 1.609344;
	}

	/**
	 * Spherical law of cosines gives the central angle. It is converted to degrees and scaled by
	 * 60 * 1.1515 statute miles, times 1.609344 km a mile, per degree, so points 1 degree apart on
	 * a meridian give about 111.2.
	 */
	private static double HaversineInKM(double lat1, double long1, double lat2,
			double long2) {
		double dlong = (long1 - long2);
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(dlong));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515 * 1.609344;

		return (dist);
	}

	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
}
