package com.gartatro.shortcut4file;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
