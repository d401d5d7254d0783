// Stand-in for the OpenCab standard's Version: a contract version such as "0.4", compared part by
// part as numbers.
package org.opencabstandard.provider;

public final class Version implements Comparable<Version> {
    private final String mVersion;

    public Version(String version) {
        mVersion = version;
    }

    public String get() {
        return mVersion;
    }

    /** "0.10" is later than "0.9"; a missing part counts as 0, so "1" equals "1.0". */
    @Override
    public int compareTo(Version other) {
        String[] mine = mVersion.split("\\.");
        String[] theirs = other.mVersion.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i].trim()) : 0;
            int b = i < theirs.length ? Integer.parseInt(theirs[i].trim()) : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }
}
