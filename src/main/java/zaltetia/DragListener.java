/*
 * Callback for drag device info and for drag cancellation.
 */
package zaltetia;

import app.drag.DeviceProductInfo;

public interface DragListener {
    void onDragInfo(DeviceProductInfo info);

    void onCancel();
}
