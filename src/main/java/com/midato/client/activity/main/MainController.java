/*
 * Declares an empty public class with no fields or methods.
 */
package com.midato.client.activity.main;

public class MainController {

}
