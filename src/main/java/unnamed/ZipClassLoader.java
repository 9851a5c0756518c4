/*
 * Loads classes from a zip archive, opened from a path or passed in ready-made. loadClass first
 * returns an already loaded class, then tries the system loader, and reaches findClass only when
 * both fail, so system classes win over same-named archive entries. findClass turns the class name
 * into an entry path and reads the entry into a byte array sized from its recorded size. It then
 * defines the class from those bytes, and read and I/O failures surface as ClassNotFoundException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipClassLoader extends java.lang.ClassLoader {

    public ZipClassLoader(String zipPath) throws IOException {
        zipFile = new ZipFile(zipPath);
    }

    public ZipClassLoader(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    protected Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException {
        Class result;

        if ((result = findLoadedClass(className)) == null) {
            try {
                // A missing system class is not an error here; result stays null and the archive
                // is tried next.
                result = findSystemClass(className);
            } catch (ClassNotFoundException e) {
            }
        }
        if (result == null) {
            result = findClass(className);
        }

        if ((result != null) && resolveIt) {
            resolveClass(result);
        }
        return result;
    }

    public Class findClass(String className) throws ClassNotFoundException {
        boolean debug = Settings.debugMode;
        try {
            // For example, a.b.Main becomes the entry a/b/Main.class.
            String fileName = className.replace('.', '/') + ".class";
            ZipEntry entry = zipFile.getEntry(fileName);
            if (entry == null) throw new ClassNotFoundException();
            InputStream inputStream = zipFile.getInputStream(entry);

            int expectedSize = (int) entry.getSize();
            if (!debug) {
                if (expectedSize == -1) throw new ClassNotFoundException(decodeLiteral(""));
            }
            byte[] bytes = new byte[expectedSize];
            int byteCount = 0;
            while (true) {
                // Reads may return fewer bytes than asked, so the loop keeps filling from
                // byteCount until expectedSize bytes are in. A read returning zero or end of
                // stream aborts the load.
                int bytesRead = inputStream.read(bytes, byteCount, expectedSize - byteCount);
                if (bytesRead < 1) { inputStream.close(); throw new ClassNotFoundException(decodeLiteral("")); }
                byteCount += bytesRead;
                if (byteCount >= expectedSize) {
                    inputStream.close();
                    return defineClass(className, bytes, 0, expectedSize);
                }
            }
        } catch (IOException e) {
            throw new ClassNotFoundException(decodeLiteral(""));
        }
    }

    private ZipFile zipFile;

    private static String decodeLiteral(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char char2 = KEY_2[i % 5];
            char char1 = (char) (chars[i] ^ char2);
            chars[i] = char1;
        }
        input = new String(chars);
        return input;
    }

    /* XOR mask applied cyclically to string literals. */
    private final static char[] KEY_2 = {3, 25, 11, 21, 69};
}
