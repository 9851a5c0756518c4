/*
 * A checked exception that carries only a message string back to the caller.
 */
package unnamed;

/**
 * An update archive that cannot be applied.
 */
class UpdaterException extends Exception {
  public UpdaterException(String message) {
    super(message);
  }
}
