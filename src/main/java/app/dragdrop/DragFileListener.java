/*
 * Callback contract for a drag file transfer; in the code shown only onFileReady is called, by the
 * clip size calculation.
 */
package app.dragdrop;

import java.util.List;

public interface DragFileListener {
    void onFileSize(long size);

    void onFileLists(List objList, List list);

    void onDataChunk(String str, int size, int type, int total, byte[] bytes);

    void onImageChunk(int chunk, int total, int offset, int length, byte[] bytes);

    void onTransferInfo(int type, String data, int total, long offset);

    void onFileInfo(String data, int length, long offset);

    void onFileBatch(String data, List objectList, List list);

    void onError(int offset);

    void onStateChanged(int offset);

    void onDragEvent(int offset);

    void onStart();

    void onFinish();

    /**
     * offset receives the total byte size, length the queued file count or 50 for early list
     * notices, and data the first file's name.
     */
    void onFileReady(long offset, int length, String data);

    void onRetry(int offset);

    void onFileCount(int offset);
}
