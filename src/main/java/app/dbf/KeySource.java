/*
 * Supplies the lookup key that Matcher derives from an Options record.
 */
package app.dbf;

public interface KeySource {
    boolean hasMore();

    String keyOf(Options o);
}
