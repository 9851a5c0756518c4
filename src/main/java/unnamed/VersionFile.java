package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;

/**
 * Represents a persistent program version storable in a file.
 *
 */

public class VersionFile {
  private String filePath;

  /** Reads and returns the version number stored in the file. Returns
      {0, 0, 0} if the file contains no version line, or {@code null} if
      the version line is malformed. */
  public int[] readVersion() throws IOException {
    LineNumberReader reader = new LineNumberReader(new FileReader(filePath));
    int [] version = new int[3];

    String line, versionString;
    int space, dot1, dot2;
    while (true) {
      line = reader.readLine();
      if (line == null) {
        reader.close();

        return(version);
      }
      if (!line.startsWith("reader-version: "))
        continue;

      // The version number starts at a fixed column of the version line
      space = line.indexOf(' ', 16);
      if (space == -1) {
        reader.close();
        return(null); // Empty or corrupted line
      }

      versionString = line.substring(16, space);
      dot1 = versionString.indexOf('.');
      if (dot1 == -1) {
        reader.close();
        return(null); // Empty or corrupted line
      }
      dot2 = versionString.indexOf('.', dot1 + 1);

      String major = versionString.substring(0, dot1);
      String minor, patch;
      if (dot2 == -1) {
        // A missing third part makes parsing fail below
        minor = versionString.substring(dot1 + 1);
        patch = "";
      }
      else {
        minor = versionString.substring(dot1 + 1, dot2);
        patch = versionString.substring(dot2 + 1);
      }

      try {
        version[0] = Integer.parseInt(major);
        version[1] = Integer.parseInt(minor);
        version[2] = Integer.parseInt(patch);
      }
      catch (NumberFormatException e) {
        reader.close();
        return(null);
      }
    }
  }

  /** Writes the given version to the version file. Obviously, the file
      must be writable for this to work. To preserve other information
      in the file (such as configuration settings), we only replace the
      version line of the file. */
  public void writeVersion(int[] version) throws IOException {
    boolean written = false; //as soon as version number is written, "written" will be true
    File oldFile = new File(filePath);
    LineNumberReader reader =
      new LineNumberReader(new FileReader(oldFile));
    File newFile = new File(oldFile.getParent(), "reader.tmp"); //tempFile
    PrintWriter writer = new PrintWriter(new FileWriter(newFile));

    String line;
    String versionString = "reader-version: " + version[0] + "." + version[1] + "." + version[2] + " "; //the (new) version line

    while ((line = reader.readLine()) != null) {
      if (line.startsWith("reader-version: ")) {
        writer.println(versionString);
        written = true;
      }
      else
        writer.println(line);
    }

    if (!written)
      writer.println(versionString); // In case there was none in the file

    reader.close();
    writer.close();
    oldFile.delete();
    newFile.renameTo(oldFile);
  }

  /** Creates a version file for reading and writing version numbers. */
  public VersionFile(String filePath) {
    this.filePath = filePath;
  }

  /** Decodes an obfuscated string constant. */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 3;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 16;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
