/*
 * Turns the menu configuration JSON text into a list of AllDataInfo in file order, each holding
 * its SubMenuScreenInfo children, also in file order; the result is built fresh on each call.
 */
package com.dorlerio.utility;

import com.dorlerio.object.AllDataInfo;
import com.dorlerio.object.SubMenuScreenInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ParserUtility {

    /**
     * Parses BT_config.txt: a JSON array with one object per menu entry,
     * <pre>
     * [{"itemId": "10", "listSubMenu": [{"idSub": "11", "name": "Daily", "description": "", "isArabic": 0}, ...]}, ...]
     * </pre>
     * An entry without children has an empty listSubMenu.
     */
    public static ArrayList<AllDataInfo> parserAllDataRespone(String data) throws JSONException {
        ArrayList<AllDataInfo> listAllData = new ArrayList<AllDataInfo>();
        // Malformed text, a missing key in any entry, or an isArabic that getInt cannot read as a
        // number throws JSONException out of the method, so the caller never gets a partial list.
        JSONArray items = new JSONArray(data);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            AllDataInfo info = new AllDataInfo();
            info.setItemId(item.getString("itemId"));
            ArrayList<SubMenuScreenInfo> listSubMenu = new ArrayList<SubMenuScreenInfo>();
            JSONArray subs = item.getJSONArray("listSubMenu");
            for (int j = 0; j < subs.length(); j++) {
                JSONObject sub = subs.getJSONObject(j);
                // The name goes to the constructor and the other three keys go through setters;
                // all four keys are required in every child object.
                SubMenuScreenInfo subInfo = new SubMenuScreenInfo(sub.getString("name"));
                subInfo.setIdSub(sub.getString("idSub"));
                subInfo.setDescription(sub.getString("description"));
                // Read as an int, so the file holds a number such as 0; getInt also accepts a
                // numeric string.
                subInfo.setIsArabic(sub.getInt("isArabic"));
                listSubMenu.add(subInfo);
            }
            info.setListSubMenu(listSubMenu);
            listAllData.add(info);
        }
        return listAllData;
    }
}
