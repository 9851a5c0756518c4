package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.swing.ProgressMonitor;

/**
 * This class computes deltas between local files and applies deltas to local files.
 *
 */
public class DeltaEncoder {
  private ProgressMonitor progressMonitor;
  private static final int BUFFER_SIZE = 4096;
  private boolean headerWritten = false;
  private int bytesRead, totalBytes, blockCount;

  /**
   * Computes the delta between the two given files and writes it to the given
   * output stream.
   */
  public void writeDelta(String file1, String file2, OutputStream deltaOut)
      throws IOException {
    InputStream in = new BufferedInputStream(new FileInputStream(file1));
    InputStream in2 = new BufferedInputStream(new FileInputStream(file2));
    DataOutputStream out = new DataOutputStream(deltaOut);

    this.headerWritten = false;

    byte[] buffer = new byte[BUFFER_SIZE];
    int index = 0;
    int diffIndex = 0;

    int c1;
    // Number of buffered bytes, and number of trailing equal bytes
    int diffLength = 0, equalCount = 0;
    int c2;
    boolean inDiff = false; // Are we currently in a region with differences?

    while (true) {
      c1 = in.read(); //returns the next byte of data

      if (c1 < 0) {
        if (inDiff) {
          writeBlock(buffer, diffIndex, diffLength - equalCount, file1,
                     out);
          inDiff = false;
        }
        // Copy the remainder of the second file as whole blocks
        while ((diffLength = in2.read(buffer)) > 0) {
          writeBlock(buffer, index, diffLength, file1, out);
          index += diffLength;
        }
        break;
      }
      bytesRead++;
      c2 = in2.read();
      if (c2 < 0)
        break;

      if (!inDiff) {
        if (c1 == c2) {
          index++;
          continue;
        }
        diffIndex = index;
        diffLength = 0;
        equalCount = 0;
        inDiff = true;
      }

      buffer[diffLength++] = (byte)c2;

      if (c1 == c2) {
        equalCount++;
        // A run of equal bytes ends the current block
        if (equalCount > 7) {
          writeBlock(buffer, diffIndex, diffLength -
                     equalCount, file1, out);
          inDiff = false;
        }
      }
      else
        equalCount = 0;

      if (inDiff) {
        if (diffLength >= BUFFER_SIZE) {
          writeBlock(buffer, diffIndex,
                     diffLength - equalCount, file1, out);
          inDiff = false;
        }
      }
      index++;
    }

    if (inDiff) {
      writeBlock(buffer, diffIndex, diffLength - equalCount,
                 file1, out);
    }

    in.close();
    in2.close();
  }

  public void setProgressMonitor(ProgressMonitor monitor) {
    progressMonitor = monitor;
  }

  public void printStats(){
    System.out.println(decode("") + bytesRead);
    System.out.println(decode("") + totalBytes);
    System.out.println(decode("") + blockCount);
    float ratio = (float)bytesRead / totalBytes;
    System.out.println(decode("") + ratio);
  }

  /** Applies the delta contained in the given input stream to the given
      target directory. */
  public void applyDelta(String targetDir, InputStream deltaIn) throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    DataInputStream in = new DataInputStream(deltaIn);
    RandomAccessFile out = null;
    File newFile;

    int b;
    short nameLen;
    String name;
    int total;
    // For progress indication
    int totalBytes = 0;
    int pos;
    short len;

    while (true) {
      b = in.read();
      if (b == -1)
        break;
      switch (b) {
        case 'd': // data block
          pos = in.readInt();
          len = in.readShort();
          total = 0;
          while (total < len) {
            int red = in.read(buffer, total, len - total);
            if (red <= 0)
              throw new IOException(decode(""));
            total += red;
          }
          // We check for out != null because there may be a
          // malformed delta with blocks before any file block
          if (out != null) {
            out.seek(pos);
            out.write(buffer, 0, len);
          }
          totalBytes += 9 + len;
          if (progressMonitor != null)
            progressMonitor.setProgress(totalBytes);
          break;

        case 'v': // version
          in.read();
          totalBytes += 2;
          break;

        case 'f': // file block
          nameLen = in.readShort();
          if (nameLen < 0 || nameLen > FILENAME_SIZE)
            throw new IOException(decode("") + nameLen);
          in.readFully(buffer, 0, nameLen);
          name = new String(buffer, 0, nameLen);

          // Close the previous file
          if (out != null) {
            out.close();
            out = null;
          }

          // Open the new file in the target directory
          try {
            newFile = resolveInTarget(targetDir, name);
            out = new RandomAccessFile(newFile, "rw");
          }
          catch (IOException e) {
            System.err.println(decode("") + name + decode("") + e.getMessage());
          }

          totalBytes += 1 + nameLen;

          break;

        default:
          // Skip unknown bytes in the delta file
          break;
      }
    }

    if (out != null)
      out.close();
  }

  /** Resolves a file name from the delta against the target directory
      (the working directory if null), rejecting names that lead outside of it. */
  private static File resolveInTarget(String targetDir, String name)
      throws IOException {
    File file = new File(targetDir, name);
    String base = new File(targetDir, "").getCanonicalPath();
    if (!base.endsWith(File.separator))
      base = base + File.separator;
    if (!file.getCanonicalPath().startsWith(base))
      throw new IOException("File name outside target directory: " + name);
    return file;
  }

  /** Writes a diff block to the output delta. */
  private final void writeBlock(byte[] buffer, int startIndex,
                                int diffLength, String file1,
                                DataOutputStream out)
      throws IOException {
    if (!headerWritten) {
      out.write('f');
      byte[] b = file1.getBytes();
      out.writeShort(b.length);
      out.write(b);

      totalBytes += b.length + 3;
      headerWritten = true;
    }
    out.write('d');
    out.writeInt(startIndex);
    out.writeShort(diffLength);
    out.write(buffer, 0, diffLength);

    blockCount++;
    totalBytes += diffLength + 9;
  }

  /**
   * Command-line entry point: either creates a delta from two files or
   * applies a delta file, depending on the first argument.
   */
  public static void main(String[] args) {
    try {
      if (args.length < 1) {
        System.out.println(decode(""));
        return;
      }
      if (args[0].equals("create")) {
        OutputStream out = new FileOutputStream("update.delta", true);
        out.write('v');
        out.write(1);
        DeltaEncoder enc = new DeltaEncoder();
        System.out.println(args[1]);
        enc.writeDelta(args[1], args[2], out);
        enc.printStats();
        out.close();
        return;
      }
      else if (args[0].equals("apply")) {
        FileInputStream s = new FileInputStream(args[1]);
        DeltaEncoder dif = new DeltaEncoder();
        dif.applyDelta(null, s);
        s.close();
      }
    }
    catch (IOException e) {
      System.err.println(decode("") + e.getMessage());
    }
  }

  /** Decodes an obfuscated string constant. */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 19;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 47;
          break;
        case 3:
          key = 44;
          break;
        default:
          key = 42;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

  private static final int FILENAME_SIZE = 1024;
}
