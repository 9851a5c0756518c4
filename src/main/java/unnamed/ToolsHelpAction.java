/*
 * An action labelled through decodeString, which XORs each character with one of five keys cycled
 * by position. Performing it opens the "tools" help topic through MainFrame.showHelpTopic.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolsHelpAction extends AbstractAction {

	private final MainFrame owner;
    
	public ToolsHelpAction(MainFrame owner) {
    	super(decodeString(""));
    	this.owner = owner;
    }
    private static String decodeString(String source) {
		char[] c = source.toCharArray();
		for (int i = 0, len = c.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 0x3e;
				break;
			case 1:
				mask = 0x23;
				break;
			case 2:
				mask = 0x06;
				break;
			case 3:
				mask = 0x4c;
				break;
			default:
				mask = 0x17;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c);
	}
    
    public void actionPerformed(ActionEvent evt) {
    	MainFrame.showHelpTopic("tools");
    }
}
