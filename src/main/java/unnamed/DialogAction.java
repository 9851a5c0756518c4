/*
 * Action that opens a three-field entry dialog placed relative to the main frame. When the user
 * accepts it, the action passes the three entered value sets to owner.openSearchResults.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class DialogAction extends AbstractAction {

	private final MainFrame owner;
    
	public DialogAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * Cycles five XOR masks by character index modulo 5; index 5 wraps back to the case 0 mask.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x0b;
				break;
			case 1:
				mask = 0x52;
				break;
			case 2:
				mask = 0x6a;
				break;
			case 3:
				mask = 0x7e;
				break;
			default:
				mask = 0x7b;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	TripleEntryDialog ted = new TripleEntryDialog(new JFrame(), decodeString(""), true);
    	ted.setLocationRelativeTo(owner.self);
    	ted.show();
    	// Any result other than ACCEPTED ends the action, and no search is opened.
    	if (ted.getResult() != InputDialog.ACCEPTED) return;
    	owner.openSearchResults(ted.getFirstValues(), ted.getSecondValues(), ted.getThirdValues());
    }
    
}
