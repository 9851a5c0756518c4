/*
 * Fetches and applies a versioned update archive. The constructor reads the current version from a
 * VersionFile and builds a relative zip name from its first three numbers. download streams that
 * zip over HTTP into the working directory under a Swing progress monitor, and hasLocalFile checks
 * whether it is already there. applyUpdate loads a class named from the same version out of the
 * zip, runs it as an Updater and writes back any version it returns. main applies an update
 * against reader.ver without downloading.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipFile;

import javax.swing.ProgressMonitor;

public class AppUpdater {

    /**
     * An IOException from readVersion is rethrown as an UpdaterException; the version array must
     * have at least three entries or building the name throws.
     */
    public AppUpdater(VersionFile versionFile)
	throws UpdaterException {
        this.config = versionFile;
        try {
            this.versionParts = this.config.readVersion();
		} catch (IOException ie) {
            throw new UpdaterException(decode(""));
		}

        // The same three version numbers also name the update class in applyUpdate, so the archive
        // name and the class name stay in step.
        targetPath = (new StringBuffer("update")).append(versionParts[0]).append("").append(versionParts[1]).append("").append(versionParts[2]).append(".zip").toString();
	}


    public boolean hasLocalFile() {
        File file = new File(targetPath);
        return file.exists();
	}

    /**
     * Downloads the update archive; returns false if the user cancelled.
     */
    public synchronized boolean download()
	throws IOException {
        // The archive name is appended directly to the base taken from the update.url property, so
        // the base needs its own trailing slash, as the localhost default has.
        URL url = new URL((new StringBuffer(System.getProperty("update.url", "http://localhost:8710/"))).append(targetPath).toString());
        URLConnection urlconnection = url.openConnection();
        // Only HTTP connections can report the status code checked next, so any other URL scheme
        // is rejected here.
        if (!(urlconnection instanceof HttpURLConnection)) {
            throw new IOException(decode(""));
		}

        HttpURLConnection httpurlconnection = (HttpURLConnection) urlconnection;

        try {
            // Any status other than 200 aborts before a file is created; a FileNotFoundException
            // raised while reading the status also becomes a plain IOException.
            if (httpurlconnection.getResponseCode() != 200) {
                throw new IOException((new StringBuffer(decode(""))).append(httpurlconnection.getResponseCode()).append(decode("")).append(httpurlconnection.getResponseMessage()).toString());
			}
		} catch (FileNotFoundException fe) {
            throw new IOException(decode(""));
		}

        // getContentLength is -1 when the server sends no length; then j is -1 / 306000 + 1 = 1,
        // while 700000 bytes would give 700000 / 306000 + 1 = 3.
        int length = urlconnection.getContentLength();
        int j = length / 306000 + 1;

        InputStream inputstream = urlconnection.getInputStream();
        ProgressMonitor progressmonitor = new ProgressMonitor(null, decode(""), (new StringBuffer(decode(""))).append(j).append(decode("")).toString(), 0, length);
        // The monitor window shows only if the transfer is still running after half a second.
        progressmonitor.setMillisToPopup(500);
        byte buffer[] = new byte[2048];
        FileOutputStream fileoutputstream = new FileOutputStream(targetPath);

        int received = 0;
        long startTime = System.currentTimeMillis();
        long lastNote = startTime;
        boolean completed = true;

        // The loop ends when read reports end of stream or the user cancels.
        while (true) {
            int count = inputstream.read(buffer);
            if (count <= 0) {
                break;
            }

            fileoutputstream.write(buffer, 0, count);
            received += count;
            progressmonitor.setProgress(received);
            // On cancel the bytes written so far remain in the target file; both streams are still
            // closed below and false is returned.
            if (progressmonitor.isCanceled()) {
                completed = false;
                break;
			}

            long now = System.currentTimeMillis();
            // Refresh the speed and remaining-time note at most once a second.
            if (now > lastNote + 1000L) {
                float speed = received / (now - startTime) * 1000L;
                if (speed > 1.0F) {
                    // With 600000 bytes left at a speed of 10000, secondsLeft is 60, which the
                    // note shows as 60 / 60 = 1 and padNumber(0, 2) = " 0".
                    int secondsLeft = (int) ((length - received) / speed);
                    progressmonitor.setNote((new StringBuffer()).append(speed / 1024F).append(decode("")).append(secondsLeft / 60).append("").append(padNumber(secondsLeft % 60, 2)).toString());
                }

                // The timer restarts even when no note was set, so the next check waits another
                // full second.
                lastNote = now;
            }
        }

        inputstream.close();
        fileoutputstream.close();

        return completed;
	}

	/**
	 * Left-pads with spaces up to width, so padNumber(7, 2) gives " 7"; a number already width
	 * characters long is returned as it is.
	 */
	private final String padNumber(int number, int width) {
        String s = String.valueOf(number);
		if (s.length() < width) {
            s = (new StringBuffer()).append("  ".substring(0, width - s.length())).append(s).toString();
		}

		return s;
	}


    /**
     * Needs the archive at the target path, since opening the ZipFile throws IOException
     * otherwise; codes go to the Updater unchanged, and main passes null.
     */
    public void applyUpdate(int codes[])
	throws IOException, UpdaterException {
        String className = (new StringBuffer("Update")).append(versionParts[0]).append("").append(versionParts[1]).append("").append(versionParts[2]).toString();
        String s1 = (new StringBuffer(className)).append(decode("")).toString();
        ZipFile zipfile = new ZipFile(targetPath);
        ClassLoader classloader = new ZipClassLoader(zipfile);
        try {
            Class updateClass = classloader.loadClass(className);
            // The loaded class needs a no-argument constructor; if it does not implement Updater
            // the cast throws ClassCastException, which is not caught here.
            Updater updater = (Updater) updateClass.newInstance();
            int newVersion[] = updater.runUpdate(zipfile, codes);
            // A null result from runUpdate leaves the version file untouched.
            if (newVersion != null) {
                config.writeVersion(newVersion);
			}
			return;
		} catch (ClassNotFoundException cnfe) {
            // Each reflection failure is printed with its stack trace and then rethrown as an
            // UpdaterException.
            System.out.println((new StringBuffer(decode(""))).append(cnfe.getMessage()).toString());
            cnfe.printStackTrace();

            throw new UpdaterException(decode(""));
		} catch (InstantiationException ie) {
            System.out.println((new StringBuffer(decode(""))).append(ie.getMessage()).toString());
            ie.printStackTrace();

            throw new UpdaterException(decode(""));
        } catch (IllegalAccessException iae) {
            System.out.println((new StringBuffer(decode(""))).append(iae.getMessage()).toString());
            iae.printStackTrace();

            throw new UpdaterException(decode(""));
        }
	}

    public static void main(String args[]) {
        try {
            VersionFile versionfile = new VersionFile("reader.ver");
            int version[] = versionfile.readVersion();
            // The constructor indexes the version array, so a null version must be caught before
            // constructing the updater.
            if (version == null) {
                System.out.println(decode(""));
                return;
            }

            AppUpdater appupdater = new AppUpdater(versionfile);
            appupdater.applyUpdate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private VersionFile config;
    private int versionParts[];
    private String targetPath;

    private static final String prefix = "";

	/**
	 * XORs each character with a key that repeats every five positions, so running it twice on a
	 * string restores the input.
	 */
	private static String decode(String s) {
        char ac[] = s.toCharArray();
        for (int i = 0, j = ac.length; i < j; i++) {
            ac[i] = (char) (ac[i] ^ ((char) (i % 5 <= 2 ? i % 5 <= 0 ? 82 : i % 5 <= 1 ? 16 : 106 : i % 5 <= 3 ? 31 : 121)));
        }

        return new String(ac);
    }
}
