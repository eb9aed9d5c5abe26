/*
 * Offers a web search for one word and, when accepted, starts an ACTION_WEB_SEARCH intent with it.
 * The word travels in the fragment arguments under "word", so it survives the dialog being
 * recreated. newInstance is the way to set the word.
 */
package app.dialogs;

import resources.StringIds;
import app.util.ResourceHelper;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Offers to look a word up on the web.
 */
public class SearchDialog extends ChoiceDialogBase
{
    public static SearchDialog newInstance(String word)
    {
        SearchDialog dialog = new SearchDialog();
        Bundle args = new Bundle();
        args.putString("word", word);
        dialog.setArguments(args);
        return dialog;
    }

    private String getWord()
    {
        // Missing arguments, or a missing key, give an empty word, so the subtitle and the query
        // can still be built.
        return getArguments() != null ? getArguments().getString("word", "") : "";
    }

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(StringIds.searchTitle);
    }

    @Override
    public String getSubtitle()
    {
        return ResourceHelper.getStringResource(StringIds.searchMessage).replace("[word]", getWord());
    }

    @Override
    public String getPrimaryText()
    {
        return ResourceHelper.getStringResource(StringIds.searchButton);
    }

    @Override
    public void onPrimaryAction()
    {
        if (getActivity() == null) return;
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, getWord());
        try
        {
            getActivity().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // With no app to handle web searches, the exception is only printed and nothing else
            // happens.
            e.printStackTrace();
        }
    }
}
