/*
 * Forwards every mouse click to BoardPanel.handleClickAt, first converting the click point from
 * the clicked component's coordinates into the owner panel's coordinates.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

final class BoardClickListener extends MouseAdapter{

 public final void mouseClicked(MouseEvent e){

  // The conversion lets the same handler work even when the event comes from a component other
  // than the owner.
  BoardPanel.handleClickAt(owner, SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), owner));

 }

 BoardClickListener(BoardPanel owner){

  this.owner = owner;

 }

 private final BoardPanel owner;

}
