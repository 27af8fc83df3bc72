/*
 * Type-safe constants: the private constructor allows only these four instances, so modes compare
 * by identity, and toString gives the name.
 */
package com.raltetro.quasar.persistence;

/**
 * The kinds of access an access controller decides on.
 */
public final class AccessMode {

    public static final AccessMode READ = new AccessMode("READ");
    public static final AccessMode WRITE = new AccessMode("WRITE");
    public static final AccessMode CREATE = new AccessMode("CREATE");
    public static final AccessMode DELETE = new AccessMode("DELETE");

    private final String mName;

    private AccessMode(String name) {
        mName = name;
    }

    public String toString() {
        return mName;
    }
}
