/*
 * Drives the share paths through the real UI under Robolectric and reads what the app tried to
 * start from the activity's shadow. shareLogo opens a logo page's details dialog, taps one target,
 * and waits for either a started activity or a toast, since the image is loaded first. sharedFile
 * maps the provider URI back to a file so its size can be checked. The invite tests open the
 * multiplayer invite dialog, wait for its link, then tap each target.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import adapters.LogoPageDriver;
import app.game.InviteFriendsDialog;
import app.resources.R;
import app.resources.ViewIds;
import testsupport.MpDriver;

/** Sharing: a logo from its page's share dialog (FacebookHelper), the multiplayer invite link (ShareManager). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The image loader and the file provider's roots are process-wide: a new process starts
     * without them, and sets them up for its own cache dir.
     */
    @Before
    public void freshProcess() {
        // destroy is called only when the loader is inited, so a test that runs first skips it.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // Swaps FileProvider's static map of roots, set by the field name sCache, for an empty
        // one, so roots cached for an earlier test's cache dir are dropped.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Opens the share dialog of the logo page in view, taps a target and returns what the app started. */
    private static Intent shareLogo(LogoPageDriver page, int target) {
        page.tap(ViewIds.DETAILS_BUTTON);
        // The details button opens the share dialog as a child of the play fragment, found by its
        // tag.
        DialogFragment share = LogoPageDriver.dialog(page.playFragment().getChildFragmentManager(), "LogoDetailDialog");
        assertNotNull("no share dialog", share);
        click(share.getDialog().getWindow().getDecorView().findViewById(target));
        // Either outcome ends the wait: a queued activity for targets that start one, or a toast
        // for a target that reports instead.
        waitUntil("image loaded and shared", () -> Shadows.shadowOf(page.activity).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null, 5000);
        // Dismissed before the result is read, so the next call opens a fresh dialog.
        share.dismiss();
        run(300);
        // getNextStartedActivity also removes the intent from the queue, so each call sees only
        // its own share; it returns null when the tap started nothing.
        return Shadows.shadowOf(page.activity).getNextStartedActivity();
    }

    /** The shared image's file: the URI of the app's file provider maps to its cache dir. */
    private static File sharedFile(Activity activity, Intent share) {
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must use the app's own provider authority and lie under the cache root.
        // Stripping /cache/ gives a path relative to getCacheDir; for example, /cache/share/a.png
        // becomes share/a.png.
        assertEquals(activity.getPackageName() + ".provider", image.getAuthority());
        assertTrue(image.getPath(), image.getPath().startsWith("/cache/"));
        return new File(activity.getCacheDir(), image.getPath().substring("/cache/".length()));
    }

    @Test
    public void logoPageSharesTheLogoImageToWhatsAppAndItsLinkToFacebook() {
        LogoPageDriver page = LogoPageDriver.play();
        page.openLogo(0, 0);

        Intent whatsApp = shareLogo(page, ViewIds.shareWhatsApp);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("image/*", whatsApp.getType());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).endsWith("applinks"));
        // A non-empty file shows the image was written before the share was started.
        assertTrue(sharedFile(page.activity, whatsApp).length() > 0);

        // The link target starts no activity, so shareLogo returns null and only the toast reports
        // the share.
        assertNull(shareLogo(page, ViewIds.shareLink));
        waitUntil("shared toast", () -> ShadowToast.getLatestToast() != null, 3000);
        assertEquals(page.activity.getString(R.string.facebook_share_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachLogoIsSharedWithItsOwnImage() {
        LogoPageDriver page = LogoPageDriver.play();
        page.openLogo(0, 0);
        File first = sharedFile(page.activity, shareLogo(page, ViewIds.shareInstagram));

        page.activity.onBackPressed();
        // The pager must be gone and the grid laid out before its children can be tapped.
        waitUntil("logos grid", () -> page.pager() == null && page.child("LogosFragment") != null && page.child("LogosFragment").getView() != null, 5000);
        GridView grid = page.child("LogosFragment").getView().findViewById(ViewIds.logosGrid);
        // Position 1 is the second logo; its grid child must already be laid out for the click.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        page.waitForPage();
        File second = sharedFile(page.activity, shareLogo(page, ViewIds.shareInstagram));

        // Distinct files show each share writes its own image rather than reusing the first one.
        assertNotEquals(first, second);
        assertTrue(first.length() > 0 && second.length() > 0);
    }

    private static InviteFriendsDialog openInviteDialog(MainActivity act) {
        MpDriver.openMultiplayer(act);
        // Two seconds let the multiplayer screen fill in before the button is looked up by its
        // text.
        run(2000);
        click(MpDriver.withText(act.getWindow().getDecorView(), "Invite friends"));
        InviteFriendsDialog invite = MpDriver.awaitDialog(act, InviteFriendsDialog.class, 10000);
        // The link comes from the server; it counts as loaded once it starts with http.
        MpDriver.paceUntil("invite link", () -> ((android.widget.TextView) invite.getDialog().findViewById(ViewIds.link_text)).getText().toString().startsWith("http"), 10000);
        return invite;
    }

    private static Intent tapShare(MainActivity act, InviteFriendsDialog invite, int target) {
        click(invite.getDialog().getWindow().getDecorView().findViewById(target));
        // Each target must start an activity at once; reading it also clears the queue for the
        // next tap.
        Intent started = Shadows.shadowOf(act).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    @Test
    public void inviteDialogSendsTheInviteLinkThroughWhatsAppMessengerAndTheChooser() {
        MpDriver.signedInAccount();
        MainActivity act = launchHome();
        InviteFriendsDialog invite = openInviteDialog(act);
        String link = ((android.widget.TextView) invite.getDialog().findViewById(ViewIds.link_text)).getText().toString();
        assertTrue(link, link.startsWith("http"));

        Intent whatsApp = tapShare(act, invite, ViewIds.whatsapp_share);
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        Intent messenger = tapShare(act, invite, ViewIds.messenger_share);
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertTrue(messenger.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        Intent chooser = tapShare(act, invite, ViewIds.default_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose text must also end with the link.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    /** A WhatsApp share counts as done only when it returns OK; the chooser's return always counts. */
    @Test
    public void inviteShareClosesTheInviteDialogOnlyWhenTheShareCompletes() {
        MpDriver.signedInAccount();
        MainActivity act = launchHome();
        InviteFriendsDialog invite = openInviteDialog(act);

        click(invite.getDialog().getWindow().getDecorView().findViewById(ViewIds.whatsapp_share));
        // Read from the for-result queue, because the dialog waits for a result code.
        Intent whatsApp = Shadows.shadowOf(act).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(act).receiveResult(whatsApp, Activity.RESULT_CANCELED, null);
        MpDriver.pace(1500);
        // A cancelled return from this target leaves the dialog added even after a paced second
        // and a half.
        assertTrue(invite.isAdded());

        click(invite.getDialog().getWindow().getDecorView().findViewById(ViewIds.default_share));
        Intent chooser = Shadows.shadowOf(act).getNextStartedActivityForResult().intent;
        // The same cancelled code from the chooser still counts as done, and the dialog must
        // close.
        Shadows.shadowOf(act).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        MpDriver.paceUntil("invite dialog closed", () -> !invite.isAdded(), 10000);
    }
}
