/*
 * Logs each action command to standard output after a decoded prefix, and keeps the
 * ItemListScrollPane it was created for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandLogger implements ActionListener {

    public void actionPerformed(ActionEvent actionevent)
	{
        String s = actionevent.getActionCommand();
        System.out.println((new StringBuffer(CommandLogger.decode(""))).append(s).toString());
        if (s.equals(CommandLogger.decode(""))) {}
    }

    private final ItemListScrollPane owner;

    CommandLogger(ItemListScrollPane itemlistscrollpane) {
        owner = itemlistscrollpane;
	}

	/**
	 * Same five-position repeating XOR as the other decode helpers, but with its own key.
	 */
	private static String decode(String s) {
        char ac[] = s.toCharArray();
        for (int i = 0, j = ac.length; i < j; i++) {
            ac[i] = (char) (ac[i] ^ ((char) (i % 5 <= 2 ? i % 5 <= 0 ? 9 : i % 5 <= 1 ? 23 : 84 : i % 5 <= 3 ? 92 : 116)));
        }

        return new String(ac);
    }
}
