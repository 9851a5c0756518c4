package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.FieldSpec;
import app.dbf.Options;

// Table file holding ReleaseInfo records

class ProfileFile extends AbstractTable
{
    public final static String DEFAULT_PREFIX = "";
    public final static String HEADER_TAG = "";
    public final static String FOOTER_TAG = "";
    public final static String TRAILER_TAG = "";

    /**
     * Unpacks record data from the given byte array.
     * 
     * @param data byte array.
     * @param record record data to be unpacked.
     */
    protected void unpack(byte[] data, Options record)
    {
        ReleaseInfo rr = (ReleaseInfo)record;

        // CAUTION: Fragile field order dependency
        rr.id     = parseNumber(data, 0);
        rr.number = parseNumber(data, 2);
        rr.flag   = getString(data, 3);
        rr.name   = getString(data, 4);
        rr.version  = getString(data, 5);
        rr.fallbackName = getString(data, 6);
        rr.active = getLogical(data, 7);
        rr.rank    = parseNumber(data, 8);
        // exception handling for possibly empty trailer record field's
        try {
            rr.suffixNumber = parseNumber(data, 9);
        } catch (IllegalArgumentException e) {
            rr.suffixNumber = 0;
        }
    }

    /**
     * Packs record data into the given record buffer.
     * 
     * @param buf byte array used to pack record data.
     * @param record object that contains the input data.
     */
    protected void packRecord(byte[] buf, Options record)
    {
        ReleaseInfo rr = (ReleaseInfo)record;

        // CAUTION: Fragile field order dependency
        putNumber(buf, 0, rr.id);
        putNumber(buf, 2, rr.number);
        putValue(buf, 3, rr.flag);
        putValue(buf, 4, rr.name);
        putValue(buf, 5, rr.version);
        putValue(buf, 6, rr.fallbackName);
        putLogical(buf, 7, rr.active);
        putNumber(buf, 8, rr.rank);
        try {
            putNumber(buf, 9, rr.suffixNumber);
        } catch (IllegalArgumentException skip) {
            // (nothing)
        }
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
            new FieldSpec(decode(""), 'N', 7),  // id
            new FieldSpec(decode(""), 'C', 4),  // (not mapped to a record field)
            new FieldSpec(decode(""), 'N', 4),  // number
            new FieldSpec(decode(""), 'C', 1),  // flag
            new FieldSpec(decode(""), 'C', 25),  // name
            new FieldSpec(decode(""), 'C', 25),  // version
            new FieldSpec(decode(""), 'C', 15),  // fallback name
            new FieldSpec(decode(""), 'L', 1),   // active
            new FieldSpec(decode(""), 'N', 7),  // rank
            new FieldSpec(decode(""), 'N', 7)   // suffix number
        };
        return (spec);
    }

    /**
     * Creates a new table with the given name, in plain mode.
     * 
     * @param tableName name used to open the table.
     * @param fieldMap sorted list of field numbers.
     * 
     * @exception IOException if an I/O error occurs.
     */
    public ProfileFile (String tableName, int[] fieldMap) throws IOException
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
    public ProfileFile (String tableName, int mode, int[] fieldMap) throws IOException
    {
        super(tableName+"profilefile", fieldMap, mode);

        // add indices
        addIndex("profilefile_code", "code", new CodeSuffixKeyFunction(this));
        addIndex("profilefile_name", "name", new UpperNameKeyFunction(this));
        addIndex("profilefile_namecode", "namecode", new UpperNameCodeKeyFunction(this));
        try { addIndex("profilefile_suffix", "suffix", new SuffixKeyFunction(this));
        } catch (IOException e) {
            System.out.println(decode(""));
        }
    }
    private static String decode(String s) {
        char[] u = s.toCharArray();
        for (int i = 0, n = u.length; i < n; i++) {
            // { 0x24, 0x4e, 0x30, 0x24, 0x1b }
            switch(i % 5) {
                case 0: u[i] ^= 0x24; break;
                case 1: u[i] ^= 0x4e; break;
                case 2: u[i] ^= 0x30; break;
                case 3: u[i] ^= 0x24; break;
                case 4: u[i] ^= 0x1b; break;
            }
        }
        return new String(u);
    }
}
