/*
 * Stores a back-press dispatcher owner on a view as a tag under a view-tree key.
 */
package unnamed;

import android.view.View;

public abstract class ViewBackPressedKt {
    public static final void setOnBackPressedDispatcherOwner(View view, BackPressedDispatcherOwner onBackPressedDispatcherOwner) {
        view.setTag(ViewTags.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner);
    }
}
