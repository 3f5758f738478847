/*
 * Maps a file extension to three integer codes from FileTypeIds: a main type, a subtype and a
 * kind. Three static HashMaps are filled once at class initialization. Each is an anonymous
 * HashMap subclass whose initializer passes every extension group to registerExtensions, with a
 * consumer that puts that group's code. getType, getSubtype and getKind lowercase the input with
 * Locale.ROOT, look it up and fall back to the matching "other" code. All three maps read the same
 * extension arrays, so an extension added to a group receives all three codes.
 */
package dragdrop;

import filetype.FileTypeIds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * File extension types.
 */
@SuppressWarnings("unchecked")
abstract class FileExtensionTypes {
    /**
     * Extension groups are stored lowercase and without a leading dot. A lookup key must match
     * them exactly after lowercasing, so ".jpg" finds nothing while "JPG" finds "jpg".
     */
    private static final String[] EXECUTABLE_EXTENSIONS = new String[]{"exe", "apk"};

    private static final String[] SPREADSHEET_EXTENSIONS =
        new String[]{"xls", "xlsx", "xlt", "xltx", "csv"};

    private static final String[] CHM_EXTENSIONS = new String[]{"chm"};

    private static final String[] HTML_EXTENSIONS = new String[]{"htm", "html", "dhtml", "shtml"};

    private static final String[] LOG_EXTENSIONS = new String[]{"log"};

    private static final String[] AUDIO_EXTENSIONS = new String[]{"3gpp2", "imy", "aac", "amr", "mid",
        "mpga", "mxmf", "rtttl", "rtx", "smf", "wav", "wma", "ota", "xmf", "ogg", "pls", "qcp", "mmf",
        "ra", "ram", "midi", "m3u", "m4a", "m4b", "m4p", "awb", "mp2", "mp3", "au", "oga", "ac3", "mka",
        "flac", "aif", "aiff", "aifc", "ape"};

    private static final String[] PDF_EXTENSIONS = new String[]{"pdf"};

    private static final String[] IMAGE_EXTENSIONS = new String[]{"png", "raw", "wbmp", "bmp", "gif",
        "jpeg", "mpo", "jpg", "jpe", "heic", "heif", "dng", "webp", "tif", "ico", "arw"};

    private static final String[] PRESENTATION_EXTENSIONS = new String[]{"pps", "ppt", "pptx", "pot",
        "potx", "ppsx"};

    private static final String[] ARCHIVE_EXTENSIONS = new String[]{"gtar", "rar", "tar", "tgz", "z",
        "zip", "jar", "gz", "bz", "bz2", "7z", "cab"};

    private static final String[] TEXT_EXTENSIONS = new String[]{"txt", "text"};

    private static final String[] VIDEO_EXTENSIONS = new String[]{"rmvb", "m4u", "m4v", "mov", "mp4",
        "mpe", "mpeg", "mpg", "mpg4", "mkv", "webm", "3gp", "3gpp", "asf", "asx", "avi", "flv", "m2ts",
        "3g2", "wmv", "rm", "rv", "ts", "divx", "f4v", "video", "swf", "vob"};

    private static final String[] WORD_EXTENSIONS =
        new String[]{"docx", "doc", "docm", "dotm", "rtf", "wps", "dotx", "dot"};

    private static final String[] XML_EXTENSIONS = new String[]{"xml"};

