/*
 * Swing button with a white background, black text and a bevel border that keeps the Action it was
 * built with and registers a ForwardingActionListener built on itself as its click listener.
 */
package unnamed;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;

class ActionButton extends JButton {
    private Action action;
    private final MainFrame owner;

    /**
     * Static accessor that lets other classes in the package read a button's stored Action without
     * an instance getter.
     */
    static Action getAction(ActionButton button) {
        return button.action;
    }

    public ActionButton(MainFrame owner, String caption, Action action) {
        super(caption);

        this.owner = owner;
        this.action = action;

        this.setBackground(Color.white);
        this.setForeground(Color.black);
        this.setBorder(BorderFactory.createBevelBorder(0));
        this.addActionListener(new ForwardingActionListener(this));
    }
}
