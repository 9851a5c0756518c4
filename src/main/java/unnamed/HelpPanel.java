package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
* A panel that displays help information in basic HTML format.
*/

class HelpPanel extends JPanel implements HyperlinkListener {
    
	Font titleFont;
	
	Font textFont;
	
	Font captionFont;
	
	JEditorPane editorPane = new JEditorPane();
	
	/**
	* Load HTML from a URL and set it as the page content for the 
	* given editor pane.
	* @param url The URL of the page to add to the pane.
	* @param pane The editor pane to set the page for.
	*/
	private final void loadPage(URL url, JEditorPane pane) {
		try {
			pane.setPage(url);
		} catch (IOException e) {
		}
	}
	
	/**
	* Follow the hyperlink with changes to enclosing pane.
	* @param event The triggered event; when the link is clicked, its
	* underlying URL is loaded and set as the content of the main pane.
	*/
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			loadPage(event.getURL(), editorPane);
	}
	
	/**
	 * Create a new HelpPanel.
	 * @param sourceURL The name of the resource to use as the help text.
	 */
	public HelpPanel(String sourceURL) {
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(this);

		String url = null;
		try {
			loadPage(this.getClass().getResource(sourceURL), editorPane);
		
		} catch (Exception e) {
		    System.err.println(new StringBuffer(decode("")).append(url).toString());
		}
		
		JScrollPane scrollPane = new JScrollPane(editorPane);
		scrollPane.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		scrollPane.setPreferredSize(new Dimension(500,300));
		add(scrollPane, decode(""));
	}

	/**
	 * XOR-decodes a string constant with a five-character key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
