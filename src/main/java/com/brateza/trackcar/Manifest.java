/*
 * Holds the app's custom permission name as a string constant.
 */
package com.brateza.trackcar;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.brateza.trackcar.permission.JPUSH_MESSAGE";
  }
}
