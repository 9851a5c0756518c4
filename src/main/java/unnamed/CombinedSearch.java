/*
 * Intersects the page lists of several bookmarks and spans into one BaseWorker result. The private
 * constructor looks each bookmark up by its names through the "pair" column and each span by title
 * through the "title" column. It reads each entry's page values into a sorted array, then merges
 * all the arrays in a k-way merge, keeping only values that every loaded list contains. create
 * registers each instance in a static Vector and numbers it from 1, which byIndex and getCount
 * rely on. After construction only resultIds is used, and next and previous never move.
 */
package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import app.dbf.Matcher;
import java.util.Vector;

import javax.swing.JComponent;

class CombinedSearch extends BaseWorker {

    /**
     * Sentinel above any page value: an exhausted stream parks here so that it never wins the
     * minimum.
     */
    private static final int INFINITY = 999999999;
    /**
     * create appends each new instance here, so position n - 1 holds the instance whose index is
     * n.
     */
    private static Vector instances = new Vector();
    private TransactionFile primaryIndex;
    private TextDecoder secondaryIndex;
    private SummaryFile reader;
    private Dimensions scratch;
    private CodeFile mapper;
    private Size tempRecord;
    /**
     * Record id found for each bookmark or span slot. 0 marks a slot that was blank or not found,
     * and every stream operation skips such slots.
     */
    private int[] ids1;
    private int[] ids2;
    private int[] resultIds;
    /**
     * Current head value of each stream, or INFINITY once that stream is exhausted.
     */
    private int[] currentA;
    private int[] currentB;
    private int[][] candidatesA;
    private int[][] candidatesB;
    /**
     * Next unread position in each candidates array.
     */
    private int[] cursorA;
    private int[] cursorB;
    private String text;
    protected int index;
    /**
     * Keys are the decimal record numbers of the looked-up entries, so accepts tells whether a
     * given id belongs to this search.
     */
    private Hashtable lookup;

    /**
     * Positions are 1-based, so 1 returns the first instance created; a position above the number
     * of instances returns null.
     */
    public static CombinedSearch byIndex(int position) {
        if (position > instances.size()) {
            return null;
        }
        return (CombinedSearch) instances.get(position - 1);
    }

    public boolean accepts(String key) {
        return lookup.containsKey(key);
    }

    public Color getBackgroundColor() {
        return Color.white;
    }

    public Color getForegroundColor() {
        return Color.lightGray;
    }

    public static CombinedSearch create(String[] sortNames, String[] names, String[] titles) {
        CombinedSearch level = new CombinedSearch(sortNames, names, titles);
        instances.addElement(level);
        level.index = instances.size();
        return level;
    }

    // advances every active stream whose current value equals target and returns how many did
    private final int countMatching(int target) {
        int count = 0;
        for (int idx = 0; idx < ids1.length; idx++) {
            if (ids1[idx] == 0) {
                continue;
            }
            // Each stream is sorted and the target is always the current minimum, so a match can
            // only be at the head. A value repeated inside one stream is consumed once per call,
            // which leaves the next copy for the following round.
            if (currentA[idx] == target) {
                advanceA(idx);
                count++;
            }
        }
        for (int idx = 0; idx < ids2.length; idx++) {
            if (ids2[idx] == 0) {
                continue;
            }
            if (currentB[idx] == target) {
                advanceB(idx);
                count++;
            }
        }
        return count;
    }

    // moves a first-group stream to its next value, or to INFINITY when exhausted
    private final void advanceA(int slot) {
        // Slots with id 0 are left unchanged.
        if (ids1[slot] == 0) {
            return;
        }
        if (cursorA[slot] >= candidatesA[slot].length) {
            currentA[slot] = INFINITY;
            return;
        }
        // The post-increment reads the next value and moves the cursor in one step.
        currentA[slot] = candidatesA[slot][cursorA[slot]++];
    }

    // moves a second-group stream to its next value, or to INFINITY when exhausted
    private final void advanceB(int slot) {
        if (ids2[slot] == 0) {
            return;
        }
        if (cursorB[slot] >= candidatesB[slot].length) {
            currentB[slot] = INFINITY;
            return;
        }
        currentB[slot] = candidatesB[slot][cursorB[slot]++];
    }

    /**
     * Returns the 1-based creation number, not a count of results.
     */
    public int getCount() {
        return index;
    }

    public String getTitle() {
        return text;
    }

    public boolean next() {
        return false;
    }

    public boolean previous() {
        return false;
    }

    public JComponent getComponent() {
        return new LeftTitlePanel(this);
    }

    /**
     * Number of pages that all loaded entries share.
     */
    public int getMaxIndex() {
        return resultIds.length;
    }

