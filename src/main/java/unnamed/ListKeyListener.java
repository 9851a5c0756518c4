package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ListKeyListener implements KeyListener
      {
      public final void keyReleased(KeyEvent keyEvent)
         {
         }

      public final void keyPressed(KeyEvent keyEvent)
         {
         int keyCode = keyEvent.getKeyCode();
         if (keyCode == KeyEvent.VK_ENTER)
            {
            // The selection is read fresh for each key. With nothing selected, the method returns
            // at once and nothing is sent.
            ListEntry entry = (ListEntry) ListScrollPane.getList(owner).getSelectedValue();
            if (entry == null)
               {
               return;
               }

            // The last argument is 0 for both Enter and I; only the code tells the two keys apart.
            owner.notifyListeners(3, entry.id, 0);
            }

         if (keyCode == KeyEvent.VK_I)
            {
            ListEntry entry = (ListEntry) ListScrollPane.getList(owner).getSelectedValue();
            if (entry == null)
               {
               return;
               }

            owner.notifyListeners(2, entry.id, 0);
            }

         if (keyCode == KeyEvent.VK_PAGE_DOWN)
            {
            ListScrollPane.pageDown(owner);
            // Consuming the event keeps the list's own Page Down key binding from also running, so
            // the key moves the view once.
            keyEvent.consume();
            }

         if (keyCode == KeyEvent.VK_PAGE_UP)
            {
            ListScrollPane.pageUp(owner);
            keyEvent.consume();
            }

         }

      public final void keyTyped(KeyEvent keyEvent)
         {
         }

      private final ListScrollPane owner;

      ListKeyListener(ListScrollPane owner)
         {
         super();
         this.owner = owner;
         }
      }
