/*
 * Action whose only effect is calling MainFrame.refreshPanelOf on its owner. Several other actions
 * here end with the same call, so this one runs that step by itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Causes redraw of the current panel.
 */
class RedrawAction extends AbstractAction {

	private final MainFrame owner;
    
	public RedrawAction(MainFrame owner) {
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
				mask = 0x5e;
				break;
			case 1:
				mask = 0x4d;
				break;
			case 2:
				mask = 0x40;
				break;
			case 3:
				mask = 0x74;
				break;
			default:
				mask = 0x61;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}

    public void actionPerformed(ActionEvent evt) {
        MainFrame.refreshPanelOf(owner);
    }
}
