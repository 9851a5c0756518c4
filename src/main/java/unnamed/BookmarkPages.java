/*
 * A BaseWorker data source for the pages of a single bookmark. The instance initializer opens the
 * "pair" and "number" columns of the senary handler as writer and fallbackWriter. loadById or
 * loadByName then fills the shared Bookmark, calls start() and sets name to the bookmark number.
 * next and previous step through the same column. resolveIndex maps a page position to a
 * Dimensions record read from the septenary handler, starting at the bookmark's count offset.
 */
package unnamed;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JComponent;

class BookmarkPages extends BaseWorker {

    private Bookmark bookmark;
    private SummaryFile reader;
    private Dimensions cursor;

    {
        // This block runs before either constructor body, so both columns exist before loadById or
        // loadByName uses them. If openColumn throws, the exception is swallowed and the columns
        // not yet assigned stay null, which the load methods check.
        bookmark = new Bookmark();
        cursor = new Dimensions();
        reader = Settings.septenaryHandler;
        try {
            writer = Settings.senaryHandler.openColumn("pair");
            fallbackWriter = Settings.senaryHandler.openColumn("number");
        } catch (IOException excStatement) {
            // ignore
        }
    }

    /**
     * name holds the decimal bookmark number, so a key such as "42" is accepted only while
     * bookmark 42 is loaded.
     */
    public boolean accepts(String key) {
        return key.equals(name);
    }

    public Color getBackgroundColor() {
        return Settings.highlightColor;
    }

    public Color getForegroundColor() {
        return Color.white;
    }

    /**
     * Looks the bookmark up by number through fallbackWriter in mode 2, then does a mode-3 lookup
     * through writer using the fields that search filled in. start() runs and name changes only
     * when neither step returns false or throws.
     */
    public boolean loadById(int number) {
        bookmark.number = number;
        try {
            if (fallbackWriter == null || fallbackWriter.findWithMode(bookmark, 2) == false) {
                return false;
            }
        } catch (IOException excStatement) {
            return false;
        }
        try {
            // Only an IOException from this second lookup aborts the load; its boolean result is
            // not checked.
            writer.findWithMode(bookmark, 3);
        } catch (IOException excStatement) {
            return false;
        }
        start();
        name = String.valueOf(bookmark.number);
        return true;
    }

    /**
     * Searches writer in mode 3 with both names. On success, bookmark.number comes from the found
     * record and becomes the new name.
     */
    public boolean loadByName(String sortName, String fullName) {
        bookmark.name = fullName;
        bookmark.sortName = sortName;
        try {
            if (writer == null || writer.findWithMode(bookmark, 3) == false) {
                return false;
            }
        } catch (IOException excStatement) {
            return false;
        }
        start();
        name = String.valueOf(bookmark.number);
        return true;
    }

    public int getCount() {
        return bookmark.number;
    }

    public int getKey() {
        return bookmark.number;
    }

    public String getName() {
        return bookmark.name;
    }

    public String getDescription() {
        return bookmark.sortName;
    }

    public String getTitle() {
        return bookmark.buildDisplayName();
    }

    /**
     * Moves to the following bookmark through writer. If there is none, it puts back upper-cased
     * copies of the saved names and looks the current record up again in mode 2, then returns
     * false.
     */
    public boolean next() {
        // The names are copied before scanning because the restore branch has to put them back
        // into bookmark after a failed scan.
        String originalName = bookmark.name.toUpperCase();
        String originalSortName = bookmark.sortName.toUpperCase();
        try {
            if (writer.scanForward(bookmark)) {
                name = String.valueOf(bookmark.number);
                start();
                return true;
            }
            // restore the appropriate bookmark
            bookmark.name = originalName;
            bookmark.sortName = originalSortName;
            writer.findWithMode(bookmark, 2);
        } catch (IOException excStatment) {
            return false;
        }
        return false;
    }

    /**
     * Mirror of next, using scanBackward to move to the preceding bookmark.
     */
    public boolean previous() {
        String originalName = bookmark.name.toUpperCase();
        String originalSortName = bookmark.sortName.toUpperCase();
        try {
            if (writer.scanBackward(bookmark)) {
                name = String.valueOf(bookmark.number);
                start();
                return true;
            }
            // restore the appropriate bookmark
            bookmark.name = originalName;
            bookmark.sortName = originalSortName;
            writer.findWithMode(bookmark, 2);
        } catch (IOException excStatment) {
            return false;
        }
        return false;
    }

    public JComponent getComponent() {
        return new BookmarkTitlePanel(this);
    }

    /**
     * The bookmark's year field holds its page count; resolveIndex reads positions from 0 up to
     * this value minus one.
     */
    public int getMaxIndex() {
        return bookmark.year;
    }

    /**
     * Reads the Dimensions record at bookmark.count + position into the shared cursor; with count
     * 100 and position 3 it reads record 103. The method is synchronized because the cursor is
     * shared. It returns width when enabled is set and height otherwise, and -1 if the record is
     * missing or the read throws.
     */
    protected synchronized int resolveIndex(int position) {
        try {
            if (reader.readRecord(cursor, bookmark.count + position) == false) {
                return -1; // indicates not found
            }
        } catch (IOException excStatement) {
            return -1;
        }
        if (enabled) {
            return cursor.width;
        }
        return cursor.height;
    }

    /**
     * Joins the title, the bookmark number and the page count, with separator pieces produced by
     * decodeText between them.
     */
    public String toString() {
        return new StringBuffer().append(decodeText("")).append(getTitle()).append(decodeText("")).append(String.valueOf(getCount())).append(decodeText("")).append(String.valueOf(getMaxIndex())).append("").toString();
    }

    /**
     * The boolean from loadById is discarded, so for an unknown number the model is built without
     * start() having run.
     */
    public BookmarkPages(int number) {
        loadById(number);
    }

    public BookmarkPages(String sortName, String fullName) {
        loadByName(sortName, fullName);
    }

    // decodes encrypted text
    private static String decodeText(String source) {
        // XORs each character with 117, 74, 3, 61 or 41, according to its position modulo 5;
        // running the routine twice gives back the input.
        char[] chars = source.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key = 41;
            switch (idx % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 41;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars);
    }

}
