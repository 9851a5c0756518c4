/*
 * Watches an item list for double clicks and reports the row under the pointer to the owning
 * pane's listeners with code 9 and that row's id.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListDoubleClickHandler extends MouseAdapter {
	private final ItemListScrollPane owner;

	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			EntryRow selectedItem;
			int id = ItemListScrollPane.getList(owner).locationToIndex(e.getPoint());
			selectedItem = (EntryRow) ItemListScrollPane.getList(owner).getModel().getElementAt(id);

			if (selectedItem == null) {
				return;
			}
			owner.notifyListeners(9, selectedItem.id, 0);
		}
	}

	ListDoubleClickHandler(ItemListScrollPane pane) {
		owner = pane;
	}
}
