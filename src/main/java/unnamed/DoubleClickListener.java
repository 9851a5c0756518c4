/*
 * On a double click, finds the entry under the pointer in the owning ListScrollPane and reports
 * its id to that pane's listeners with code 3; a null entry ends the handler.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {

	public final void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) {
            int idx = ListScrollPane.getList(this.owner).locationToIndex(me.getPoint());
            ListEntry le = (ListEntry) ListScrollPane.getList(this.owner).getModel().getElementAt(idx);
            if (le == null) {
				return;
			}

            this.owner.notifyListeners(3, le.id, 0);
        }
	}

	private final ListScrollPane owner;

	DoubleClickListener(ListScrollPane listscrollpane) {
        this.owner = listscrollpane;
	}
}
