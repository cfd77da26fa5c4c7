package com.mk.photo;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
