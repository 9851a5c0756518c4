/*
 * Makes the Enter key on a WelcomePanel trigger the same accessLoadContent call that
 * ActionDispatcher makes for action events; all other keys and the release and typed events are
 * ignored.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ConfirmKeyListener implements KeyListener {

    public final void keyReleased(KeyEvent keyevent) {
	}


    public final void keyPressed(KeyEvent keyevent) {
        if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
            WelcomePanel.accessLoadContent(this.owner);
		}
	}


    public final void keyTyped(KeyEvent keyevent) {
	}

    private final WelcomePanel owner;

    ConfirmKeyListener(WelcomePanel panel) {
        this.owner = panel;
        this.bind(panel);
    }


    private final void bind(WelcomePanel panel) {
	}
}
