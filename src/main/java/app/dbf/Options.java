package app.dbf;

public abstract class Options {
    protected boolean verify;
    public static boolean debug = false;
}
