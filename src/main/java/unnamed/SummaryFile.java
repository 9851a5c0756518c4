package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.Options;

// Table file holding Dimensions records.

public class SummaryFile extends AbstractTable
{
    /**
     * Unpacks record data from the given byte array.
     * 
     * @param data byte array.
     * @param record record data to be unpacked.
     */
    protected void unpack(byte[] data, Options record)
    {
        Dimensions dims = (Dimensions)record;

        dims.width   = parseNumber(data, 0);
        dims.height  = parseNumber(data, 1);
    }

    /**
     * Creates a new table with the given name.
     * 
     * @param tableName name used to open the table.
     * @param fieldMap sorted list of field numbers.
     * 
     * @exception IOException if an I/O error occurs.
     */
    public SummaryFile (String tableName, int[] fieldMap) throws IOException
    {
        super(tableName+"summaryfile", fieldMap);
    }
    private static String decode(String s) {
        char[] u = s.toCharArray();
        for (int i = 0, n = u.length; i < n; i++) {
            // { 0x2e, 0x18, 0x21, 0x05, 0x36 }
            switch(i % 5) {
                case 0: u[i] ^= 0x2e; break;
                case 1: u[i] ^= 0x18; break;
                case 2: u[i] ^= 0x21; break;
                case 3: u[i] ^= 0x05; break;
                case 4: u[i] ^= 0x36; break;
            }
        }
        return new String(u);
    }
}
