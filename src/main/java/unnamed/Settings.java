/*
 * Holds program-wide state as public static, non-final fields: nine handler references, a set of
 * named colors and numbers for text size and layout. Any class in the package can read or reassign
 * them, so every caller shares the same values.
 */
package unnamed;

import java.awt.Color;

/**
 * Settings class
 */
 
class Settings {
  /**
   * Each handler starts as null, so reading one before other code assigns it yields null.
   */
  public static SummaryTable primaryHandler = null;
  public static RecordTable secondaryHandler = null;
  public static MemoTable tertiaryHandler = null;
  public static AddressFile quaternaryHandler  = null;
  public static ProfileFile quinaryHandler = null;
  public static TransactionFile senaryHandler = null;
  public static SummaryFile septenaryHandler = null;
  public static TextDecoder octonaryHandler = null;
  public static CodeFile nonaryHandler = null;

  public static Color whiteColor = Color.white;
  public static Color lightGrayColor = new Color(237, 237, 237);
  public static Color darkRedColor = new Color(200, 0 , 0);
  public static Color grayColor = new Color(215, 215, 215);
  public static Color yellowColor = Color.yellow;
  public static Color blueColor = new Color(10, 10, 207);
  public static Color redColor = new Color(205, 34, 34);
  public static Color highlightColor = Color.yellow;
  public static Color orangeColor = new Color(255, 166, 0);
  public static Color greenColor = new Color(10, 164, 10);
  /**
   * rowHeight starts at 0, and the four fields below without initializers also read as 0 until
   * set.
   */
  public static int rowHeight = 0;
  public static int fontSize;
  public static int defaultFontSize;
  public static int maxFontSize;
  public static int sampleTextWidth;
  public static int lineHeightPercent = 100;
  public static int stepSize = 1;
  public static int textIndent = 0;
  public static int leftMargin = 16;
  /**
   * Defaults to false and, lacking public, is visible only within package unnamed.
   */
  static boolean debugMode;
}
