package com.cardtek;

/**
 * Library-wide values that the caller sets once. Every request reads clientType and version when
 * it is constructed.
 */
public final class MfsLibrary {
    public static String clientType, version;
}
