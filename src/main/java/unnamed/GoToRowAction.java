/*
 * Action that asks for three code parts in a modal PaddedCodeDialog placed relative to the main
 * frame. Only when the dialog ends with ACCEPTED does it pass the parts in order to
 * owner.navigateTo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class GoToRowAction extends AbstractAction {

	private final MainFrame owner;
    
	public GoToRowAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * XORs each character with 0x47, 0x7f, 0x50, 0x48 or 0x79 according to its position modulo 5.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x47;
				break;
			case 1:
				mask = 0x7f;
				break;
			case 2:
				mask = 0x50;
				break;
			case 3:
				mask = 0x48;
				break;
			default:
				mask = 0x79;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	PaddedCodeDialog ted = new PaddedCodeDialog(new JFrame(), decodeString(""), true);
    	ted.setLocationRelativeTo(owner.self);
    	ted.show();
    	// Any result other than ACCEPTED leaves the current position unchanged.
    	if (ted.getResult() != InputDialog.ACCEPTED) return;
    	owner.navigateTo(ted.getFirstPart(), ted.getSecondPart(), ted.getThirdPart());
    }
}
