/*
 * Unit tests of the rules underneath the screens. They check TSPSolver's exact and heuristic tours
 * over distance matrices and planar points, with vertices numbered from 1. They check GPSTSPSolver
 * ordering a Route from its start and measuring the tour in kilometres and miles. They also check
 * Route's JSON form: an id, ordered addresses with their fields, and a failed load when address
 * lines are missing.
 */
package com.DorteBex.RouteOrganizer;

import static com.DorteBex.RouteOrganizer.AddAddressTest.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.location.Address;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** The solved tour as vertex numbers, from "1 3 2 1 " to [1, 3, 2, 1]. */
	private static List<String> tour(TSPSolver solver) {
		// printSolutionPath ends with a space, so the text is trimmed before splitting.
		return Arrays.asList(solver.printSolutionPath().trim().split(" "));
	}

	@Test
	public void exactSolverFindsTheShortestRoundTripFromVertexOne() {
		// Vertices 1..5, index 0 unused. The only tours of length 5 are 1-2-3-4-5-1 and its reverse.
		double[][] matrix = new double[6][6];
		// Vertices whose numbers differ by 1 or 4 are neighbours on a ring of five (5 and 1
		// included) and cost 1; every other pair costs 10. Any tour that leaves the ring costs at
		// least 14, so only the ring, at 5, is shortest.
		for (int i = 1; i <= 5; i++) {
			for (int j = 1; j <= 5; j++) {
				int apart = Math.abs(i - j);
				matrix[i][j] = (apart == 1 || apart == 4) ? 1 : 10;
			}
			matrix[i][i] = 0;
		}
		TSPSolver solver = new TSPSolver(matrix);
		solver.recursivelyCalculateOptimalTour();

		assertEquals(5, solver.getPathDistance(), 1e-9);
		// The expected count of 24 equals 4!, the number of orders of vertices 2 to 5 after the
		// fixed start.
		assertEquals(24, solver.getComparisons());
		List<String> tour = tour(solver);
		assertTrue(tour.toString(), tour.equals(Arrays.asList("1", "2", "3", "4", "5", "1"))
				|| tour.equals(Arrays.asList("1", "5", "4", "3", "2", "1")));

		// The corners of a 3 by 4 rectangle, given crosswise: vertex i is point i-1.
		TSPSolver fromPoints = new TSPSolver(new double[] { 0, 3, 3, 0 }, new double[] { 0, 4, 0, 4 });
		fromPoints.recursivelyCalculateOptimalTour();
		assertEquals(14, fromPoints.getPathDistance(), 1e-9);
		// Round the rim, the corner opposite the start comes halfway.
		assertEquals("2", tour(fromPoints).get(2));
	}

	@Test
	public void heuristicTourVisitsEachVertexOnceFromVertexOne() {
		// Only the shape of the heuristic tour is checked, not its length. It starts at 1, lists
		// each of the five vertices once and, unlike the exact tour, does not repeat vertex 1 at
		// the end.
		TSPSolver solver = new TSPSolver(new double[] { 0, 5, 1, 4, 2 }, new double[] { 0, 1, 3, 4, 0 });
		solver.calculateOptimalTour();
		List<String> tour = tour(solver);
		assertEquals("1", tour.get(0));
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5")), new HashSet<String>(tour));
		assertEquals(5, tour.size());
	}

	@Test
	public void gpsSolverOrdersTheRouteFromItsStartAndMeasuresIt() {
		Route route = new Route();
		route.addAddress(place("A", 0, 0));
		route.addAddress(place("C", 0, 2));
		route.addAddress(place("D", -1, 1));
		route.addAddress(place("B", 1, 1));
		// The addresses are entered as A, C, D, B. The solver works from the route's first
		// address, A, and applyDestinationOrder writes the solved order back into the same route.
		GPSTSPSolver solver = new GPSTSPSolver(route);
		solver.recursivelyCalculateOptimalTour();
		solver.applyDestinationOrder(route);

		String order = "";
		for (Address address : route.getAddresses()) {
			order += address.getAddressLine(0);
		}
		assertTrue(order, order.equals("ABCD") || order.equals("ADCB"));
		// The diamond's rim: four sides of 1.414 degrees of arc, 111.2 km or 69.09 miles a degree.
		assertEquals(629.0, solver.getOptimalRouteDistanceKM(), 0.1);
		assertEquals(390.8, solver.getOptimalRouteDistanceMiles(), 0.1);
	}

	@Test
	public void storedRouteKeepsIdOrderFieldsAndLines() throws JSONException {
		Route route = new Route();
		Address first = place("1 Main Street", 39.80, -89.64);
		first.setAddressLine(1, "Springfield");
		first.setPostalCode("62701");
		first.setThoroughfare("Main Street");
		first.setLocality("Springfield");
		route.addAddress(first);
		route.addAddress(place("3 Oak Road", 41.88, -87.63));

		// Going through a JSON string, as the store does, checks that a route keeps its id, its
		// address order, its second address line, its postal code, thoroughfare, locality and
		// coordinates.
		Route loaded = new Route(new JSONObject(route.toJSON().toString()));
		// The lines come back in order, joined with spaces for display.
		assertEquals(route.getId(), loaded.getId());
		Address loadedFirst = loaded.getAddresses().get(0);
		assertEquals("1 Main Street Springfield", GeocoderUtility.getAddressString(loadedFirst));
		assertEquals("62701", loadedFirst.getPostalCode());
		assertEquals("Main Street", loadedFirst.getThoroughfare());
		assertEquals("Springfield", loadedFirst.getLocality());
		assertEquals(-89.64, loadedFirst.getLongitude(), 1e-9);
		assertEquals("3 Oak Road", loaded.getAddresses().get(1).getAddressLine(0));

		JSONObject json = route.toJSON();
		// With address_lines removed from the second stored address, the Route constructor must
		// throw JSONException instead of loading a partial route.
		json.getJSONArray("addresses").getJSONObject(1).remove("address_lines");
		try {
			new Route(json);
			fail("A stored address without address_lines must fail the load");
		} catch (JSONException expected) {
		}
	}
}
