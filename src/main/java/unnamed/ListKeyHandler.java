package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ListKeyHandler implements KeyListener {

    public final void keyReleased(KeyEvent keyevent) {}


    public final void keyPressed(KeyEvent keyevent) {
        int i = keyevent.getKeyCode();
        if (i == KeyEvent.VK_ENTER) {
            EntryRow entryrow = (EntryRow) ItemListScrollPane.getList(this.owner).getSelectedValue();
            if (entryrow == null) {
                return;
            }

            this.owner.notifyListeners(9, entryrow.id, 0);
        }

        if (i == KeyEvent.VK_I) {
            EntryRow entryrow1 = (EntryRow) ItemListScrollPane.getList(this.owner).getSelectedValue();
            if (entryrow1 == null) {
                return;
            }

            this.owner.notifyListeners(8, entryrow1.id, 0);
        }

        if (i == KeyEvent.VK_PAGE_DOWN) {
            ItemListScrollPane.pageDown(this.owner);
            // Consuming the event stops the list's own key bindings from handling the same page
            // key.
            keyevent.consume();
        }

        if (i == KeyEvent.VK_PAGE_UP) {
            ItemListScrollPane.pageUp(this.owner);
            keyevent.consume();
        }
    }


    public final void keyTyped(KeyEvent keyevent) {}

    private final ItemListScrollPane owner;

    ListKeyHandler(ItemListScrollPane itemlistscrollpane) {
        this.owner = itemlistscrollpane;
    }
}
