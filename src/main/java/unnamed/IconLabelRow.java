/*
 * Paints one white row: a title at the left margin, a gray bar starting just past the title, an
 * optional icon near the bar's start and an optional subtitle further right. The bar's start,
 * rowX, is computed during paint and then read by isOverIcon for hit-testing, so that test
 * reflects the last painted layout. A ToggleListener callback switches a compact mode that lifts
 * the text and bar and shortens the row by one leading plus Settings.stepSize.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

class IconLabelRow extends JComponent implements ToggleListener
{
   private boolean showIcon;
   /**
    * Loaded once for the class from a system class-loader resource and shared by every row.
    */
   private static ImageIcon icon = new ImageIcon( Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("unnamed/row.png")) );
   private static Color accentColor = new Color(99,99,157);

   private String title;
   private String subtitle;
   private int rowX;

   private boolean compact;

   public IconLabelRow( String title, String subtitle, boolean showIcon )
   {
      this.title = title;
      this.subtitle=subtitle;
      this.showIcon = showIcon;
      rowX = 0;
   }

   public Dimension getPreferredSize()
   {
      FontMetrics fm = getFontMetrics(getFont());
      // Example: a 16-pixel line at lineHeightPercent 150 gives 24, plus 4 makes 28; compact mode
      // with leading 2 and stepSize 3 then gives 23.
      int h = (fm.getHeight()*Settings.lineHeightPercent)/100;
      h+= 4;
      if ( compact ) { h-= fm.getLeading() + Settings.stepSize; }

      return new Dimension( getWidth(), h );
   }

   public Dimension getMaximumSize()
   {
      Dimension bkVal = getPreferredSize();
      bkVal.width = 7000;
      return bkVal;
   }

   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   public boolean isOverIcon( Point p )
   {
      // Zero means no paint has set rowX yet. Only x is tested, against the span where the icon is
      // painted from rowX+10; y and showIcon play no part.
      if ( rowX == 0 ) { return false; }
      if ( p.x >= rowX+10 && p.x < rowX+10+icon.getIconWidth() ) { }
      else { return false; }

      return true;
   }

   public void onToggled( boolean onoff )
   {
      compact = onoff;
      return;
   }

   public void paintComponent( Graphics g )
   {
      g.setFont(getFont());
      FontMetrics fm = g.getFontMetrics();

      rowX = fm.stringWidth(title) + Settings.leftMargin + 5;

      g.setColor(Color.white);
      g.fillRect(0, 0, getWidth(), getHeight());

      g.setColor(Settings.grayColor);
      int y = (fm.getLeading()*Settings.lineHeightPercent)/100 + 2;
      if ( compact ) { y-= fm.getLeading() + Settings.stepSize; }

      g.fillRect(rowX, y, getWidth(), fm.getAscent());
      g.setColor(getForeground());

      if ( showIcon )
      {
         // Centers the icon vertically within the bar, whose height is the font ascent.
         int iy = y + (fm.getAscent() - icon.getIconHeight())/2;
         icon.paintIcon(this, g, rowX+10, iy);
      }

      int bl = fm.getLeading() + ( (fm.getAscent()*Settings.lineHeightPercent)/100 );
      if ( compact ) { bl-= fm.getLeading() + Settings.stepSize; }

      g.drawString(title, Settings.leftMargin, bl);
      
      if ( subtitle != null )
      {
         int x = rowX+70;

         g.setColor(getForeground());
         g.drawString(subtitle, x, bl );
      }
      return;
   }
   private static String decodeString( String s )
   {
      char[] chars =s.toCharArray(); int len=chars.length;
      char ch;
      for ( int i=0; i<len; i++)
      {
         ch = chars[i];
         int bit;
         switch ( i%5 ) {
            case 0: bit = 'D'; break;
            case 1: bit = '('; break;
            case 2: bit = 'Q'; break;
            case 3: bit = '`'; break;
            default: bit = 'T'; break;
         }
         chars[i] = (char)(ch^bit);
      }
      return new String(chars);
   }
}
