/*
 * An unchecked exception that carries only the server's message and has no cause attached.
 */
package unnamed;

/**
 * An error answered by the server itself, as opposed to a failed connection; BaseToolbarView
 * shows no reload overlay for it.
 */
public class ServerException extends RuntimeException {

    public ServerException(String message) {
        super(message);
    }
}
