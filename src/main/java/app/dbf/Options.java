/*
 * Base record holder whose deleted flag makes Matcher skip records.
 */
package app.dbf;

public abstract class Options {
    protected boolean deleted;
    public static boolean debug = false;
}
