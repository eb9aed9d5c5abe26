/*
 * Opens logo (0, 2) through LogoPageDriver on a reset player. It checks that the pager is a
 * TutorialFragment and that its page shows QUILL, five empty answer slots and a keyboard holding
 * every letter of the answer.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adapters.LogoPageDriver;
import adapters.LogoViewHolder;
import testsupport.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class TutorialFragmentTest {

    @Before
    public void freshPlayer() {
        // Both singletons are reset, so progress or hints from an earlier test cannot change the
        // page that opens.
        GameData.getInstance().reset();
        User.getInstance().reset();
    }

    /** Job 4: a logo of the grid opens the pager on that logo, with its answer slots and keyboard. */
    @Test
    public void openingALogoShowsItsPageInThePager() {
        LogoPageDriver d = LogoPageDriver.play();

        d.openLogo(0, 2);

        assertTrue(d.pager() instanceof TutorialFragment);
        LogoViewHolder page = d.page();
        assertEquals("QUILL", page.logo.getName());
        // One space per letter of QUILL, because nothing has been typed yet.
        assertEquals("     ", d.answer());
        // Newlines are stripped so the keyboard rows join into one string of keys.
        String keys = AppDriver.visibleText(page.rootView.findViewById(app.resources.ViewIds.keyboardView)).replace("\n", "");
        for (char c : "QUILL".toCharArray()) {
            assertTrue(keys + " has " + c, keys.indexOf(c) >= 0);
        }
    }
}
