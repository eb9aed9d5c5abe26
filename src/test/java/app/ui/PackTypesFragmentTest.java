/*
 * Drives the play screen in pack-types mode. With primary_play_flags at 1|4, play lists pack
 * types; a type row opens that type's packs, and the packs drawer switches between types. Progress
 * is reset before each test. The flags are set back to 3 afterward, because the ConfigManager
 * instance keeps its values between tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.AppDriver.click;
import static testsupport.AppDriver.fragment;
import static testsupport.AppDriver.launchHome;
import static testsupport.AppDriver.run;
import static testsupport.AppDriver.runDrawing;
import static testsupport.AppDriver.visibleText;

import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.resources.ViewIds;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.GameProgress;

@RunWith(RobolectricTestRunner.class)
public class PackTypesFragmentTest {

    @Before
    public void freshStart() {
        GameProgress.fresh();
    }

    @After
    public void restoreConfig() {
        ConfigManager.getInstance().setInt("primary_play_flags", 3);
    }

    /** A pack type row opens that type's packs; the drawer's type list switches the packs shown. */
    @Test
    public void typeOpensItsPacksAndDrawerSwitchesType() {
        // 1|4 is 5; flag 4 makes play show the pack-type list instead of packs.
        ConfigManager.getInstance().setInt("primary_play_flags", 1 | 4);
        MainActivity activity = launchHome();
        click(((MainFragment) fragment(activity, "MainFragment")).playButton);
        run(300);
        Fragment play = fragment(activity, "PlayFragment");
        AbsListView types = play.getChildFragmentManager().findFragmentByTag("PackTypesFragment").getView().findViewById(ViewIds.packTypesList);
        // Row 1 selects type id 2, Food, whose first pack appears after the header and its count.
        types.performItemClick(types.getChildAt(1), 1, 0);
        run(300);

        PacksFragment packs = (PacksFragment) play.getChildFragmentManager().findFragmentByTag("PacksFragment");
        assertEquals(2, Game.getTypeId());
        String text = visibleText(play.getView());
        assertTrue(text, text.contains("Food\n0/2\nPack 1"));

        click(packs.drawerButton);
        // runDrawing advances the drawer's slide for 500 ms before its visibility is read.
        runDrawing(activity, 500);
        assertTrue(packs.drawerLayout.isDrawerVisible(Gravity.START));
        ListView drawerTypes = packs.typesListView;
        // The drawer lists all three types: Brands, Food and Cars.
        assertEquals(3, drawerTypes.getCount());
        // Row 0 switches back to type 1, Brands; the drawer then closes, and the first listed pack
        // is pid 101.
        drawerTypes.performItemClick(drawerTypes.getChildAt(0), 0, 0);
        run(300);
        assertEquals(1, Game.getTypeId());
        runDrawing(activity, 500);
        assertFalse(packs.drawerLayout.isDrawerVisible(Gravity.START));
        text = visibleText(play.getView());
        assertTrue(text, text.contains("Brands\n0/3\nPack 1"));
        assertEquals(101, ((com.telvevel.logocore.models.types.Pack) packs.packsListView.getItemAtPosition(0)).getPid());
    }
}
