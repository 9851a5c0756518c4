package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

final class CanvasClickListener extends MouseAdapter
      {
      public final void mouseClicked(MouseEvent mouseEvent)
         {
         AbstractGridPanel.handleClickAt(owner, SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), owner));
         }

      private final AbstractGridPanel owner;

      CanvasClickListener(AbstractGridPanel owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(AbstractGridPanel execute)
         {
         }
      }
