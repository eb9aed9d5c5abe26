package app.util;

import list.ListItem;

/**
 * No-op defaults let subclasses override only the callbacks they need.
 */
public abstract class EmptyLifecycleCallbacks implements ListItem.Listener {
    @Override
    public void onRepeat(ListItem listItem) {
    }

    @Override
    public void onStart(ListItem listItem) {

    }

    @Override
    public void onCancel(ListItem listItem) {

    }
}
