package com.sydedor.student.ui.swipe;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open or closed state of SwipeRevealLayouts in a recycled list by item id rather than
 * by view. Call bind() from the adapter every time a row is bound: the layout is put into the
 * state last seen for that id without animation, and later changes are recorded under the id.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();

    /**
     * Binds layout to id. A null layout or id is ignored.
     */
    public void bind(final SwipeRevealLayout layout, final String id) {
        if (layout == null || id == null) {
            return;
        }
        // Detach the old listener first, so restoring this id's state is not recorded under the
        // previous id.
        layout.setOnStateChangeListener(null);
        if (Boolean.TRUE.equals(openStates.get(id))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setOnStateChangeListener(new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout changed, boolean opened) {
                openStates.put(id, opened);
            }
        });
    }
}
