package com.evnonor;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
