/*
 * Turns the cursor's current row into an Item, reading each column by name; the row position
 * argument is ignored.
 */
package com.dorlerio.databases.mapper;

import android.database.Cursor;

import com.dorlerio.databases.CursorParseUtility;
import com.dorlerio.databases.IRowMapper;
import com.dorlerio.object.Item;

public class ItemMapper implements IRowMapper<Item> {
	@Override
	public Item mapRow(Cursor cursor, int position) {
		Item item = new Item();
		item.setId(CursorParseUtility.getInt(cursor, "id"));
		item.setArabic(CursorParseUtility.getString(cursor, "arabic"));
		item.setTranslation(CursorParseUtility.getString(cursor, "translation"));
		item.setTransliteration(CursorParseUtility.getString(cursor, "transliteration"));
		// Only a stored value of exactly 1 counts as visible; 0 or any other number, such as 2,
		// maps to false.
		item.setVisible(CursorParseUtility.getInt(cursor, "isVisible")==1);
		item.setCategoryCode(CursorParseUtility.getString(cursor, "categoryCode"));
		item.setEnglish(CursorParseUtility.getString(cursor, "english"));
		item.setQuoteId(CursorParseUtility.getInt(cursor, "quoteId"));
		return item;
	}
}
