/*
 * Fixed version value 1.6.20 whose ordering, equality and hash all come from the single packed
 * code. toString prints the separate parts instead.
 */
package app.common;

import app.collections.Preconditions;

public final class Version implements Comparable {
    public static final Version CURRENT = new Version();
    // major, minor and patch packed as (major << 16) + (minor << 8) + patch
    private final int code = 67092;
    /**
     * These parts match the packed code: 1 << 16 = 65536, 6 << 8 = 1536, plus 20 gives 67092.
     */
    private final int major = 1;
    private final int minor = 6;
    private final int patch = 20;

    @Override
    public int compareTo(Object other) {
        Version otherVersion = (Version) other;
        Preconditions.checkParameterIsNotNull(otherVersion, "other");
        // The sign of the code difference gives the order, and packed codes stay far below int
        // overflow. A non-Version argument throws ClassCastException at the cast.
        return this.code - otherVersion.code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null or non-Version argument yields false.
        Version version = obj instanceof Version ? (Version) obj : null;
        if (version == null) {
            return false;
        }
        return this.code == version.code;
    }

    @Override
    public int hashCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }
}
