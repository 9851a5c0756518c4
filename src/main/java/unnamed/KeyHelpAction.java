/*
 * Action that opens the "key" help topic and then refreshes the panel of the MainFrame it was
 * built with. Its label comes from decode.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class KeyHelpAction extends AbstractAction
{
    private final MainFrame panel;

    public void actionPerformed(ActionEvent actionevent)
    {
        MainFrame.showHelpTopic("key");
        // Runs after the help topic is shown, so the refresh sees any state that showHelpTopic
        // changed.
        MainFrame.refreshPanelOf(panel);
    }

    public KeyHelpAction(MainFrame mainframe)
    {
        super(decode(""));
        panel = mainframe;
    }
    
    /**
     * XORs each character with one of five fixed values picked by the index modulo 5.
     */
    private static String decode(String str){
		char[] charArray = str.toCharArray();
		for(int i = 0, length = charArray.length; i < length; i++)
			charArray[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? '0' : 13 : 9 : '^' : 25;
		return new String(charArray);
	}
}
