/*
 * Declares a marker hierarchy of span kinds with no fields or methods: the seven other nested
 * abstract classes all extend the empty LinkSpan, so the types serve only to tell kinds apart by
 * class.
 */
package app.accessibility;

public interface SpanTypes {
    public static abstract class BulletSpan extends LinkSpan {
    }

    public static abstract class StyleSpan extends LinkSpan {
    }

    public static abstract class ImageSpan extends LinkSpan {
    }

    public static abstract class ForegroundSpan extends LinkSpan {
    }

    public static abstract class BackgroundSpan extends LinkSpan {
    }

    public static abstract class StrikeSpan extends LinkSpan {
    }

    public static abstract class UrlSpan extends LinkSpan {
    }

    public static abstract class LinkSpan {
    }
}
