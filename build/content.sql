-- The bundled content database (src/main/assets/databases/content.db): the tables the DAOs and
-- view models read, with a few types, packs and logos. Rebuild the .db from this file with:
--   rm -f src/main/assets/databases/content.db && python3 -c "import sqlite3; c = sqlite3.connect('src/main/assets/databases/content.db'); c.executescript(open('build/content.sql').read()); c.commit()"
-- user_version must equal content_db_version (4): ContentDbHelper copies the asset again when the
-- local copy's version is lower, and SQLiteOpenHelper opens it with that version.
-- Image columns hold file names; the app builds the CDN paths from them: logos/<size>/<name>
-- (lower case, .png served as .jpg), packs/<size>/, packs_comp/<size>/, type_icons/,
-- type_badges/<prefix><tid>.png, levels/<n>.png.

PRAGMA user_version = 4;

CREATE TABLE LANGUAGES (
    ID TEXT PRIMARY KEY,
    LOCALE TEXT,
    NAME TEXT,
    ALPHABET TEXT,
    DIRECTION TEXT
);
CREATE TABLE CATEGORIES (
    CID INTEGER NOT NULL,
    LANG TEXT NOT NULL,
    NAME TEXT,
    ENABLED TEXT DEFAULT 'y',
    PRIMARY KEY (CID, LANG)
);
CREATE TABLE TYPES (
    TID INTEGER NOT NULL,
    LANG TEXT NOT NULL,
    NAME TEXT,
    FULL_NAME TEXT,
    FULL_NAME_P TEXT,
    UNLOCK_SCORE INTEGER DEFAULT 0,
    UNLOCK_TID INTEGER DEFAULT 0,
    UNLOCK_PACKS_COMPLETE INTEGER DEFAULT 0,
    PRIORITY_LOCALES TEXT,
    COLOR TEXT,
    IMAGE TEXT,
    ENABLED TEXT DEFAULT 'y',
    OPTIONS TEXT,
    `ORDER` INTEGER DEFAULT 0,
    PRIMARY KEY (TID, LANG)
);
CREATE TABLE TYPES_STATS (
    TID INTEGER PRIMARY KEY,
    MEAN REAL,
    STD_DEV REAL,
    TOTAL INTEGER,
    BREAKDOWN TEXT
);
CREATE TABLE PACKS (
    PID INTEGER NOT NULL,
    LANG TEXT NOT NULL,
    TID INTEGER NOT NULL,
    NAME TEXT NOT NULL,
    LOGOS_COUNT INTEGER NOT NULL DEFAULT 0,
    `ORDER` INTEGER NOT NULL DEFAULT 0,
    UNLOCK_SCORE INTEGER NOT NULL DEFAULT 0,
    UNLOCK_LEVEL INTEGER NOT NULL DEFAULT 0,
    IMAGE TEXT,
    ENABLED TEXT DEFAULT 'y',
    OPTIONS TEXT,
    PRIMARY KEY (PID, LANG)
);
CREATE TABLE LOGOS (
    LID INTEGER PRIMARY KEY,
    LANG TEXT,
    PID INTEGER NOT NULL,
    CID INTEGER,
    NAME TEXT NOT NULL,
    QUESTION TEXT,
    ANSWER_OPTIONS TEXT,
    IMAGE_Q TEXT NOT NULL DEFAULT '',
    IMAGE_A TEXT NOT NULL DEFAULT '',
    IMAGE_F TEXT NOT NULL DEFAULT '',
    HINTS TEXT,
    SHOWN_LETTERS INTEGER DEFAULT 0,
    KEYBOARD_KEYS TEXT,
    CLUES TEXT,
    LINK TEXT,
    LEGAL TEXT,
    RATING INTEGER DEFAULT 0,
    `ORDER` INTEGER DEFAULT 0,
    ENABLED TEXT DEFAULT 'y'
);
CREATE TABLE LOGOS_LANGS (
    LID INTEGER NOT NULL,
    LANG TEXT NOT NULL,
    NAME TEXT,
    QUESTION TEXT,
    ANSWER_OPTIONS TEXT,
    IMAGE_Q TEXT,
    IMAGE_A TEXT,
    HINTS TEXT,
    SHOWN_LETTERS INTEGER,
    KEYBOARD_KEYS TEXT,
    CLUES TEXT,
    LINK TEXT,
    LEGAL TEXT,
    ENABLED TEXT DEFAULT 'y',
    PRIMARY KEY (LID, LANG)
);
CREATE TABLE USER_LEVELS (
    LID INTEGER PRIMARY KEY,
    NAME TEXT NOT NULL,
    UNLOCK_SCORE INTEGER NOT NULL
);

