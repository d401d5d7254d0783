package com.tordevio.app.navigation.sdk;

import android.util.Log;

import com.here.sdk.core.GeoCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility to decode polylines, as well as to locate current-location in route.
 */
public class PolyUtil {

	private static final String LOG_TAG = PolyUtil.class.getCanonicalName();

	private static final double DEG_TO_RADS = Math.PI / 180;

	/**
	 * Given a latLng and a list of coordinates, finds the route index and coordinates that are closest to it, searching from the given index onwards.
	 * 
	 * @param latLng
	 * @param coordinates
	 * @param currentIndex
	 * 
	 * @return MapMatchedLocation
	 */
	public static MapMatchedLocation findNearestPoint(GeoCoordinates latLng, List<GeoCoordinates> coordinates, int currentIndex) {
		// With a null position or list, or a currentIndex at or past the end, the result keeps the
		// input position and no segment is picked.
		MapMatchedLocation mapMatchedLocation = new MapMatchedLocation();
		mapMatchedLocation.coordinates = latLng;

		Log.d(LOG_TAG, "Find nearest point starting at index: " + currentIndex);

		if ((latLng != null) && (coordinates != null)) {
			// -1 marks "nothing measured yet"; real distances are never negative, so it cannot
			// clash with one.
			double minDistanceSoFar = -1;
			GeoCoordinates pt2, pt1;

			// The search only runs forward from currentIndex, so the match never moves back along
			// the route. A negative currentIndex throws from get.
			for (int ii = currentIndex; ii < coordinates.size(); ii++) {
				pt1 = coordinates.get(ii);
				final int nextIndex = ii + 1;
				// The last point is paired with itself, so the distance to the final vertex is
				// still tested.
				int segmentEndIndex = (nextIndex < coordinates.size()) ? nextIndex : ii;
				pt2 = coordinates.get(segmentEndIndex);

				// Look for closest point along this line segment
				double dist = distanceToLine(latLng, pt1, pt2);

				// If currently winning on short distance, grab the actual "snap-to" point coordinates too.
				if ((minDistanceSoFar == -1) || (dist < minDistanceSoFar)) {
					mapMatchedLocation.coordinates = findNearestPoint(latLng, pt1, pt2);
					mapMatchedLocation.distance = (float) dist;
					mapMatchedLocation.index = ii;

					minDistanceSoFar = dist;
				}
			}

			// Bearing is set only when a vertex follows the matched segment start; otherwise
			// bearingInDegrees keeps its prior value.
			if (mapMatchedLocation.index < (coordinates.size() - 1)) {
				pt2 = coordinates.get(mapMatchedLocation.index + 1);
				mapMatchedLocation.bearingInDegrees = bearingTo(mapMatchedLocation.coordinates, pt2);
			}
		}

		return mapMatchedLocation;
	}

	/**
	 * Returns the closest point along the line segment [start, end] to the input latLng coordinates.
	 * 
	 * @param latLng
	 * @param start
	 * @param end
	 * @return
	 */
	private static GeoCoordinates findNearestPoint(GeoCoordinates latLng, GeoCoordinates start, GeoCoordinates end) {
		GeoCoordinates result = null;
		double t = -1;

		// Exact equality guards the zero denominator in t below.
		if (start.latitude == end.latitude && start.longitude == end.longitude) {
			// Return either end coords
			result = start;
		} else {
			// Latitude and longitude radians are used as plane x/y with no cos(latitude) scaling
			// of longitude. distanceToLine uses the same projection, so both must change together.
			final double x0 = Math.toRadians(latLng.latitude);
			final double y0 = Math.toRadians(latLng.longitude);
			final double x1 = Math.toRadians(start.latitude);
			final double y1 = Math.toRadians(start.longitude);
			final double x2 = Math.toRadians(end.latitude);
			final double y2 = Math.toRadians(end.longitude);

			// Measure dx and dy from the tail of the vector, i.e., the top point of the line.
			final double dx = x2 - x1;
			final double dy = y2 - y1;

			// Values of t = [0,1] correspond to line point coordinates above or below line segment, i.e., beyond end points.
			// Find what t is that parametrises the point which is the closest to the latLng point.
			// Keep in mind that these are x/y coordinates already divided by the earth radius, thus we can use a shortcut here.

			// t is the dot product of vec(start->end) with vec(start->pt0), normalized (divide by length of vec(start->end) squared)
			t = ((x0 - x1) * dx + (y0 - y1) * dy) / (dx * dx + dy * dy);

			// Clamp t to 0 and 1, to be able to find shortest distance to extremities of line segment.
			if (t <= 0) {
				result = start;
			} else if (t >= 1) {
				result = end;
			} else {
				// t is a ratio, so it can be applied to degrees directly, e.g. t=0.25 from
				// latitude 10 to 14 gives 11. The snapped point carries no altitude.
				result = new GeoCoordinates(start.latitude + (end.latitude - start.latitude) * t, start.longitude + t * (end.longitude - start.longitude));
			}
		}

		return result;
	}

