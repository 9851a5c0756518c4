/*
 * Background thread that closes the open tables and copies the non-null files into a "local"
 * directory, updating a status label and progress bar. It then switches the base directory to
 * "local", saves the config and reopens the tables. If MainFrame reports loading mid-copy, or an
 * I/O error occurs, it stops early, reopens the tables and redisplays. reload re-shows the current
 * page on the event thread.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

final class FileCopier extends Thread {
	private final JDialog dialog;
	private final File[] files;
	private final int bufferSize;
	private final JLabel statusLabel;
	private final JProgressBar progressBar;
	public boolean cancelled;
	private final JButton button;
	private final MainFrame owner;

	FileCopier(MainFrame owner, int bufferSize, JDialog dialog, File[] files, JLabel statusLabel, JProgressBar progressBar, JButton button) {
		super();
		this.bufferSize = bufferSize;
		this.dialog = dialog;
		this.files = files;
		this.statusLabel = statusLabel;
		this.progressBar = progressBar;
		this.button = button;
		this.owner = owner;
	}

	public final void run() {
		byte[] buffer = new byte[bufferSize];
		int filesTransferred = 0;
		int bytesTransferred = 0;
		try {
			// Each of the three exits below reopens the tables closed here.
			MainFrame.closeAll();
			// The loop runs only while Settings.debugMode is off; null entries are skipped and not
			// counted in filesTransferred.
			for (int i = 0 ; !Settings.debugMode & i < files.length ; i++) {
				if (files[i] != null | Settings.debugMode) {
					filesTransferred++;
				} else {
					continue;
				}
				statusLabel.setText(files[i].getName());
				FileInputStream input = new FileInputStream(files[i]);
				System.err.println(decode("") + files[i].getPath());
				// The destination is relative to the working directory, so a same-named file
				// already there is overwritten.
				String dest = "local" + File.separator + files[i].getName();
				FileOutputStream output = new FileOutputStream(dest);
				int thisBytes = 0;
				int n;
				while ((n = input.read(buffer)) != -1) {
					output.write(buffer, 0, n);
					bytesTransferred += n;
					thisBytes += n;
					// The bar gets the running total over all files, not the current file's count.
					progressBar.setValue(bytesTransferred);
					// Checked after every chunk: when MainFrame reports loading, the partial copy
					// is abandoned and setBaseDir is never reached, so the base directory stays as
					// it was.
					if (MainFrame.isLoading(owner)) {
						input.close();
						output.close();
						MainFrame.openDatabases();
						reload();
						return;
					}
				}
				input.close();
				output.close();
				System.err.println(decode("") + dest + decode("") + thisBytes);
			}
			System.err.println(decode("") + bytesTransferred);
			statusLabel.setText(filesTransferred + decode(""));
			button.setText(decode(""));
			MainFrame.setBaseDir("local");
			MainFrame.writeConfigFile(MainFrame.getBaseDir());
			MainFrame.openDatabases();
			reload();
		} catch (IOException e) {
			dialog.dispose();
			JOptionPane.showMessageDialog(this.owner.self, decode("") + e.getMessage(), decode(""), JOptionPane.ERROR_MESSAGE);
			System.err.println(decode(""));
			e.printStackTrace(System.err);
			// the tables closed for the copy are opened again from where they were
			try {
				MainFrame.openDatabases();
				reload();
			} catch (IOException e2) {
				e2.printStackTrace(System.err);
			}
			return;
		}
	}

	// shows the page on show again from the tables just opened: by way of the welcome page,
	// so that it gets a new model, and without recording history
	private final void reload() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The current entry is read before either event fires, so the second event
				// restores what was on show even after the first changes the page.
				Tag tag = MainFrame.getCurrentPanel(owner).getCurrentEntry();
				int[][] steps = {{0, 0, 0}, {tag.getKind(), tag.getLevel(), tag.getDepth()}};
				for (int i = 0; i < steps.length; i++) {
					SelectionEvent editor = new SelectionEvent(FileCopier.this, steps[i][0], steps[i][1], steps[i][2]);
					editor.setRecordHistory(false);
					owner.onSelected(editor);
				}
			}
		});
	}

	/**
	 * XORs each character with the key entry at its index modulo five; applying it twice gives
	 * back the input.
	 */
	private static String decode(String t) {
		char[] s = t.toCharArray();
		int[] xx = {0x5e, 0x6f, 0x1c, 0x01, 0x47};
		for (int i = 0 ; i < s.length ; i++) {
			s[i] ^= xx[i % xx.length]; 
		}
		return new String(s);
	}
}
