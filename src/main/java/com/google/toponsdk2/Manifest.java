package com.google.toponsdk2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name prefixed with this build's application id.
   */
  public static final class permission {
    public static final String KW_SDK_BROADCAST="com.inter.topon.xlcs2.dy.permission.KW_SDK_BROADCAST";
  }
}
