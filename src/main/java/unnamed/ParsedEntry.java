/*
 * Options record whose public fields are filled by the table layer; ItemVector reads sequence,
 * volume and flagged after lookups. formatName builds a display string from prefix and, for marked
 * records, a word chosen by the digits of author, then subtitle and title. getSubPart and getTail
 * split location around dashes, and the static helpers read a leading letter and a number from
 * short code strings. copy gives the detached instances that lists keep.
 */
package unnamed;

import app.dbf.Options;

/**
 * Record whose fields are combined into a display name by formatName().
 */

public class ParsedEntry extends Options {
  public static final int KIND_FIRST = 0;
  public static final int KIND_SECOND = 1;

  public boolean marked, expanded, flagged;
  public int sequence, volume, count;
  public String extra, title, author, subtitle, prefix, location, note, comment;

  //build a display name from prefix, author number, subtitle and title
  public String formatName() {
    StringBuffer buf = new StringBuffer(40);

    // prefix, and later author, subtitle and title, must not be null, or length() and equals throw
    // NullPointerException.
    if (prefix.length() > 0) {
      buf.append(prefix);
    }

    // Unmarked records show only the prefix.
    if (!marked) {
      return buf.toString();
    }

    if (!author.equals("")) {
      if (buf.length() > 0) {
        buf.append(decodeXor(""));
      }

      // Only values 1 to 12 add text; a value outside that range, including 0 for an author with
      // no digits, adds nothing here.
      switch(parseDigits(author)) {
      case 1: buf.append(decodeXor("")); break;
      case 2: buf.append(decodeXor("")); break;
      case 3: buf.append(decodeXor("")); break;
      case 4: buf.append(decodeXor("")); break;
      case 5: buf.append(decodeXor("")); break;
      case 6: buf.append(decodeXor("")); break;
      case 7: buf.append(decodeXor("")); break;
      case 8: buf.append(decodeXor("")); break;
      case 9: buf.append(decodeXor("")); break;
      case 10: buf.append(decodeXor("")); break;
      case 11: buf.append(decodeXor("")); break;
      case 12: buf.append(decodeXor("")); break;
      }
    }

    if (!subtitle.equals("")) {
      if (buf.length() > 0) {
        // The space is added only when something already precedes the subtitle.
        buf.append(' ');
      }

      buf.append(subtitle.trim());
    }

    if (!title.equals(""))    {
      if (buf.length() > 0) {
        buf.append(decodeXor(""));
      }

      buf.append(title.trim());
    }

    return buf.toString();
  }

  //number formed by all digits of the string
  private final int parseDigits(String s) {
    // Non-digits are skipped, so "12-3" gives 123; a very long run of digits overflows int without
    // any error.
    int n = 0;
    char ch;

    for (int i = 0; i < s.length(); i++) {
      ch = s.charAt(i);
      if (ch >= 48 && ch <= 57) {
        n = n * 10 + (ch - 48);
      }
    }

    return n;
  }

  //first char, or a blank if the string has at most one char
  public static char firstChar(String s) {
    // For example, "B7" gives 'B'.
    if (s.length() > 1) {
      return s.charAt(0);
    }

    return ' ';
  }

  //parse int from second position, -1 if that fails
  public static int parseSuffixNumber(String s) {
    // For example, "B7" gives 7 and "B-3" gives -3, while "B" and "Bx" give -1.
    int i = -1;

    if (s.length() > 1) {
      try { i = Integer.parseInt(s.substring(1)); }
      catch (NumberFormatException e) { }
    }

    return i;
  }

  //return the text between a leading '-' and the last '-'
  public String getSubPart() {
    int position = 0;

    if (location.trim().length() == 0) {
      // Blank locations give null. A null location throws NullPointerException.
      return null;
    }

    //eliminate initial spaces
    while (location.charAt(position) == ' ') {
      position++;
    }

    if (location.charAt(position) != '-') {
      return null;
    }

    //find the last '-'
    int position2 = location.lastIndexOf('-');
    // With only the leading dash, the part runs to the end of the string.
    if (position2 == position) {
      position2 = location.length();
    }

    //eliminate trailing ':'
    while (true) {
      // Trailing colons are cut off, so " -ab::" gives "ab", and "-ab:-x" also gives "ab".
      if (location.charAt(position2-1) != ':') {
        break;
      }

      position2--;
    }

    return location.substring(position+1, position2).trim();
  }

  //return the text after the last '-', or the whole location if it doesn't start with '-'
  public String getTail() {
    int position = 0;

    if (location.trim().length() == 0) {
      return null;
    }

    //eliminate initial spaces
    while (location.charAt(position) == ' ') {
      position++;
    }

    // Without a leading dash the whole location is returned untrimmed, for example "xyz".
    if (location.charAt(position) != '-') {
      return location;
    }


    //find the last '-'
    int position2 = location.lastIndexOf('-');
    int position3;

    // A single dash leaves no tail: "-ab" gives null, and "-ab-" also gives null because nothing
    // follows the last dash, while "-ab-cd" gives "cd".
    if (position2 == position) {
      position3 = location.length();
    }
    else {
      position3 = position2 + 1;
    }

    if (position3 < location.length()) {
      return location.substring(position3);
    }
    else {
      return null;
    }
  }

  /**
   * Clone this instance.
   */

  public ParsedEntry copy() {
    // Copies the fields declared in this class one by one; the strings are shared, which is
    // harmless since String is immutable.
    ParsedEntry clone = new ParsedEntry();
    clone.sequence = sequence;
    clone.volume = volume;
    clone.title = title;
    clone.author = author;
    clone.subtitle = subtitle;
    clone.prefix = prefix;
    clone.location = location;
    clone.flagged = flagged;
    clone.marked = marked;
    clone.expanded = expanded;
    clone.note = note;
    clone.count = count;
    clone.comment = comment;
    clone.extra = extra;
    return clone;
  }

  //format for debugging
  public String toString() {
    return (new StringBuffer())
       .append(decodeXor("")).append(sequence)
       .append(decodeXor("")).append(volume)
       .append(decodeXor("")).append(title)
       .append(decodeXor("")).append(author)
       .append(decodeXor("")).append(subtitle)
       .append(decodeXor("")).append(prefix)
       .append(decodeXor("")).append(location)
       .append(decodeXor("")).append(flagged)
       .append(decodeXor("")).append(marked)
       .append(decodeXor("")).append(expanded)
       .append(decodeXor("")).append(note)
       .append(decodeXor("")).append(count)
       .append("").toString();
  }

  /**
   * XORs each character with one of five keys chosen by the index modulo 5; applying it twice
   * gives back the input.
   */
  private static String decodeXor(String token) {
    char [] data = token.toCharArray();
    int count = data.length;
    int key;

    for (int i = 0; i < count; i++) {
      switch (i % 5) {
      case 0: key = 3; break;
      case 1: key = 88; break;
      case 2: key = 90; break;
      case 3: key = 116; break;
      default: key = 59; break;
      }
      data[i] = (char)((int)data[i] ^ key);
    }

    return new String(data);
  }
}
