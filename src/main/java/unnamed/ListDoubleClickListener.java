/*
 * Mouse listener that, on a double click over the owner's list, takes the row under the pointer
 * from the list model and passes it to the owner's item handler through ListPanel's static
 * accessors.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListDoubleClickListener extends MouseAdapter {
    private final ListPanel owner;

    public final void mouseClicked(MouseEvent e) {
        // Only a count of exactly two counts; a triple click reports 3 and is ignored.
        if (e.getClickCount() == 2) {
            int index = ListPanel.accessList(owner).locationToIndex(e.getPoint());
            ListRow item = (ListRow) ListPanel.accessList(owner).getModel().getElementAt(index);
            ListPanel.accessFireItem(owner, item);
        }
    }

    ListDoubleClickListener(ListPanel owner) {

        this.owner = owner;
    }

}