    /**
     * Static fields initialize in textual order, so the arrays above must stay declared before
     * these maps. The map initializers read the arrays through the getters while the class loads,
     * and an array declared later would still be null at that point. Double-brace initialization
     * makes this an anonymous HashMap subclass whose instance initializer runs the registrations
     * below.
     */
    private static final Map EXTENSION_TYPE_MAP = new HashMap(){{
            // The casts give each lambda the target type Consumer<String>; registerExtensions
            // takes a raw Consumer and hands each array element to it. The order of these calls
            // decides which code an extension gets if it sits in two groups, because put
            // overwrites.
            registerExtensions(getExecutableExtensions(), (Consumer<String>) ext -> addExecutable(ext));
            registerExtensions(getChmExtensions(), (Consumer<String>) ext -> addChm(ext));
            registerExtensions(getSpreadsheetExtensions(), (Consumer<String>) (ext) -> addSpreadsheet(ext));
            registerExtensions(getHtmlExtensions(), (Consumer<String>) (ext) -> addHtml(ext));
            registerExtensions(getLogExtensions(), (Consumer<String>) (ext) -> addLog(ext));
            registerExtensions(getAudioExtensions(), (Consumer<String>) (ext) -> addAudio(ext));
            registerExtensions(getPdfExtensions(), (Consumer<String>) (ext) -> addPdf(ext));
            registerExtensions(getImageExtensions(), (Consumer<String>) (ext) -> addImage(ext));
            registerExtensions(getPresentationExtensions(), (Consumer<String>) (ext) -> addPresentation(ext));
            registerExtensions(getArchiveExtensions(), (Consumer<String>) (ext) -> addArchive(ext));
            registerExtensions(getTextExtensions(), (Consumer<String>) (ext) -> addText(ext));
            registerExtensions(getVideoExtensions(), (Consumer<String>) (ext) -> addVideo(ext));
            registerExtensions(getWordExtensions(), (Consumer<String>) (ext) -> addWord(ext));
            registerExtensions(getXmlExtensions(), (Consumer<String>) (ext) -> addXml(ext));
        }
        // These helpers are members of the anonymous map, so put stores into the map being built.
        // Each one binds one group to its main type code.
        private void addExecutable(String ext) {
            put(ext, FileTypeIds.executableType);
        }

        private void addChm(String ext) {
            put(ext, FileTypeIds.chmType);
        }

        private void addSpreadsheet(String ext) {
            put(ext, FileTypeIds.spreadsheetType);
        }

        private void addHtml(String ext) {
            put(ext, FileTypeIds.htmlType);
        }

        private void addLog(String ext) {
            put(ext, FileTypeIds.logType);
        }

        private void addAudio(String ext) {
            put(ext, FileTypeIds.audioType);
        }

        private void addPdf(String ext) {
            put(ext, FileTypeIds.pdfType);
        }

        private void addImage(String ext) {
            put(ext, FileTypeIds.imageType);
        }

        private void addPresentation(String ext) {
            put(ext, FileTypeIds.presentationType);
        }

        private void addArchive(String ext) {
            put(ext, FileTypeIds.archiveType);
        }

        private void addText(String ext) {
            put(ext, FileTypeIds.textType);
        }

        private void addVideo(String ext) {
            put(ext, FileTypeIds.videoType);
        }

        private void addWord(String ext) {
            put(ext, FileTypeIds.wordType);
        }

        private void addXml(String ext) {
            put(ext, FileTypeIds.xmlType);
        }
    };

    /**
     * Built exactly like EXTENSION_TYPE_MAP, from the same arrays in the same order, but its
     * helpers store subtype codes. Keeping the three maps aligned means each extension has all
     * three codes or none.
     */
    private static final Map EXTENSION_SUBTYPE_MAP = new HashMap(){{
            registerExtensions(getExecutableExtensions(), (Consumer<String>) (ext) -> addExecutable(ext));
            registerExtensions(getChmExtensions(), (Consumer<String>) (ext) -> addChm(ext));
            registerExtensions(getSpreadsheetExtensions(), (Consumer<String>) (ext) -> addSpreadsheet(ext));
            registerExtensions(getHtmlExtensions(), (Consumer<String>) (ext) -> addHtml(ext));
            registerExtensions(getLogExtensions(), (Consumer<String>) (ext) -> addLog(ext));
            registerExtensions(getAudioExtensions(), (Consumer<String>) (ext) -> addAudio(ext));
            registerExtensions(getPdfExtensions(), (Consumer<String>) (ext) -> addPdf(ext));
            registerExtensions(getImageExtensions(), (Consumer<String>) (ext) -> addImage(ext));
            registerExtensions(getPresentationExtensions(), (Consumer<String>) (ext) -> addPresentation(ext));
            registerExtensions(getArchiveExtensions(), (Consumer<String>) (ext) -> addArchive(ext));
            registerExtensions(getTextExtensions(), (Consumer<String>) (ext) -> addText(ext));
            registerExtensions(getVideoExtensions(), (Consumer<String>) (ext) -> addVideo(ext));
            registerExtensions(getWordExtensions(), (Consumer<String>) (ext) -> addWord(ext));
            registerExtensions(getXmlExtensions(), (Consumer<String>) (ext) -> addXml(ext));
        }
        // Each helper stores the subtype code of one group; for example, "PNG" is looked up as
        // "png" and gives FileTypeIds.imageSubtype.
        private void addExecutable(String ext) {
            put(ext, FileTypeIds.executableSubtype);
        }

        private void addChm(String ext) {
            put(ext, FileTypeIds.chmSubtype);
        }

        private void addSpreadsheet(String ext) {
            put(ext, FileTypeIds.spreadsheetSubtype);
        }

        private void addHtml(String ext) {
            put(ext, FileTypeIds.htmlSubtype);
        }

        private void addLog(String ext) {
            put(ext, FileTypeIds.logSubtype);
        }

        private void addAudio(String ext) {
            put(ext, FileTypeIds.audioSubtype);
        }

        private void addPdf(String ext) {
            put(ext, FileTypeIds.pdfSubtype);
        }

        private void addImage(String ext) {
            put(ext, FileTypeIds.imageSubtype);
        }

        private void addPresentation(String ext) {
            put(ext, FileTypeIds.presentationSubtype);
        }

        private void addArchive(String ext) {
            put(ext, FileTypeIds.archiveSubtype);
        }

        private void addText(String ext) {
            put(ext, FileTypeIds.textSubtype);
        }

        private void addVideo(String ext) {
            put(ext, FileTypeIds.videoSubtype);
        }

        private void addWord(String ext) {
            put(ext, FileTypeIds.wordSubtype);
        }

        private void addXml(String ext) {
            put(ext, FileTypeIds.xmlSubtype);
        }
    };

