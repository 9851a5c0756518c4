/*
 * Listens for actions on a ListScrollPane and compares each action command with a string produced
 * by the private decrypt routine. The comparison string is rebuilt on every event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListCommandListener implements ActionListener
      {
      public void actionPerformed(ActionEvent actionEvent)
         {
         // the command is recognised but has no action bound to it
         if (actionEvent.getActionCommand().equals(ListCommandListener.decrypt("")))
            {
            }

         }

      private final ListScrollPane owner;

      ListCommandListener(ListScrollPane owner)
         {
         super();
         this.owner = owner;
         }

      /**
       * Replaces each character with itself XORed by one of five fixed keys, picked by the
       * character's position modulo 5. Because XOR undoes itself, running the output through again
       * gives back the input. A null argument throws at toCharArray.
       */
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
                  key = 10;
                  break;
               case 1:
                  key = 107;
                  break;
               case 2:
                  key = 19;
                  break;
               case 3:
                  key = 78;
                  break;
               default:
                  key = 11;
               }
            // The XOR is done on int values and cast back to char, so each position keeps exactly
            // one character.
            chars[index] = (char) (c ^ key);
            }
         return new String(chars);
         }
      }
