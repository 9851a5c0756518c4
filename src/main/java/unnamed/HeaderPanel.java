/*
 * Paints a black strip whose height is one line of a 24-point plain font, showing the title from a
 * BookmarkPages object in Settings.highlightColor; the title is read again on every paint, so a
 * repaint shows the current value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

class HeaderPanel extends JComponent
{
   private BookmarkPages titleSource;
   private Font font;


   public HeaderPanel( BookmarkPages pr )
   {
      titleSource = pr;
      setBackground( Color.black );
      setForeground( Settings.highlightColor );

      font = new Font(decodeString(""), Font.PLAIN, 24);
   }

   public Dimension getPreferredSize()
   {
      FontMetrics fm = getFontMetrics(font);
      return new Dimension( 350, fm.getHeight() );
   }

   /**
    * Width may grow to 2000 while the height stays at one font line, because the minimum,
    * preferred and maximum heights are all the same.
    */
   public Dimension getMaximumSize()
   {
      Dimension bkVal = getPreferredSize();
      bkVal.width = 2000;
      return bkVal;
   }

   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   public void paintComponent( Graphics g )
   {
      g.setColor( getBackground() );
      g.fillRect( 0,0, getWidth(), getHeight() );

      g.setColor( getForeground() );
      g.setFont(font);

      FontMetrics fm = g.getFontMetrics();

      String p = titleSource.getTitle();

      int bl = fm.getLeading() + fm.getAscent();
      g.drawString(p, 20, bl);
   }
   /**
    * XORs each character with one of five key values picked by its index modulo 5; running the
    * result through again gives back the input.
    */
   private static String decodeString( String s )
   {
      char[] chars =s.toCharArray(); int len=chars.length;
      char ch;
      for ( int i=0; i<len; i++)
      {
         ch = chars[i];
         int bit;
         switch ( i%5 ) {
            case 0: bit = '.'; break;
            case 1: bit = 16; break;
            case 2: bit = 'm'; break;
            case 3: bit = 'h'; break;
            default: bit = 'J'; break;
         }
         chars[i] = (char)(ch^bit);
      }
      return new String(chars);
   }
}
