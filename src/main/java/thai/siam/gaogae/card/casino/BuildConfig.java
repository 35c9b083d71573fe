package thai.siam.gaogae.card.casino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "thai.siam.gaogae.card.casino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.0.269";
}
