/*
 * Rebuilds the frame's history menu each time the menu is opened, so it reflects the history at
 * that moment. Each item is labelled with a Tag's label and gets the frame's panel-history
 * listener. Deselecting or cancelling the menu does nothing.
 */
package unnamed;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class RecentMenuListener implements MenuListener
      {
      public final void menuCanceled(MenuEvent menuEvent)
         {
         }

      public final void menuDeselected(MenuEvent menuEvent)
         {
         }

      public final void menuSelected(MenuEvent menuEvent)
         {
         // Clearing first keeps items from piling up across repeated openings.
         MainFrame.getHistoryMenu(owner).removeAll();
         // list at most 20 history entries, newest first
         int remaining = 20;
         // Walks from the top of the history downwards, so menu position 0 is the newest entry.
         // For example, with 30 entries the menu shows elements 29 down to 10. With an empty
         // history the loop does not run and the menu stays empty.
         int index = MainFrame.getHistory(owner).size() - 1;
         while (remaining > 0 && index >= 0)
            {
            Tag tag = (Tag) MainFrame.getHistory(owner).elementAt(index);
            MainFrame.getHistoryMenu(owner).add(tag.getLabel()).addActionListener(MainFrame.getPanelHistory(owner));
            --index;
            --remaining;
            }
         }

      private final MainFrame owner;

      RecentMenuListener(MainFrame owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(MainFrame execute)
         {
         }
      }
