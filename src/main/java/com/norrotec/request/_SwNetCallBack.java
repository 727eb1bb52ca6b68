/*
 * Abstract base class with no members or behavior.
 */
package com.norrotec.request;

public abstract class _SwNetCallBack {

}
