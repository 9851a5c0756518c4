/*
 * Breaks a string into display rows, each kept as a Slot holding a start offset (row) and a length
 * (column) into a shared character array. The constructor builds all rows. getStart, getLength and
 * getText then read them by row index, returning 0 or null for an index out of range.
 */
package unnamed;

import java.awt.FontMetrics;
import java.util.Vector;

class WrappedLines extends Vector
{
    private char[] source;

	public int getStart(int row)
    {
        if (row < 0 || row >= size())
            return 0;
        return ((Slot)elementAt(row)).row;
    }

    public int getLength(int row)
    {
        if (row < 0 || row >= size())
            return 0;
        return ((Slot)elementAt(row)).column;
    }

    public String getText(int row)
    {
        if (row < 0 || row >= size())
            return null;
        Slot k = (Slot)elementAt(row);
        return new String(source, k.row, k.column);
    }

    public int normalizeIndex(int charIndex)
    {
        return charIndex;
    }

    /** Split the text at newline breaks, then wrap every line that is wider
    than the given width; after the first wrap the second width applies. */
    public WrappedLines(String text, FontMetrics fontInfo, int firstWidth, int nextWidth)
    {
        char[] topic = text.toCharArray();
        source = topic;
        int bufLength = topic.length;
        int start = 0;
        int maxWidth = firstWidth;
        for (int i = 0; i < bufLength; i++)
        {
            if (topic[i] == '\n') {
                addElement(new Slot (this, start, i - start));
                start = i + 1;
            }
        }
        // Text after the last newline becomes a final row; a trailing newline adds no empty row,
        // and empty text yields no rows.
        if (start < bufLength)
            addElement(new Slot (this, start, bufLength - start));

        for (int i = 0; i < size(); i++)
        {
            int charWidthSum = 0;
            Slot k = (Slot)elementAt(i);
            for (int j = k.row; j < k.row + k.column; j++)
            {
                charWidthSum += fontInfo.charWidth(source[j]);
                if (charWidthSum <= maxWidth)
                    continue;
                // break at the last space before the overflow, or at the overflow itself
                int breakPos = j;
                while (breakPos > k.row && source[breakPos] != ' ')
                    breakPos--;
                if (breakPos == k.row)
                    breakPos = Math.max(j - 1, k.row);
                // The remainder after the break becomes the next row. The outer loop compares
                // against the growing size, so it wraps that row in turn.
                insertElementAt(new Slot(this, breakPos + 1, (k.row + k.column - breakPos) - 1), i + 1);
                do
                    breakPos++;
                while (breakPos < bufLength && source[breakPos] == ' ');
                // The current row keeps the break space and any spaces after it: for "ab cd"
                // overflowing at 'c', the new row is "cd" and this row becomes "ab ".
                k.column = breakPos - k.row;
                // The width switch is not reset per newline-separated line, so every later row,
                // including rows from later lines, uses nextWidth.
                maxWidth = nextWidth;
                break;
            }
        }
    }

}
