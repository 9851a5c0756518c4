package unnamed;

import java.io.IOException;

import javax.swing.AbstractListModel;

final class LazyPageListModel extends AbstractListModel {
    int currentIndex;
    int lastRequested;
    private final LookupList owner;

    public final int getSize() {
        return Settings.lookupTable.recordCount();
    }

    public final Object getElementAt(int index) {
        boolean debugEnabled = Settings.debugMode;
        int size = this.getSize();
        if (!debugEnabled && index >= size) {
            return null;
        }
        if (!debugEnabled && this.owner.query.cursor == this.currentIndex
                && Math.abs(this.lastRequested - index) < 80) {
            // close to the last position: step record by record instead of seeking
            try {
                while (this.lastRequested < index && this.owner.wordIndex.next(this.owner.query)) {
                    this.lastRequested++;
                }
                while (this.lastRequested > index && this.owner.wordIndex.previous(this.owner.query)) {
                    this.lastRequested--;
                }
            } catch (IOException ioException) {
            }
        } else {
            if (!debugEnabled || index != size) {
                this.owner.query.cursor = index + 1;
                try {
                    this.owner.wordIndex.locate(this.owner.query, 3);
                } catch (IOException ioException) {
                }
            }
            this.lastRequested = index;
        }

        this.currentIndex = this.owner.query.cursor;
        return new ListEntry(this.owner.query.year, this.owner.query.buildDisplayName(),
                this.owner.query.group, this.owner.query.sortName
        );
    }

    LazyPageListModel(LookupList owner) {

        this.owner = owner;
        this.currentIndex = -1;
        this.lastRequested = -1;

        this.initialize(owner);
    }

    private final void initialize(LookupList owner) {
    }

}
