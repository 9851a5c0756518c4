package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.FieldSpec;
import app.dbf.Matcher;
import app.dbf.Options;

/** 
 * Table of memo text stored as numbered chunks.
 */
class MemoTable extends AbstractTable {
    
	public static final String memoTableName = "";

    /** Unpack raw byte data into Entry object */
    protected void unpack(byte[] data, Options options) {
        IndexedRecord entry = (IndexedRecord) options;
        entry.memoNumber  = parseNumber(data, 0);
        entry.chunkNumber = parseNumber(data, 1);
        entry.label      = getString (data, 2);
    }

    /** Pack Entry object into raw byte data */
    protected void packRecord(byte[] data, Options options) {
        IndexedRecord entry = (IndexedRecord) options;
        putNumber(data, 0, entry.memoNumber);
        putNumber(data, 1, entry.chunkNumber);
        putValue (data, 2, entry.label);
    }
    
    /** Define field specifications for the table */
    public FieldSpec[] getFieldSpecs() {
        return new FieldSpec[] {
            new FieldSpec(decodeString(""), 'N', 7),
            new FieldSpec(decodeString(""), 'N', 3),
            new FieldSpec(decodeString(""), 'C',80),
        };
    }

    /** Width of one padded text row */
    private static final int MAX_ROW_LEN = 80;

    /**
     * Reconstructs the full memo text for a given key by
     * reading and combining all chunk records that carry it.
     *
     * @param start The key of the memo whose chunks are joined.
     * @return The full memo text as a single string, or "" if none is found.
     */
    public String readMemo(int start) throws IOException {
        // 1. Open a matcher over the memo-chunks column
        Matcher matchIdx = openColumn("memo");

        // 2. Prepare a template for indexed lookups
        IndexedRecord key = new IndexedRecord();
        key.memoNumber  = start;
        key.chunkNumber = 1;

        // 3. Locate the first chunk for this memo
        if (matchIdx.findWithMode(key, 3)) {
            // 4. Aggregate all chunks while they belong to this memo
            StringBuffer buf = new StringBuffer();
            while (key.memoNumber == start) {
                int idx = buf.length() % MAX_ROW_LEN;
                // Pad with spaces up to the next row boundary
                if (idx != 0) {
                    while (idx++ < MAX_ROW_LEN) {
                        buf.append(' ');
                    }
                }

                // Append the actual text chunk
                buf.append(key.label);

                // Stop after the last chunk
                if (!matchIdx.scanForward(key)) break;
            }
            cacheColumn(matchIdx);
            return buf.toString();
        }
        cacheColumn(matchIdx);
        return "";
    }

    /**
     * Replace separators in memo text: CR becomes a newline, 0x8D and U+FFFD
     * become a space; a line feed right after a separator is dropped.
     */
    public static String decode(String text) {
        if (text.indexOf((char)13) == -1 && text.indexOf((char)141) == -1
                && text.indexOf((char)65533) == -1) {
            return text;
        }

        StringBuffer buf = new StringBuffer();
        int i = 0;
        while (true) {
            int p = text.indexOf((char)13, i);
            int q = text.indexOf((char)141, i);
            if (p == -1 || (q != -1 && q < p)) p = q;
            q = text.indexOf((char)65533, i);
            if (p == -1 || (q != -1 && q < p)) p = q;
            if (p == -1) {
                if (i < text.length()) buf.append(text.substring(i));
                return buf.toString();
            }

            buf.append(text.substring(i, p));
            if (text.charAt(p) == (char)13) {
                buf.append('\n');
            }
            else {
                // add a space anyway
                buf.append(' ');
            }

            // skip a line feed right after the separator
            if (p < text.length() - 1 && text.charAt(p + 1) == (char)10) p++;
            i = p + 1;
        }
    }
    
    /** 
     * Constructor - opens or creates table with column indexing.
     * @param path Base name of the table file
     * @param columns Columns to include
     * @throws IOException If file open fails
     */
    public MemoTable(String path, int[] columns) throws IOException {
        this(path, MODE_PLAIN, columns);
    }
    
    /** Full constructor allowing mode selection */
    public MemoTable(String path, int mode, int[] columns) throws IOException {
        super(path + "memotable", columns, mode);

        addIndex("memotable_memo", "memo", new TwoPartKeyExtractor(this));
    }

    /** Very simple string deobfuscator using XOR keys per position */
    private static String decodeString(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: chars[i] = (char) (c ^ 33); break;
                case 1: chars[i] = (char) (c ^  6); break;
                case 2: chars[i] = (char) (c ^ 39); break;
                case 3: chars[i] = (char) (c ^  8); break;
                default:chars[i] = (char) (c ^102); break;
            }
        }
        return new String(chars);
    }
}
