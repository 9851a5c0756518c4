/*
 * Adapts a JList with a fixed cell height, together with its vertical scroll bar, to the
 * PageSource printing interface. getPrintStart records the first visible row from the scroll
 * position. findPageEnd cuts pages on whole rows. paintPage renders rows with the list's own cell
 * renderer and stacks them by translating the graphics. printHeader draws either a supplied header
 * component or a centred bold title. firstRow is the state shared between calls, so getPrintStart
 * must run before findPageEnd.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.ListCellRenderer;

public class PageListPainter implements PageSource
      {
      public int getPrintStart()
         {
         // Rounds the scroll offset down to a whole row. For example, with value 250 and cell
         // height 20, firstRow is 12 and the method returns 240. The list needs a positive fixed
         // cell height: 0 throws ArithmeticException, and a negative value gives a negative row.
         int value = scrollBar.getValue();
         int cellHeight = list.getFixedCellHeight();
         firstRow = value / cellHeight;
         // Writes diagnostic text to standard error on every call.
         System.err.println((new StringBuffer()).append(PageListPainter.decrypt("")).append(firstRow).append(PageListPainter.decrypt("")).append(cellHeight).toString());
         return firstRow * cellHeight;
         }

      public int findPageEnd(int top, int bottom, int height)
         {
         int cellHeight = list.getFixedCellHeight();

         // Any top above the first printed row returns 0. With firstRow 12 and cell height 20, a
         // top below 240 gives 0.
         if (top < firstRow * cellHeight)
            {
            return 0;
            }

         // Rounds bottom down to whole rows so no row is split across pages. For example, bottom
         // 1000 with cell height 20 gives 50 rows, which is then capped at the model size.
         int rows = bottom / cellHeight;

         if (rows > list.getModel().getSize())
            {
            rows = list.getModel().getSize();
            }

         return rows * cellHeight;
         }

      public void paintPage(Graphics g, int offset)
         {
         // The graphics must carry a clip, because getClipBounds returns null when none is set.
         Rectangle clip = g.getClipBounds();
         System.err.println((new StringBuffer(PageListPainter.decrypt(""))).append(clip).toString());
         int cellHeight = list.getFixedCellHeight();
         // Rows run from offset/cellHeight up to but not including
         // (offset+clip.height)/cellHeight. For example, offset 240, clip height 600 and cell
         // height 20 paint rows 12 through 41.
         int firstIndex = offset / cellHeight;
         int lastIndex = (offset + clip.height) / cellHeight;
         System.err.println((new StringBuffer()).append(PageListPainter.decrypt("")).append(firstIndex).append(PageListPainter.decrypt("")).append(lastIndex).toString());
         ListCellRenderer renderer = list.getCellRenderer();
         // The clip is moved to start at y 0 because each row is drawn at the origin and then
         // shifted down with translate.
         g.setClip(clip.x, 0, clip.width, clip.height);
         for (int index = firstIndex; index < lastIndex; index++)
            {
            Object element = list.getModel().getElementAt(index);
            if (element != null)
               {
               // A null list and false selection and focus flags are passed, so rows print
               // unhighlighted and the renderer must not depend on its list argument.
               Component component = renderer.getListCellRendererComponent(null, element, index, false, false);
               component.setSize(clip.width, cellHeight);
               // printed inside the list, so that it has the list's font and colours
               list.add(component);
               component.print(g);
               // Removing the component again leaves the list's children as they were before
               // printing.
               list.remove(component);
               // Runs only for non-null elements, so a null element takes no space and the next
               // row moves up into its slot. The translation is not undone on return.
               g.translate(0, cellHeight);
               }
            }
         }

      public int printHeader(Graphics g)
         {
         // A header component is sized to the fixed width and 29 pixels high, and that height is
         // returned as the space used.
         if (header != null)
            {
            header.setSize(getWidth(), 29);
            header.print(g);
            return 29;
            }

         g.setColor(Color.black);
         Font font = new Font(PageListPainter.decrypt(""), Font.BOLD, 24);
         g.setFont(font);
         FontMetrics metrics = g.getFontMetrics();
         // The baseline sits one leading plus one ascent below the top, so the title's tallest
         // glyphs start at y 0 or below.
         int baseline = metrics.getLeading() + metrics.getAscent();
         g.setFont(font);
         // centre the title, but never left of the margin
         int x = Math.max(Settings.leftMargin, (getWidth() - metrics.stringWidth(title)) / 2);
         // For example, with width 1024 and a 400-pixel title, x is 312 unless Settings.leftMargin
         // is larger.
         g.drawString(title, x, baseline);
         // Returns the font's full line height as the space the title takes.
         return metrics.getHeight();
         }

      public int getPageCount()
         {
         return -1;
         }

      public int getWidth()
         {
         // A constant width, independent of the list's real size, used for both header sizing and
         // title centring.
         return 1024;
         }

      public PageListPainter(JList list, JScrollBar scrollBar, String title)
         {
         super();

         this.list = list;
         this.scrollBar = scrollBar;
         this.title = title;
         }

      /**
       * Leaves title null, so the header passed in must not be null; otherwise printHeader would
       * hand a null title to drawString, which throws.
       */
      public PageListPainter(JList list, JScrollBar scrollBar, JComponent header)
         {
         super();
         this.list = list;
         this.scrollBar = scrollBar;
         this.header = header;
         }

      private JList list;

      private JScrollBar scrollBar;

      /**
       * Written by getPrintStart and read by findPageEnd; it stays 0 until getPrintStart has run.
       */
      private int firstRow;

      private String title;

      private JComponent header;

      /**
       * XORs each character with one of five fixed keys chosen by its position modulo 5. Applying
       * it twice restores the input.
       */
      private static String decrypt(String str)
         {
         char[] chars = str.toCharArray();
         int length = chars.length;
         for (int pos = 0; pos < length; pos++)
            {
            int before = pos;
            char c = chars[before];
            int res;
            switch (pos % 5)
               {
               case 0:
                  res = 8;
                  break;
               case 1:
                  res = 59;
                  break;
               case 2:
                  res = 93;
                  break;
               case 3:
                  res = 121;
                  break;
               case 4:
               default:
                  res = 101;
               }
            chars[before] = ((char) (c ^ res));
            }
         return new String(chars);
         }
      }
