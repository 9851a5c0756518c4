/*
 * Action that flips MainFrame's navigating flag and passes the new value to the current panel. A
 * BoardPanel receives it through setActive and an AbstractGridPanel through setEditable. A panel
 * of neither type leaves the flag as it was, and the panel is refreshed in every case.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {

	private final MainFrame owner;
    
	public ToggleAction(MainFrame owner) {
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
				mask = 0x25;
				break;
			case 1:
				mask = 0x3b;
				break;
			case 2:
				mask = 0x32;
				break;
			case 3:
				mask = 0x07;
				break;
			default:
				mask = 0x68;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	if (MainFrame.getCurrentPanel(owner) instanceof BoardPanel) {
            BoardPanel boardPanel = (BoardPanel) MainFrame.getCurrentPanel(owner);
            // The flag is read back after being set, so the panel gets the new value: false
            // becomes true, then setActive(true) is called.
            MainFrame.setNavigating(owner, !MainFrame.isNavigating(owner));
            boardPanel.setActive(MainFrame.isNavigating(owner));
        }
        
        // This is a separate if, not else-if, so a panel of both types would flip the flag twice
        // and end where it started.
        if (MainFrame.getCurrentPanel(owner) instanceof AbstractGridPanel) {
            AbstractGridPanel pnl = (AbstractGridPanel) MainFrame.getCurrentPanel(owner);
            MainFrame.setNavigating(owner, !MainFrame.isNavigating(owner));
            pnl.setEditable(MainFrame.isNavigating(owner));
        }
        MainFrame.refreshPanelOf(owner);        
    }
}
