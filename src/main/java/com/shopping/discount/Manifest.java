/*
 * Holds the app's custom permission name as a string constant.
 */
package com.shopping.discount;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.shopping.discountmore.permission.JPUSH_MESSAGE";
  }
}
