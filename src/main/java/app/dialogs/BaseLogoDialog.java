/*
 * Shows dialogs of this hierarchy one at a time across the app. A static slot holds the dialog now
 * on screen, and later show calls wait in a static FIFO queue. Each show records its manager and
 * tag. When the current dialog is dismissed, the next queued dialog is taken out and shown again
 * with its own saved values.
 */
package app.dialogs;

import app.resources.StyleRes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import java.util.LinkedList;

public abstract class BaseLogoDialog extends BasicDialog {
    /**
     * Shared by every subclass; null means no dialog from this hierarchy is showing.
     */
    private static BaseLogoDialog currentDialog;
    private static LinkedList<BaseLogoDialog> queue = new LinkedList<>();

    private PendingShow pending;

    private PendingShow getPending() { return pending; }

    public static boolean isShowing() {
        return currentDialog != null; // simple, global check
    }

    private void savePending(FragmentManager manager, String tag) {
        pending = new PendingShow(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.baseDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Clears the slot only when this dialog owns it, so dismissing a dialog that never became
        // current leaves the current one in place.
        if (currentDialog == this) currentDialog = null;

        if (queue.size() > 0) {
            BaseLogoDialog next = queue.poll();

            PendingShow pending = next.getPending();

            // Uses the manager and tag that the queued dialog saved in its own show call.
            next.tryShow(pending.manager, pending.tag);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        savePending(manager, tag);

        if (currentDialog == null) {
            currentDialog = this;
            super.show(manager, tag);
        } else {
            // Waiting dialogs are taken one per dismissal, in the order they asked to show.
            queue.add(this);
        }
    }

    public static class PendingShow {
        public FragmentManager manager;
        public String tag;

        public PendingShow(FragmentManager manager, String tag) {
            this.manager = manager;
            this.tag = tag;
        }
    }
}
