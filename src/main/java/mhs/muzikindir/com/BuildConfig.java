package mhs.muzikindir.com;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
