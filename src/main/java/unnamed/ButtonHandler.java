/*
 * Handles the buttons of an InputDialog. The restore command calls restoreFields and leaves the
 * dialog open. Every other command disposes the dialog's window, and only the ok command then sets
 * the result to ACCEPTED, so other commands leave the result as it was.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonHandler implements ActionListener
      {
      public void actionPerformed(ActionEvent actionEvent)
         {
         String command = actionEvent.getActionCommand();
         // Restore is tested first because it is the only command that must not close the dialog.
         if (command.equals("restore"))
            {
            owner.restoreFields();
            }

         else
            {
            // This dispose runs for every command except restore, including ok.
            owner.owner.dispose();

            if (command.equals("ok"))
               {
               InputDialog.setResult(owner, InputDialog.ACCEPTED);
               }

            }

         }

      private final InputDialog owner;

      ButtonHandler(InputDialog owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      /**
       * The attach method called from the constructor has an empty body.
       */
      private final void attach(InputDialog execute)
         {
         }

      /**
       * XORs each character with 26, 46, 2, 65 or 22 according to its position modulo 5.
       */
      private static String decrypt(String string)
         {
         char[] chars = string.toCharArray();
         int length = chars.length;
         char c;
         for (int pos = 0; pos < length; pos++)
            {
            int index = pos;
            c = chars[index];
            int key;
            switch (pos % 5)
               {
               case 0:
                  key = 26;
                  break;
               case 1:
                  key = 46;
                  break;
               case 2:
                  key = 2;
                  break;
               case 3:
                  key = 65;
                  break;
               default:
                  key = 22;
               }
            chars[index] = (char) (c ^ key);
            }
         return new String(chars);
         }
      }
