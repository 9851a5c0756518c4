/*
 * Key handling for an InputDialog. Escape closes the window held in the dialog's owner field and
 * consumes the key. Enter closes the same window and records ACCEPTED, which callers such as
 * PageSearchAction read after show() returns.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyHandler implements KeyListener
      {
      public final void keyReleased(KeyEvent keyEvent)
         {
         }

      public final void keyPressed(KeyEvent keyEvent)
         {
         int keyCode = keyEvent.getKeyCode();
         // Escape closes the dialog
         if (keyCode == KeyEvent.VK_ESCAPE)
            {
            owner.owner.dispose();
            // Consumed so no other listener on the component acts on the same Escape.
            keyEvent.consume();
            }

         // Enter closes the dialog and accepts it
         if (keyCode == KeyEvent.VK_ENTER)
            {
            owner.owner.dispose();
            // Escape never sets a result, so only Enter yields ACCEPTED.
            InputDialog.setResult(owner, InputDialog.ACCEPTED);
            }

         }

      public final void keyTyped(KeyEvent keyEvent)
         {
         }

      private final InputDialog owner;

      KeyHandler(InputDialog owner)
         {
         super();
         this.owner = owner;
         // attach has an empty body, so only the stored owner is used.
         this.attach(owner);
         }

      private final void attach(InputDialog execute)
         {
         }
      }
