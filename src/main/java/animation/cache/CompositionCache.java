/*
 * Keeps one process-wide cache of at most 20 Lottie compositions keyed by string, and drops the
 * least recently used entry when it is full; getInstance returns that shared instance. Null keys
 * are tolerated: get returns null and put does nothing, so callers need not check the key first.
 */
package animation.cache;

import androidx.collection.LruCache;

public class CompositionCache {
    private static final CompositionCache INSTANCE = new CompositionCache();
    
    private final LruCache<String, com.airbnb.lottie.LottieComposition> cache = new LruCache<>(20);

    CompositionCache() {
    }
    
    @androidx.annotation.NonNull
    public static CompositionCache getInstance() {
        return INSTANCE;
    }
    
    @androidx.annotation.Nullable
    public com.airbnb.lottie.LottieComposition get(@androidx.annotation.Nullable
    java.lang.String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return cache.get(cacheKey);
    }
    
    public void put(@androidx.annotation.Nullable
    java.lang.String cacheKey, @androidx.annotation.NonNull
    com.airbnb.lottie.LottieComposition composition) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, composition);
    }
}
