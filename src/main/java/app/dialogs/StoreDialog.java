/*
 * Shows the store inside a dialog whose content is run by an EarnHintsViewManager built over the
 * inflated layout. While creating its view it also asks the activity's AdManager, when the
 * activity provides one, for a rewarded video, and it logs a "store_open" analytics event. The
 * dialog closes from its close button or from the task-updated callback, and the view manager is
 * released along with the view.
 */
package app.dialogs;

import ads.manager.AdManager;

import analytics.Analytics;
import app.hints.TaskManager;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.EarnHintsViewManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog that shows the store.
 */
public class StoreDialog extends BasicDialog implements TaskManager.TasksUpdatedListener {

  public static final String TAG = StoreDialog.class.getSimpleName();

  /**
   * Stays null when no activity existed at view creation, which is why onDestroyView checks it.
   */
  private EarnHintsViewManager storePresenter;

  private void onCloseClicked(View view) {
    dismissAllowingStateLoss();
  }

  /**
   * Requests a rewarded video under this dialog's TAG; a null activity or one that is not an
   * AdManagerProvider fails the instanceof test, so nothing happens.
   */
  private void dismissHostDialog() {
    if (getActivity() instanceof AdManager.AdManagerProvider) {
      ((AdManager.AdManagerProvider) getActivity()).getAdManager().requestRewardedVideo(false, TAG);
    }
  }

  /**
   * Closes the dialog once the tasks are updated.
   */
  @Override
  public void onTasksUpdated() {
    dismissAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    dialog = getDialog();
    // Touches outside the dialog do not close it, while the back key still cancels it.
    dialog.setCanceledOnTouchOutside(false);
    setCancelable(true);

    View view = inflater.inflate(ResourceIds.dialog_store, container, false);

    if (getActivity() != null) {
      storePresenter = new EarnHintsViewManager(getActivity(), view);
      storePresenter.initView(this);
    }

    dismissHostDialog();

    view.findViewById(ViewIds.close).setOnClickListener(this::onCloseClicked);

    if (getActivity() != null) {
      Analytics.trackSimpleEvent(getActivity(), "store_open");
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (storePresenter != null) {
      storePresenter.release();
    }
  }
}
