package fileinfo;

/** The name DragDropUtils writes the distributed file record under; the same record as DragFileInfo. */
public class CastFileInfo extends dragmodel.DragFileInfo {
}
