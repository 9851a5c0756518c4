/*
 * Forwards every action event to the WelcomePanel given at construction by passing that panel to
 * WelcomePanel.accessLoadContent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDispatcher implements ActionListener {

    public final void actionPerformed(ActionEvent actionevent) {
        WelcomePanel.accessLoadContent(this.owner);
	}

    private final WelcomePanel owner;

    ActionDispatcher(WelcomePanel panel) {
        this.owner = panel;
        this.bind(panel);
    }


    private final void bind(WelcomePanel panel) {
	}
}
