package tortenia.com.GPCamDemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.record.nike";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlayRecordLife";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  // Field from product flavor: googlePlay
  public static final String FLAVOR_region = "googlePlay";
  // Field from product flavor: RecordLife
  public static final String FLAVOR_module = "RecordLife";
}
