package com.midato.client.core.ui.swipemenulistview;

/**
 * Fills the menu of a row; asked once for each row view the list makes.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
