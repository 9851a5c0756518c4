/*
 * Wraps an output stream, which is standard output without auto-flush by default. Each
 * println(String) line is stamped with the seconds elapsed since the stream was built.
 */
package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Date;

class TimestampedPrintStream extends PrintStream {

    public TimestampedPrintStream() {
        this(System.out, false);
    }

    public TimestampedPrintStream(OutputStream ostream) {
        this(ostream, false);
    }

    public TimestampedPrintStream(OutputStream ostream, boolean autoFlush) {
        super(ostream, autoFlush);

        // Runs after the instance initializer below, which has already created timeFormat, so
        // timeFormat is non-null here.
        timeFormat.setMinimumFractionDigits(3);
    }

    private long startTime;
    private NumberFormat timeFormat;

    {
        startTime = new Date().getTime();
        timeFormat = NumberFormat.getInstance();
    }

    // Prefixes each line with the seconds elapsed since this stream was created.
    public void println(String message) {
        // Divides the elapsed milliseconds by 1000.0. For example, 1234 ms formats as 1.234 given
        // the three-digit minimum, in the default locale's number format.
        double seconds = (new Date().getTime() - startTime) / 1000.0;
        message = timeFormat.format(seconds) + decodeLiteral("") + message;
        super.println(message);
    }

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
    private final static char[] KEY_2 = {112, 67, 120, 76, 109};

}
