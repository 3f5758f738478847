package app.belmeno;

/**
 * Thrown by BusinessType.fromBytes when a frame's group byte names no business type.
 */
public class InvalidBusinessTypeException extends Exception {
}
