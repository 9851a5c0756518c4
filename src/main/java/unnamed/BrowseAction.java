/*
 * Swing action that, when performed, asks BrowserLauncher to open a location produced by decode.
 * If that call throws IOException, it writes a decoded message and the stack trace to standard
 * error instead of passing the exception on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

final class BrowseAction extends AbstractAction
{
    private final MainFrame mainPanel;

    public final void actionPerformed(ActionEvent eventObj)
    {
        try
        {
            BrowserLauncher.openURL(decode(""));
        }
        catch(IOException e)
        {
            System.err.println(decode(""));
            e.printStackTrace();
        }
    }

    BrowseAction(MainFrame mainFrame2)
    {
        mainPanel = mainFrame2;
        init(mainFrame2);
    }

    private final void init(MainFrame mainframe)
    {
    }
    
    /**
     * Each character is XORed with a key picked by its index modulo 5, so the key pattern repeats
     * every five characters.
     */
    private static String decode(String str){
		char[] charArray = str.toCharArray();
		for(int i = 0, length = charArray.length; i < length; i++)
			charArray[i] ^= i % 5  != 0 ? (i % 5) != 1 ? (i % 5) != 2 ?(i % 5) != 3 ? '0' : 4 : ']' : '\"' : '^';
		return new String(charArray);
	}
}
