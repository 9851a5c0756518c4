/*
 * Gives a header panel two exclusive radio buttons that switch a BaseWorker on or off. A click
 * sets the owner's enabled state from the button's action command. A change event goes the other
 * way and selects the button that matches BaseWorker.isEnabled2(). The checked and unchecked icons
 * are loaded once from class-path resources and shared by every instance.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A JPanel holding a pair of on/off radio buttons for its owner.
 */
public abstract class RadioOptionPanel extends JPanel implements ActionListener, ChangeListener
{

	/**
	 * Loaded through the system class loader when the class is first used; each button shows the
	 * unchecked icon until it is selected.
	 */
	static protected ImageIcon checkedIcon =
		new ImageIcon(Toolkit.getDefaultToolkit().getImage(
			ClassLoader.getSystemResource("unnamed/checked.png")));

	static protected ImageIcon uncheckedIcon =
		new ImageIcon(Toolkit.getDefaultToolkit().getImage(
			ClassLoader.getSystemResource("unnamed/unchecked.png")));

	protected BaseWorker owner;
	protected JRadioButton onButton, offButton;

	protected ButtonGroup buttonGroup;

	/**
	 * Raises an action event; called when users click a radio button.
	 *
	 * Switches the owner on or off depending on the clicked button.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		boolean t = Settings.debugMode;

		final String actionText = evt.getActionCommand();

		if (t || !actionText.equals("on"))
		{
			owner.setEnabled(false);
		}
		else
		{
			owner.setEnabled(true);
		}
	}

	/**
	 * Raises a state-change event to react with the button-selection.
	 */
	public void stateChanged(ChangeEvent evt)
	{
		if (BaseWorker.isEnabled2())
		{
			onButton.setSelected(true);
			if (Settings.debugMode)
				;
			else
				return;
		}

		offButton.setSelected(true);
	}

	/**
	 * Constructor
	 */
	public RadioOptionPanel(BaseWorker owner)
	{
		this.owner = owner;

		// Each button starts selected according to the current enabled state, so only one of the
		// two starts on.
		onButton = new JRadioButton(decodeString(""), uncheckedIcon, BaseWorker.isEnabled2());
		onButton.setActionCommand("on");
		onButton.setBackground(java.awt.Color.black);
		onButton.setForeground(java.awt.Color.white);
		onButton.addActionListener(this);
		onButton.setSelectedIcon(checkedIcon);

		offButton = new JRadioButton(decodeString(""), uncheckedIcon, !BaseWorker.isEnabled2());
		offButton.setBackground(java.awt.Color.black);
		offButton.setForeground(java.awt.Color.white);
		offButton.addActionListener(this);
		offButton.setSelectedIcon(checkedIcon);

		// The group makes the two buttons exclusive.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(onButton);
		buttonGroup.add(offButton);
	}




	/**
	 * XORs each character with a key chosen by its position modulo 5, so applying it twice gives
	 * back the input.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 13;
	          break;
	        case 1:
	          key = 85;
	          break;
	        case 2:
	          key = 93;
	          break;
	        case 3:
	          key = 63;
	          break;
	        default:
	          key = 20;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}
