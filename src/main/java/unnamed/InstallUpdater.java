/*
 * Background thread that installs an update described by reader.ver in the base directory. It
 * either keeps an existing local file or downloads afresh, applies the update with MainFrame's
 * codes, then exits the program.
 */
package unnamed;

import java.io.File;

import javax.swing.JOptionPane;

final class InstallUpdater extends Thread {
	final private MainFrame owner;

	InstallUpdater(MainFrame owner) {
		super();
		this.owner = owner;
	}

	public final void run() {
		VersionFile vf = new VersionFile(MainFrame.getBaseDir() + File.separator + "reader.ver");
		try {
			AppUpdater updater = new AppUpdater(vf);
			boolean update = true, keep = false;
			// Cancel aborts, Yes keeps the local file and skips the download, and No downloads
			// again; with no local file the download always runs.
			if (updater.hasLocalFile()) {
				int n = JOptionPane.showConfirmDialog(this.owner.self, decode(""), decode(""), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (n == JOptionPane.CANCEL_OPTION) return;
				keep = n == JOptionPane.YES_OPTION;
			}
			// download unless the local file is kept
			if (!keep) {
				update = updater.download();
			}
			if (!update) return;
			updater.applyUpdate(MainFrame.getCodes());
			JOptionPane.showMessageDialog(this.owner.self, decode(""), decode(""), JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.owner.self, e.getMessage() + "\n" + decode("") + decode(""), decode(""), JOptionPane.INFORMATION_MESSAGE);
			e.printStackTrace();
		}
	}

	private static String decode(String t) {
		char[] s = t.toCharArray();
		int[] xx = {0x5a, 0x26, 0x4a, 0x78, 0x2a};
		for (int i = 0 ; i < s.length ; i++) {
			s[i] ^= xx[i % xx.length]; 
		}
		return new String(s);
	}
}