	/**
	 * Returns the shortest distance from a latLng to the line segment from start to end in meters
	 * 
	 * @param latLng
	 * @param start
	 * @param end
	 * @return
	 */
	public static double distanceToLine(GeoCoordinates latLng, GeoCoordinates start, GeoCoordinates end) {
		// Must project exactly like findNearestPoint(latLng, start, end) so the returned distance
		// belongs to the snapped point.
		final double x0 = Math.toRadians(latLng.latitude);
		final double y0 = Math.toRadians(latLng.longitude);
		final double x1 = Math.toRadians(start.latitude);
		final double y1 = Math.toRadians(start.longitude);
		final double x2 = Math.toRadians(end.latitude);
		final double y2 = Math.toRadians(end.longitude);

		// Equal ends would make the t denominator zero, so the plain point distance is used.
		if (start.latitude == end.latitude && start.longitude == end.longitude) {
			return computeDistanceBetween(end, latLng);
		}

		// Measure dx and dy from the tail of the vector, i.e., the top point of the line.
		final double dx = x2 - x1;
		final double dy = y2 - y1;

		// Values of t = [0,1] correspond to line point coordinates above or below line segment, i.e., beyond end points.
		// Find what t is that parametrises the point which is the closest to the latLng point.
		// Keep in mind that these are x/y coordinates already divided by the earth radius, thus we can use a shortcut here.
		final double t = ((x0 - x1) * dx + (y0 - y1) * dy) / (dx * dx + dy * dy);

		// Clamp t to 0 and 1, to be able to find shortest distance to extremities of line segment.
		if (t <= 0) {
			return computeDistanceBetween(latLng, start);
		} else if (t >= 1) {
			return computeDistanceBetween(latLng, end);
		} else {
			// The projection is planar, but the final distance is measured on the sphere by
			// haversine, in metres.
			return computeDistanceBetween(latLng, new GeoCoordinates(start.latitude + (end.latitude - start.latitude) * t, start.longitude + t
					* (end.longitude - start.longitude)));
		}

	}

	/**
	 * Returns the central angle in radians on the unit sphere.
	 */
	static double computeAngleBetween(GeoCoordinates from, GeoCoordinates to) {
		// Haversine's formula
		double lat1 = Math.toRadians(from.latitude);
		double lon1 = Math.toRadians(from.longitude);
		double lat2 = Math.toRadians(to.latitude);
		double lon2 = Math.toRadians(to.longitude);

		return distanceRadians(lat1, lon1, lat2, lon2);
	}

	public static double computeDistanceBetween(GeoCoordinates from, GeoCoordinates to) {
		return computeAngleBetween(from, to) * EARTH_RADIUS;
	}

	private static double distanceRadians(double lat1, double lng1, double lat2, double lng2) {
		return arcHav(havDistance(lat1, lat2, lng1 - lng2));
	}

	/**
	 * Mean Earth radius in metres for all haversine distances here; travel uses its own radius.
	 */
	static final double EARTH_RADIUS = 6371009;

