/*
 * Loads font files from the app's assets as Typefaces and caches them at two levels: raw typefaces
 * by font name, and styled results by family and style pair. getTypeface checks the pair cache
 * first, then createTypeface loads "fonts/<name>" plus the extension (reusing the name cache), and
 * applyStyle derives a bold or italic variant. Asset access comes from the View hosting the
 * drawable callback.
 */
package app.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public class TypefaceLoader {
    private final AssetManager assets;
    private final Map<Pair<String, String>, Typeface> typefaceCache = new HashMap<>();
    private final Map<String, Typeface> typefaceByName = new HashMap<>();
    private String extension = ".ttf";

    /**
     * The AssetManager comes from the hosting View's context; a callback that is not a View only
     * logs a warning and leaves assets null for every later load.
     */
    public TypefaceLoader(Drawable.Callback callback, com.airbnb.lottie.FontAssetDelegate delegate) {
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            this.assets = null;
        } else {
            Context context = ((View) callback).getContext();
            assets = context.getAssets();
        }
    }

    public void setDelegate(com.airbnb.lottie.FontAssetDelegate delegate) {}

    /**
     * Loads each font name from disk at most once per loader, so styled variants of one family
     * share a single asset read.
     */
    private Typeface createTypeface(String fontName) {
        Typeface typeface = typefaceByName.get(fontName);
        if (typeface != null) {
            return typeface;
        }
        // With the default extension, fontName "Roboto" resolves to the asset path
        // "fonts/Roboto.ttf".
        final String cleanedFontName = "fonts/" + fontName + extension;
        Typeface newTypeface = Typeface.createFromAsset(assets, cleanedFontName);
        typefaceByName.put(fontName, newTypeface);
        return newTypeface;
    }

    /**
     * Style words are found by substring, so "Bold Italic" gives BOLD_ITALIC, "SemiBold" gives
     * BOLD, and "Regular" gives NORMAL.
     */
    private Typeface applyStyle(Typeface typeface, String style) {
        final boolean italic = style.contains("Italic");
        final boolean bold = style.contains("Bold");
        int fontStyle = Typeface.NORMAL;
        if (italic && bold) {
            fontStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            fontStyle = Typeface.ITALIC;
        } else if (bold) {
            fontStyle = Typeface.BOLD;
        }
        // Returns the same object when no change is needed, avoiding a new derived Typeface.
        if (typeface.getStyle() == fontStyle) {
            return typeface;
        }
        return Typeface.create(typeface, fontStyle);
    }

    /**
     * The cache key is the (family, style) pair, so a second call with the same pair returns the
     * stored result without touching assets.
     */
    public Typeface getTypeface(String fontFamily, final String style) {
        Pair<String, String> key = Pair.create(fontFamily, style);
        Typeface typeface = typefaceCache.get(key);
        if (typeface != null) {
            return typeface;
        }
        typeface = createTypeface(fontFamily);
        typeface = applyStyle(typeface, style);
        typefaceCache.put(key, typeface);
        return typeface;
    }
}