    /**
     * position must lie between 0 and getMaxIndex() - 1; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    protected synchronized int resolveIndex(int position) {
        return resultIds[position];
    }

    public String toString() {
        return new StringBuffer().append(decodeText("")).append(String.valueOf(getMaxIndex())).append("").toString();
    }

    /**
     * sortNames and names are read pairwise, so names must be at least as long as sortNames; the
     * titles array alone drives the span loop.
     */
    private CombinedSearch(String[] sortNames, String[] names, String[] titles) {
        Matcher match1 = null;
        Matcher match2 = null;
        lookup = new Hashtable();
        Bookmark record = new Bookmark();
        Span record2 = new Span();
        scratch = new Dimensions();
        reader = Settings.septenaryHandler;
        tempRecord = new Size();
        mapper = Settings.nonaryHandler;
        primaryIndex = Settings.senaryHandler;
        secondaryIndex = Settings.octonaryHandler;
        ids1 = new int[sortNames.length];
        ids2 = new int[titles.length];
        // If a column fails to open, its matcher stays null and every lookup through it is
        // skipped.
        try {
            match1 = primaryIndex.openColumn("pair");
            match2 = secondaryIndex.openColumn("title");
        } catch (IOException excStatement) {
            // ignore errors.
        }
        currentA = new int[ids1.length];
        currentB = new int[ids2.length];
        candidatesA = new int[ids1.length][];
        candidatesB = new int[ids2.length][];
        cursorA = new int[ids1.length];
        cursorB = new int[ids2.length];
        Vector resultList = new Vector();
        int loadedCount = 0;
        StringBuffer textBuffer = new StringBuffer();
        int idx;
        for (idx = 0; idx < ids1.length; idx++) {
            ids1[idx] = 0;
            // A slot missing either name keeps id 0 and adds nothing to the search text or to
            // loadedCount.
            if (names[idx].length() == 0 || sortNames[idx].length() == 0) {
                continue;
            }
            // Both names are upper-cased before the mode-2 lookup.
            record.name = names[idx].toUpperCase();
            record.sortName = sortNames[idx].toUpperCase();
            try {
                if (match1 != null && match1.findWithMode(record, 2)) {
                    ids1[idx] = record.number;
                }
                if (textBuffer.length() > 0) {
                    textBuffer.append(decodeText(""));
                }
                textBuffer.append(record.buildDisplayName());
                lookup.put(String.valueOf(record.number), this);
                // A bookmark's page records start at record.count and number record.year; count 40
                // and year 3 read records 40, 41 and 42 and keep each width.
                int[] values = new int[record.year];
                for (int pos = record.count; pos < record.count + record.year; pos++) {
                    reader.readRecord(scratch, pos);
                    values[pos - record.count] = scratch.width;
                }
                // Sorting lets advanceA consume the array in ascending order, which the merge
                // depends on.
                Arrays.sort(values);
                candidatesA[idx] = values;
                System.err.println(new StringBuffer().append(decodeText("")).append(idx)
                        .append(decodeText("")).append(values.length).append(decodeText("")).toString());
                // Loads the first value so the merge has a head to compare.
                advanceA(idx);
                // loadedCount is the number of streams a value must appear in to be kept.
                loadedCount++;
            } catch (IOException excStatement) {
                // skip this entry
            }
        }
        for (idx = 0; idx < ids2.length; idx++) {
            ids2[idx] = 0;
            if (titles[idx].length() == 0) {
                continue;
            }
            record2.title = titles[idx].toUpperCase();
            try {
                if (match2 != null && match2.findWithMode(record2, 2)) {
                    ids2[idx] = record2.id;
                }
                if (textBuffer.length() > 0) {
                    textBuffer.append(decodeText(""));
                }
                textBuffer.append(record2.title);
                lookup.put(String.valueOf(record2.id), this);
                // A span's page records start at record2.position and number record2.page; each
                // width is read through the nonary handler.
                int[] values = new int[record2.page];
                for (int pos = record2.position; pos < record2.position + record2.page; pos++) {
                    mapper.readRecord(tempRecord, pos);
                    values[pos - record2.position] = tempRecord.width;
                }
                Arrays.sort(values);
                candidatesB[idx] = values;
                System.err.println(new StringBuffer().append(decodeText("")).append(idx)
                        .append(decodeText("")).append(values.length).append(decodeText("")).toString());
                advanceB(idx);
                loadedCount++;
            } catch (IOException excStatement) {
                // skip this entry
            }
        }
        text = textBuffer.toString();
        // merges the sorted streams, keeping the values every loaded stream contains
        while (true) {
            // Each round finds the smallest head value across both groups of streams.
            int minValue = INFINITY;
            int minIdx = 0;
            int sourceType = 0;
            for (idx = 0; idx < ids1.length; idx++) {
                if (ids1[idx] == 0) {
                    continue;
                }
                if (currentA[idx] < minValue) {
                    minValue = currentA[idx];
                    minIdx = idx;
                    sourceType = 1;
                }
            }
            for (idx = 0; idx < ids2.length; idx++) {
                if (ids2[idx] == 0) {
                    continue;
                }
                if (currentB[idx] < minValue) {
                    minValue = currentB[idx];
                    minIdx = idx;
                    sourceType = 0;
                }
            }
            // Every stream is exhausted.
            if (minValue == INFINITY) {
                break;
            }
            System.err.println(new StringBuffer(decodeText("")).append(minValue).toString());
            // Example: for loaded lists [2,5,9], [5,7] and [1,5], the values 1 and 2 each match
            // one stream, 5 matches all three and is kept, and 7 and 9 each match one. The result
            // is [5].
            int matchCount = countMatching(minValue);
            if (matchCount == loadedCount) {
                resultList.addElement(new Integer(minValue));
            }
        }
        resultIds = new int[resultList.size()];
        for (idx = 0; idx < resultIds.length; idx++) {
            resultIds[idx] = ((Integer) resultList.get(idx)).intValue();
        }
        System.err.println(new StringBuffer(decodeText("")).append(resultIds.length).toString());
        // The per-stream arrays are released once resultIds is built, since later calls only read
        // resultIds.
        currentA = null;
        currentB = null;
        candidatesA = null;
        candidatesB = null;
        // start() is called last, after resultIds exists.
        start();
    }

    // decodes encrypted text
    private static String decodeText(String source) {
        // XORs each character with 84, 61, 92, 69 or 94 according to its position modulo 5.
        char[] chars = source.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key = 94;
            switch (idx % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 94;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars);
    }

}
