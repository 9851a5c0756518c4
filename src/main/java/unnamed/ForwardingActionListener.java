/*
 * Relays each action event unchanged to the action that ActionButton.getAction returns for the
 * owning button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener
      {
      public final void actionPerformed(ActionEvent actionEvent)
         {
         // The action is looked up again on every event, so replacing the button's action takes
         // effect on the next click.
         ActionButton.getAction(owner).actionPerformed(actionEvent);
         }

      private final ActionButton owner;

      ForwardingActionListener(ActionButton owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(ActionButton execute)
         {
         }
      }
