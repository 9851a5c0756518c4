/*
 * Draws one BookmarkRow as a four-column line. getListCellRendererComponent stores the row,
 * selection and focus in fields and returns this same component, which paintComponent then reads.
 * Columns start at 20, 55 and 95 percent of the width: a prefix sits right-aligned before the
 * first column, title and detail are clipped to their columns, and the value ends the line.
 * Settings.debugMode changes the background and outline rules.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class EntryListCellRenderer extends JComponent implements ListCellRenderer
{
   boolean selected;
   BookmarkRow entry;
   boolean focused;
   int index;

   public EntryListCellRenderer()
   {
   }

   public Component getListCellRendererComponent(
      JList list, Object value, int row, boolean isSelected, boolean hasFocus)
   {
      // One instance serves every row, so these fields are overwritten on each call and hold only
      // for the paint that follows.
      index = row;

      entry = (BookmarkRow)value;
      selected = isSelected;
      focused = hasFocus;

      return this;
   }

   public void paintComponent(Graphics g)
   {
      boolean debug=Settings.debugMode;
      // For a 400-pixel width, the columns start at 80, 220 and 380.
      int col1= getWidth()*20/100, col2=getWidth()*55/100, col3=getWidth()*95/100;
      // Outside debug mode, even rows are white and odd rows light gray; in debug mode every row
      // is white.
      background:
      {
         if ( !debug) {
            if ( index%2 != 1 )
             { g.setColor(Settings.whiteColor);
                break background;
             }
            
            g.setColor(Settings.lightGrayColor);
         }
         if ( debug) { g.setColor(Settings.whiteColor); }
      }
      g.fillRect(0, 0, getWidth(), getHeight());

      g.setColor(getForeground());
      FontMetrics fm = g.getFontMetrics();
      int bl = fm.getLeading()+fm.getAscent();
      int x=col1;

      // the prefix is right-aligned in front of the first column
      String cn=entry.prefix;
      if ( !debug) {
         if ( cn.length()>0 )
         {
            // The prefix ends two space widths before col1, and x is clamped to 1 when the prefix
            // is too wide. With col1 80, a prefix 30 wide and a space 4 wide, x is 42.
            x = col1-fm.stringWidth(cn)-2*fm.charWidth(' ');
            if (x<1) { x=1; }
            g.drawString( cn, x, bl);
         }
      } else {
         // In debug mode the prefix is drawn at col1, or at 1 when it is empty.
         if ( cn.length()<1 ) { x=1; }
         g.drawString( cn, x, bl);
      }

      Rectangle clip = g.getClipBounds();
      // The clip width col2 - 3 is measured from clip.x, which keeps the title out of the detail
      // column; the saved clip is restored afterwards.
      g.setClip(clip.x, clip.y, col2-3, clip.height);
      g.drawString( entry.title, col1, bl);
      g.setClip(clip);

      clip = g.getClipBounds();
      g.setClip(clip.x, clip.y, col3-3, clip.height);
      g.drawString( entry.detail, col2, bl);
      g.setClip(clip);

      g.drawString( String.valueOf(entry.value), col3, bl );

      // Outside debug mode, unselected rows get no outline, and selected rows are outlined blue
      // when focused and black otherwise. In debug mode every row is outlined black.
      boolean mark = selected;
      if ( !debug) {
         if ( !mark ) { return; }
         mark = focused;
      }
      if ( mark ) {
         g.setColor(Color.blue);
         if (debug) { g.setColor(Color.black); }
      } else { g.setColor(Color.black); }

      // The outline starts 3 pixels left of x and covers the gap up to col1 plus the title; x
      // equals col1 when no prefix moved it.
      int rw = col1-x + fm.stringWidth(entry.title)+5;
      g.drawRect( x-3, 1, rw, fm.getHeight()-3);
   }

};
