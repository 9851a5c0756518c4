/*
 * Contract for code an update archive carries: runUpdate receives the opened archive and the table
 * key codes.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * The update an archive carries: applied to the data with the table key, it returns the new version, or null.
 */
public interface Updater {
  int[] runUpdate(ZipFile archive, int[] codes) throws IOException, UpdaterException;
}
