package com.dorlerio.databases;

import android.database.Cursor;

/**
 * Turns the cursor's current row into one object. DatabaseUtility calls it once per row.
 */
public interface IRowMapper<T> {
    T mapRow(Cursor c, int position);
}
