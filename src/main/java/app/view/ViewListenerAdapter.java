/*
 * A ViewListener whose callbacks do nothing, so subclasses override only those they need.
 */
package app.view;

import android.view.View;

public abstract class ViewListenerAdapter implements ViewListener {
    @Override
    public void onViewAttached(View view) {

    }

    @Override
    public void onViewDetached(View view) {

    }
}
