/*
 * Handles a click on a history menu item. It finds the item's position in the frame's history
 * menu, maps that position to a Tag in the history stack, and builds an inactive SelectionEvent
 * from the tag's kind, level and depth. It then pops the stack down through that tag and passes
 * the event to onSelected. The tag must still be in the history, because the popping loop stops
 * only when it meets that exact object.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemSelectListener implements ActionListener
      {
      public void actionPerformed(ActionEvent actionEvent)
         {
         Object source = actionEvent.getSource();
         for (int index = 0; index < MainFrame.getHistoryMenu(owner).getItemCount(); index++)
            {
            Object item = MainFrame.getHistoryMenu(owner).getItem(index);
            // Items are matched by identity with the event source, not by label.
            if (item != source)
               {
               continue;
               }
            // menu items are listed newest first
            Tag tag = (Tag) MainFrame.getHistory(owner).elementAt(MainFrame.getHistory(owner).size() - 1 - index);
            SelectionEvent editor = new SelectionEvent(this, tag.getKind(), tag.getLevel(), tag.getDepth());

            editor.setActive(false);

            // drop the history up to and including the chosen entry
            while (MainFrame.getHistory(owner).pop() != tag)
               {
               }
            // onSelected runs after the pops, so by then the history holds neither the chosen tag
            // nor anything newer.
            owner.onSelected(editor);
            }
         }

      private final MainFrame owner;

      MenuItemSelectListener(MainFrame owner)
         {
         super();
         this.owner = owner;
         }
      }
