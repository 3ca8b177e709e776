package com.fenvidex.common;

/**
 * Interface for marking objects.
 *
 */
public interface Marker {
    // no methods
}
