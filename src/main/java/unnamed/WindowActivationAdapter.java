package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A listener for activation events in a dialog window.
 */
final class WindowActivationAdapter extends WindowAdapter {
private final InputDialog owner;

public final void windowActivated(WindowEvent event) {
    owner.requestInitialFocus();
}

WindowActivationAdapter(InputDialog owner) {
    this.owner = owner;
    attach(owner);
}

private final void attach(InputDialog owner) {
}
}
