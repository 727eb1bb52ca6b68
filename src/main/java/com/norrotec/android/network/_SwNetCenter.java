/*
 * Empty abstract base class extended by SwNetCenter; it declares no members.
 */
package com.norrotec.android.network;

public abstract class _SwNetCenter {

}
