// Stand-in: the game server's content (the logo database it syncs). Holds the bundled content database's rows in code and hands out what is newer than a time, plus the logos for multiplayer rounds.
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The same languages, categories, types, type stats, packs and logos as the bundled content
 * database (build/content.sql -> src/main/assets/databases/content.db). Every row carries the
 * database's build time as its update time, so a sync from the bundled database gets nothing new.
 */
final class Content {

    /** content_db_build_time of the bundled database. */
    static final int UPDATED_AT = 1455655700;

    static final String QUESTION = "Which brand is this?";

    static final class LogoRow {
        final int lid, pid, cid, shownLetters, rating, order;
        final String name, question, answerOptions, imageQ, imageA, imageF, hints, clues, link, legal;

        LogoRow(int lid, int pid, int cid, String name, String question, String answerOptions, String imageQ,
                String imageA, String imageF, String hints, int shownLetters, String clues, String link,
                boolean hasLegal, int rating, int order) {
            this.lid = lid;
            this.pid = pid;
            this.cid = cid;
            this.name = name;
            this.question = question;
            this.answerOptions = answerOptions;
            this.imageQ = imageQ;
            this.imageA = imageA;
            this.imageF = imageF;
            this.hints = hints;
            this.shownLetters = shownLetters;
            this.clues = clues;
            this.link = link;
            this.legal = hasLegal ? "{\"title\":\"" + name + " logo\",\"source\":\"Example Images\",\"source_url\":\"https://images.example.com\","
                    + "\"author\":\"A. Designer\",\"author_url\":\"https://images.example.com/a.designer\",\"license\":\"cc-by-4.0\"}" : "";
            this.rating = rating;
            this.order = order;
        }
    }

    private static LogoRow logo(int lid, int pid, int cid, String name, String question, String answerOptions,
                                String imageQ, String imageA, String imageF, String hints, int shownLetters,
                                String clues, String link, boolean hasLegal, int rating, int order) {
        return new LogoRow(lid, pid, cid, name, question, answerOptions, imageQ, imageA, imageF, hints,
                shownLetters, clues, link, hasLegal, rating, order);
    }

    // PID, TID, NAME, LOGOS_COUNT, ORDER, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE
    private static final Object[][] PACKS = {
            {101, 1, "Pack 1", 5, 1, 0, 0, "brands_1.png"},
            {102, 1, "Pack 2", 5, 2, 0, 0, "brands_2.png"},
            {103, 1, "Pack 3", 5, 3, 8, 0, "brands_3.png"},
            {201, 2, "Pack 1", 5, 4, 0, 0, "food_1.png"},
            {202, 2, "Pack 2", 5, 5, 12, 0, "food_2.png"},
            {301, 3, "Pack 1", 5, 6, 0, 0, "cars_1.png"},
            {302, 3, "Pack 2", 5, 7, 15, 0, "cars_2.png"},
    };

    // TID, NAME, FULL_NAME, FULL_NAME_P, UNLOCK_SCORE, UNLOCK_TID, UNLOCK_PACKS_COMPLETE, PRIORITY_LOCALES, COLOR, IMAGE, ORDER
    private static final Object[][] TYPES = {
            {1, "Brands", "Brand Logos", "brand logos", 0, 0, 0, "en_*:0,*:1", "blue", "brands.png", 1},
            {2, "Food", "Food Logos", "food logos", 0, 0, 0, "*:2", "green", "food.png", 2},
            {3, "Cars", "Car Logos", "car logos", 10, 0, 0, "", "red", "cars.png", 3},
    };

    // TID, MEAN, STD_DEV, TOTAL, BREAKDOWN
    private static final Object[][] TYPES_STATS = {
            {1, 6.2, 3.1, 400, "20,30,45,60,70,60,45,30,20,10,5,3,1,1,0,0"},
            {2, 4.0, 2.2, 250, "30,40,50,45,35,25,15,6,3,1,0"},
            {3, 2.5, 1.5, 120, "30,35,25,15,10,5"},
    };

    private static final String[] CATEGORIES = {"Technology", "Food", "Transport", "Sport", "Fashion"};

