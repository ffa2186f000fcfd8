/*
 * Maps the cursor's current row to a Language by reading the id, code and name columns by name;
 * the position argument plays no part.
 */
package com.dorlerio.databases.mapper;

import android.database.Cursor;

import com.dorlerio.databases.CursorParseUtility;
import com.dorlerio.databases.IRowMapper;
import com.dorlerio.object.Language;

public class LanguageMapper implements IRowMapper<Language> {
	@Override
	public Language mapRow(Cursor cursor, int position) {
		Language language = new Language();
		language.setId(CursorParseUtility.getInt(cursor, "id"));
		language.setCode(CursorParseUtility.getString(cursor, "code"));
		language.setName(CursorParseUtility.getString(cursor, "name"));
		return language;
	}
}
