package tips;

/** The conflict tips DragWindowManager shows through DragDialogHelper.showTip when another collaboration runs. */
public enum TipType {
    PHONE_PC_COLLABORATION,
    PC_PAD_ACCOMPANYING,
    PAD_OSD_CAST
}