    /**
     * Third parallel map, holding the kind codes that getKind reads.
     */
    private static final Map EXTENSION_KIND_MAP = new HashMap() {{
            registerExtensions(getExecutableExtensions(), (Consumer<String>) ext -> addExecutable(ext));
            registerExtensions(getChmExtensions(), (Consumer<String>) ext -> addChm(ext));
            registerExtensions(getSpreadsheetExtensions(), (Consumer<String>) (ext) -> addSpreadsheet(ext));
            registerExtensions(getHtmlExtensions(), (Consumer<String>) (ext) -> addHtml(ext));
            registerExtensions(getLogExtensions(), (Consumer<String>) (ext) -> addLog(ext));
            registerExtensions(getAudioExtensions(), (Consumer<String>) (ext) -> addAudio(ext));
            registerExtensions(getPdfExtensions(), (Consumer<String>) (ext) -> addPdf(ext));
            registerExtensions(getImageExtensions(), (Consumer<String>) (ext) -> addImage(ext));
            registerExtensions(getPresentationExtensions(), (Consumer<String>) (ext) -> addPresentation(ext));
            registerExtensions(getArchiveExtensions(), (Consumer<String>) (ext) -> addArchive(ext));
            registerExtensions(getTextExtensions(), (Consumer<String>) (ext) -> addText(ext));
            registerExtensions(getVideoExtensions(), (Consumer<String>) (ext) -> addVideo(ext));
            registerExtensions(getWordExtensions(), (Consumer<String>) (ext) -> addWord(ext));
            registerExtensions(getXmlExtensions(), (Consumer<String>) (ext) -> addXml(ext));
        }
        // Each helper stores the kind code of one group. Changing a group's kind here leaves the
        // type and subtype maps untouched.
        private void addExecutable(String ext) {
            put(ext, FileTypeIds.executableKind);
        }

        private void addChm(String ext) {
            put(ext, FileTypeIds.chmKind);
        }

        private void addSpreadsheet(String ext) {
            put(ext, FileTypeIds.spreadsheetKind);
        }

        private void addHtml(String ext) {
            put(ext, FileTypeIds.htmlKind);
        }

        private void addLog(String ext) {
            put(ext, FileTypeIds.logKind);
        }

        private void addAudio(String ext) {
            put(ext, FileTypeIds.audioKind);
        }

        private void addPdf(String ext) {
            put(ext, FileTypeIds.pdfKind);
        }

        private void addImage(String ext) {
            put(ext, FileTypeIds.imageKind);
        }

        private void addPresentation(String ext) {
            put(ext, FileTypeIds.presentationKind);
        }

        private void addArchive(String ext) {
            put(ext, FileTypeIds.archiveKind);
        }

        private void addText(String ext) {
            put(ext, FileTypeIds.textKind);
        }

        private void addVideo(String ext) {
            put(ext, FileTypeIds.videoKind);
        }

        private void addWord(String ext) {
            put(ext, FileTypeIds.wordKind);
        }

        private void addXml(String ext) {
            put(ext, FileTypeIds.xmlKind);
        }
    };

