/*
 * Queued dialog for an event held in EventCache. When its view is created, it removes its own
 * event from the cache, choosing the removal by the concrete subclass type and the argument key
 * that subclass stores. dismissAndProcessEvents closes the dialog and frees the queue slot. It
 * then asks EventCache to process pending events through the parent fragment's child
 * FragmentManager.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

/**
 * Dialog for a cached event; removes its event from the EventCache when its view is created
 */
public class EventDialogFragment extends DialogQueueFragment {

    public void dismissAndProcessEvents() {

        // The queue slot must be freed before pending events are processed; otherwise a newly
        // queued dialog would find currentDialog still set and would not show.
        dismissFromQueue();

        Fragment parentFragment = getParentFragment();
        // Without a parent fragment there is no child FragmentManager to pass on, so pending
        // events are not processed.
        if (parentFragment != null) {
            EventCache.getInstance().processPendingEvents(parentFragment.getChildFragmentManager());
        }
    }

    @Override
    public void dismissFromQueue() {
        super.dismissFromQueue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView returns null, so this method also returns null. Subclasses call it
        // for the dialog setup and the cache removal, then inflate their own layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The cache entry is removed as soon as the view is created, not when the user acts. A
        // shown event is therefore no longer pending, even if the dialog is later closed without
        // an action.
        if (this instanceof MatchCancelDialogFragment) {
            MatchCancelObject object =
                    (MatchCancelObject) getArguments().getSerializable("match_cancel_object");

            // A null argument leaves the cache unchanged.
            if (object != null)
                EventCache.getInstance().removeCancelledMatch(object.getMatch().getId());
        }

        // Uses the same invite_object key that MatchInviteDialogFragment.newInstance stores, and
        // removes the invite by opponent match id.
        if (this instanceof MatchInviteDialogFragment) {
            MatchInviteObject object =
                    (MatchInviteObject) getArguments().getSerializable("invite_object");

            if (object != null)
                EventCache.getInstance().removeMatchInvite(object.getOpponentMatch().getId());
        }

        // Uses the same match_finished_object key that MatchFinishedDialogFragment.newInstance
        // stores.
        if (this instanceof MatchFinishedDialogFragment) {
            MatchFinishedObject object =
                    (MatchFinishedObject) getArguments().getSerializable("match_finished_object");

            if (object != null)
                EventCache.getInstance().removeFinishedMatch(object.getOpponentMatch().getId());
        }

        // Server messages are removed by their code rather than by a match id.
        if (this instanceof ServerMessageDialog) {
            ServerMessage object =
                    (ServerMessage) getArguments().getSerializable("message");

            if (object != null)
                EventCache.getInstance().removeServerMessage(object.getCode());
        }

        return view;
    }
}
