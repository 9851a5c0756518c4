/*
 * An Options record holding a text and a tail. It can cut a trailing run of digits and blanks off
 * long texts and join what remains to the tail.
 */
package unnamed;

import app.dbf.Options;

/**
 * Record whose text can be shortened and combined with its tail.
 */

public class CitationLine extends Options {
  public static final int KIND_SHORT = 0;
  public static final int KIND_LONG = 1;
  public int start, end, index;
  public String text, tail, first, second, third;

  //for text of at least 50 characters whose 50th character is a digit, return the position
  //just past the last character that is neither a blank nor a digit (0 if there is none);
  //otherwise return the length of the text

  private final int findBreakPoint() {
    if (text.length() < 50) {
      return text.length();
    }

    // For example, a 60-character text with digits and blanks at positions 49 to 59 and a letter
    // at 48 gives 49, so the numeric tail is cut off.
    if (text.charAt(49) >= '0' && text.charAt(49) <= '9') {
      for (int i = text.length() - 1; i >= 0; i--) {
        switch(text.charAt(i)) {
        case ' ':
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          break;
        default:
          return i + 1;
        }
      }

      // Reached only when the whole text consists of digits and blanks.
      return 0;
    }

    return text.length();
  }

  //return text up to the break point
  public String getHead() {
    return text.substring(0, findBreakPoint());
  }

  //return the text up to the break point, a space, followed by tail
  public String buildLabel() {
    int breakPoint = findBreakPoint();
    // A text made only of digits and blanks is replaced by the tail alone.
    if (breakPoint == 0) {
      return tail;
    }

    // The text is kept whole, so text "Intro" and tail "p. 4" give "Intro p. 4".
    if (breakPoint == text.length()) {
      return (new StringBuffer()).append(text).append(" ").append(tail).toString();
    }

    return (new StringBuffer()).append(text.substring(0, breakPoint)).append(" ").append(tail).toString();
  }
}
