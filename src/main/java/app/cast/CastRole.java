/*
 * Gives each device role a fixed integer code; -1 marks unknown.
 */
package app.cast;

public enum CastRole {
    UNKNOWN(-1),
    SOURCE(1),
    SINK(2);

    private int code;

    CastRole(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
