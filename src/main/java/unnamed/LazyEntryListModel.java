/*
 * Feeds a Swing list with rows read on demand from a record store: the size comes from
 * Settings.octonaryHandler, and each requested row is fetched into the owner's shared query record
 * and copied into a new EntryRow. It remembers the last row position so that nearby requests, as
 * when scrolling, are reached by stepping record by record, while far jumps or a moved query
 * trigger a direct lookup by record number.
 */
package unnamed;

import java.io.IOException;

import javax.swing.AbstractListModel;

final class LazyEntryListModel extends AbstractListModel {
    int index;
    private final DictionaryListView owner;

    public final int getSize() {
        return Settings.octonaryHandler.getRecordCount();
    }

    public final Object getElementAt(int index) {
        boolean debugEnabled = Settings.debugMode;
        try {
            if (!debugEnabled) {
                // Seeks directly when the query's title is no longer the same object recorded
                // after the last fetch, meaning the query may have moved, or when the target is 80
                // or more rows away; from row 10, row 95 seeks while row 50 steps.
                if (this.owner.query.title != this.owner.filter || Math.abs(this.index - index) >= 80) {
                    // List rows are zero-based and the lookup takes index + 1, so row 0 asks for
                    // record 1.
                    this.owner.query.id = index + 1;
                    this.owner.database.findWithMode(this.owner.query, 3);
                    this.index = index;

                } else {
                    // close to the last position: step record by record instead of seeking
                    while (this.index < index && this.owner.database.scanForward(this.owner.query)) {
                        this.index++;
                    }
                    // Each loop stops early if a scan reports no further record, leaving index at
                    // the last row actually reached.
                    while (this.index > index && this.owner.database.scanBackward(this.owner.query)) {
                        this.index--;
                    }
                }
            } else {
                // In debug mode every request seeks directly, with no stepping.
                this.owner.query.id = index + 1;
                this.owner.database.findWithMode(this.owner.query, 3);
                this.index = index;
            }

            // Keeps the title reference so the next call can tell whether the query still sits
            // where this model left it.
            this.owner.filter = this.owner.query.title;
        } catch (IOException ioException) {
        }

        return new EntryRow(this.owner.query.id, this.owner.query.title, this.owner.query.page);
    }

    LazyEntryListModel(DictionaryListView owner) {

        this.owner = owner;
        // Starts at -1, before any row position.
        this.index = -1;

        this.initialize(owner);
    }

    private final void initialize(DictionaryListView owner) {
    }

}
