/*
 * Listens to selection changes of a DictionaryListView. It ignores intermediate events while the
 * selection is still adjusting, then calls getMinSelectionIndex on the view.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class DictionarySelectionListener implements ListSelectionListener {

    public final void valueChanged(ListSelectionEvent listselectionevent) {
        if (listselectionevent.getValueIsAdjusting()) {
			return;
		}

        this.owner.getMinSelectionIndex();
	}


    private final DictionaryListView owner;

    DictionarySelectionListener(DictionaryListView dictionarylistview) {
        this.owner = dictionarylistview;
    }
}