	/**
	 * Returns inverse hav(x)
	 */
	static double arcHav(double x) {
		// x must lie in [0, 1]; above 1 the square root exceeds 1 and asin returns NaN.
		return 2 * Math.asin(Math.sqrt(x));
	}

	// Given h==hav(x), returns sin(abs(x)).
	static double sinFromHav(double x) {
		// cos(x) = 1 - 2h, so sin = sqrt(1 - (1-2h)^2) = 2*sqrt(h(1-h)); h=0.5 gives 1.
		return 2 * Math.sqrt(x * (1 - x));
	}

	// Returns hav(asin(x)).
	static double havFromSin(double x) {
		double x2 = x * x;
		// Equals (1 - sqrt(1 - x^2)) / 2 rearranged to avoid cancellation for small x; x=1 gives
		// 0.5. Needs |x| <= 1.
		return x2 / (1 + Math.sqrt(1 - x2)) * .5;
	}

	// Returns sin(arcHav(x) + arcHav(y)).
	static double sinSumFromHav(double x, double y) {
		double a = Math.sqrt(x * (1 - x));
		double b = Math.sqrt(y * (1 - y));
		// sin(A+B) = sinA*cosB + cosA*sinB with sinA = 2a and cosA = 1 - 2x, which expands to
		// this.
		return 2 * (a + b - 2 * (a * y + b * x));
	}

	/**
	 * Returns hav() of distance from (lat1, lng1) to (lat2, lng2) on the unit sphere.
	 */
	static double havDistance(double lat1, double lat2, double dLng) {
		// Haversine law: hav(d) = hav(dLat) + cos(lat1)cos(lat2)hav(dLng). The sign of dLng does
		// not matter because hav is even.
		return hav(lat1 - lat2) + hav(dLng) * Math.cos(lat1) * Math.cos(lat2);
	}

	/**
	 * Returns haversine(angle-in-radians). hav(x) == (1 - cos(x)) / 2 == sin(x / 2)^2.
	 */
	static double hav(double x) {
		double sinHalf = Math.sin(x * 0.5);
		// The sin^2 form keeps precision for tiny angles, where 1 - cos(x) would cancel.
		return sinHalf * sinHalf;
	}

	// Wraps x into the range [min, max).
	static double wrap(double x, double min, double max) {
		// wrap(3*PI/2, -PI, PI) = mod(5*PI/2, 2*PI) - PI = -PI/2.
		return (x >= min && x < max) ? x : (mod(x - min, max - min) + min);
	}

	/**
	 * Returns the non-negative remainder of x / m.
	 * 
	 * @param x
	 *            The operand.
	 * @param m
	 *            The modulus.
	 */
	static double mod(double x, double m) {
		// Java % keeps the dividend's sign; adding m and taking % again makes it non-negative,
		// e.g. mod(-1, 360) = 359. Requires m > 0.
		return ((x % m) + m) % m;
	}

	/**
	 * Returns mercator projection of latitude.
	 */
	static double mercator(double lat) {
		// Latitude in radians; 0 maps to 0, and +-PI/2 diverge to infinity.
		return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
	}

	/**
	 * Returns inverse mercator projection of latitude.
	 */
	static double inverseMercator(double y) {
		return 2 * Math.atan(Math.exp(y)) - Math.PI / 2;
	}

	static double clamp(double x, double low, double high) {
		return x < low ? low : (x > high ? high : x);
	}

	/**
	 * Returns the length of the given path in meters.
	 * 
	 * @param path
	 * @return
	 */
	public static double computeLength(List<GeoCoordinates> path) {
		// Empty and single-point paths have zero length; a null path throws.
		if (path.size() < 2) {
			return 0;
		}
		double length = 0;
		GeoCoordinates prev = null;
		for (GeoCoordinates point : path) {
			if (prev != null) {
				// Unit-sphere angles are summed, then scaled to metres once at the end.
				length += distanceRadians(Math.toRadians(prev.latitude), Math.toRadians(prev.longitude), Math.toRadians(point.latitude),
						Math.toRadians(point.longitude));
			}
			prev = point;
		}
		return length * EARTH_RADIUS;
	}

