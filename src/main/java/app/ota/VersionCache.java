/*
 * Holds a private raw HashMap of entries and exposes no methods.
 */
package app.ota;

import java.util.HashMap;
import java.util.Map;

public class VersionCache {
    private final Map entries = new HashMap<>();
}
