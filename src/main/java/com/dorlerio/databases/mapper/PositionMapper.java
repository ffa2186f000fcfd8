/*
 * Reads one saved position record from the cursor's current row into a NewPosittionInfo, column by
 * column by name; the row position argument is ignored.
 */
package com.dorlerio.databases.mapper;

import android.database.Cursor;

import com.dorlerio.databases.CursorParseUtility;
import com.dorlerio.databases.IRowMapper;
import com.dorlerio.object.NewPosittionInfo;

public class PositionMapper implements IRowMapper<NewPosittionInfo> {
	@Override
	public NewPosittionInfo mapRow(Cursor cursor, int position) {
		NewPosittionInfo positionInfo = new NewPosittionInfo();
		positionInfo.setId(CursorParseUtility.getInt(cursor, "id"));
		positionInfo.setHtmlId(CursorParseUtility.getString(cursor, "htmlId"));
		positionInfo.setTabIndex(CursorParseUtility.getInt(cursor, "tabIndex"));
		positionInfo.setPosition(CursorParseUtility.getInt(cursor, "position"));
		// The index value comes from the column named indexList, not index.
		positionInfo.setIndex(CursorParseUtility.getInt(cursor, "indexList"));
		positionInfo.setTop(CursorParseUtility.getInt(cursor, "top"));
		// isSavePosition becomes true only when the stored int is exactly 1.
		positionInfo.setSavePosition(CursorParseUtility.getInt(cursor, "isSavePosition")==1);
		return positionInfo;
	}
}
