package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

final class ThumbnailClickListener extends MouseAdapter{

 public final void mouseClicked(MouseEvent e){

  BoardPanel.handleClickAt(owner, SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), owner));

 }

 ThumbnailClickListener(BoardPanel owner){

  this.owner = owner;

  attach(owner);

 }

 private final void attach(BoardPanel panel){}

 private final BoardPanel owner;

}
