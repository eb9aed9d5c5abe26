/*
 * Shows an update prompt from a layout with a title, a message and two optional buttons.
 * UpdateDialogBuilder fills it through the chained setters before show; onCreate picks a frameless
 * style, onCreateDialog makes the window transparent, and onCreateView inflates the layout and
 * copies the stored texts and listeners onto its views.
 */
package app.update;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import res.Ids;
import res.Layouts;
import res.Styles;

public class UpdateDialogFragment extends DialogFragment {
    private String title;

    private String message;

    private String positiveText;
    private String negativeText;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    private boolean cancelableOnTouch;
    private int layoutRes;

    /**
     * A layoutRes of 0 selects the default update dialog layout.
     */
    public int getLayoutId() {
        return this.layoutRes == 0 ? Layouts.updateDialog : this.layoutRes;
    }

    public UpdateDialogFragment setCancelableOnTouch(boolean cancelable) {
        this.cancelableOnTouch = cancelable;

        return this;
    }

    public UpdateDialogFragment setMessage(String message) {
        this.message = message;

        return this;
    }

    public UpdateDialogFragment setNegativeButton(final String text, final View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;

        return this;
    }

    public UpdateDialogFragment setPositiveButton (final String text, final View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;

        return this;
    }

    public UpdateDialogFragment setTitle(String title) {
        this.title = title;

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame the inflated layout draws the whole dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME,Styles.dialogFragment);
        // The texts and listeners are fields set before show(), so they are kept across a
        // configuration change.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The transparent background lets the layout's own shapes and margins show instead of the
        // platform panel.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().clearFlags(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ){
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(
                getLayoutId(),
                container,
                true
        );

        // The layout has to provide all four ids; each view is cast to TextView, so the buttons
        // may be any TextView subclass.
        TextView title              = (TextView) view.findViewById(Ids.title);
        TextView message            = (TextView) view.findViewById(Ids.message);
        TextView negativeButton     = (TextView) view.findViewById(Ids.negativeButton);
        TextView positiveButton     = (TextView) view.findViewById(Ids.positiveButton);

        // A null title or message keeps whatever text the layout defines.
        if (this.title != null) {
            title.setText(this.title);
        }

        if (this.message != null) {
            message.setText(this.message);
        }

        // A button is shown only when it was given text; otherwise it is GONE and takes no space.
        if (this.positiveText != null) {
            positiveButton.setText(this.positiveText);
            positiveButton.setVisibility(View.VISIBLE);
        }
        else {
            positiveButton.setVisibility(View.GONE);
        }

        if (this.negativeText != null) {
            negativeButton.setText(this.negativeText);
            negativeButton.setVisibility(View.VISIBLE);
        }
        else {
            negativeButton.setVisibility(View.GONE);
        }

        // UpdateDialogBuilder sets the positive listener on every prompt and the negative one only
        // on optional prompts, together with its text.
        if (this.positiveListener != null) {
            positiveButton.setOnClickListener(this.positiveListener);
        }

        if (this.negativeListener != null) {
            negativeButton.setOnClickListener(this.negativeListener);
        }

        return view;
    }
}
