/*
 * Handles an action by calling MainFrame.setLoading with true for the owning frame and then
 * disposing the dialog it was built with. The frame call always runs before the dialog is
 * disposed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CloseDialogListener implements ActionListener
      {
      public final void actionPerformed(ActionEvent actionEvent)
         {
         MainFrame.setLoading(owner, true);
         dialog.dispose();
         }

      private final MainFrame owner;

      private final JDialog dialog;

      /**
       * Both references are fixed for the listener's lifetime and are not checked, so a null
       * dialog only fails when an action fires.
       */
      CloseDialogListener(MainFrame owner, JDialog dialog)
         {
         super();
         this.dialog = dialog;
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(MainFrame execute)
         {
         }
      }
