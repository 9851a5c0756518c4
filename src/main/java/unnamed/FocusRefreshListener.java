/*
 * Refreshes the owning frame's panel through MainFrame.refreshPanelOf each time the watched
 * component gains focus. Losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusRefreshListener implements FocusListener
      {
      public final void focusGained(FocusEvent focusEvent)
         {
         // The refresh runs on every focus gain, including repeated ones with no change in
         // between.
         MainFrame.refreshPanelOf(owner);
         }

      public final void focusLost(FocusEvent focusEvent)
         {
         }

      private final MainFrame owner;

      FocusRefreshListener(MainFrame owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(MainFrame execute)
         {
         }
      }
