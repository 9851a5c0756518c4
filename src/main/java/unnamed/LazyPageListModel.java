/*
 * Feeds a Swing list with rows read on demand through the owner's wordIndex, with the size taken
 * from Settings.primaryHandler. Each call positions the owner's shared query on the requested row,
 * stepping from the last position when close and seeking by record number otherwise, then wraps
 * the query's fields in a new ListEntry. currentIndex holds the query's start value after the last
 * call, not a row, and is what tells the model whether the query is still where it left it.
 */
package unnamed;

import java.io.IOException;

import javax.swing.AbstractListModel;

final class LazyPageListModel extends AbstractListModel {
    int currentIndex;
    int lastRequested;
    private final LookupList owner;

    public final int getSize() {
        return Settings.primaryHandler.getRecordCount();
    }

    public final Object getElementAt(int index) {
        boolean debugEnabled = Settings.debugMode;
        int size = this.getSize();
        // Rows at or beyond the record count yield null with no lookup.
        if (index >= size) {
            return null;
        }
        // Stepping needs three things: no debug mode, the query's start unchanged since the last
        // call, and a target fewer than 80 rows from the last one.
        if (!debugEnabled && this.owner.query.start == this.currentIndex
                && Math.abs(this.lastRequested - index) < 80) {
            // close to the last position: step record by record instead of seeking
            try {
                while (this.lastRequested < index && this.owner.wordIndex.scanForward(this.owner.query)) {
                    this.lastRequested++;
                }
                while (this.lastRequested > index && this.owner.wordIndex.scanBackward(this.owner.query)) {
                    this.lastRequested--;
                }
            } catch (IOException ioException) {
            }
        } else {
            if (!debugEnabled || index != size) {
                // Start is one-based, so list row 0 seeks record 1.
                this.owner.query.start = index + 1;
                try {
                    this.owner.wordIndex.findWithMode(this.owner.query, 3);
                } catch (IOException ioException) {
                }
            }
            // lastRequested follows the requested row even if the lookup failed.
            this.lastRequested = index;
        }

        // Saved after every call; if start differs next time, the stepping path is skipped and the
        // row is sought directly.
        this.currentIndex = this.owner.query.start;
        return new ListEntry(this.owner.query.index, this.owner.query.buildLabel(),
                this.owner.query.first, this.owner.query.second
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
