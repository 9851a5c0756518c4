package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.FieldSpec;
import app.dbf.Options;

// Table file holding Bookmark records

public class TransactionFile extends AbstractTable
{
    public final static String DEFAULT_PREFIX = "";
    public final static String DEFAULT_SUFFIX = "";

    /**
     * Unpacks record data from the given byte array.
     * 
     * @param data byte array.
     * @param record record data to be unpacked.
     */
    protected void unpack(byte[] data, Options record)
    {
        Bookmark bm = (Bookmark)record;

        bm.number = parseNumber(data, 0);
        bm.name   = getString(data, 1);
        bm.sortName = getString(data, 2);
        bm.year   = parseNumber(data, 3);
        bm.count  = parseNumber(data, 4);
        bm.label  = getString(data, 5);
        bm.group = getString(data, 6);
        bm.notes = getString(data, 7);
    }

    /**
     * Packs record data into the given record buffer.
     * 
     * @param buf byte array used to pack record data.
     * @param record object that contains the input data.
     */
    protected void packRecord(byte[] buf, Options record)
    {
        Bookmark bm = (Bookmark)record;

        putNumber(buf, 0, bm.number);
        putValue(buf, 1, bm.name);
        putValue(buf, 2, bm.sortName);
        putNumber(buf, 3, bm.year);
        putNumber(buf, 4, bm.count);
        putValue(buf, 5, bm.label);
        putValue(buf, 6, bm.group);
        putValue(buf, 7, bm.notes);
    }

    /**
     * Returns the field descriptors used by this table.
     * 
     * @return array of field specification descriptors.
     */
    public FieldSpec[] getFieldSpecs()
    {
        FieldSpec[] spec = {
            // CAUTION: Fragile field order dependency
            new FieldSpec(decode(""), 'N', 7),  // number
            new FieldSpec(decode(""), 'C', 25), // name
            new FieldSpec(decode(""), 'C', 25), // sort name
            new FieldSpec(decode(""), 'N', 6),  // year
            new FieldSpec(decode(""), 'N', 7),  // count
            new FieldSpec(decode(""), 'N', 4),  // label
            new FieldSpec(decode(""), 'N', 4),  // group
            new FieldSpec(decode(""), 'C', 50)  // notes
        };
        return (spec);
    }

    /**
     * Builds a key for sorting Bookmark records.
     * 
     * @param sortName given sort name.
     * @param name record name.
     * 
     * @return sort key.
     */
    public static String buildKey(String sortName, String name)
    {
        int len = sortName.length();
        String prefix, ccLookup;

        // drop the 8th character of a recognized 8-character prefix
        if (len > 8) {
            prefix = sortName.substring(0, 8).toLowerCase();
            if ((prefix.equals(decode(""))) ||
                (prefix.equals(decode(""))))
                sortName = sortName.substring(0, 7)+sortName.substring(8);
        }
        len = sortName.length();

        // drop the 7th character of a recognized 7-character prefix
        if (len > 7) {
            ccLookup = sortName.substring(0, 7).toLowerCase();
            if (ccLookup.equals(decode("")))
                sortName = sortName.substring(0, 6) +
                    sortName.substring(7);
        }
        len = sortName.length();

        // drop the 3rd character of a recognized 3-character prefix
        if (len > 3) {
            ccLookup = sortName.substring(0, 3).toLowerCase();
            if ((ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode("")))) {
                sortName = sortName.substring(0, 2) +
                    sortName.substring(3);
            }
        }
        len = sortName.length();

        // drop the 4th character of a recognized 4-character prefix
        if (len > 4) {
            ccLookup = sortName.substring(0, 4).toLowerCase();
            if ((ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode(""))) ||
                (ccLookup.equals(decode("")))) {
                sortName = sortName.substring(0, 3) +
                    sortName.substring(4);
            }
        }
        // trim white space
        sortName = sortName.trim();

        int shiftIndex = sortName.length()-1;

        if (shiftIndex > 2) {
            // find the start of the last word (whole name if no blank)
            while ((shiftIndex >= 0) && (sortName.charAt(shiftIndex) != ' '))
                shiftIndex--;

            String restName = sortName.substring(shiftIndex+1);

            if (restName.length() <= 4) {
                // move a recognized short suffix from the sort name to the name
                if ((restName.equalsIgnoreCase(decode(""))) ||
                    (restName.equalsIgnoreCase(decode(""))) ||
                    (restName.equalsIgnoreCase(decode(""))) ||
                    (restName.equalsIgnoreCase(decode(""))) ||
                    (restName.equalsIgnoreCase(decode(""))) ||
                    (restName.equalsIgnoreCase(decode("")))) {
                    sortName = sortName.substring(0, shiftIndex);

                    if (sortName.endsWith(""))
                        sortName = sortName.substring(0, sortName.length()-1);

                    name = name.trim() + " " + restName;
                }
            }
        }
        // add padding for collation
        String padName = fixLength(sortName, 25);
        padName = padName + fixLength(name, 25);
        return (padName.toUpperCase());
    }

    /**
     * Creates a new table with the given name, in plain mode.
     * 
     * @param tableName name used to open the table.
     * @param fieldMap sorted list of field numbers.
     * 
     * @exception IOException if an I/O error occurs.
     */
    public TransactionFile (String tableName, int[] fieldMap) throws IOException
    {
        this(tableName, MODE_PLAIN, fieldMap);
    }

    /**
     * Creates a new table with the given name and mode.
     *
     * @param tableName name used to open the table.
     * @param mode access mode.
     * @param fieldMap sorted list of field numbers.
     * 
     * @exception IOException if an I/O error occurs.
     */
    public TransactionFile (String tableName, int mode, int[] fieldMap) throws IOException
    {
        super(tableName+"transactionfile", fieldMap, mode);

        // add indices
        addIndex("transactionfile_number", "number", new NumberKeyFunction(this));
        addIndex("transactionfile_pair", "pair", new PairKeyFunction(this));
    }

    private static String decode(String s) {
        char[] u = s.toCharArray();
        for (int i = 0, n = u.length; i < n; i++) {
            // { 0x5d, 0x27, 0x0c, 0x2a, 0x38 }
            switch(i % 5) {
                case 0: u[i] ^= 0x5d; break;
                case 1: u[i] ^= 0x27; break;
                case 2: u[i] ^= 0x0c; break;
                case 3: u[i] ^= 0x2a; break;
                case 4: u[i] ^= 0x38; break;
            }
        }
        return new String(u);
    }
}
