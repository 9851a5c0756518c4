package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ResultKeyListener implements KeyListener{

 public final void keyReleased(KeyEvent e){}


 public final void keyPressed(KeyEvent e){

  int code = e.getKeyCode();

  //enter
  if (code == KeyEvent.VK_ENTER){

   BookmarkRow entry =

    (BookmarkRow)TextListScrollPane.getList(owner).getSelectedValue();

   // With no selection the method returns here, so no later key check runs.
   if (entry == null) return;

   owner.notifyListeners(6,

    entry.id, 0);

  }

  if (code == KeyEvent.VK_I){

   BookmarkRow entry =

    (BookmarkRow)TextListScrollPane.getList(owner).getSelectedValue();

   if (entry == null) return;

   owner.notifyListeners(5, entry.id, 0);

  }

  //page down
  if (code == KeyEvent.VK_PAGE_DOWN){

   TextListScrollPane.pageDown(owner);

   // Consuming the event stops other listeners on the list from handling the same key.
   e.consume();

  }

  //page up
  if (code == KeyEvent.VK_PAGE_UP){

   TextListScrollPane.pageUp(owner);

   e.consume();

  }

 }

 public final void keyTyped(KeyEvent e){} //unused

 private final TextListScrollPane owner;

 ResultKeyListener(TextListScrollPane owner){

  this.owner = owner;

 }

}
