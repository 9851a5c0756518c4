/*
 * Action that asks for two values in a modal PairInputDialog placed relative to the main frame.
 * Only when the dialog ends with ACCEPTED does it pass both values to MainFrame.searchEntryFrom.
 * The label and the dialog title come from decodeString.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class EntrySearchAction extends AbstractAction {

	private final MainFrame owner;
    
	public EntrySearchAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * XORs each character with 0x42, 0x45, 0x5f, 0x66 or 0x73 according to its position modulo 5.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x42;
				break;
			case 1:
				mask = 0x45;
				break;
			case 2:
				mask = 0x5f;
				break;
			case 3:
				mask = 0x66;
				break;
			default:
				mask = 0x73;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	PairInputDialog pid = new PairInputDialog(new JFrame(), decodeString(""), true);
    	pid.setLocationRelativeTo(owner.self);
    	pid.show();
    	// Any result other than ACCEPTED, such as after a button other than ok, ends the action
    	// without searching.
    	if (pid.getResult() != InputDialog.ACCEPTED) return;
    	MainFrame.searchEntryFrom(owner, pid.getFirstValue(), pid.getSecondValue());
    }
    
}
