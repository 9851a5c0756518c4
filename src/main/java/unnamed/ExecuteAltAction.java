/*
 * Action that moves MainFrame's current panel back through showPrevious and shows the wait cursor
 * around that call. It then refreshes the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAltAction extends AbstractAction {

	private final MainFrame owner;
    
	public ExecuteAltAction(MainFrame owner) {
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
				mask = 0x24;
				break;
			case 1:
				mask = 0x42;
				break;
			case 2:
				mask = 0x44;
				break;
			case 3:
				mask = 0x36;
				break;
			default:
				mask = 0x55;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	owner.showWaitCursor();
    	// If showPrevious throws, the default cursor and the refresh below are skipped.
    	MainFrame.getCurrentPanel(owner).showPrevious();
    	owner.showDefaultCursor();
    	MainFrame.refreshPanelOf(owner);
    }
}
