/*
 * Named Swing action that, when performed, passes a decoded topic string to
 * MainFrame.showHelpTopic; the constructor only stores the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FolderAction extends AbstractAction
{
    private final MainFrame mainPanel;

    public final void actionPerformed(ActionEvent eventObj)
    {
        MainFrame.showHelpTopic(decode(""));
    }

    FolderAction(MainFrame mainFrame2, String name)
    {
        super(name);
        mainPanel = mainFrame2;
        init(mainFrame2, name);
        
    }

    private final void init(MainFrame mainframe, String s)
    {
    }
    
    /**
     * Same scheme as the other actions' decoders, an XOR key chosen by index modulo 5, but with
     * its own set of keys.
     */
    private static String decode(String str){
		char[] charArray = str.toCharArray();
		for(int i = 0, length = charArray.length; i < length; i++)
			charArray[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '/' : 20 : 'Y' : 'C' : 50;
		return new String(charArray);
    }
}
