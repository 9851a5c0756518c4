/*
 * Renders list rows by storing the row index, ListRow value and selection flags in fields and
 * returning itself, so the paintComponent call that follows draws from that state. Outside debug
 * mode a row shows a striped background, an optional prefix, a right-aligned label clipped before
 * the value column, the value text in dark red at 85% of the width, and a frame around selected
 * rows.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelCellRenderer extends JComponent implements ListCellRenderer
{
  
   int index;
   ListRow item;
   boolean focused;
   boolean selected;

   public LabelCellRenderer()
   {
   }

   public Component getListCellRendererComponent(
      JList list, Object value, int row,
      boolean selected, boolean focused)
   {

      index = row;

      item = (ListRow)value;
      this.selected = selected;

      this.focused = focused;

      return this;
   }

   public void paintComponent(
      Graphics g)
   {
      boolean debug=Settings.debugMode;
      int col1=20, col2=getWidth()*85/100;
      background:
      {
         if ( !debug) {
            // Even rows are white and odd rows light gray.
            if (index %2!=1 )
             { g.setColor(Settings.whiteColor);
                break background;
             }
            
            g.setColor(Settings.lightGrayColor);
         }
         if ( debug) { g.setColor(Settings.whiteColor); }
      }
      g.fillRect(0, 0, getWidth(), getHeight());

      g.setColor(getForeground());
      FontMetrics fm= g.getFontMetrics();
      int bl= fm.getLeading()+fm.getAscent(), x= col1;

      int minX=10;
      if ( !debug ) { if ( item.prefix != null)
      {
         g.drawString(item.prefix, 15, bl );
         minX= 15+fm.stringWidth(item.prefix) + 10;
      }
      // Right-aligns the label so it ends 40 pixels before col2; for example a width of 400 gives
      // col2 340, so a 100-pixel label starts at 200, unless that is left of minX, the prefix's
      // end plus 10.
      x= col2-fm.stringWidth(item.label) - 40; }
      int xi;
      if ( !debug ) { xi= x;
      if (xi<minX) { xi= minX; }
      x= xi; }

      Rectangle clip= g.getClipBounds();
      // Clipping at col2-10 cuts off a long label before it reaches the value column; the saved
      // clip is restored right after drawing.
      g.setClip(clip.x, clip.y, col2-10, clip.height);
      g.drawString(item.label, x, bl);
      g.setClip(clip);

    g.setColor(Settings.darkRedColor);
      g.drawString(item.valueText, col2, bl);
      x= col2+fm.stringWidth(item.valueText);
      g.drawString( decodeString(""), x, bl);

      boolean mark = selected;
      // Unselected rows get no frame; selected rows get a blue frame when focused and a black one
      // otherwise.
      if ( !debug ) {
         if ( !mark ) { return; }
         mark = focused;
      }
      if ( mark ) {
         g.setColor(Color.blue);
         if ( debug) { g.setColor(Color.black); }
      }
      else { g.setColor(Color.black); }

      g.drawRect(2, 1, getWidth()-5, fm.getHeight()-3);
   }

   public Dimension getPreferredSize()
   {

      System.err.println(decodeString(""));
      return new Dimension( 600, 20);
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
            case 0: bit = ' '; break;
            case 1: bit = 'U'; break;
            case 2: bit = 'I'; break;
            case 3: bit = '3'; break;
            default: bit = 'X'; break;
         }
         chars[i] = (char)(ch^bit);
      }
      return new String(chars);
   }
};
