/*
 * Scrolling list of bookmark entries whose rows are loaded lazily from the shared senary handler.
 * initList runs once from the constructor: it sets the font, which also fixes the row height, then
 * opens the "number" column, and only after that installs the model, renderer and selection
 * listener. lookup and toIndex turn a key or a one-based record number into a zero-based row
 * index, and give -1 when there is no match.
 */
package unnamed;

import java.awt.Font;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.ListModel;

import app.dbf.Matcher;

public class EntryList extends JList {
  JScrollBar scrollBar;
  Bookmark entry;
  String prefix;
  String suffix;
  int startIndex;
  int endIndex;
  int hitCount;
  int cursor;
  ListModel model;
  Matcher index;

  private final void initList() {
    entry = new Bookmark();
    prefix = "";
    suffix = "";
    // Going through the overridden setFont also sets the fixed cell height from the font metrics.
    setFont(new Font(decode(""), Font.PLAIN,
        Settings.fontSize));
    setFixedCellWidth(600);
    endIndex = 0;
    hitCount = 0;
    // If the column cannot be opened, the method returns early and the list is left with no model,
    // renderer or selection listener.
    try {
      index = Settings.senaryHandler.openColumn("number");
    } catch (IOException e) {
      System.err.println(decode("") + e.getMessage());
      return;
    }
    model = new LazyItemListModel(this);
    setModel(model);
    setCellRenderer(new EntryListCellRenderer());
    addListSelectionListener(new SelectionChangeListener(this));
  }

  /**
   * Fills a probe bookmark and asks the "pair" column for the first entry at or above it (ceiling
   * mode); the matched record's one-based number, less one, is the row.
   */
  public int lookup(String key, String name) {
    Bookmark bookmark = new Bookmark();
    bookmark.name = name;
    bookmark.sortName = key;
    try {
      if (!Settings.senaryHandler.openColumn("pair").findWithMode(bookmark, Matcher.MODE_CEILING))
        return -1;
    } catch (IOException e) {
    }
    return bookmark.number - 1;
  }

  /**
   * Maps a one-based record number to a row: with 10 records, 1 gives 0 and 10 gives 9, while 0 or
   * 11 give -1.
   */
  public int toIndex(int i) {
    if (i < 1 || i > Settings.senaryHandler.getRecordCount())
      return -1;
    else
      return i - 1;
  }

  public void onIndexChanged(int i) {
  }

  public boolean isSpecial(String s) {
    if (s.equals(decode("")))
      return true;
    return s.equals(decode(""));
  }

  /**
   * The row height follows the font, so a font change keeps each row exactly one line tall.
   */
  public void setFont(Font font) {
    super.setFont(font);
    setFixedCellHeight(getFontMetrics(getFont()).getHeight());
  }

  public EntryList() {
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
          key = 2;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 117;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}
