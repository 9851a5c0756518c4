/*
 * Builds a header panel: a title bar and the inherited on/off buttons sit in one horizontal row at
 * the top, with a gray separator line along the bottom. print draws a plain 14-point header at the
 * left margin and then the model's title in bold 24 point on the same baseline. The title is
 * centered unless the header already reaches past the centered start. Font names and header text
 * pass through decodeString, which XORs each character with one of five keys chosen by position
 * mod 5.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Header panel showing the title bar and the on/off buttons; prints its title centered.
 */
class SpanTitlePanel extends RadioOptionPanel
{
	private SpanPages model;
	private TitleBar view;

	public void print(Graphics g)
	{
		g.setColor(Color.black);

		Font font = new Font(decodeString(""),Font.BOLD,24);
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		// The baseline comes from the bold font's metrics, so the smaller header and the title
		// share one line.
		int y = metrics.getLeading() + metrics.getAscent();

		g.setFont(new Font(decodeString(""),Font.PLAIN,14));
		String header = decodeString("");
		g.drawString(header, Settings.leftMargin, y);
		int x = Settings.leftMargin + g.getFontMetrics().stringWidth(header);

		String caption = model.getTitle();

		g.setFont(font);
		// Centering uses the bold metrics, and Math.max keeps the title clear of the header. For
		// example, a header ending at 300 on a 500-wide panel with a 200-wide title gives max(300,
		// 150) = 300.
		x = Math.max(x, (getWidth() - metrics.stringWidth(caption)) / 2);
		g.drawString(caption, x, y);
	}

	public SpanTitlePanel(SpanPages _model)
	{
		super(_model);

		setLayout(new java.awt.BorderLayout(0,0));

		model = _model;
		setBackground(Color.black);

		view = new TitleBar(model);

		Box bar = new Box(BoxLayout.X_AXIS);
		bar.add(view);
		bar.add(onButton);
		bar.add(offButton);
		add(bar, "North");
		add(new SeparatorLine(Color.gray, 9999, 4), "South");		// the split line
	}




	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 114;
	          break;
	        case 1:
	          key = 108;
	          break;
	        case 2:
	          key = 71;
	          break;
	        case 3:
	          key = 36;
	          break;
	        default:
	          key = 34;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}
