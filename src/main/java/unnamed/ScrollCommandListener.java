/*
 * Turns scroll commands on a BoardPanel into viewport moves. Left and right page the board through
 * the owner. Up, down, pageup and pagedown shift the view of the panel's scroll pane, and home and
 * end jump to either edge. Step sizes come from the vertical scroll bar's unit and block
 * increments, and moves are clamped to the scroll bar's range. Sizes and the view position are
 * read once at the start of each event.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JViewport;

class ScrollCommandListener implements ActionListener
      {
      public void actionPerformed(ActionEvent actionEvent)
         {
         String command = actionEvent.getActionCommand();
         JViewport viewport = BoardPanel.viewOf(owner).getViewport();
         Point position = viewport.getViewPosition();
         Rectangle bounds = BoardPanel.viewOf(owner).getViewportBorderBounds();
         // height is the visible area inside the viewport border; it serves as the page size when
         // clamping.
         int height = bounds.height;
         int width = bounds.width;
         int viewHeight = viewport.getView().getSize().height;
         if (command.equals("left"))
            {
            // Left and right are handled before the fit check below, so they work even when
            // nothing can scroll.
            owner.showPrevious();
            }

         if (command.equals("right"))
            {
            owner.showNext();
            }

         // nothing to scroll when the content fits
         if (BoardPanel.viewOf(owner).contentList.getSize().height <= height)
            {
            // This early return also skips home and end, so they do nothing while the content list
            // fits.
            return;
            }

         if (command.equals("pagedown"))
            {
            JScrollBar scrollBar = BoardPanel.viewOf(owner).getVerticalScrollBar();
            // Moves down one block and then clamps so the view bottom stays within the scroll bar
            // maximum. For example, with maximum 1000, height 300 and y 600, adding a block of 200
            // gives 800, which is clamped to 700.
            position.y += scrollBar.getBlockIncrement(1);
            if (position.y + height > scrollBar.getMaximum())
               {
               position.y = scrollBar.getMaximum() - height;
               }
            viewport.setViewPosition(position);
            }

         if (command.equals("pageup"))
            {
            JScrollBar scrollBar = BoardPanel.viewOf(owner).getVerticalScrollBar();
            // Clamping at 0 keeps the view from starting above the content.
            position.y -= scrollBar.getBlockIncrement(-1);
            if (position.y < 0)
               {
               position.y = 0;
               }
            viewport.setViewPosition(position);
            }

         if (command.equals("down"))
            {
            JScrollBar scrollBar = BoardPanel.viewOf(owner).getVerticalScrollBar();
            // Same clamp as pagedown, but with a single unit step.
            position.y += scrollBar.getUnitIncrement(1);
            if (position.y + height > scrollBar.getMaximum())
               {
               position.y = scrollBar.getMaximum() - height;
               }
            viewport.setViewPosition(position);
            }

         if (command.equals("up"))
            {
            JScrollBar scrollBar = BoardPanel.viewOf(owner).getVerticalScrollBar();
            position.y -= scrollBar.getUnitIncrement(-1);
            if (position.y < 0)
               {
               position.y = 0;
               }
            viewport.setViewPosition(position);
            }

         if (command.equals("home"))
            {
            // Jumps straight to the top-left corner regardless of the current horizontal position.
            viewport.setViewPosition(new Point(0, 0));
            }

         // End requires the viewport's view to be a PageView; the cast throws ClassCastException
         // otherwise.
         if (command.equals("end"))
            {
            ((PageView) viewport.getView()).resize(width, height);
            // The view is resized to the visible area first, and its height is read again because
            // the resize can change it; the height read at the start of the event would be out of
            // date.
            viewHeight = viewport.getView().getSize().height;
            // Shows the last visible-height slice of the view. For example, a view 2000 high with
            // 300 visible gives y 1700.
            viewport.setViewPosition(new Point(0, viewHeight - height));
            }

         }

      private final BoardPanel owner;

      ScrollCommandListener(BoardPanel owner)
         {
         super();
         this.owner = owner;
         }

      private static String decrypt(String string)
         {
         char[] chars = string.toCharArray();
         int length = chars.length;
         for (int pos = 0; pos < length; pos++)
            {
            int index = pos;
            char c = chars[index];
            int key;
            switch (pos % 5)
               {
               case 0:
                  key = 103;
                  break;
               case 1:
                  key = 107;
                  break;
               case 2:
                  key = 79;
                  break;
               case 3:
                  key = 41;
                  break;
               default:
                  key = 19;
               }
            chars[index] = (char) (c ^ key);
            }
         return new String(chars);
         }
      }
