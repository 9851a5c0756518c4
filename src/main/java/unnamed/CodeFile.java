package unnamed;

import java.io.IOException;
import app.dbf.AbstractTable;
import app.dbf.Options;

// Table file holding Size records

public class CodeFile extends AbstractTable
{
    /**
     * Unpacks record data from the given byte array.
     * 
     * @param data byte array.
     * @param record record data to be unpacked.
     */
    protected void unpack(byte[] data, Options record)
    {
        Size sz = (Size)record;

        // assumes field ordering
        sz.width   = parseNumber(data, 0);
        sz.height = parseNumber(data, 1);
    }

    /**
     * Creates a new table with the given name.
     * 
     * @param tableName name used to open the table.
     * @param fieldMap sorted list of field numbers.
     * 
     * @exception IOException if an I/O error occurs.
     */
    public CodeFile (String tableName, int[] fieldMap) throws IOException
    {
        super(tableName+"codefile", fieldMap);
    }
    private static String decode(String s) {
        char[] u = s.toCharArray();
        for (int i = 0, n = u.length; i < n; i++) {
            // { 0x7a, 0x36, 0x6b, 0x61, 0x4e }
            switch(i % 5) {
                case 0: u[i] ^= 0x7a; break;
                case 1: u[i] ^= 0x36; break;
                case 2: u[i] ^= 0x6b; break;
                case 3: u[i] ^= 0x61; break;
                case 4: u[i] ^= 0x4e; break;
            }
        }
        return new String(u);
    }
}
