/*
 * Listens to selection changes on an EntryList and ignores events fired while the selection is
 * still adjusting. Only the final change of a drag or key run reaches the owner's
 * getMinSelectionIndex call.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener
      {
      public final void valueChanged(ListSelectionEvent listSelectionEvent)
         {
         if (listSelectionEvent.getValueIsAdjusting())
            {
            return;
            }

         owner.getMinSelectionIndex();
         }

      private final EntryList owner;

      SelectionChangeListener(EntryList owner)
         {
         super();
         this.owner = owner;
         }
      }
