/*
 * Action that moves MainFrame's current panel forward through showNext and shows the wait cursor
 * around that call. It then refreshes the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction extends AbstractAction {

	private final MainFrame owner;
    
	public ExecuteAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * XORs each character with one of five masks chosen by index modulo 5.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x5b;
				break;
			case 1:
				mask = 0x3c;
				break;
			case 2:
				mask = 0x22;
				break;
			case 3:
				mask = 0x03;
				break;
			default:
				mask = 0x69;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	owner.showWaitCursor();
    	// The default cursor comes back only if showNext returns normally, because no finally
    	// block surrounds the call.
    	MainFrame.getCurrentPanel(owner).showNext();
    	owner.showDefaultCursor();
    	MainFrame.refreshPanelOf(owner);
    }
}
