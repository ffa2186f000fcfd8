/*
 * Builds a RecordInfo from the cursor's current row, reading id, title and quantity by column
 * name; position is ignored.
 */
package com.dorlerio.databases.mapper;

import android.database.Cursor;

import com.dorlerio.databases.CursorParseUtility;
import com.dorlerio.databases.IRowMapper;
import com.dorlerio.object.RecordInfo;

public class RecordMapper implements IRowMapper<RecordInfo> {
    @Override
    public RecordInfo mapRow(Cursor cursor, int position) {
        RecordInfo record = new RecordInfo();
        // The id column is read as a string, not as an int as the other mappers read theirs.
        record.setId(CursorParseUtility.getString(cursor, "id"));
        record.setTitle(CursorParseUtility.getString(cursor, "title"));
        record.setQuantity(CursorParseUtility.getInt(cursor, "quantity"));
        return record;
    }
}
