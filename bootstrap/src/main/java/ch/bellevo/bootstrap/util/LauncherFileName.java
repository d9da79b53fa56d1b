/*
 * Parses the version from launcher jar names of the form
 * launcher-all-MAJOR.MINOR.PATCH[-BUILD].jar and orders instances by that version. The constructor
 * never throws: any parse failure only clears the valid flag, and callers must filter on isValid.
 * isSmaller defines the ordering, and compareTo and majorMinorEquals build on it and on the parsed
 * fields. Main uses natural ordering to choose the newest jar.
 */
package ch.bellevo.bootstrap.util;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class LauncherFileName implements Comparable<LauncherFileName> {
    private final File file;
    private int major = 0;
    private int minor = 0;
    private int patch = 0;
    private int buildNumber = 0;
    /**
     * If parsing fails partway, fields set before the failure keep their parsed values and the
     * rest stay at 0.
     */
    private boolean valid = true;

    public static final String LAUNCHER_JAR_PREFIX = "launcher-all";
    public static final String LAUNCHER_JAR_ENDING = ".jar";

    public LauncherFileName(File file) {
        this.file = file;
        try {
            // For example, "launcher-all-1.4.2-17.jar" yields "1.4.2-17", which splits into
            // ["1.4.2", "17"].
            String[] initialSegs = this.extractVersion().split("-");
            // Splitting an empty string gives [""], which this check rejects.
            if (initialSegs.length == 0 || (initialSegs.length == 1 && initialSegs[0].isBlank()))
                throw new IllegalArgumentException("Empty version string");
            if (initialSegs.length > 2) throw new IllegalArgumentException("More than one dash in version!");
            if (initialSegs.length == 2) {
                this.buildNumber = Integer.parseInt(initialSegs[1]);
            }
            String[] mainSegs = initialSegs[0].split("\\.");
            if (mainSegs.length > 3)
                throw new IllegalArgumentException("Version string contains more than 3 segments plus build");
            this.major = this.extractVersionAtPos(mainSegs, 0);
            this.minor = this.extractVersionAtPos(mainSegs, 1);
            this.patch = this.extractVersionAtPos(mainSegs, 2);
        } catch (Exception ignored) {
            this.valid = false;
        }
    }

    private int extractVersionAtPos(String[] segStrs, int i) {
        // Missing or empty segments count as 0. For example, "2" becomes 2.0.0 and "2..1" becomes
        // 2.0.1.
        if (i > segStrs.length - 1) return 0;
        if (segStrs[i].isEmpty()) return 0;
        return Integer.parseInt(segStrs[i]);
    }

    @NotNull
    private String extractVersion() {
        String fileName = this.getFile().getName();
        if (!fileName.startsWith(LAUNCHER_JAR_PREFIX) || !fileName.endsWith(LAUNCHER_JAR_ENDING)) {
            throw new IllegalArgumentException("File is not a launcher jar: " + fileName);
        }
        // The character after the prefix is skipped without being checked. For the bare
        // "launcher-all.jar" this gives substring(13, 12), which throws, so that name becomes
        // invalid.
        int startIndex = LAUNCHER_JAR_PREFIX.length() + "-".length();
        int endIndex = fileName.length() - LAUNCHER_JAR_ENDING.length();
        return fileName.substring(startIndex, endIndex);
    }

    /**
     * Compares major, then minor, then patch, then build. Build number 0 means no build and ranks
     * above any positive build. For example, 1.2.0-5 is smaller than 1.2.0, and 1.2.0-3 is smaller
     * than 1.2.0-4.
     */
    public boolean isSmaller(LauncherFileName other) {
        if (this.major != other.major) return this.major < other.major;
        if (this.minor != other.minor) return this.minor < other.minor;
        if (this.patch != other.patch) return this.patch < other.patch;
        // Same version: one without a build number ranks above one with a build number
        if (this.buildNumber == other.buildNumber) return false;
        if (this.buildNumber == 0) return false;
        if (other.buildNumber == 0) return true;
        return this.buildNumber < other.buildNumber;
    }

    @Override
    public String toString() {
        // The build suffix is left out when the build number is 0 or less.
        return "" + this.major + "." + this.minor + "." + this.patch + (this.buildNumber > 0 ? "-" + buildNumber : "");
    }

    /**
     * Returns 0 for equal versions even when the files differ, so this ordering does not agree
     * with equals.
     */
    @Override
    public int compareTo(@NotNull LauncherFileName o) {
        if (this.isSmaller(o)) return -1;
        if (o.isSmaller(this)) return 1;
        return 0;
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Validity is not checked, so an unparsable name compares using whatever fields were set
     * before parsing failed.
     */
    public static boolean majorMinorEquals(File first, File second) {
        return new LauncherFileName(first).majorMinorEquals(new LauncherFileName(second));
    }

    private boolean majorMinorEquals(LauncherFileName other) {
        if (this.major != other.major) return false;
        return this.minor == other.minor;
    }

    public int getBuildNumber() {
        return this.buildNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public int getMinor() {
        return minor;
    }

    public int getMajor() {
        return major;
    }

    public int getPatch() {
        return patch;
    }
}
