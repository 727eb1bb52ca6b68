/*
 * Declares permission name strings as constants in a nested permission class, so code can refer to
 * them by name.
 */
package com.midato.client;

public final class Manifest {

  public static final class permission {

    public static final String client = "getui.permission.GetuiService.com.zhongdou.client";

    public static final String MIPUSH_RECEIVE = "com.zhongdou.client.permission.MIPUSH_RECEIVE";
  }

}
