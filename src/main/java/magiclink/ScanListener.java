/*
 * Nine callbacks, one taking a Context and a flag; ServiceManager.setListener passes an instance
 * to DragDataHolder.setScanListener.
 */
package magiclink;

import android.content.Context;

import java.util.List;

public interface ScanListener {
    void onClose();

    void onConnected();

    void onDevicesFound(List<?> list);

    void onError();

    void onScanStart();

    void onScanStop();

    void onOpen();

    void onProgress(int v);

    void onAttach(Context ctx, boolean flag);
}
