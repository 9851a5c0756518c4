/*
 * Opens the help topic named by a decoded string through MainFrame.showHelpTopic whenever an
 * action fires, and keeps the WelcomePanel it was created for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionListener implements ActionListener {

	public final void actionPerformed(ActionEvent actionevent) {
        MainFrame.showHelpTopic(ExportActionListener.decode(""));
    }

	private final WelcomePanel owner;

	ExportActionListener(WelcomePanel panel) {
		owner = panel;
		bind(panel);
	}

	private final void bind(WelcomePanel panel) {
	}

	/**
	 * Five-position repeating XOR with a key of its own.
	 */
	private static String decode(String s) {
        char ac[] = s.toCharArray();
        for (int i = 0, j = ac.length; i < j; i++) {
            ac[i] = (char) (ac[i] ^ ((char) (i % 5 <= 2 ? i % 5 <= 0 ? 71 : i % 5 <= 1 ? 52 : 15 : i % 5 <= 3 ? 76 : 8)));
        }

        return new String(ac);
    }
}
