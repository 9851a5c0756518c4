/*
 * Keyboard handling for a ListPanel. Enter hands the selected ListRow to the panel's fire method.
 * Right and Left call showNext and showPrevious. Page Down and Page Up move through the panel's
 * own methods and consume the key, so the list does not also page by itself.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ListPanelKeyListener implements KeyListener{

 public final void keyReleased(KeyEvent e){}


 public final void keyPressed(KeyEvent e){

  int code = e.getKeyCode();

  if (code == KeyEvent.VK_ENTER){

   // The cast fails if the list holds anything other than ListRow; with no selection, null is
   // passed on.
   ListRow selected =

    (ListRow)ListPanel.accessList(owner).getSelectedValue();

   ListPanel.accessFireItem(owner, selected);

  }

  if (code == KeyEvent.VK_RIGHT){

   owner.showNext();

  }

  if (code == KeyEvent.VK_LEFT){

   owner.showPrevious();

  }

  if (code == KeyEvent.VK_PAGE_DOWN){

   ListPanel.accessMoveDown(owner);

   // Without consume, the focused list would also react to the same key.
   e.consume();

  }

  if (code == KeyEvent.VK_PAGE_UP){

   ListPanel.accessMoveUp(owner);

   e.consume();

  }

 }

 public final void keyTyped(KeyEvent e){} //unused

 private final ListPanel owner;

 ListPanelKeyListener(ListPanel owner){

  this.owner = owner;

 }

}
