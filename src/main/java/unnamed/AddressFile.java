package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.FieldSpec;
import app.dbf.Options;

// Table file holding Listing records

class AddressFile extends AbstractTable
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
        Listing listing = (Listing)record;

        // CAUTION: Fragile field order dependency
        listing.start = parseNumber(data, 0);
        listing.end   = parseNumber(data, 2);
        // (field 1 isn't read)
        listing.title = getString(data, 3);
        listing.author = getString(data, 4);
        listing.note  = getString(data, 5);
        listing.level = parseNumber(data, 6);
        // exception handling for possibly empty trailer record field's
        try {
            listing.order = parseNumber(data, 7);
        } catch (IllegalArgumentException e) {
            listing.order = 0;  // force default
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
        Listing listing = (Listing)record;

        // CAUTION: Fragile field order dependency
        putNumber(buf, 0, listing.start);
        putValue(buf, 1, "");  // filler
        putNumber(buf, 2, listing.end);
        putValue(buf, 3, listing.title);
        putValue(buf, 4, listing.author);
        putValue(buf, 5, listing.note);
        putNumber(buf, 6, listing.level);
        putNumber(buf, 7, listing.order);
    }

    public FieldSpec[] getFieldSpecs()
    {
        FieldSpec[] spec = {
            // CAUTION: Fragile field order dependency
            new FieldSpec(decode(""), 'N', 7),   // start
            new FieldSpec(decode(""), 'C', 4),   // filler
            new FieldSpec(decode(""), 'N', 4),   // end
            new FieldSpec(decode(""), 'C', 12),  // title
            new FieldSpec(decode(""), 'C', 50),  // author
            new FieldSpec(decode(""), 'C', 50),  // note
            new FieldSpec(decode(""), 'N', 7),   // level
            new FieldSpec(decode(""), 'N', 7)    // order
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
    public AddressFile (String tableName, int[] fieldMap) throws IOException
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
    public AddressFile (String tableName, int mode, int[] fieldMap) throws IOException
    {
        super(tableName+"addressfile", fieldMap, mode);

        // add indices
        addIndex("addressfile_line", "line", new LineKeyFunction(this));
        try { addIndex("addressfile_order", "order", new OrderKeyFunction(this));
        } catch (IOException e) {
            System.out.println(decode(""));
        }
    }
    private static String decode(String s) {
        char[] u = s.toCharArray();
        for (int i = 0, n = u.length; i < n; i++) {
            // { 0x35, 0x67, 0x02, 0x2a, 0x4e }
            switch(i % 5) {
                case 0: u[i] ^= 0x35; break;
                case 1: u[i] ^= 0x67; break;
                case 2: u[i] ^= 0x02; break;
                case 3: u[i] ^= 0x2a; break;
                case 4: u[i] ^= 0x4e; break;
            }
        }
        return new String(u);
    }
}
