/*
 * Callback with two events: a final response paired with DragWindowUtils, and updates carrying
 * holders, rotation and a list.
 */
package animation.cache;

import java.util.List;

import callback.DragWindowUtils;

public interface ResultListener {
    void onResult(Object response, DragWindowUtils dragWindowUtils);

    void onUpdate(DragDataHolder iconDrawLocator, int rotation, List displayArea, DragDataHolder displayAreaOutliner);
}
