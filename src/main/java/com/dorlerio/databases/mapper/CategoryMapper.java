/*
 * Builds one Category from the cursor's current row, reading each field by column name through
 * CursorParseUtility; the position argument is not used. The flag columns isArabic, isFavourite
 * and isTrans are passed on as ints rather than booleans. The favcode and code columns are read
 * separately, so a category carries both values.
 */
package com.dorlerio.databases.mapper;

import android.database.Cursor;

import com.dorlerio.databases.CursorParseUtility;
import com.dorlerio.databases.IRowMapper;
import com.dorlerio.object.Category;

public class CategoryMapper implements IRowMapper<Category> {
	@Override
	public Category mapRow(Cursor c, int position) {
		Category category = new Category();
		category.setId(CursorParseUtility.getInt(c, "id"));
		category.setFavCode(CursorParseUtility.getString(c, "favcode"));
		category.setCode(CursorParseUtility.getString(c, "code"));
		category.setName(CursorParseUtility.getString(c, "name"));
		category.setDescription(CursorParseUtility.getString(c, "description"));
		category.setParentCode(CursorParseUtility.getString(c, "parentCode"));
		category.setArabic(CursorParseUtility.getInt(c, "isArabic"));
		category.setLanguageCode(CursorParseUtility.getString(c, "languageCode"));
		category.setFavourite(CursorParseUtility.getInt(c, "isFavourite"));
		category.setTrans(CursorParseUtility.getInt(c, "isTrans"));
		category.setLocalMp3(CursorParseUtility.getString(c, "localMp3"));
		category.setOnlineMp3(CursorParseUtility.getString(c, "onlineMp3"));
		return category;
	}
}
