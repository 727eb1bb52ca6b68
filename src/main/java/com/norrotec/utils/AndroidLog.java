/*
 * Declares an empty interface with no methods or constants.
 */
package com.norrotec.utils;

public interface AndroidLog {
}