    static final LogoRow[] LOGOS = {
    // LID, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, CLUES, LINK, LEGAL, RATING, ORDER
        logo(1001, 101, 1, "NIMBUS", "", "", "nimbus.png", "nimbus_a.png", "nimbus_a.png", "N_____,NI____", 0, "Cloud storage company.|Its name is a type of cloud.", "https://en.wikipedia.org/wiki/Nimbus", true, 4, 1),
        logo(1002, 101, 4, "ZEPHYR", "", "", "zephyr.png", "zephyr_a.png", "zephyr_a.png", "Z_____,ZE____", 0, "Running shoes.|Named after a gentle wind.", "https://en.wikipedia.org/wiki/Zephyr", false, 5, 2),
        logo(1003, 101, 1, "QUILL", "", "", "quill.png", "quill_a.png", "quill_a.png", "Q____,QU___", 0, "Note-taking app.|An old writing tool.", "https://en.wikipedia.org/wiki/Quill", true, 3, 3),
        logo(1004, 101, 3, "ORBIT", "", "", "orbit.png", "orbit_a.png", "orbit_a.png", "O____,OR___", 0, "Satellite phone network.|The path of a moon.", "https://en.wikipedia.org/wiki/Orbit", false, 4, 4),
        logo(1005, 101, 5, "FERN", "", "", "fern.png", "fern_a.png", "fern_a.png", "F___,FE__", 0, "Outdoor clothing.|A green plant with fronds.", "https://en.wikipedia.org/wiki/Fern", true, 5, 5),
        logo(1006, 102, 1, "Lumen", "Which brand is this?", "Lamp||Lantern||Lux", "lumen.png", "lumen_a.png", "lumen_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Lumen", true, 4, 1),
        logo(1007, 102, 1, "Crest Bank", "Which brand is this?", "Peak Bank||Summit Bank||Ridge Bank", "crest_bank.png", "crest_bank_a.png", "crest_bank_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Crest", false, 5, 2),
        logo(1008, 102, 3, "Tidal", "Which brand is this?", "Wave||Ocean||Current", "tidal.png", "tidal_a.png", "tidal_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Tidal", true, 3, 3),
        logo(1009, 102, 1, "Pixel Forge", "Which brand is this?", "Pixel Works||Byte Forge||Pixel Mill", "pixel_forge.png", "pixel_forge_a.png", "pixel_forge_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Pixel", false, 4, 4),
        logo(1010, 102, 5, "Aurora", "Which brand is this?", "Borealis||Dawn||Solstice", "aurora.png", "aurora_a.png", "aurora_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Aurora", true, 5, 5),
        logo(1011, 103, 2, "GLACIER", "", "", "glacier.png", "glacier_a.png", "glacier_a.png", "G______,GL_____", 0, "Bottled water.|A river of ice.", "https://en.wikipedia.org/wiki/Glacier", true, 4, 1),
        logo(1012, 103, 3, "KESTREL", "", "", "kestrel.png", "kestrel_a.png", "kestrel_a.png", "K______,KE_____", 0, "Bicycle maker.|A small falcon.", "https://en.wikipedia.org/wiki/Kestrel", false, 5, 2),
        logo(1013, 103, 1, "MOSAIC", "", "", "mosaic.png", "mosaic_a.png", "mosaic_a.png", "M_____,MO____", 0, "Photo editing app.|A picture made of tiles.", "https://en.wikipedia.org/wiki/Mosaic", true, 3, 3),
        logo(1014, 103, 2, "EMBER", "", "", "ember.png", "ember_a.png", "ember_a.png", "E____,EM___", 0, "Coffee roaster.|A glowing piece of coal.", "https://en.wikipedia.org/wiki/Ember", false, 4, 4),
        logo(1015, 103, 4, "SUMMIT", "", "", "summit.png", "summit_a.png", "summit_a.png", "S_____,SU____", 0, "Climbing gear.|The top of a mountain.", "https://en.wikipedia.org/wiki/Summit", true, 5, 5),
        logo(1016, 201, 2, "CRUMB", "", "", "crumb.png", "crumb_a.png", "crumb_a.png", "C____,CR___", 0, "Bakery chain.|A small piece of bread.", "https://en.wikipedia.org/wiki/Crumb", true, 4, 1),
        logo(1017, 201, 2, "SAFFRON", "", "", "saffron.png", "saffron_a.png", "saffron_a.png", "S______,SA_____", 0, "Spice company.|A costly red spice.", "https://en.wikipedia.org/wiki/Saffron", false, 5, 2),
        logo(1018, 201, 2, "MAPLE", "", "", "maple.png", "maple_a.png", "maple_a.png", "M____,MA___", 0, "Breakfast syrup.|A tree with sweet sap.", "https://en.wikipedia.org/wiki/Maple", true, 3, 3),
        logo(1019, 201, 2, "PEPPER", "", "", "pepper.png", "pepper_a.png", "pepper_a.png", "P_____,PE____", 0, "Hot sauce.|Sneeze-making seasoning.", "https://en.wikipedia.org/wiki/Pepper", false, 4, 4),
        logo(1020, 201, 2, "HONEYBEE", "", "", "honeybee.png", "honeybee_a.png", "honeybee_a.png", "H_______,HO______", 0, "Cereal brand.|An insect that makes a sweet food.", "https://en.wikipedia.org/wiki/Honeybee", true, 5, 5),
        logo(1021, 202, 2, "Oat Lane", "Which brand is this?", "Oat Road||Grain Lane||Oat Way", "oat_lane.png", "oat_lane_a.png", "oat_lane_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Oat", true, 4, 1),
        logo(1022, 202, 2, "Sprout", "Which brand is this?", "Seedling||Shoot||Bloom", "sprout.png", "sprout_a.png", "sprout_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Sprout", false, 5, 2),
        logo(1023, 202, 2, "Brine & Co", "Which brand is this?", "Salt & Co||Brine Bros||Pickle & Co", "brine_&_co.png", "brine_&_co_a.png", "brine_&_co_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Brine", true, 3, 3),
        logo(1024, 202, 2, "Cocoa Hill", "Which brand is this?", "Cocoa Peak||Bean Hill||Choco Hill", "cocoa_hill.png", "cocoa_hill_a.png", "cocoa_hill_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Cocoa", false, 4, 4),
        logo(1025, 202, 2, "Zest", "Which brand is this?", "Peel||Tang||Twist", "zest.png", "zest_a.png", "zest_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Zest", true, 5, 5),
        logo(1026, 301, 3, "VECTRA", "", "", "vectra.png", "vectra_a.png", "vectra_a.png", "V_____,VE____", 0, "Electric sedan.|A direction and a size.", "https://en.wikipedia.org/wiki/Vectra", true, 4, 1),
        logo(1027, 301, 3, "RAPTOR", "", "", "raptor.png", "raptor_a.png", "raptor_a.png", "R_____,RA____", 0, "Pickup truck.|A bird of prey.", "https://en.wikipedia.org/wiki/Raptor", false, 5, 2),
        logo(1028, 301, 3, "COMET", "", "", "comet.png", "comet_a.png", "comet_a.png", "C____,CO___", 0, "Small city car.|It has a bright tail.", "https://en.wikipedia.org/wiki/Comet", true, 3, 3),
        logo(1029, 301, 3, "MUSTANG", "", "", "mustang.png", "mustang_a.png", "mustang_a.png", "M______,MU_____", 0, "Sports coupe.|A wild horse.", "https://en.wikipedia.org/wiki/Mustang", false, 4, 4),
        logo(1030, 301, 3, "VOLTA", "", "", "volta.png", "volta_a.png", "volta_a.png", "V____,VO___", 0, "Electric scooter.|Inventor of the battery.", "https://en.wikipedia.org/wiki/Volta", true, 5, 5),
        logo(1031, 302, 3, "Strada", "Which brand is this?", "Via||Corsa||Route", "strada.png", "strada_a.png", "strada_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Strada", true, 4, 1),
        logo(1032, 302, 3, "Atlas Motors", "Which brand is this?", "Titan Motors||Atlas Cars||Globe Motors", "atlas_motors.png", "atlas_motors_a.png", "atlas_motors_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Atlas", false, 5, 2),
        logo(1033, 302, 3, "Falcon", "Which brand is this?", "Hawk||Eagle||Kite", "falcon.png", "falcon_a.png", "falcon_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Falcon", true, 3, 3),
        logo(1034, 302, 3, "Meridian", "Which brand is this?", "Equator||Horizon||Latitude", "meridian.png", "meridian_a.png", "meridian_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Meridian", false, 4, 4),
        logo(1035, 302, 3, "Nova", "Which brand is this?", "Star||Nebula||Quasar", "nova.png", "nova_a.png", "nova_a.png", "", 0, "", "https://en.wikipedia.org/wiki/Nova", true, 5, 5),
        logo(1036, -1, 1, "HALO", "", "", "halo.png", "halo_a.png", "halo_a.png", "H___,HA__", 1, "Headphone maker.|A ring of light.", "", false, 3, 1),
        logo(1037, -1, 1, "PRISM", "", "", "prism.png", "prism_a.png", "prism_a.png", "P____,PR___", 1, "Eyewear brand.|It splits light into colours.", "", false, 3, 2),
        logo(1038, -1, 2, "TANGO", "", "", "tango.png", "tango_a.png", "tango_a.png", "T____,TA___", 1, "Dance studio chain.|A dance from Argentina.", "", false, 3, 3),
        logo(1039, -1, 3, "ANCHOR", "", "", "anchor.png", "anchor_a.png", "anchor_a.png", "A_____,AN____", 1, "Shipping company.|It keeps a ship in place.", "", false, 3, 4),
        logo(1040, -1, 5, "SPARROW", "", "", "sparrow.png", "sparrow_a.png", "sparrow_a.png", "S______,SP_____", 1, "Stationery brand.|A small brown bird.", "", false, 3, 5),
    };

