-- Content database of the app, shipped as src/main/assets/databases/content.sqlite and opened
-- (writable copy) by com.dorlerio.databases.DatabaseUtility. Rebuild it with:
--   rm -f src/main/assets/databases/content.sqlite
--   sqlite3 src/main/assets/databases/content.sqlite < src/main/sql/content.sql
-- Languages are listed in id order: English (index 0, code "en"), Urdu (index 1, code "ur").
-- A category with parentCode '' is top level. assets/BT_config.txt lists the same codes.

CREATE TABLE language (
    id INTEGER PRIMARY KEY,
    code TEXT NOT NULL,
    name TEXT NOT NULL
);

CREATE TABLE category (
    id INTEGER PRIMARY KEY,
    favcode TEXT NOT NULL,
    code TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    description TEXT NOT NULL DEFAULT '',
    parentCode TEXT NOT NULL DEFAULT '',
    isArabic INTEGER NOT NULL DEFAULT 0,
    languageCode TEXT NOT NULL,
    isFavourite INTEGER NOT NULL DEFAULT 0,
    isTrans INTEGER NOT NULL DEFAULT 0,
    localMp3 TEXT NOT NULL DEFAULT '',
    onlineMp3 TEXT NOT NULL DEFAULT ''
);

CREATE TABLE item (
    id INTEGER PRIMARY KEY,
    arabic TEXT NOT NULL DEFAULT '',
    translation TEXT NOT NULL DEFAULT '',
    transliteration TEXT NOT NULL DEFAULT '',
    isVisible INTEGER NOT NULL DEFAULT 1,
    categoryCode TEXT NOT NULL,
    english TEXT NOT NULL DEFAULT '',
    quoteId INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE position (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    htmlId TEXT NOT NULL,
    tabIndex INTEGER NOT NULL,
    position INTEGER NOT NULL DEFAULT 0,
    indexList INTEGER NOT NULL DEFAULT 0,
    top INTEGER NOT NULL DEFAULT 0,
    isSavePosition INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE record (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    quantity INTEGER NOT NULL DEFAULT 0
);

INSERT INTO language (id, code, name) VALUES
    (1, 'en', 'English'),
    (2, 'ur', 'اردو');

-- English: 10 > 11 > {12, 13}, 10 > 14, and 15 (top-level leaf with the local MP3).
-- Urdu mirrors it: 20 > 21 > {22, 23}, 20 > 24, and 25.
INSERT INTO category (id, favcode, code, name, description, parentCode, isArabic, languageCode, isFavourite, isTrans, localMp3, onlineMp3) VALUES
    (1, 'f10', '10', 'Supplications', 'Supplications for the day', '', 0, 'en', 0, 0, '', ''),
    (2, 'f11', '11', 'Morning and Night', '', '10', 0, 'en', 0, 0, '', ''),
    (3, 'f12', '12', 'Upon Waking Up', 'When waking from sleep', '11', 0, 'en', 0, 1, '', ''),
    (4, 'f13', '13', 'Before Sleeping', 'When lying down to sleep', '11', 0, 'en', 0, 1, '', ''),
    (5, 'f14', '14', 'Before Eating', '', '10', 0, 'en', 0, 1, '', ''),
    (6, 'f15', '15', 'Tasbih', 'Glorification after prayer', '', 0, 'en', 0, 0, 'tasbih.mp3', ''),
    (7, 'f20', '20', 'دعائیں', 'دن بھر کی دعائیں', '', 1, 'ur', 0, 0, '', ''),
    (8, 'f21', '21', 'صبح و شام', '', '20', 1, 'ur', 0, 0, '', ''),
    (9, 'f22', '22', 'جاگنے کی دعا', 'نیند سے بیدار ہوتے وقت', '21', 1, 'ur', 0, 1, '', ''),
    (10, 'f23', '23', 'سونے کی دعا', 'سوتے وقت', '21', 1, 'ur', 0, 1, '', ''),
    (11, 'f24', '24', 'کھانے کی دعا', '', '20', 1, 'ur', 0, 1, '', ''),
    (12, 'f25', '25', 'تسبیح', 'نماز کے بعد کی تسبیح', '', 1, 'ur', 0, 0, 'tasbih.mp3', '');

INSERT INTO item (id, arabic, translation, transliteration, isVisible, categoryCode, english, quoteId) VALUES
    (1, 'الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ',
        'All praise is for Allah who gave us life after having taken it from us, and unto Him is the resurrection.',
        'Alhamdu lillahil-ladhi ahyana ba''da ma amatana wa ilayhin-nushur.', 1, '12', 'On waking up', 1),
    (2, 'بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا',
        'In Your name, O Allah, I die and I live.',
        'Bismika Allahumma amutu wa ahya.', 1, '13', 'On lying down to sleep', 1),
    (3, 'بِسْمِ اللَّهِ',
        'In the name of Allah.',
        'Bismillah.', 1, '14', 'Before the meal', 1),
    (4, 'بِسْمِ اللَّهِ أَوَّلَهُ وَآخِرَهُ',
        'In the name of Allah, at its beginning and at its end.',
        'Bismillahi awwalahu wa akhirahu.', 1, '14', 'If one forgot at the beginning', 2),
    (5, 'سُبْحَانَ اللَّهِ', 'Glory be to Allah (33 times).', 'SubhanAllah.', 1, '15', 'Glorification', 1),
    (6, 'الْحَمْدُ لِلَّهِ', 'All praise is for Allah (33 times).', 'Alhamdulillah.', 1, '15', 'Praise', 2),
    (7, 'اللَّهُ أَكْبَرُ', 'Allah is the Greatest (34 times).', 'Allahu Akbar.', 1, '15', 'Magnification', 3),
    (8, 'سُبْحَانَ اللَّهِ وَبِحَمْدِهِ', 'Glory be to Allah and praise Him.', 'SubhanAllahi wa bihamdihi.', 0, '15', 'Hidden line', 4),
    (9, 'الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ',
        'تمام تعریفیں اللہ کے لیے ہیں جس نے ہمیں موت کے بعد زندگی دی اور اسی کی طرف اٹھ کر جانا ہے۔',
        'Alhamdu lillahil-ladhi ahyana ba''da ma amatana wa ilayhin-nushur.', 1, '22', 'جاگنے پر', 1),
    (10, 'بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا',
        'اے اللہ! تیرے نام کے ساتھ میں مرتا اور جیتا ہوں۔',
        'Bismika Allahumma amutu wa ahya.', 1, '23', 'سوتے وقت', 1),
    (11, 'بِسْمِ اللَّهِ',
        'اللہ کے نام سے۔',
        'Bismillah.', 1, '24', 'کھانے سے پہلے', 1),
    (12, 'بِسْمِ اللَّهِ أَوَّلَهُ وَآخِرَهُ',
        'اللہ کے نام سے، اس کے شروع میں اور اس کے آخر میں۔',
        'Bismillahi awwalahu wa akhirahu.', 1, '24', 'شروع میں بھول جائے تو', 2),
    (13, 'سُبْحَانَ اللَّهِ', 'اللہ پاک ہے (33 بار)', 'SubhanAllah.', 1, '25', 'تسبیح', 1),
    (14, 'الْحَمْدُ لِلَّهِ', 'تمام تعریفیں اللہ کے لیے ہیں (33 بار)', 'Alhamdulillah.', 1, '25', 'تحمید', 2),
    (15, 'اللَّهُ أَكْبَرُ', 'اللہ سب سے بڑا ہے (34 بار)', 'Allahu Akbar.', 1, '25', 'تکبیر', 3);

INSERT INTO record (id, title, quantity) VALUES
    (1, 'Fajr', 0),
    (2, 'Dhuhr', 0),
    (3, 'Asr', 0),
    (4, 'Maghrib', 0),
    (5, 'Isha', 0),
    (6, 'Fasts', 0);
