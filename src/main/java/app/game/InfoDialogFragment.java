/*
 * Information dialog that inflates a fixed layout with the dialog theme and the info window
 * animation, and sets itself cancelable.
 */
package app.game;

import app.resources.StyleRes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.BasicDialog;

import app.resources.ResourceIds;

public class InfoDialogFragment extends BasicDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called in onCreate, before the dialog is created, for the theme to
        // apply.
        setStyle(BaseDialogFragment.STYLE_NORMAL, StyleRes.dialogTheme);
        setWindowAnimations(StyleRes.infoDialogAnimation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyCancelable(true);
        return inflater.inflate(ResourceIds.dialogInfo, container, false);
    }

    public static InfoDialogFragment newInstance() {
        return new InfoDialogFragment();
    }

}
