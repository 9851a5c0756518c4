/*
 * Reads the table named by the folder path plus "textdecoder" and unpacks each record's fields 0
 * to 3 into a Span's id, title, page and position. The constructor registers an index on id and
 * one on the normalized, uppercased title. normalizeName repeatedly strips leading punctuation,
 * two prefixes compared case-insensitively and single-digit list numbers, then deletes punctuation
 * inside the name. Both prefixes come from decode, which XORs each character with one of five keys
 * cycled by position.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.Options;
import java.io.IOException;

/**
A table whose records are unpacked into Span entries
*/

class TextDecoder extends AbstractTable {
  public static final String SUFFIX = "";

  public static final String PREFIX = "";

  /**
  Setup table and its indices
  @param path pathname of table
  @param indices int array of indices
  */

  public TextDecoder(String path, int[] indices) throws IOException {
    // The path is a folder prefix that already ends in a separator, as DataBuilder and DataSetTest
    // pass it, so the file name is appended directly.
    super(path + "textdecoder", indices);
    // These index names are the ones DataBuilder writes, and DataSetTest opens them by the part
    // after the underscore.
    addIndex("textdecoder_id", "id", new SpanIdKeyFunction(this));
    addIndex("textdecoder_title", "title", new UpperTitleKeyFunction(this));
  }

  private static String decode(String key) {
    char[] buffer = key.toCharArray();
    int amount = buffer.length;
    for (int i = 0; i < amount; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 78; break;
        case 1: mask = 8; break;
        case 2: mask = 91; break;
        case 3: mask = 48; break;
        default: mask = 87; break;
      }
      buffer[i] = (char)(buffer[i] ^ mask);
    }
    return new String(buffer);
  }

  /**
  Fills a Span entry from the fields of a record
  */

  protected void unpack(byte[] record, Options opt) {
    // DataSetTest expects a stored "-5" to read back as id -5 and "12.50" as page 12.
    Span entry = (Span)opt;
    entry.id = parseNumber(record, 0);
    entry.title = getString(record, 1);
    entry.page = parseNumber(record, 2);
    entry.position = parseNumber(record, 3);
  }

  /**
  Removes superfluous characters from a name
  @param in name to process
  @return processed name, or the original name if nothing is left
  */

  protected String normalizeName(String in) {
    // Kept so that a name stripped to nothing comes back unchanged. For example, "..." loses all
    // three dots, ends empty, and "..." is returned.
    String original = in;
    boolean changed;
    int i;

    //Strip leading parts until nothing more changes
    do {
      // The loop repeats because one removal can expose another. For example, "1. .x" loses "1. "
      // in the first pass and the dot only in the second, giving "x".
      changed = false;

      //Remove initial punctuation
      for (i = 0; i < in.length(); i++) {
        char c = in.charAt(i);
        if (c != '\'' && c != '`' && c != '"' && c != '#' && c != '$'
            && c != '/' && c != '.' && c != ' ') {
          break;
        }
      }

      if (i > 0) {
        in = in.substring(i);
        changed = true;
      }

      //Remove a two-character prefix unless it is followed by '&' or ')'
      if (in.length() > 2 && in.substring(0, 2).equalsIgnoreCase(decode(""))) {
        // A third character of '&' or ')' keeps the two-character prefix in place.
        if (in.charAt(2) != '&' && in.charAt(2) != ')') {
          in = in.substring(2);
          changed = true;
        }
      }

      //Remove a four-character prefix
      if (in.length() > 4 && in.substring(0, 4).equalsIgnoreCase(decode(""))) {
        in = in.substring(4);
        changed = true;
      }

      //Remove an initial enumeration such as "1. "
      if (in.length() > 3) {
        if (in.charAt(1) == '.' && in.charAt(2) == ' ') {
          if (Character.isDigit(in.charAt(0))) {
            in = in.substring(3);
            changed = true;
          }
        }
      }
    } while (changed);

    //Remove characters which shouldn't be in names
    if (in.length() > 0) {
      // buf stays null until the first unwanted character, so clean names are never copied. At
      // that point it takes everything before the character and then appends only the kept ones.
      // For example, "a-b,c" becomes "abc".
      StringBuffer buf = null;
      char c;

      for (i = 0; i < in.length(); i++) {

        c = in.charAt(i);
        switch (c) {
        case ',':
        case '!':
        case '-':
        case '/':
        case ':':
        case ';':
        case '?':
        case '*':
        case '.':
        case '\'':
        case '"':
        case '#':
        case '`':
        case '$':
          if (buf == null) {
            buf = new StringBuffer(in.substring(0, i));
          }
          break;
        default:
          if (buf != null) {
            buf.append(c);
          }
        }
      }

      if (buf != null) {
        in = buf.toString();
      }
    }

    in = in.trim();
    if (in.length() > 0) {
      return in;
    }
    return original;
  }

} //class
