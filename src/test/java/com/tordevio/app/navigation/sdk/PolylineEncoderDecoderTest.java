/*
 * Tests PolylineEncoderDecoder on fixed strings: decoding into points with lat, lng and z,
 * re-encoding at precision 5 with altitude as the third dimension at precision 0, and rejecting
 * malformed input with IllegalArgumentException.
 */
package com.tordevio.app.navigation.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class PolylineEncoderDecoderTest {
    /**
     * The four points both decoded strings must give, to within 1e-9 degrees.
     */
    private static final double[][] FRANKFURT = {
            {50.10228, 8.69821}, {50.10201, 8.69567}, {50.10063, 8.69150}, {50.09878, 8.68752}};

    @Test
    public void decodesAKnownLine() {
        List<PolylineEncoderDecoder.LatLngZ> points = PolylineEncoderDecoder.decode("BFoz5xJ67i1B1B7PzIhaxL7Y");
        assertEquals(FRANKFURT.length, points.size());
        for (int i = 0; i < FRANKFURT.length; i++) {
            assertEquals(FRANKFURT[i][0], points.get(i).lat, 1e-9);
            assertEquals(FRANKFURT[i][1], points.get(i).lng, 1e-9);
            // A line with no third dimension still gives each point a z, and it is 0.
            assertEquals(0, points.get(i).z, 0);
        }
    }

    @Test
    public void decodesAThirdDimensionAtItsOwnPrecision() {
        List<PolylineEncoderDecoder.LatLngZ> points = PolylineEncoderDecoder.decode("BlBoz5xJ67i1BU1B7PUzIhaUxL7YU");
        assertEquals(4, points.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(FRANKFURT[i][0], points.get(i).lat, 1e-9);
            // Expected z values are 10, 20, 30 and 40 for points 0 to 3.
            assertEquals(10 * (i + 1), points.get(i).z, 0);
        }
    }

    @Test
    public void encodesWhatItDecodes() {
        String line = "BlBoz5xJ67i1BU1B7PUzIhaUxL7YU";
        // Only the same precision, third dimension and third-dimension precision reproduce the
        // exact input string.
        assertEquals(line, PolylineEncoderDecoder.encode(PolylineEncoderDecoder.decode(line), 5,
                PolylineEncoderDecoder.ThirdDimension.ALTITUDE, 0));
    }

    @Test
    public void rejectsAnotherVersionAndACutOffLine() {
        // A string whose header differs and one cut off partway through a point must both throw.
        assertThrows(IllegalArgumentException.class, () -> PolylineEncoderDecoder.decode("CFoz5xJ"));
        assertThrows(IllegalArgumentException.class, () -> PolylineEncoderDecoder.decode("BFoz5xJ67i1"));
    }
}
