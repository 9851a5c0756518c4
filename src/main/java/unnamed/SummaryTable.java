package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.FieldSpec;
import app.dbf.Options;

/**
 * Table of citation lines with three indexes.
 */
class SummaryTable extends AbstractTable {

    public static final String summaryTableName = "";
    public static final String summaryAltName = "";
    public static final String summaryIndexName = "";

    /**
     * Unpack raw byte data into Entry object
     *
     * @param data    raw byte data from disk
     * @param options target entry object
     */
    protected void unpack(byte[] data, Options options) {
        CitationLine entry = ((CitationLine)options);
        entry.index     = parseNumber(data, 0);
        entry.tail      = getString(data, 1);
        entry.text      = getString(data, 2);
        entry.first     = getString(data, 3);
        entry.second    = getString(data, 4);
        entry.third     = getString(data, 5);
        entry.start     = parseNumber(data, 6);
        entry.end       = parseNumber(data, 7);
    }

    /**
     * Pack Entry object into raw byte data for storage
     *
     * @param data    target byte array
     * @param options source entry object
     */
    protected void packRecord(byte[] data, Options options) {
        CitationLine entry = ((CitationLine)options);
        putNumber(data, 0, entry.index);
        putValue(data,  1, entry.tail);
        putValue(data,  2, entry.text);
        putValue(data,  3, entry.first);
        putValue(data,  4, entry.second);
        putValue(data,  5, entry.third);
        putNumber(data, 6, entry.start);
        putNumber(data, 7, entry.end);
    }

    /**
     * Define the schema for this table
     *
     * @return array of field specifications
     */
    public FieldSpec[] getFieldSpecs() {
        return new FieldSpec[] {
            new FieldSpec(decode(""), 'N', 7),
            new FieldSpec(decode(""), 'C', 50),
            new FieldSpec(decode(""), 'C', 50),
            new FieldSpec(decode(""), 'C', 10),
            new FieldSpec(decode(""), 'C', 60),
            new FieldSpec(decode(""),'M', 10),
            new FieldSpec(decode(""), 'N', 7),
            new FieldSpec(decode(""),'N', 6),
        };
    }

    /**
     * Constructor - opens or creates table with column indexing.
     *
     * @param path   base name for table
     * @param columns list of column definitions
     * @throws IOException on I/O error
     */
    public SummaryTable(String path, int[] columns) throws IOException {
        this(path, MODE_PLAIN, columns);
    }

    /**
     * Full constructor allowing mode and indexing setup.
     *
     * @param path   base name for table
     * @param mode    access mode passed to the base table
     * @param columns list of column definitions
     * @throws IOException on I/O error
     */
    public SummaryTable(String path, int mode, int[] columns) throws IOException {
        super(path + "summarytable", columns, mode);

        addIndex("summarytable_pair", "pair", new UpperPairKeyFunction(this));

        addIndex("summarytable_code", "code", new CodeKeyFunction(this));

        addIndex("summarytable_id", "id", new IdKeyFunction(this));
    }

    /**
     * Decode obfuscated string constant.
     *
     * @param s obfuscated string
     * @return original string
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: c[i] = (char)(ch ^ 72); break;
                case 1: c[i] = (char)(ch ^ 69); break;
                case 2: c[i] = (char)(ch ^ 103); break;
                case 3: c[i] = (char)(ch ^ 32); break;
                default: c[i] = (char)(ch ^ 103); break;
            }
        }
        return new String(c);
    }
}
