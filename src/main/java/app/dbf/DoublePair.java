/*
 * Holds a pair of doubles, x and y, and formats them into text by joining decoded label constants
 * with the two values.
 */
package app.dbf;

class DoublePair
{
    double x,y;

    public String toString()
    {
        // The values are printed with Java's default double formatting between the two labels.
        return decode("")+x+decode("")+y;
    }

    public DoublePair(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    // Turns a scrambled string constant back into plain text
    private static String decode(String s)
    {
        char[] chars=s.toCharArray();
        int length=chars.length;
        for(int i=0;i<length;i++)
        {
            int key;
            // The key repeats every five characters by position, and since XOR undoes itself, the
            // same routine both scrambles and restores a string.
            switch(i%5)
            {
            case 0:
                key=41;
                break;
            case 1:
                key=94;
                break;
            case 2:
                key=1;
                break;
            case 3:
                key=109;
                break;
            default:
                key=85;
                break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars);
    }
}
