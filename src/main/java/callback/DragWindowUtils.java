package callback;

/**
 * Result holder type named by animation.cache.ResultListener; nothing creates one yet.
 */
public class DragWindowUtils {
}
