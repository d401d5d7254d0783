package com.tordevio.app.navigation.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The flexible polyline format of the route geometry the trip-plan service sends.
 *
 * The text is a run of unsigned varints, each written as characters of the URL-safe base64
 * alphabet that carry 5 bits of value, lowest bits first, with 0x20 set on every character but a
 * value's last. It starts with the format version (1) and a header: bits 0-3 the precision of
 * latitude and longitude (decimal places), bits 4-6 the kind of third dimension (0 for none), bits
 * 7-10 its precision. Then come, per point, latitude, longitude and the third dimension if any, each
 * as the signed difference from the point before of the value times 10^precision, rounded; a
 * signed value v is written as v << 1, inverted when v is negative.
 */
public class PolylineEncoderDecoder {
    private static final int FORMAT_VERSION = 1;
    private static final String ENCODING_TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    /**
     * The kinds of third dimension, in the order of their header values.
     */
    public enum ThirdDimension {
        ABSENT, LEVEL, ALTITUDE, ELEVATION, RESERVED1, RESERVED2, CUSTOM1, CUSTOM2
    }

    /**
     * A point in degrees, with a third value (0 when the line has none).
     */
    public static class LatLngZ {
        public final double lat;
        public final double lng;
        public final double z;

        public LatLngZ(double lat, double lng) {
            this(lat, lng, 0);
        }

        public LatLngZ(double lat, double lng, double z) {
            this.lat = lat;
            this.lng = lng;
            this.z = z;
        }
    }

    /**
     * Throws IllegalArgumentException for a text that is empty, of another version, or cut off.
     */
    public static List<LatLngZ> decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            throw new IllegalArgumentException("Empty polyline");
        }
        int[] index = {0};
        if (readUnsigned(encoded, index) != FORMAT_VERSION) {
            throw new IllegalArgumentException("Unsupported polyline version");
        }
        long header = readUnsigned(encoded, index);
        double multiplier = Math.pow(10, header & 15);
        boolean hasZ = ((header >> 4) & 7) != 0;
        double zMultiplier = Math.pow(10, (header >> 7) & 15);

        List<LatLngZ> points = new ArrayList<>();
        long lat = 0, lng = 0, z = 0;
        while (index[0] < encoded.length()) {
            lat += readSigned(encoded, index);
            lng += readSigned(encoded, index);
            if (hasZ) {
                z += readSigned(encoded, index);
            }
            points.add(new LatLngZ(lat / multiplier, lng / multiplier, z / zMultiplier));
        }
        return points;
    }

    /**
     * The line at precision decimal places, with the points' z values kept at thirdDimPrecision
     * places unless thirdDimension is ABSENT.
     */
    public static String encode(List<LatLngZ> points, int precision, ThirdDimension thirdDimension,
                                int thirdDimPrecision) {
        StringBuilder result = new StringBuilder();
        writeUnsigned(FORMAT_VERSION, result);
        writeUnsigned(precision | (thirdDimension.ordinal() << 4) | (thirdDimPrecision << 7), result);
        double multiplier = Math.pow(10, precision);
        double zMultiplier = Math.pow(10, thirdDimPrecision);
        long lastLat = 0, lastLng = 0, lastZ = 0;
        for (LatLngZ point : points) {
            long lat = scale(point.lat, multiplier);
            long lng = scale(point.lng, multiplier);
            writeSigned(lat - lastLat, result);
            writeSigned(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
            if (thirdDimension != ThirdDimension.ABSENT) {
                long z = scale(point.z, zMultiplier);
                writeSigned(z - lastZ, result);
                lastZ = z;
            }
        }
        return result.toString();
    }

    /** Rounds half away from zero, so a line and its mirror image encode alike. */
    private static long scale(double value, double multiplier) {
        return (long) Math.signum(value) * Math.round(Math.abs(value * multiplier));
    }

    private static long readUnsigned(String encoded, int[] index) {
        long result = 0;
        int shift = 0;
        while (true) {
            if (index[0] >= encoded.length()) {
                throw new IllegalArgumentException("Polyline ends inside a value");
            }
            int chunk = ENCODING_TABLE.indexOf(encoded.charAt(index[0]++));
            if (chunk < 0) {
                throw new IllegalArgumentException("Invalid polyline character");
            }
            result |= (long) (chunk & 0x1f) << shift;
            if ((chunk & 0x20) == 0) {
                return result;
            }
            shift += 5;
        }
    }

    private static long readSigned(String encoded, int[] index) {
        long value = readUnsigned(encoded, index);
        return (value & 1) != 0 ? ~(value >> 1) : value >> 1;
    }

    private static void writeUnsigned(long value, StringBuilder result) {
        while (value > 0x1f) {
            result.append(ENCODING_TABLE.charAt((int) ((value & 0x1f) | 0x20)));
            value >>= 5;
        }
        result.append(ENCODING_TABLE.charAt((int) value));
    }

    private static void writeSigned(long value, StringBuilder result) {
        writeUnsigned(value < 0 ? ~(value << 1) : value << 1, result);
    }
}
