/*
 * Action that sends a kind 1 SelectionEvent to owner.onSelected with depth 0 and a count from the
 * current panel as the level. A BoardPanel gives its model's item count. A ListPanel gives its own
 * count, but only when its model is a ResultTableModel. Any other panel sends 0.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectItemAction extends AbstractAction {

	private final MainFrame owner;
    
	public SelectItemAction(MainFrame owner) {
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
				mask = 0x15;
				break;
			case 1:
				mask = 0x6f;
				break;
			case 2:
				mask = 0x36;
				break;
			case 3:
				mask = 0x39;
				break;
			default:
				mask = 0x43;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	// Stays 0 when neither check below matches.
    	int max = 0;
        if (MainFrame.getCurrentPanel(owner) instanceof BoardPanel) {
            BoardPanel boardPanel = (BoardPanel) MainFrame.getCurrentPanel(owner);
            max = boardPanel.getModel().getCount();
        }
        // This is a separate if, so for a panel that is both types, a matching ListPanel count
        // replaces the board count.
        if (MainFrame.getCurrentPanel(owner) instanceof ListPanel) {
            ListPanel listPanel = (ListPanel) MainFrame.getCurrentPanel(owner);
            if (listPanel.getModel() instanceof ResultTableModel) {
                max = listPanel.getCount();
            }
        }
        SelectionEvent event = new SelectionEvent(this, 1, max, 0);
        owner.onSelected(event);
    }
}
