package com.lanvozo.qbb.view.recyclerview;

import android.support.v7.widget.helper.YolandaItemTouchHelper;

/**
 * Creates its DefaultItemTouchHelpCallback from the listener and keeps it typed, so drag and swipe
 * can be switched on or off while in use.
 */
public class DefaultItemTouchHelper extends YolandaItemTouchHelper {

    private DefaultItemTouchHelpCallback itemTouchHelpCallback;

    public DefaultItemTouchHelper(DefaultItemTouchHelpCallback.OnItemTouchCallbackListener onItemTouchCallbackListener) {
        super(new DefaultItemTouchHelpCallback(onItemTouchCallbackListener));
        // getCallback returns the callback passed to super, so this cast always matches the object
        // built on the line above.
        itemTouchHelpCallback = (DefaultItemTouchHelpCallback) getCallback();
    }


    public void setDragEnable(boolean canDrag) {
        itemTouchHelpCallback.setDragEnable(canDrag);
    }

    public void setSwipeEnable(boolean canSwipe) {
        itemTouchHelpCallback.setSwipeEnable(canSwipe);
    }
}
