/*
 * Stand-in for the Xiaomi push SDK's client (com.xiaomi.mipush.sdk.MiPushClient): only the command
 * name the app's receiver compares against.
 */
package com.xiaomi.mipush.sdk;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
}