    private Content() {}

    /**
     * The content sync reply: every list with the rows updated after since (omitted when none),
     * and the server time to ask from next time.
     */
    static Map<String, Object> since(long since, long now) {
        Map<String, Object> reply = new LinkedHashMap<>();
        if (since < UPDATED_AT) {
            reply.put("languages", List.of(map("id", "en", "locale", "en_US", "name", "English",
                    "alphabet", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "direction", "ltr")));
            List<Object> categories = new ArrayList<>();
            for (int i = 0; i < CATEGORIES.length; i++) {
                categories.add(map("cid", i + 1, "lang", "en", "name", CATEGORIES[i], "enabled", "y"));
            }
            reply.put("categories", categories);
            List<Object> types = new ArrayList<>();
            for (Object[] t : TYPES) {
                types.add(map("tid", t[0], "lang", "en", "name", t[1], "fullName", t[2], "fullNameP", t[3],
                        "unlockScore", t[4], "unlockTid", t[5], "unlockPacksComplete", t[6], "priorityLocales", t[7],
                        "color", t[8], "image", t[9], "enabled", "y", "options", "", "order", t[10]));
            }
            reply.put("types", types);
            List<Object> stats = new ArrayList<>();
            for (Object[] s : TYPES_STATS) {
                stats.add(map("tid", s[0], "mean", s[1], "stdDev", s[2], "total", s[3], "breakdown", s[4]));
            }
            reply.put("typesStats", stats);
            List<Object> packs = new ArrayList<>();
            for (Object[] p : PACKS) {
                packs.add(map("pid", p[0], "lang", "en", "tid", p[1], "name", p[2], "logosCount", p[3], "order", p[4],
                        "unlockScore", p[5], "unlockLevel", p[6], "image", p[7], "enabled", "y", "options", ""));
            }
            reply.put("packs", packs);
            List<Object> logos = new ArrayList<>();
            for (LogoRow l : LOGOS) {
                logos.add(map("lid", l.lid, "lang", "en", "pid", l.pid, "cid", l.cid, "name", l.name,
                        "question", l.question, "answerOptions", l.answerOptions, "imageQ", l.imageQ,
                        "imageA", l.imageA, "imageF", l.imageF, "hints", l.hints, "shownLetters", l.shownLetters,
                        "keyboardKeys", "", "clues", l.clues, "link", l.link, "legal", l.legal,
                        "rating", l.rating, "order", l.order, "enabled", "y"));
            }
            reply.put("logos", logos);
        }
        reply.put("time", now);
        return reply;
    }

