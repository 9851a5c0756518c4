/*
 * Action that opens an UpperCaseInputDialog placed relative to the main frame and, only when its
 * result is ACCEPTED, passes the entered value to MainFrame.openTopicFrom; the action's name and
 * the dialog's title both come from decrypt.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class ShowDialogAction extends AbstractAction {
    private final MainFrame owner;

    public void actionPerformed(ActionEvent e) {
        // A new JFrame serves as the dialog's parent; placement over the main window is set
        // separately below.
        JFrame frame = new JFrame();
        UpperCaseInputDialog dialog = new UpperCaseInputDialog(frame, decrypt(""), true);

        dialog.setLocationRelativeTo(owner.self);

        dialog.show();
        // Any result other than ACCEPTED ends the action without opening anything.
        if (dialog.getResult() != InputDialog.ACCEPTED) {
            return;
        }

        MainFrame.openTopicFrom(owner, dialog.getValue());
    }

    public ShowDialogAction(MainFrame owner) {
        super(decrypt(""));
        this.owner = owner;
    }

    /**
     * XORs each character with the key character at position i mod 5, cycling through the key;
     * since XOR undoes itself, the same call encodes and decodes.
     */
    private static String decrypt(String string) {
        char[] a = string.toCharArray();
        int n = a.length;
        for (int i = 0; i < n; i++) {
            a[i] ^= ("\r\034\035lj".toCharArray())[i % 5];
        }
        return new String(a);
    }

}
