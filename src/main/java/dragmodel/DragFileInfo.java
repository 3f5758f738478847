package dragmodel;

/**
 * A received file offered through the distributed file provider: DragDropUtils registers it in
 * pendingFiles under its key, which is the last segment of the provider URI.
 */
public class DragFileInfo {
    private String name;
    private String path;
    private long size;
    private String mimeType;
    private String randomSuffix;

    public String getName() {
        return name;
    }

    public void setFileName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setFileSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRandomSuffix(String randomSuffix) {
        this.randomSuffix = randomSuffix;
    }

    /** The random hex suffix alone, so the key is safe as a URI segment. */
    public String getKey() {
        return randomSuffix;
    }
}
