package animation.cache;

/**
 * Update holder type named by ResultListener; nothing creates one yet.
 */
public class DragDataHolder {
}
