/*
 * Scans the logos held by KBGameData and turns each one that has hint or clue counts into a Hint
 * stamped with the given uid.
 */
package h.h.a.q;

import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.KBLogoData;
import com.telvevel.logocore.models.types.Hint;

import java.util.ArrayList;

/**
 * Loads the hints a user has used: one Hint per logo whose saved progress has hints or clues.
 */
public class c {

    public static ArrayList<Hint> a(long uid) {
        ArrayList<Hint> result = new ArrayList<>();

        for (KBLogoData logoData : KBGameData.getInstance().getLogos()) {
            // Logos with both counts at zero are skipped, so a user with none gets an empty list.
            if (logoData.getHints() != 0 || logoData.getClues() != 0) {
                result.add(new Hint(uid, logoData.getPackId(), logoData.getId(), logoData.getHints(), logoData.getClues()));
            }
        }

        return result;
    }
}
