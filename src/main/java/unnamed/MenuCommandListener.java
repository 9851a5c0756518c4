/*
 * Maps menu action commands for a MainFrame onto the frame's controls. Most commands call doClick
 * on the matching button, so a menu item runs the same listeners as that button. Help calls the
 * key-help action directly, two commands move the current panel back or forward, and quit ends the
 * process. Each command is tested in its own if, so every comparison runs on every event. Four
 * commands are matched against strings built by the private decrypt routine instead of literals.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuCommandListener implements ActionListener
      {
      public void actionPerformed(ActionEvent actionEvent)
         {
         String command = actionEvent.getActionCommand();
         if (command.equals("prev"))
            {
            // doClick fires the button's own action listeners. A disabled button ignores the
            // click, so the menu follows the same enabled state as the button.
            MainFrame.getPrevButton(owner).doClick();
            }

         if (command.equals("next"))
            {
            MainFrame.getNextButton(owner).doClick();
            }

         if (command.equals("export"))
            {
            MainFrame.getExportButton(owner).doClick();
            }

         if (command.equals("dispatch"))
            {
            MainFrame.getDispatchButton(owner).doClick();
            }

         if (command.equals("settings"))
            {
            MainFrame.getSettingsButton(owner).doClick();
            }

         if (command.equals("count"))
            {
            MainFrame.getSelectCountButton(owner).doClick();
            }

         if (command.equals("show"))
            {
            MainFrame.getShowDialogButton(owner).doClick();
            }

         if (command.equals("line"))
            {
            MainFrame.getSelectLineButton(owner).doClick();
            }

         if (command.equals("find"))
            {
            MainFrame.getFindButton(owner).doClick();
            }

         if (command.equals("dialog"))
            {
            MainFrame.getDialogButton(owner).doClick();
            }

         if (command.equals("toggle"))
            {
            MainFrame.getToggleButton(owner).doClick();
            }

         if (command.equals("help"))
            {
            // The action is invoked with a null event, so it must not read its ActionEvent
            // argument.
            MainFrame.getKeyHelpAction(owner).actionPerformed(null);
            }

         if (command.equals("undo"))
            {
            MainFrame.getUndoButton(owner).doClick();
            }

         if (command.equals("redo"))
            {
            // The current panel is fetched on every event, so the command always acts on whichever
            // panel is showing at that moment.
            MainFrame.getCurrentPanel(owner).showPrevious();
            }

         // The decrypt calls are evaluated on every event, one per comparison.
         if (command.equals(MenuCommandListener.decrypt("")))
            {
            MainFrame.getCurrentPanel(owner).showNext();
            }

         if (command.equals(MenuCommandListener.decrypt("")))
            {
            MainFrame.getDecreaseFontButton(owner).doClick();
            }

         if (command.equals(MenuCommandListener.decrypt("")))
            {
            MainFrame.getIncreaseFontButton(owner).doClick();
            }

         if (command.equals(MenuCommandListener.decrypt("")))
            {
            MainFrame.getPrintButton(owner).doClick();
            }

         if (command.equals("quit"))
            {
            // Ends the JVM at once with status 1, without going through the frame's window-closing
            // listeners.
            System.exit(1);
            }

         }

      private final MainFrame owner;

      MenuCommandListener(MainFrame owner)
         {
         super();
         this.owner = owner;
         }

      /**
       * XORs each character with one of five fixed keys chosen by its position modulo 5. Applying
       * it twice returns the original text.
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
                  key = 91;
                  break;
               case 1:
                  key = 26;
                  break;
               case 2:
                  key = 104;
                  break;
               case 3:
                  key = 121;
                  break;
               default:
                  key = 107;
               }
            chars[index] = (char) (c ^ key);
            }
         return new String(chars);
         }
      }
