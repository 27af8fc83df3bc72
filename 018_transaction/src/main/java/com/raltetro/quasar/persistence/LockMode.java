package com.raltetro.quasar.persistence;

/**
 * The modes in which a persistent object can be locked, weakest first.
 */
public final class LockMode {

    public static final LockMode NOLOCK = new LockMode("NOLOCK", 0);
    public static final LockMode REFERENCE = new LockMode("REFERENCE", 1);
    public static final LockMode MODIFY = new LockMode("MODIFY", 2);
    public static final LockMode DELETE = new LockMode("DELETE", 3);

    private final String mName;
    private final int mLevel;

    private LockMode(String name, int level) {
        mName = name;
        mLevel = level;
    }

    /**
     * Returns true if this mode is at least as strong as <code>mode</code>.
     */
    public boolean includes(LockMode mode) {
        return mLevel >= mode.mLevel;
    }

    /**
     * Returns true if a holder of this mode excludes other holders of <code>mode</code>:
     * a REFERENCE lock is shared, MODIFY and DELETE are exclusive.
     */
    public boolean conflictsWith(LockMode mode) {
        return (mLevel >= MODIFY.mLevel && mode.mLevel > NOLOCK.mLevel)
            || (mode.mLevel >= MODIFY.mLevel && mLevel > NOLOCK.mLevel);
    }

    public String toString() {
        return mName;
    }
}
