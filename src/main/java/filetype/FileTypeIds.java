package filetype;

/**
 * Ids of the file categories FileExtensionTypes maps extensions to. Type: the ARGB colour of the
 * category's file icon (drawn by DragUtils.createFileIconBitmap); Subtype: the category number;
 * Kind: the coarse group (0 other, 1 document, 2 image, 3 video, 4 audio, 5 archive, 6 program).
 */
public abstract class FileTypeIds {
    public static final int executableType = 0xFF5C6BC0;
    public static final int chmType = 0xFF8D6E63;
    public static final int spreadsheetType = 0xFF43A047;
    public static final int htmlType = 0xFFFB8C00;
    public static final int logType = 0xFF78909C;
    public static final int audioType = 0xFFEC407A;
    public static final int pdfType = 0xFFE53935;
    public static final int imageType = 0xFF26A69A;
    public static final int presentationType = 0xFFF4511E;
    public static final int archiveType = 0xFFFFB300;
    public static final int textType = 0xFF546E7A;
    public static final int videoType = 0xFF7E57C2;
    public static final int wordType = 0xFF1E88E5;
    public static final int xmlType = 0xFF00ACC1;
    public static final int otherType = 0xFF9E9E9E;

    public static final int otherSubtype = 0;
    public static final int executableSubtype = 1;
    public static final int chmSubtype = 2;
    public static final int spreadsheetSubtype = 3;
    public static final int htmlSubtype = 4;
    public static final int logSubtype = 5;
    public static final int audioSubtype = 6;
    public static final int pdfSubtype = 7;
    public static final int imageSubtype = 8;
    public static final int presentationSubtype = 9;
    public static final int archiveSubtype = 10;
    public static final int textSubtype = 11;
    public static final int videoSubtype = 12;
    public static final int wordSubtype = 13;
    public static final int xmlSubtype = 14;

    public static final int otherKind = 0;
    public static final int chmKind = 1;
    public static final int spreadsheetKind = 1;
    public static final int htmlKind = 1;
    public static final int logKind = 1;
    public static final int pdfKind = 1;
    public static final int presentationKind = 1;
    public static final int textKind = 1;
    public static final int wordKind = 1;
    public static final int xmlKind = 1;
    public static final int imageKind = 2;
    public static final int videoKind = 3;
    public static final int audioKind = 4;
    public static final int archiveKind = 5;
    public static final int executableKind = 6;
}
