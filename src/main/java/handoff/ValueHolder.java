/*
 * Mutable holder for one String that starts as null and changes only through setValue.
 */
package handoff;

public class ValueHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
