package brarovio;

/**
 * A scene or one of its parameters can't be found or read.
 */
public class BraroVioException extends Exception {
    public BraroVioException(String message) {
        super(message);
    }
}
