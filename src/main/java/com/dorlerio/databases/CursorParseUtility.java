package com.dorlerio.databases;

import android.database.Cursor;

/**
 * Reads a column of the cursor's current row by name. A NULL text column reads as "", so callers
 * can compare the value without a null check.
 */
public class CursorParseUtility {

    public static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    public static String getString(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        if (c.isNull(index)) {
            return "";
        }
        return c.getString(index);
    }
}
