/*
 * BaseWorker model for one Span record. It loads the span either by id, through the "id" column,
 * or by title, through the "title" column, then calls start(). next() and previous() step along
 * the title column. The page count is span.page. resolveIndex reads the Size record at
 * span.position plus an offset from a shared handler, and returns its width or its height
 * depending on the inherited enabled flag. The instance initializer opens both columns before any
 * constructor body runs.
 */
package unnamed;

import java.awt.Color;
import java.io.IOException;

import javax.swing.JComponent;

class SpanPages extends BaseWorker {

    private Span span;
    private CodeFile indexer;
    /**
     * Reused Size buffer for resolveIndex; it is shared between calls, which is why that method is
     * synchronized.
     */
    private Size cursor;

    {
        span = new Span();
        cursor = new Size();
        indexer = Settings.nonaryHandler;
        // An IOException here leaves writer or fallbackWriter null. loadById and loadByName then
        // return false.
        try {
            writer = Settings.octonaryHandler.openColumn("title");
            fallbackWriter = Settings.octonaryHandler.openColumn("id");
        } catch (IOException excStatement) {
            // ignore
        }
    }

    public boolean accepts(String key) {
        // name holds the span id as a decimal string after a load, so a span with id 42 accepts
        // "42".
        return key.equals(name);
    }

    public Color getBackgroundColor() {
        return Settings.orangeColor;
    }

    public Color getForegroundColor() {
        return Color.white;
    }

    public boolean loadById(int id) {
        span.id = id;
        try {
            // Writes the requested id to standard error and, after a hit, the found title.
            System.err.println(new StringBuffer(decodeText("")).append(id).toString());
            if (fallbackWriter == null || fallbackWriter.findWithMode(span, 2) == false) {
                return false;
            }
            System.err.println(new StringBuffer(decodeText("")).append(span.title).toString());
        } catch (IOException excStatement) {
            return false;
        }
        try {
            // Looks up the same span in the title column, which is the column next() and
            // previous() move along; its result is not checked.
            writer.findWithMode(span, 3);
        } catch (IOException excStatement) {
            return false;
        }
        // name is set before start(), so any code that start() runs already sees the new name.
        name = String.valueOf(span.id);
        start();
        return true;
    }

    public boolean loadByName(String fullName) {
        span.title = fullName;
        try {
            // The title lookup fills span, including its id, which is then used as name.
            if (writer == null || writer.findWithMode(span, 3) == false) {
                return false;
            }
        } catch (IOException excStatement) {
            return false;
        }
        name = String.valueOf(span.id);
        start();
        return true;
    }

    public int getCount() {
        return span.id;
    }

    public int getKey() {
        return span.id;
    }

    public String getName() {
        return span.title;
    }

    public String getTitle() {
        return span.title;
    }

    public boolean next() {
        // Kept so that, when there is no further span, the span and the title column can be put
        // back on the current one.
        String originalTitle = span.title;
        try {
            if (writer.scanForward(span)) {
                name = String.valueOf(span.id);
                start();
                return true;
            }
            // restore the appropriate bookmark
            span.title = originalTitle;
            // Puts the span and the cursor back on the record that was showing before the failed
            // step; the method then returns false.
            writer.findWithMode(span, 2);
        } catch (IOException excStatement) {
            return false;
        }
        return false;
    }

    public boolean previous() {
        String originalTitle = span.title;
        try {
            if (writer.scanBackward(span)) {
                name = String.valueOf(span.id);
                start();
                return true;
            }
            // restore the appropriate bookmark
            span.title = originalTitle;
            writer.findWithMode(span, 2);
        } catch (IOException excStatement) {
            return false;
        }
        return false;
    }

    public JComponent getComponent() {
        return new SpanTitlePanel(this);
    }

    public int getMaxIndex() {
        return span.page;
    }

    protected synchronized int resolveIndex(int position) {
        try {
            // The offset is counted from span.position, so with position 100, index 3 reads record
            // 103. A missing record or a read error gives -1.
            if (indexer.readRecord(cursor, span.position + position) == false) {
                return -1; // indicates not found
            }
        } catch (IOException excStatement) {
            return -1;
        }
        // The inherited enabled flag chooses which dimension of the record is returned.
        if (enabled) {
            return cursor.width;
        }
        return cursor.height;
    }

    public String toString() {
        return new StringBuffer().append(decodeText("")).append(getTitle()).append("").append(decodeText("")).append(String.valueOf(getCount())).append(decodeText("")).append(String.valueOf(getMaxIndex())).append("").toString();
    }

    public SpanPages(int id) {
        // The result of the load is not checked: if it fails, the span holds only the requested id
        // and no start() happens. The same holds for the title constructor below.
        loadById(id);
    }

    public SpanPages(String fullName) {
        loadByName(fullName);
    }

    // decodes encrypted text
    private static String decodeText(String source) {
        // XORs each character with one of five keys chosen by the index modulo 5.
        char[] chars = source.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key = 23;
            switch (idx % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 23;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars);
    }

}