	/**
	 * Decodes in the same way as the PolylineEncoderDecoder class, but returns List<GeoCoordinates>, like those used to draw a route line.
	 * 
	 * @param encodedPoints
	 * @return
	 */
	public static List<GeoCoordinates> decode(String encodedPoints) {
		Log.d(LOG_TAG, "decode()");

		List<GeoCoordinates> coordinates = new ArrayList<GeoCoordinates>();

		// Any failure is logged and swallowed, so callers get an empty or partly filled list,
		// never null.
		try {
			List<PolylineEncoderDecoder.LatLngZ> points = PolylineEncoderDecoder.decode(encodedPoints);

			for (PolylineEncoderDecoder.LatLngZ latLngZ : points) {
				// The three-argument constructor keeps altitude.
				coordinates.add(new GeoCoordinates(latLngZ.lat, latLngZ.lng, latLngZ.z));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed decoding polyline: ", e);
		}

		Log.d(LOG_TAG, "Decoded polyline with " + coordinates.size() + " points");

		return coordinates;
	}

	/**
	 * Returns the initial bearing in degrees when moving along a great circle from one point to another.
	 * 
	 * @param latLng
	 *            A GeoCoordinates object
	 * @param latLng1
	 *            A GeoCoordinates object
	 * @return The bearing between when moving along a great circle from one point to another
	 */
	public static double bearingTo(GeoCoordinates latLng, GeoCoordinates latLng1) {
		// The longitude delta is taken in degrees and converted where used.
		double deltaLongitude = latLng1.longitude - latLng.longitude;
		double start_latitude = latLng.latitude * DEG_TO_RADS;
		double final_latitude = latLng1.latitude * DEG_TO_RADS;

		double y = Math.sin(deltaLongitude * DEG_TO_RADS) * Math.cos(final_latitude);
		double x = Math.cos(start_latitude) * Math.sin(final_latitude) - Math.sin(start_latitude) * Math.cos(final_latitude)
				* Math.cos(deltaLongitude * DEG_TO_RADS);
		// atan2 returns -180..180; adding 360 and taking % 360 gives [0, 360), e.g. -90 becomes
		// 270. Identical points give 0.
		double bearing = ((Math.atan2(y, x) / DEG_TO_RADS) + 360) % 360;

		return bearing;
	}

	/**
	 * Returns the latitude/longitude which is a given fraction of the way between this GeoCoordinates and the supplied GeoCoordinates along a great circle.
	 * 
	 * @param from
	 *            The LatLng that is the beginning of the great circle arc
	 * @param to
	 *            The LatLng that is the end of the great circle arc
	 * @param fraction
	 *            A number from 0 to 1 that is the fraction of the total arc to compute.
	 * @return The intermediate GeoCoordinates
	 */
	public static GeoCoordinates interpolate(GeoCoordinates from, GeoCoordinates to, double fraction) {
		double fromLat = Math.toRadians(from.latitude);
		double fromLng = Math.toRadians(from.longitude);
		double toLat = Math.toRadians(to.latitude);
		double toLng = Math.toRadians(to.longitude);
		double cosFromLat = Math.cos(fromLat);
		double cosToLat = Math.cos(toLat);

		// Computes Spherical interpolation coefficients.
		double angle = computeAngleBetween(from, to);
		double sinAngle = Math.sin(angle);
		// For coincident or antipodal points sin(angle) nears zero and the slerp weights would
		// blow up, so linear interpolation in degrees is used.
		if (sinAngle < 1E-6) {
			return new GeoCoordinates(from.latitude + fraction * (to.latitude - from.latitude), from.longitude + fraction * (to.longitude - from.longitude));
		}
		double a = Math.sin((1 - fraction) * angle) / sinAngle;
		double b = Math.sin(fraction * angle) / sinAngle;

		// Converts from polar to vector and interpolate.
		double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
		double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
		double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

		// Converts interpolated vector back to polar.
		double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
		double lng = Math.atan2(y, x);
		return new GeoCoordinates(Math.toDegrees(lat), Math.toDegrees(lng));
	}

	/**
	 * Returns the location reached when travelling the given distance from a start location along the given heading.
	 * 
	 * Headings are expressed in degrees clockwise from North.
	 * 
	 * @param to
	 *            The start LatLng.
	 * @param heading
	 *            The heading in degrees clockwise from north.
	 * @param distance
	 *            The distance travelled, in meters.
	 */
	public static GeoCoordinates travel(GeoCoordinates to, double heading, double distance) {
		// This shadows the class EARTH_RADIUS. Going 1000 m here and measuring back with
		// computeDistanceBetween gives about 998.9 m.
		double EARTH_RADIUS = 6.37813720703125E06;
		double distRatio = distance / EARTH_RADIUS;
		double distRatioSine = Math.sin(distRatio);
		double distRatioCosine = Math.cos(distRatio);

		double startLatRad = to.latitude * DEG_TO_RADS;
		double startLonRad = to.longitude * DEG_TO_RADS;

		double startLatCos = Math.cos(startLatRad);
		double startLatSin = Math.sin(startLatRad);

		double endLatRads = Math.asin((startLatSin * distRatioCosine) + (startLatCos * distRatioSine * Math.cos(heading * DEG_TO_RADS)));

		double endLonRads = startLonRad
				+ Math.atan2(Math.sin(heading * DEG_TO_RADS) * distRatioSine * startLatCos, distRatioCosine - startLatSin * Math.sin(endLatRads));

		// Near a pole longitude is undefined, so the start longitude is kept.
		if (Math.cos(endLatRads) == 0 || Math.abs(Math.cos(endLatRads)) < 1e-6) {
			endLonRads = startLonRad;
		}

		// Longitude is not wrapped and can leave [-180, 180].
		return new GeoCoordinates(endLatRads / DEG_TO_RADS, endLonRads / DEG_TO_RADS);
	}

	/**
	 * Compute index on the edge the location is nearest to This is the index i, such that (path[i], path[i+[1]]) is the edge
	 * 
	 * @param location
	 *            : The location to query for
	 * @param path
	 *            : The path
	 * @param reverse
	 *            : Whether to take the last point of the path as the start of the first edge
	 * @param edgeOnly
	 *            : Whether to test against great circle segments instead of rhumb line segments
	 * @param tolerance_meter
	 *            : Tolerance in meters
	 * @return : Returns the index of the nearest edge. returns -1 if none is within tolerance (e.g. empty path)
	 */
	public static int locationIndexOnEdgeOrPath(GeoCoordinates location, List<GeoCoordinates> path, boolean reverse, boolean edgeOnly,
			double tolerance_meter) {
		int size = path.size();
		// Empty path: no edge.
		if (size == 0) {
			return -1;
		}
		// Tolerance becomes an angle, then hav, so comparisons skip asin; 10 m gives about 1.57e-6
		// rad.
		double tol_tor = tolerance_meter / EARTH_RADIUS;
		double tol_ = hav(tol_tor);

		double ls_lat_tor = Math.toRadians(location.latitude), ls_lng_tor = Math.toRadians(location.longitude);

		// Iterate through all of the edges:
		int idx = reverse ? size - 1 : 0;
		GeoCoordinates pt0 = path.get(idx);

		double lat0_tor = Math.toRadians(pt0.latitude), lng0_tor = Math.toRadians(pt0.longitude);

		if (edgeOnly) {
			int ii = 0;
			for (GeoCoordinates pt1 : path) {
				double lat1_tor = Math.toRadians(pt1.latitude), lng1_tor = Math.toRadians(pt1.longitude);

				if (isOnSegmentGC(lat0_tor, lng0_tor, lat1_tor, lng1_tor, ls_lat_tor, ls_lng_tor, tol_)) {
					// ii indexes the edge's end vertex, so the edge starts at ii-1; a match on the
					// first, degenerate or closing edge maps to 0.
					return Math.max(0, ii - 1);
				}

				ii++;
				lat0_tor = lat1_tor;
				lng0_tor = lng1_tor;
			}
		} else {
			// Preparation
			double lat_min = ls_lat_tor - tol_tor;
			double lat_max = ls_lat_tor + tol_tor;

			double merc0 = mercator(lat0_tor);
			double merc_ls = mercator(ls_lat_tor);
			double[] ls_lngs = new double[3];

			int ii = 0;

			for (GeoCoordinates pt1 : path) {
				double lat1_tor = Math.toRadians(pt1.latitude);
				double merc1 = mercator(lat1_tor);
				double lng1_tor = Math.toRadians(pt1.longitude);

				if (Math.max(lat0_tor, lat1_tor) >= lat_min && Math.min(lat0_tor, lat1_tor) <= lat_max) {
					// Longitudes relative to the start of the segment
					double dlng1_tor = wrap(lng1_tor - lng0_tor, -Math.PI, Math.PI);
					double dlng_ls_tor = wrap(ls_lng_tor - lng0_tor, -Math.PI, Math.PI);
					ls_lngs[0] = dlng_ls_tor;
					// Also test the location shifted by a full turn in both directions
					ls_lngs[1] = dlng_ls_tor + 2 * Math.PI;
					ls_lngs[2] = dlng_ls_tor - 2 * Math.PI;

					for (int iii = 0; iii < 3; iii++) {
						double ls_lng = ls_lngs[iii];
						// In Mercator space rhumb lines are straight, so the location is projected
						// onto a plane segment (longitude, mercator latitude).
						double dmerc = merc1 - merc0;
						double len2 = dlng1_tor * dlng1_tor + dmerc * dmerc;
						double fraction = 0;
						// A zero-length segment keeps fraction 0, testing the start point.
						if (!(len2 <= 0)) {
							fraction = clamp((ls_lng * dlng1_tor + (merc_ls - merc0) * dmerc) / len2, 0, 1);
						}
						double interp_lng = fraction * dlng1_tor;

						// The final check measures real spherical distance to the projected point.
						// Note < here versus <= in isOnSegmentGC.
						if (havDistance(ls_lat_tor, inverseMercator(merc0 + fraction * dmerc), ls_lng - interp_lng) < tol_) {
							return Math.max(0, ii - 1);
						}
					}
				}

				ii++;
				lat0_tor = lat1_tor;
				merc0 = merc1;
				lng0_tor = lng1_tor;
			}
		}

		return -1;
	}

	/**
	 * Returns whether the point (ls_lat, ls_lng) lies within the given haversine tolerance of the great circle segment from (lat0, lng0) to (lat1, lng1).
	 */
	private static boolean isOnSegmentGC(double lat0, double lng0, double lat1, double lng1, double ls_lat, double ls_lng, double havTolerance) {
		// All distances stay as hav values in radians; tolerance is compared without converting
		// back.
		double havDistToPoint0 = havDistance(lat0, ls_lat, lng0 - ls_lng);

		// First, check the segment end points
		if (havDistToPoint0 <= havTolerance) {
			return true;
		}
		double havDistToPoint1 = havDistance(lat1, ls_lat, lng1 - ls_lng);
		if (havDistToPoint1 <= havTolerance) {
			return true;
		}
		double sinBearing = sinDeltaBearing(lat0, lng0, lat1, lng1, ls_lat, ls_lng);

		// Cross-track distance
		double havCrossTrack = havFromSin(sinFromHav(havDistToPoint0) * sinBearing);
		if (havCrossTrack > havTolerance) {
			return false;
		}

		double havDist01 = havDistance(lat0, lat1, lng0 - lng1);
		// By spherical Pythagoras this is hav of the distance to a point xt off the line at one
		// full segment length. Either endpoint farther than that means the foot lies outside the
		// segment.
		double term = (1 - havDist01 * 2) * havCrossTrack + havDist01;
		if (havDistToPoint0 > term || havDistToPoint1 > term) {
			return false;
		}
		// Shorter segments pass on the checks above; longer ones need the along-track test below.
		if (havDist01 < 0.74) {
			return true;
		}

		// Long segment: check that the along-track distances add up within the segment
		double cosCrossTrack = 1 - 2 * havCrossTrack;
		// From cos(d) = cos(xt)cos(along): hav(along) = (hav(d) - hav(xt)) / cos(xt).
		double havAlongTrack0 = (havDistToPoint0 - havCrossTrack) / cosCrossTrack;
		double havAlongTrack1 = (havDistToPoint1 - havCrossTrack) / cosCrossTrack;
		// A positive sine of the summed along-track distances means they stay under 180 degrees.
		return sinSumFromHav(havAlongTrack0, havAlongTrack1) > 0;
	}

	/**
	 * Returns the sine of the angle between the bearing from point 0 to point 2 and the bearing from point 0 to point 1.
	 */
	private static double sinDeltaBearing(double lat0, double lng0, double lat1, double lng1, double lat2, double lng2) {
		double sinLat0 = Math.sin(lat0);
		double cosLat1 = Math.cos(lat1);
		double cosLat2 = Math.cos(lat2);
		double dLng20 = lng2 - lng0;
		double dLng10 = lng1 - lng0;
		double a = Math.sin(dLng20) * cosLat2;
		double c = Math.sin(dLng10) * cosLat1;
		double twoSinLat0 = sinLat0 * 2;
		double b = Math.sin(lat2 - lat0) + cosLat2 * twoSinLat0 * hav(dLng20);
		double d = Math.sin(lat1 - lat0) + twoSinLat0 * cosLat1 * hav(dLng10);
		double den = (a * a + b * b) * (c * c + d * d);

		// den is zero when point 1 or 2 coincides with point 0. Returning 1 makes the cross-track
		// equal the full distance to point 0 for distances up to 90 degrees; that already failed
		// the tolerance, so the point is rejected.
		if (den <= 0) {
			return 1;
		} else {
			return (a * d - b * c) / Math.sqrt(den);
		}
	}

	/**
	 * Create the tile number associated with the specified lat/long/zoom
	 * <p>
	 * This tile number will be formatted as:
	 * <p>
	 * zoom level/x/y where x,y are integer tile coordinates representing the horizontal and vertical tile position in relation to the top left tile coordinates
	 * (which are 0,0), and zoom is the tile level.
	 * 
	 * @param lat
	 *            - latitude
	 * 
	 * @param lng
	 *            - longtitude
	 * 
	 * @param z
	 *            - the tile zoom level
	 * 
	 * @return the tile number
	 */
	static public String getTileNumber(double lat, double lng, int z) {

		int result;
		// Longitude maps to [0, 1] and then to 2^z columns; longitude 0 at z=1 gives column 1.
		lng = lng + 180.0;
		lng = lng / 360.0;
		// z must stay in 0..30; 1 << 31 overflows int.
		result = (int) Math.floor(lng * (double) (1 << z));
		if (result < 0) {
			result = 0;
		}
		// Longitude 180 lands exactly on 2^z and is pulled into the last column.
		if (result >= (1 << z)) {
			result = (1 << z) - 1;
		}
		lat = Math.toRadians(lat);
		// Web Mercator: y = ln(tan + sec); latitude 0 gives ln(1) = 0, the middle row.
		lat = 1.0 / Math.cos(lat) + Math.tan(lat);
		lat = (1.0 - (Math.log(lat) / Math.PI)) / 2.0;
		lat = lat * (double) (1 << z);
		int y = (int) Math.floor(lat);

		// Latitudes beyond the square Mercator range, poles included, clamp to the first or last
		// row.
		if (y < 0) {
			y = 0;
		}
		if (y >= (1 << z)) {
			y = (1 << z) - 1;
		}

		String tile = z + "/" + result + "/" + y;
		return tile;
	}

}
