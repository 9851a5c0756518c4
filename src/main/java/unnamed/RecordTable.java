package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.FieldSpec;
import app.dbf.Options;

/**
 * Table of parsed entries.
 * Extends AbstractTable and handles mapping to fields and indexes.
 */
class RecordTable extends AbstractTable {

	public static final String recordTableName = "";
	public static final String accountTableName = "";
	public static final String ledgerTableName = "";
	public static final String journalTableName = "";

    /**
     * Unpacks a record from a raw byte array into the given Options object.
     *
     * @param data    raw byte data from disk
     * @param options target record object
     */
    protected void unpack(byte[] data, Options options) {
        ParsedEntry entry = ((ParsedEntry)options);

        entry.sequence   = parseNumber (data, 0);
        entry.volume     = parseNumber (data, 1);
        entry.title      = getString (data, 3);
        entry.author     = getString (data, 4);
        entry.subtitle   = getString (data, 5);
        entry.prefix     = getString (data, 6);
        entry.location   = getString (data, 7);

        entry.flagged    = getLogical(data, 8);
        entry.marked     = getLogical(data, 9);
        entry.expanded   = getLogical(data, 10);

        entry.note       = getString (data, 11);
        entry.count      = parseNumber (data, 13);

        entry.comment    = getString (data, 14);
    }

    /**
     * Packs a record into raw byte data for storage.
     *
     * @param data    target byte array
     * @param options source record object
     */
    protected void packRecord(byte[] data, Options options) {
        ParsedEntry entry = ((ParsedEntry)options);

        putNumber (data,  0, entry.sequence);
        putNumber (data,  1, entry.volume);
        putValue (data,  3, entry.title);
        putValue (data,  4, entry.author);
        putValue (data,  5, entry.subtitle);
        putValue (data,  6, entry.prefix);
        putValue (data,  7, entry.location);

        putLogical (data,  8, entry.flagged);
        putLogical (data,  9, entry.marked);
        putLogical (data, 10, entry.expanded);

        putValue (data, 11, entry.note);
        putNumber (data, 13, entry.count);

        putValue (data, 14, entry.comment);
    }

    /**
     * Defines the schema for the table.
     *
     * @return array of field specifications
     */
    public FieldSpec[] getFieldSpecs() {
        return new FieldSpec[] {
            new FieldSpec(decode(""), 'N', 7),
            new FieldSpec(decode(""), 'N', 7),
            new FieldSpec(decode(""), 'C', 4),
            new FieldSpec(decode(""), 'C', 4),
            new FieldSpec(decode(""), 'C', 2),
            new FieldSpec(decode(""), 'C', 2),
            new FieldSpec(decode(""), 'C', 60),
            new FieldSpec(decode(""), 'C',120),
            new FieldSpec(decode(""), 'L', 1),
            new FieldSpec(decode(""), 'L', 1),
            new FieldSpec(decode(""), 'L', 1),
            new FieldSpec(decode(""), 'C', 7),
            new FieldSpec(decode(""), 'N', 7),
            new FieldSpec(decode(""), 'N', 7),
            new FieldSpec(decode(""), 'C', 50),
        };
    }

    /**
     * Constructor with the base path only.
     *
     * @param path base name for the table
     * @param columns list of column definitions
     * @throws IOException on I/O error
     */
    public RecordTable(String path, int[] columns) throws IOException {
        this(path, MODE_PLAIN, columns);
    }

    /**
     * Full constructor with mode and indexes.
     *
     * @param path base name for the table
     * @param mode access mode passed to the base table
     * @param columns list of column definitions
     * @throws IOException on I/O error
     */
    public RecordTable(String path, int mode, int[] columns) throws IOException {
        super(path + "recordtable", columns, mode);

        addIndex("recordtable_sequence", "sequence", new FourPartKeyExtractor(this));

        addIndex("recordtable_volume", "volume", new SingleKeyExtractor(this));

        addIndex("recordtable_note", "note", new RawKeyExtractor(this));
    }

    /**
     * Simple XOR-based string obfuscation for field names or hints.
     *
     * @param s input string
     * @return decoded string
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++) {
            char ch = c[i];
            switch (i % 5) {
                case 0: c[i] = (char)(ch ^  98); break;
                case 1: c[i] = (char)(ch ^  35); break;
                case 2: c[i] = (char)(ch ^ 108); break;
                case 3: c[i] = (char)(ch ^  17); break;
                default:c[i] = (char)(ch ^  61); break;
            }
        }
        return new String(c);
    }
}
