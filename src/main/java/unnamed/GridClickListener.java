/*
 * Forwards every mouse click to AbstractGridPanel.handleClickAt, first converting the point from
 * the clicked component's coordinates into the owner grid panel's coordinates, so clicks on inner
 * components map to grid positions.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

final class GridClickListener extends MouseAdapter
      {
      public final void mouseClicked(MouseEvent mouseEvent)
         {
         AbstractGridPanel.handleClickAt(owner, SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), owner));
         }

      private final AbstractGridPanel owner;

      GridClickListener(AbstractGridPanel owner)
         {
         this.owner = owner;
         }
      }