INSERT INTO LANGUAGES (ID, LOCALE, NAME, ALPHABET, DIRECTION) VALUES ('en', 'en_US', 'English', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'ltr');

INSERT INTO CATEGORIES (CID, LANG, NAME, ENABLED) VALUES (1, 'en', 'Technology', 'y');
INSERT INTO CATEGORIES (CID, LANG, NAME, ENABLED) VALUES (2, 'en', 'Food', 'y');
INSERT INTO CATEGORIES (CID, LANG, NAME, ENABLED) VALUES (3, 'en', 'Transport', 'y');
INSERT INTO CATEGORIES (CID, LANG, NAME, ENABLED) VALUES (4, 'en', 'Sport', 'y');
INSERT INTO CATEGORIES (CID, LANG, NAME, ENABLED) VALUES (5, 'en', 'Fashion', 'y');

INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (1, 'Beginner', 0);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (2, 'Novice', 50);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (3, 'Apprentice', 150);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (4, 'Skilled', 300);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (5, 'Expert', 500);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (6, 'Master', 800);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (7, 'Grand Master', 1200);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (8, 'Champion', 1700);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (9, 'Legend', 2300);
INSERT INTO USER_LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (10, 'Logo Genius', 3000);

INSERT INTO TYPES (TID, LANG, NAME, FULL_NAME, FULL_NAME_P, UNLOCK_SCORE, UNLOCK_TID, UNLOCK_PACKS_COMPLETE, PRIORITY_LOCALES, COLOR, IMAGE, ENABLED, OPTIONS, `ORDER`) VALUES (1, 'en', 'Brands', 'Brand Logos', 'brand logos', 0, 0, 0, 'en_*:0,*:1', 'blue', 'brands.png', 'y', '', 1);
INSERT INTO TYPES (TID, LANG, NAME, FULL_NAME, FULL_NAME_P, UNLOCK_SCORE, UNLOCK_TID, UNLOCK_PACKS_COMPLETE, PRIORITY_LOCALES, COLOR, IMAGE, ENABLED, OPTIONS, `ORDER`) VALUES (2, 'en', 'Food', 'Food Logos', 'food logos', 0, 0, 0, '*:2', 'green', 'food.png', 'y', '', 2);
INSERT INTO TYPES (TID, LANG, NAME, FULL_NAME, FULL_NAME_P, UNLOCK_SCORE, UNLOCK_TID, UNLOCK_PACKS_COMPLETE, PRIORITY_LOCALES, COLOR, IMAGE, ENABLED, OPTIONS, `ORDER`) VALUES (3, 'en', 'Cars', 'Car Logos', 'car logos', 10, 0, 0, '', 'red', 'cars.png', 'y', '', 3);

INSERT INTO TYPES_STATS (TID, MEAN, STD_DEV, TOTAL, BREAKDOWN) VALUES (1, 6.2, 3.1, 400, '20,30,45,60,70,60,45,30,20,10,5,3,1,1,0,0');
INSERT INTO TYPES_STATS (TID, MEAN, STD_DEV, TOTAL, BREAKDOWN) VALUES (2, 4.0, 2.2, 250, '30,40,50,45,35,25,15,6,3,1,0');
INSERT INTO TYPES_STATS (TID, MEAN, STD_DEV, TOTAL, BREAKDOWN) VALUES (3, 2.5, 1.5, 120, '30,35,25,15,10,5');

INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE, ENABLED, OPTIONS) VALUES (101, 'en', 1, 'Pack 1', 5, 1, 0, 0, 'brands_1.png', 'y', '');
INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE, ENABLED, OPTIONS) VALUES (102, 'en', 1, 'Pack 2', 5, 2, 0, 0, 'brands_2.png', 'y', '');
INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE, ENABLED, OPTIONS) VALUES (103, 'en', 1, 'Pack 3', 5, 3, 8, 0, 'brands_3.png', 'y', '');
INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE, ENABLED, OPTIONS) VALUES (201, 'en', 2, 'Pack 1', 5, 4, 0, 0, 'food_1.png', 'y', '');
INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE, ENABLED, OPTIONS) VALUES (202, 'en', 2, 'Pack 2', 5, 5, 12, 0, 'food_2.png', 'y', '');
INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE, ENABLED, OPTIONS) VALUES (301, 'en', 3, 'Pack 1', 5, 6, 0, 0, 'cars_1.png', 'y', '');
INSERT INTO PACKS (PID, LANG, TID, NAME, LOGOS_COUNT, `ORDER`, UNLOCK_SCORE, UNLOCK_LEVEL, IMAGE, ENABLED, OPTIONS) VALUES (302, 'en', 3, 'Pack 2', 5, 7, 15, 0, 'cars_2.png', 'y', '');

INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1001, 'en', 101, 1, 'NIMBUS', '', '', 'nimbus.png', 'nimbus_a.png', 'nimbus_a.png', 'N_____,NI____', 0, '', 'Cloud storage company.|Its name is a type of cloud.', 'https://en.wikipedia.org/wiki/Nimbus', '{"title":"NIMBUS logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 4, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1002, 'en', 101, 4, 'ZEPHYR', '', '', 'zephyr.png', 'zephyr_a.png', 'zephyr_a.png', 'Z_____,ZE____', 0, '', 'Running shoes.|Named after a gentle wind.', 'https://en.wikipedia.org/wiki/Zephyr', '', 5, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1003, 'en', 101, 1, 'QUILL', '', '', 'quill.png', 'quill_a.png', 'quill_a.png', 'Q____,QU___', 0, '', 'Note-taking app.|An old writing tool.', 'https://en.wikipedia.org/wiki/Quill', '{"title":"QUILL logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1004, 'en', 101, 3, 'ORBIT', '', '', 'orbit.png', 'orbit_a.png', 'orbit_a.png', 'O____,OR___', 0, '', 'Satellite phone network.|The path of a moon.', 'https://en.wikipedia.org/wiki/Orbit', '', 4, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1005, 'en', 101, 5, 'FERN', '', '', 'fern.png', 'fern_a.png', 'fern_a.png', 'F___,FE__', 0, '', 'Outdoor clothing.|A green plant with fronds.', 'https://en.wikipedia.org/wiki/Fern', '{"title":"FERN logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 5, 5, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1006, 'en', 102, 1, 'Lumen', 'Which brand is this?', 'Lamp||Lantern||Lux', 'lumen.png', 'lumen_a.png', 'lumen_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Lumen', '{"title":"Lumen logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 4, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1007, 'en', 102, 1, 'Crest Bank', 'Which brand is this?', 'Peak Bank||Summit Bank||Ridge Bank', 'crest_bank.png', 'crest_bank_a.png', 'crest_bank_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Crest', '', 5, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1008, 'en', 102, 3, 'Tidal', 'Which brand is this?', 'Wave||Ocean||Current', 'tidal.png', 'tidal_a.png', 'tidal_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Tidal', '{"title":"Tidal logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1009, 'en', 102, 1, 'Pixel Forge', 'Which brand is this?', 'Pixel Works||Byte Forge||Pixel Mill', 'pixel_forge.png', 'pixel_forge_a.png', 'pixel_forge_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Pixel', '', 4, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1010, 'en', 102, 5, 'Aurora', 'Which brand is this?', 'Borealis||Dawn||Solstice', 'aurora.png', 'aurora_a.png', 'aurora_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Aurora', '{"title":"Aurora logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 5, 5, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1011, 'en', 103, 2, 'GLACIER', '', '', 'glacier.png', 'glacier_a.png', 'glacier_a.png', 'G______,GL_____', 0, '', 'Bottled water.|A river of ice.', 'https://en.wikipedia.org/wiki/Glacier', '{"title":"GLACIER logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 4, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1012, 'en', 103, 3, 'KESTREL', '', '', 'kestrel.png', 'kestrel_a.png', 'kestrel_a.png', 'K______,KE_____', 0, '', 'Bicycle maker.|A small falcon.', 'https://en.wikipedia.org/wiki/Kestrel', '', 5, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1013, 'en', 103, 1, 'MOSAIC', '', '', 'mosaic.png', 'mosaic_a.png', 'mosaic_a.png', 'M_____,MO____', 0, '', 'Photo editing app.|A picture made of tiles.', 'https://en.wikipedia.org/wiki/Mosaic', '{"title":"MOSAIC logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1014, 'en', 103, 2, 'EMBER', '', '', 'ember.png', 'ember_a.png', 'ember_a.png', 'E____,EM___', 0, '', 'Coffee roaster.|A glowing piece of coal.', 'https://en.wikipedia.org/wiki/Ember', '', 4, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1015, 'en', 103, 4, 'SUMMIT', '', '', 'summit.png', 'summit_a.png', 'summit_a.png', 'S_____,SU____', 0, '', 'Climbing gear.|The top of a mountain.', 'https://en.wikipedia.org/wiki/Summit', '{"title":"SUMMIT logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 5, 5, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1016, 'en', 201, 2, 'CRUMB', '', '', 'crumb.png', 'crumb_a.png', 'crumb_a.png', 'C____,CR___', 0, '', 'Bakery chain.|A small piece of bread.', 'https://en.wikipedia.org/wiki/Crumb', '{"title":"CRUMB logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 4, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1017, 'en', 201, 2, 'SAFFRON', '', '', 'saffron.png', 'saffron_a.png', 'saffron_a.png', 'S______,SA_____', 0, '', 'Spice company.|A costly red spice.', 'https://en.wikipedia.org/wiki/Saffron', '', 5, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1018, 'en', 201, 2, 'MAPLE', '', '', 'maple.png', 'maple_a.png', 'maple_a.png', 'M____,MA___', 0, '', 'Breakfast syrup.|A tree with sweet sap.', 'https://en.wikipedia.org/wiki/Maple', '{"title":"MAPLE logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1019, 'en', 201, 2, 'PEPPER', '', '', 'pepper.png', 'pepper_a.png', 'pepper_a.png', 'P_____,PE____', 0, '', 'Hot sauce.|Sneeze-making seasoning.', 'https://en.wikipedia.org/wiki/Pepper', '', 4, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1020, 'en', 201, 2, 'HONEYBEE', '', '', 'honeybee.png', 'honeybee_a.png', 'honeybee_a.png', 'H_______,HO______', 0, '', 'Cereal brand.|An insect that makes a sweet food.', 'https://en.wikipedia.org/wiki/Honeybee', '{"title":"HONEYBEE logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 5, 5, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1021, 'en', 202, 2, 'Oat Lane', 'Which brand is this?', 'Oat Road||Grain Lane||Oat Way', 'oat_lane.png', 'oat_lane_a.png', 'oat_lane_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Oat', '{"title":"Oat Lane logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 4, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1022, 'en', 202, 2, 'Sprout', 'Which brand is this?', 'Seedling||Shoot||Bloom', 'sprout.png', 'sprout_a.png', 'sprout_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Sprout', '', 5, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1023, 'en', 202, 2, 'Brine & Co', 'Which brand is this?', 'Salt & Co||Brine Bros||Pickle & Co', 'brine_&_co.png', 'brine_&_co_a.png', 'brine_&_co_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Brine', '{"title":"Brine & Co logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1024, 'en', 202, 2, 'Cocoa Hill', 'Which brand is this?', 'Cocoa Peak||Bean Hill||Choco Hill', 'cocoa_hill.png', 'cocoa_hill_a.png', 'cocoa_hill_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Cocoa', '', 4, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1025, 'en', 202, 2, 'Zest', 'Which brand is this?', 'Peel||Tang||Twist', 'zest.png', 'zest_a.png', 'zest_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Zest', '{"title":"Zest logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 5, 5, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1026, 'en', 301, 3, 'VECTRA', '', '', 'vectra.png', 'vectra_a.png', 'vectra_a.png', 'V_____,VE____', 0, '', 'Electric sedan.|A direction and a size.', 'https://en.wikipedia.org/wiki/Vectra', '{"title":"VECTRA logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 4, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1027, 'en', 301, 3, 'RAPTOR', '', '', 'raptor.png', 'raptor_a.png', 'raptor_a.png', 'R_____,RA____', 0, '', 'Pickup truck.|A bird of prey.', 'https://en.wikipedia.org/wiki/Raptor', '', 5, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1028, 'en', 301, 3, 'COMET', '', '', 'comet.png', 'comet_a.png', 'comet_a.png', 'C____,CO___', 0, '', 'Small city car.|It has a bright tail.', 'https://en.wikipedia.org/wiki/Comet', '{"title":"COMET logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1029, 'en', 301, 3, 'MUSTANG', '', '', 'mustang.png', 'mustang_a.png', 'mustang_a.png', 'M______,MU_____', 0, '', 'Sports coupe.|A wild horse.', 'https://en.wikipedia.org/wiki/Mustang', '', 4, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1030, 'en', 301, 3, 'VOLTA', '', '', 'volta.png', 'volta_a.png', 'volta_a.png', 'V____,VO___', 0, '', 'Electric scooter.|Inventor of the battery.', 'https://en.wikipedia.org/wiki/Volta', '{"title":"VOLTA logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 5, 5, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1031, 'en', 302, 3, 'Strada', 'Which brand is this?', 'Via||Corsa||Route', 'strada.png', 'strada_a.png', 'strada_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Strada', '{"title":"Strada logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 4, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1032, 'en', 302, 3, 'Atlas Motors', 'Which brand is this?', 'Titan Motors||Atlas Cars||Globe Motors', 'atlas_motors.png', 'atlas_motors_a.png', 'atlas_motors_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Atlas', '', 5, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1033, 'en', 302, 3, 'Falcon', 'Which brand is this?', 'Hawk||Eagle||Kite', 'falcon.png', 'falcon_a.png', 'falcon_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Falcon', '{"title":"Falcon logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1034, 'en', 302, 3, 'Meridian', 'Which brand is this?', 'Equator||Horizon||Latitude', 'meridian.png', 'meridian_a.png', 'meridian_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Meridian', '', 4, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1035, 'en', 302, 3, 'Nova', 'Which brand is this?', 'Star||Nebula||Quasar', 'nova.png', 'nova_a.png', 'nova_a.png', '', 0, '', '', 'https://en.wikipedia.org/wiki/Nova', '{"title":"Nova logo","source":"Example Images","source_url":"https://images.example.com","author":"A. Designer","author_url":"https://images.example.com/a.designer","license":"cc-by-4.0"}', 5, 5, 'y');

