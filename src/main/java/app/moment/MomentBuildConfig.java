/*
 * Compile-time flags for the moment library: a release build with debug turned off.
 */
package app.moment;

public final class MomentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.rongcloud.moment";
  public static final String BUILD_TYPE = "release";
}
