package app.view;

import android.view.View;

/**
 * Told when a view is attached to or detached from its window.
 */
public interface ViewListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