    /**
     * These getters return the array field itself, not a copy, so writing into a returned array
     * changes the shared group. Changes made after class loading reach the array but not the maps,
     * which are filled only once.
     */
    static String[] getExecutableExtensions() {
        return EXECUTABLE_EXTENSIONS;
    }

    static String[] getChmExtensions() {
        return CHM_EXTENSIONS;
    }

    static String[] getSpreadsheetExtensions() {
        return SPREADSHEET_EXTENSIONS;
    }

    static String[] getHtmlExtensions() {
        return HTML_EXTENSIONS;
    }

    static String[] getLogExtensions() {
        return LOG_EXTENSIONS;
    }

    static String[] getAudioExtensions() {
        return AUDIO_EXTENSIONS;
    }

    static String[] getPdfExtensions() {
        return PDF_EXTENSIONS;
    }

    static String[] getImageExtensions() {
        return IMAGE_EXTENSIONS;
    }

    static String[] getPresentationExtensions() {
        return PRESENTATION_EXTENSIONS;
    }

    static String[] getArchiveExtensions() {
        return ARCHIVE_EXTENSIONS;
    }

    static String[] getTextExtensions() {
        return TEXT_EXTENSIONS;
    }

    static String[] getVideoExtensions() {
        return VIDEO_EXTENSIONS;
    }

    static String[] getWordExtensions() {
        return WORD_EXTENSIONS;
    }

    static String[] getXmlExtensions() {
        return XML_EXTENSIONS;
    }

    /**
     * Applies consumer to each extension in array order; an empty array registers nothing. The
     * array must already be assigned, or the for-each loop throws NullPointerException.
     */
    static void registerExtensions(String[] extensions, Consumer consumer) {
        forEachExtension(extensions, consumer);
    }

    private static void forEachExtension(String[] extensions, Consumer consumer) {
        for (String extension : extensions) {
            consumer.accept(extension);
        }
    }

    /**
     * Obtain the extension file subtype based on the file extension.
     *
     * @param extension File extension.
     * @return File extension subtype.
     */
    public static int getSubtype(String extension) {
        if (extension != null) {
            // Lowercasing with Locale.ROOT keeps the key independent of the device's default
            // locale; "MP3" becomes "mp3".
            String mapKey = extension.toLowerCase(Locale.ROOT);
            Map subTypeMap = EXTENSION_SUBTYPE_MAP;
            if (subTypeMap.containsKey(mapKey)) {
                // The raw map returns Object, and the (int) cast unboxes it, so each stored code
                // must be an Integer.
                return (int) subTypeMap.get(mapKey);
            }
        }
        // A null extension, or one absent from the map, gives otherSubtype.
        return FileTypeIds.otherSubtype;
    }

    /**
     * Obtain the extension file kind based on the file extension.
     *
     * @param extension File extension.
     * @return File extension kind.
     */
    public static int getKind(String extension) {
        if (extension != null) {
            // Same lowercasing and lookup as getSubtype, against the kind map.
            String mapKey = extension.toLowerCase(Locale.ROOT);
            Map kindMap = EXTENSION_KIND_MAP;
            if (kindMap.containsKey(mapKey)) {
                return (int) kindMap.get(mapKey);
            }
        }
        // A null or unknown extension gives otherKind; "mp3" would instead give
        // FileTypeIds.audioKind.
        return FileTypeIds.otherKind;
    }

    /**
     * Obtain the main file type based on the file extension.
     *
     * @param extension File extension.
     * @return Main file type.
     */
    public static int getType(String extension) {
        if (extension != null) {
            // Same lowercasing and lookup as getSubtype, against the main type map.
            String mapKey = extension.toLowerCase(Locale.ROOT);
            Map map = EXTENSION_TYPE_MAP;
            if (map.containsKey(mapKey)) {
                return (int) map.get(mapKey);
            }
        }
        // A null or unknown extension gives otherType; "pdf" would instead give
        // FileTypeIds.pdfType.
        return FileTypeIds.otherType;
    }
}
