/*
 * Loads the rows of the "line" column whose start equals a given volume into a Vector of Listing
 * entries, folding indented author continuations into the previous entry. It then measures
 * cumulative pixel widths of the entries' notes for a font. The constructor allocates the width
 * array at its end, so computeWidths must follow construction, and widthAt reads the result. A
 * read failure prints a message and exits the process.
 */
package unnamed;

import app.dbf.Matcher;
import java.awt.FontMetrics;
import java.io.IOException;
import java.util.Vector;

class WidthTable extends Vector
{
    // entry read from the table
    private Listing current;
    private short lengths[];
    // number of characters whose widths are already in lengths
    private int measured;
    private int volume;

    public int getVolume() {
        return volume;
    }


    /**
     * Counts leading spaces; for an empty or all-space string it returns the string's length.
     */
    private final int indexOfNonSpace(String str)
    {
        int i = 0;
        while (i < str.length() && str.charAt(i) == ' ')
            i++;
        return i;
    }

    public void computeWidths(FontMetrics fontinfo)
    {
        measured = 0;
        for (int k = 0; k < size(); k++)
        {
            current = (Listing)elementAt(k);
            if (current.note.equals(""))
                continue;
            // a note starting with a space continues the widths of the previous one
            if (current.note.charAt(0) != ' ')
                measured = 0;
            if (current.note.length() <= measured)
                continue;
            // Each slot holds a running total: lengths[p] is the width of characters 0..p, so
            // character widths 5 and 6 for "ab" give 5, then 11. Resuming at measured keeps the
            // earlier prefix totals.
            int i = measured != 0 ? lengths[measured - 1] : 0;
            for (int pos = measured; pos < current.note.length(); pos++)
            {
                i = (short)(i + fontinfo.charWidth(current.note.charAt(pos)));
                lengths[pos] = (short)i;
            }
            measured = current.note.length();
        }
    }

    /**
     * Returns the width of the first col characters of the most recent measured run, or 0 for col
     * outside 1..50.
     */
    public int widthAt(int col)
    {
        if (col >= 1 && col <= 50 && lengths != null)
        	return lengths[col - 1];
        return 0;
    }

    public WidthTable(int volume)
    {
        current = new Listing();
        this.volume = volume;
        current.start = volume;
        Listing listing1 = null;
        int i = 0;
        try
        {
            Matcher search = Settings.quaternaryHandler.openColumn("line");
            
            if (search.findWithMode(current, 3))
            {
            	while (current.start == volume)
	            {
	            	// an author indented five more than the last one continues the previous entry
	            	if (current.author.length() > i + 5
	            			&& indexOfNonSpace(current.author) == i + 5
	            			&& listing1 != null)
	            	{
	            		// Example: with a base indent of 2, an author with 7 leading spaces is
	            		// appended to the previous author after one space. The current entry is
	            		// still added below, with an empty author, and the base indent stays 2.
	            		listing1.author = (new StringBuffer()).append(listing1.author).append(" ").append(current.author.substring(indexOfNonSpace(current.author))).toString();
	            		current.author = "";
	            	}
	            	else
	            		i = indexOfNonSpace(current.author);

	                listing1 = current.copy();
	                addElement(listing1);
	                if (!search.scanForward(current))
	                    break;
	            }
            }
            Settings.quaternaryHandler.cacheColumn(search);
        }
        catch(IOException ie)
        {
            System.out.println(decode(""));
            ie.printStackTrace();
            System.exit(1);
        }
        lengths = new short[51];
    }

    private static String decode(String str){
		char[] charArray = str.toCharArray();
		for(int i = 0, length = charArray.length; i < length; i++)
			charArray[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 100 : 80 : 55 : 6 : 67;
		return new String(charArray);
    }
}