-- The daily puzzle logos: pack id daily_puzzle_pid (-1 by default), one a day in ORDER.
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1036, 'en', -1, 1, 'HALO', '', '', 'halo.png', 'halo_a.png', 'halo_a.png', 'H___,HA__', 1, '', 'Headphone maker.|A ring of light.', '', '', 3, 1, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1037, 'en', -1, 1, 'PRISM', '', '', 'prism.png', 'prism_a.png', 'prism_a.png', 'P____,PR___', 1, '', 'Eyewear brand.|It splits light into colours.', '', '', 3, 2, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1038, 'en', -1, 2, 'TANGO', '', '', 'tango.png', 'tango_a.png', 'tango_a.png', 'T____,TA___', 1, '', 'Dance studio chain.|A dance from Argentina.', '', '', 3, 3, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1039, 'en', -1, 3, 'ANCHOR', '', '', 'anchor.png', 'anchor_a.png', 'anchor_a.png', 'A_____,AN____', 1, '', 'Shipping company.|It keeps a ship in place.', '', '', 3, 4, 'y');
INSERT INTO LOGOS (LID, LANG, PID, CID, NAME, QUESTION, ANSWER_OPTIONS, IMAGE_Q, IMAGE_A, IMAGE_F, HINTS, SHOWN_LETTERS, KEYBOARD_KEYS, CLUES, LINK, LEGAL, RATING, `ORDER`, ENABLED) VALUES (1040, 'en', -1, 5, 'SPARROW', '', '', 'sparrow.png', 'sparrow_a.png', 'sparrow_a.png', 'S______,SP_____', 1, '', 'Stationery brand.|A small brown bird.', '', '', 3, 5, 'y');
