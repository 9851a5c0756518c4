/*
 * Swing action that lowers the shared Settings.fontSize by one point and applies a plain font of
 * that size to MainFrame's current panel. It then re-enables the two font buttons from the new
 * size. The size never goes below 8, and the panel is refreshed even when the size is already at
 * 8.
 */
package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

class DecreaseFontAction extends AbstractAction {

	private final MainFrame owner;
    
	public DecreaseFontAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    /**
     * XORs each character with one of five masks picked by its index modulo 5, so index 7 uses the
     * case 2 mask; running it twice on a string returns the original.
     */
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x1c;
				break;
			case 1:
				mask = 0x29;
				break;
			case 2:
				mask = 0x68;
				break;
			case 3:
				mask = 0x4a;
				break;
			default:
				mask = 0x19;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
        // The guard keeps the floor at 8: a size of 9 becomes 8, and the check below then disables
        // the decrease button.
        if (Settings.fontSize > 8) {
            Settings.fontSize--;
            Font fnt = new Font(decodeString(""), Font.PLAIN, Settings.fontSize);
            JComponent compo = (JComponent) MainFrame.getCurrentPanel(owner);
            compo.setFont(fnt);            
            owner.repaint();
            MainFrame.getDecreaseFontButton(owner).setEnabled(Settings.fontSize > 8);
            MainFrame.getIncreaseFontButton(owner).setEnabled(Settings.fontSize < Settings.maxFontSize);
        }
        // Runs outside the guard, so a click at the floor still refreshes the panel.
        MainFrame.refreshPanelOf(owner);        
    }
}
