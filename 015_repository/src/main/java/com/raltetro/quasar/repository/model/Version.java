/*
 * Major.minor.fix version triple. LATEST is a sentinel recognised by identity, so toString prints
 * "LATEST" only for that instance and "-1.-1.-1" for a new Version(-1, -1, -1).
 */
package com.raltetro.quasar.repository.model;

public class Version {
    public static Version LATEST = new Version(-1, -1, -1);

    private int mMajor;
    private int mMinor;
    private int mFix;

    public Version(int major, int minor, int fix) {
        mMajor = major;
        mMinor = minor;
        mFix = fix;
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public int getFix() {
        return mFix;
    }

    public String toString() {
        return this == LATEST ? "LATEST" : String.valueOf(mMajor) + "." + mMinor + "." + mFix;
    }
}