    static LogoRow logoById(int lid) {
        for (LogoRow l : LOGOS) {
            if (l.lid == lid) return l;
        }
        return null;
    }

    /** The pack type of a logo's pack (0 for the daily puzzle logos). */
    static int typeOf(LogoRow logo) {
        for (Object[] p : PACKS) {
            if ((Integer) p[0] == logo.pid) return (Integer) p[1];
        }
        return 0;
    }

    /** The CDN file name of a logo image: lower case, .png served as .jpg (as the app asks for it). */
    static String imageFile(String image) {
        String name = image.toLowerCase();
        return name.endsWith(".png") ? name.replace(".png", ".jpg") : name;
    }

    /** One multiplayer round: a logo of a pack, its name among three other answers, shuffled. */
    static final class Round {
        final LogoRow logo;
        final List<String> options = new ArrayList<>();
        final int correct;

        Round(LogoRow logo, Random random) {
            this.logo = logo;
            List<String> wrong = new ArrayList<>();
            if (!logo.answerOptions.isEmpty()) {
                Collections.addAll(wrong, logo.answerOptions.split("\\|\\|"));
            } else {
                List<LogoRow> same = new ArrayList<>();
                for (LogoRow l : LOGOS) {
                    if (l.lid != logo.lid && l.answerOptions.isEmpty() && l.pid > 0 && typeOf(l) == typeOf(logo)) same.add(l);
                }
                Collections.shuffle(same, random);
                for (int i = 0; i < 3 && i < same.size(); i++) wrong.add(same.get(i).name);
            }
            options.add(logo.name);
            options.addAll(wrong.subList(0, Math.min(3, wrong.size())));
            Collections.shuffle(options, random);
            correct = options.indexOf(logo.name);
        }

        Map<String, Object> toJson(String cdnUrl) {
            return map("imageQ", cdnUrl + "logos/normal/" + imageFile(logo.imageQ),
                    "imageA", cdnUrl + "logos/normal/" + imageFile(logo.imageA),
                    "question", logo.question.isEmpty() ? QUESTION : logo.question,
                    "options", new ArrayList<>(options));
        }
    }

    /** The rounds of a new match: count different logos of the packs. */
    static List<Round> rounds(int count, Random random) {
        List<LogoRow> pool = new ArrayList<>();
        for (LogoRow l : LOGOS) {
            if (l.pid > 0) pool.add(l);
        }
        Collections.shuffle(pool, random);
        List<Round> rounds = new ArrayList<>();
        for (int i = 0; i < count && i < pool.size(); i++) rounds.add(new Round(pool.get(i), random));
        return rounds;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
