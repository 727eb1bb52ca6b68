package com.midato.client.core.ui.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row shows when it is swiped open, in the order they were added (left to right).
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
