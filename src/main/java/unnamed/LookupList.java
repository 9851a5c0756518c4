/*
 * Scrolling list whose rows are loaded page by page from the primary handler. initList opens the
 * "id" and "pair" columns before it installs the model and renderer. search and findIndex map a
 * key pair or a code number to a zero-based row, giving -1 when nothing matches or a read fails.
 * search reuses one query object and overwrites its text and tail on each call.
 */
package unnamed;

import java.awt.Font;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.ListModel;

import app.dbf.Matcher;

public class LookupList extends JList {
  JScrollBar scrollBar;
  CitationLine query;
  String prefix;
  String suffix;
  int matches[];
  int startIndex;
  int endIndex;
  int hitCount;
  int cursor;
  ListModel model;
  Matcher wordIndex;
  Matcher prefixIndex;

  private final void initList() {
    query = new CitationLine();
    prefix = "";
    suffix = "";
    // The overridden setFont also sets the row height from the font.
    setFont(new Font(decode(""), Font.PLAIN,
        Settings.fontSize));
    setFixedCellWidth(600);
    endIndex = 0;
    hitCount = 0;
    // If either column fails to open, the method returns before the model is set; prefixIndex then
    // stays null and search returns -1.
    try {
      wordIndex = Settings.primaryHandler.openColumn("id");
      prefixIndex = Settings.primaryHandler.openColumn("pair");
    } catch (IOException e) {
      System.err.println(decode("") + e.getMessage());
      return;
    }
    model = new LazyPageListModel(this);
    setModel(model);
    setCellRenderer(new RowCellRenderer());
  }

  /**
   * Both parts are upper-cased before the ceiling lookup on the "pair" column, so the case the
   * user typed does not matter. On success the query's one-based start becomes a zero-based row:
   * start 5 gives 4.
   */
  public int search(String key, String name) {
    query.tail = name.toUpperCase();
    query.text = key.toUpperCase();
    try {
      if (prefixIndex == null || !prefixIndex.findWithMode(query, Matcher.MODE_CEILING))
        return -1;
    } catch (IOException e) {
      System.out.println((new StringBuffer()).append(decode("")).append(e.getMessage()).toString());
      return -1;
    }
    return query.start - 1;
  }

  /**
   * Looks up a line by its index in the "code" column and returns its one-based start less one; a
   * miss or a read failure gives -1.
   */
  public int findIndex(int i) {
    try {
      Matcher matcher = Settings.primaryHandler.openColumn("code");
      CitationLine line = new CitationLine();
      line.index = i;
      if (matcher.find(line))
        return line.start - 1;
    } catch (IOException ioexception) {
    }
    return -1;
  }

  public void onIndexChanged(int i) {
  }

  public boolean isSpecial(String s) {
    if (s.equals(decode("")))
      return true;
    return s.equals(decode(""));
  }

  /**
   * Keeps the fixed row height equal to the font's line height.
   */
  public void setFont(Font font) {
    super.setFont(font);
    setFixedCellHeight(getFontMetrics(getFont()).getHeight());
  }

  public LookupList() {
    initList();
  }

  // XOR-decodes an embedded string with a five-value key
  private static String decode(String s) {
    char chars[] = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int index = i;
      char ch = chars[index];
      int key;
      switch (i % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 89;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}
