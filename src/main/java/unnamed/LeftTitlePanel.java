/*
 * Draws a list's header: a title bar and the inherited on/off buttons in a row, with a gray
 * separator line below. When printed, it draws a fixed decoded label at the left margin and puts
 * the model's title 10 pixels after it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Header panel showing the title bar and the on/off buttons; prints its title left-aligned.
 */
class LeftTitlePanel extends RadioOptionPanel
{
	private CombinedSearch model;
	private TitleBar view;

	public void print(Graphics g)
	{
		g.setColor(Color.black);

		final int textHeight = 24;

		Font font = new Font(decodeString(""),Font.BOLD,textHeight);
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		// The baseline comes from the metrics of the 24-point bold font, even though the text is
		// drawn in the 14-point font set below it.
		int y = metrics.getLeading() + metrics.getAscent();

		font = new Font(decodeString(""),Font.PLAIN,14);
		g.setFont(font);
		String header = decodeString("");
		g.drawString(header, Settings.leftMargin, y);
		int x = Settings.leftMargin + g.getFontMetrics().stringWidth(header)+10;

		g.drawString(model.getTitle(), x, y);
	}

	public LeftTitlePanel(CombinedSearch _model)
	{
		// The parent class builds onButton and offButton, so they already exist when the bar below
		// adds them.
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
		// The width of 9999 lets the line stretch across the whole south edge.
		add(new SeparatorLine(Color.gray, 9999, 4), "South");		// the split line
	}




	/**
	 * XORs each character with a key picked by its position modulo 5; running it again restores
	 * the input.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 34;
	          break;
	        case 1:
	          key = 88;
	          break;
	        case 2:
	          key = 13;
	          break;
	        case 3:
	          key = 40;
	          break;
	        default:
	          key = 8;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}
