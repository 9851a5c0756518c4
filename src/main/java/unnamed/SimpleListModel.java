/*
 * Adapts the source behind a PageListView to a Swing list: the size is the source's maximum index,
 * and each request builds a new ListRow from the item's subtitle, a null second field, its title,
 * description and volume.
 */
package unnamed;

import javax.swing.AbstractListModel;

final class SimpleListModel extends AbstractListModel {
    private final PageListView source;

    public final int getSize() {
        return PageListView.getSource(this.source).getMaxIndex();
    }

    public final Object getElementAt(int index) {
        ListItem item = PageListView.getSource(this.source).getItem(index);
        return new ListRow(
                item.getSubtitle(), null, item.getTitle(), item.getDescription(), item.getVolume()
        );
    }

    SimpleListModel(PageListView owner) {

        this.source = owner;

        this.initialize(owner);
    }

    private final void initialize(PageListView owner) {
    }

}
