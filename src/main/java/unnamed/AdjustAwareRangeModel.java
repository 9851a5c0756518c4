/*
 * Bounded range model, starting at value 0 with extent 10 over 0 to 100, that can hold back change
 * notifications while the value is still being adjusted, as during a drag.
 */
package unnamed;

import javax.swing.DefaultBoundedRangeModel;

class AdjustAwareRangeModel extends DefaultBoundedRangeModel {
    private boolean suppressEvents;
    private final BackingScrollPane owner;

    /**
     * Fires unless suppression is on and the value is mid-adjustment; clearing the adjusting flag
     * itself changes state, so the settled value still reaches listeners.
     */
    protected void fireStateChanged() {
        if (!this.suppressEvents || !this.getValueIsAdjusting()) {
            super.fireStateChanged();
        }
    }

    public void setSuppressEvents(boolean suppress) {
        this.suppressEvents = suppress;
    }

    public AdjustAwareRangeModel(BackingScrollPane owner) {
        super(0, 10, 0, 100);

        this.owner = owner;
        // Suppression starts enabled, so listeners see only settled values until
        // setSuppressEvents(false) is called.
        this.suppressEvents = true;
    }

}
