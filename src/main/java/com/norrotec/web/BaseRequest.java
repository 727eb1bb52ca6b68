/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.norrotec.web;

public class BaseRequest {
}
