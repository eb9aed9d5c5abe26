/*
 * Cancelable dialog that lists the attribution text for each image credit passed in, numbered from
 * 1 and rendered as HTML, with a close button that dismisses it. The credits and the solved flag
 * travel in the fragment arguments set by newInstance, and the solved flag is passed to each
 * credit when its text is built.
 */
package app.dialogs;

import resources.LayoutIds;
import app.resources.ViewIds;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevel.logocore.models.types.ImageCredits;

import java.util.ArrayList;

/**
 * Shows credits for any creative works included with this logo.
 */
public class ImageCreditsDialog extends BasicDialog
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Called for its side effects only. BasicDialog returns null and leaves the dialog
        // non-cancelable, which the next lines reverse.
        super.onCreateView(inflater, container, savedInstanceState);

        // Unchecked cast of the serialized list. With no arguments or no list, the text stays
        // empty.
        ArrayList<ImageCredits> imageCredits = getArguments() != null ? (ArrayList<ImageCredits>) getArguments().getSerializable(IMAGE_CREDITS_FIELD) : null;
        boolean isLogoSolved = getArguments() != null && getArguments().getBoolean(IS_LOGO_SOLVED_FIELD);
        
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        final View rootView = inflater.inflate(LayoutIds.imageCreditsDialog, container, false);
        
        TextView text = ((TextView)rootView.findViewById(ViewIds.creditsText));

        String textStr = "";
        if (imageCredits != null)
        {
            // Each entry adds a bold "Image n:" heading, a line break, the credit text and a blank
            // line, so two credits give an "Image 1" block followed by an "Image 2" block.
            for (int i = 0; i < imageCredits.size(); i++)
            {
                textStr += "<b>Image " + (i + 1) + ":</b><br>" + imageCredits.get(i).getLargeAttributionText(isLogoSolved) + "<br><br>";
            }
        }

        // Drop the trailing "<br><br>" when there is one.
        if (textStr.length() >= 8)
        {
            // 8 is the length of "<br><br>". With one credit X, "<b>Image 1:</b><br>X<br><br>"
            // becomes "<b>Image 1:</b><br>X"; an empty string is left as it is.
            textStr = textStr.substring(0, textStr.length() - 8);
        }
        text.setText(Html.fromHtml(textStr));
        
        rootView.findViewById(ViewIds.closeButton).setOnClickListener(v -> onCloseClicked(v));

        return rootView;
    }

    private final static String IMAGE_CREDITS_FIELD = "image_credits";
    private final static String IS_LOGO_SOLVED_FIELD = "isLogoSolved";
    
    public static ImageCreditsDialog newInstance(ArrayList<ImageCredits> imageCredits, boolean isLogoSolved)
    {
        Bundle arguments = new Bundle();
        arguments.putSerializable(IMAGE_CREDITS_FIELD, imageCredits);
        arguments.putBoolean(IS_LOGO_SOLVED_FIELD, isLogoSolved);

        ImageCreditsDialog dialog = new ImageCreditsDialog();
        dialog.setArguments(arguments);
        
        return dialog;
    }

    private void onCloseClicked(View view)
    {
        // Allows the dialog to close even after the host's state has been saved, where a plain
        // dismiss would throw.
        dismissAllowingStateLoss();
    }
}
