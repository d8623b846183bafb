package com.sydedor.student.ui.swipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the open or closed state of SwipeRevealLayouts in a recycled list by item id rather than
 * by view. Call bind() from the adapter every time a row is bound: the layout is put into the
 * state last seen for that id without animation, and later changes are recorded under the id.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne = false;

    /**
     * Binds layout to id. A null layout or id is ignored.
     */
    public void bind(final SwipeRevealLayout layout, final String id) {
        if (layout == null || id == null) {
            return;
        }
        // The layout may have shown another id before being recycled.
        List<String> staleIds = new ArrayList<>();
        for (Map.Entry<String, SwipeRevealLayout> entry : layouts.entrySet()) {
            if (entry.getValue() == layout && !entry.getKey().equals(id)) {
                staleIds.add(entry.getKey());
            }
        }
        for (String staleId : staleIds) {
            layouts.remove(staleId);
        }
        layouts.put(id, layout);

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
                if (opened && openOnlyOne) {
                    closeOthers(id);
                }
            }
        });
    }

    /**
     * When true, opening one row closes every other bound row.
     */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public boolean isOpened(String id) {
        return Boolean.TRUE.equals(openStates.get(id));
    }

    /**
     * Opens the row of id, animated when it is on screen; otherwise it opens when next bound.
     */
    public void openLayout(String id) {
        SwipeRevealLayout layout = layouts.get(id);
        openStates.put(id, true);
        if (layout != null) {
            layout.open(true);
        }
        if (openOnlyOne) {
            closeOthers(id);
        }
    }

    public void closeLayout(String id) {
        SwipeRevealLayout layout = layouts.get(id);
        openStates.put(id, false);
        if (layout != null) {
            layout.close(true);
        }
    }

    private void closeOthers(String keepId) {
        for (Map.Entry<String, Boolean> entry : new ArrayList<>(openStates.entrySet())) {
            if (!entry.getKey().equals(keepId) && Boolean.TRUE.equals(entry.getValue())) {
                openStates.put(entry.getKey(), false);
                SwipeRevealLayout layout = layouts.get(entry.getKey());
                if (layout != null) {
                    layout.close(true);
                }
            }
        }
    }
}
