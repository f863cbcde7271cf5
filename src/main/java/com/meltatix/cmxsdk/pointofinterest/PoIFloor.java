/*
 * Turns a JSON text of floors, each holding a PoIList array, into PoIPOJO entries sorted by name.
 * populatePoIJSON walks the outer array, poiList builds entries from one floor's list, and
 * sortList orders them in place, ignoring case. A parse error ends the walk, and whatever list is
 * held at that point is returned.
 */
package com.meltatix.cmxsdk.pointofinterest;

import com.meltatix.cmxsdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoIFloor {

	private static final String TAG = "PoIFloor";

	public static ArrayList<PoIPOJO> populatePoIJSON(String result) {
		ArrayList<PoIPOJO> arrayList=new ArrayList<PoIPOJO>();
		try{

			JSONArray poiMainArray = new JSONArray(result);
			for (int i = 0; i < poiMainArray.length(); i++) {
				// Each element is read as text and parsed again, so an element may be an object or
				// a string holding JSON.
				String getPoiString = poiMainArray.getString(i);
				JSONObject poiObject = new JSONObject(getPoiString);

				poiObject.getString("floor_id");
				String getPoiList = poiObject.getString("PoIList");
				arrayList=sortList(poiList(getPoiList));
			}
		}catch (JSONException je){

			Logger.debug(TAG, je);
		}
		return arrayList;
	}


	/*Sort the PoI list alphabetically*/
	private static ArrayList<PoIPOJO> sortList(ArrayList<PoIPOJO> arrayList)
	{
		Collections.sort(arrayList,new Comparator<PoIPOJO>()
		{
			@Override
			public int compare(PoIPOJO lhs, PoIPOJO rhs)
			{
				return lhs.getPoiName().compareToIgnoreCase(rhs.getPoiName());
			}
		});
		return arrayList;
	}


	/**
	 * An entry whose Name, poi_x or poi_y is missing or null is skipped. A coordinate that is not
	 * a number is logged and skipped, while malformed JSON is thrown to the caller.
	 */
	private static ArrayList<PoIPOJO> poiList(String getPoiList) throws JSONException
	{

		ArrayList<PoIPOJO> arrayList=new ArrayList<PoIPOJO>();

		JSONArray poiListArray = new JSONArray(getPoiList);
		for (int j = 0; j < poiListArray.length(); j++) {

			String getPoiListString = poiListArray.getString(j);
			JSONObject poiListObject = new JSONObject(getPoiListString);
			if(!poiListObject.isNull("Name") && !poiListObject.isNull("poi_x") &&
					!poiListObject.isNull("poi_y")) {
				try
				{
					PoIPOJO poIPOJO= new PoIPOJO();
					poIPOJO.setPoiName(poiListObject.getString("Name"));
					poIPOJO.setPoiX(Float.parseFloat(poiListObject.getString("poi_x")));
					poIPOJO.setPoiY(Float.parseFloat(poiListObject.getString("poi_y")));
					arrayList.add(poIPOJO);

				}catch (NumberFormatException ne)
				{
					Logger.debug(TAG,ne);
				}
			}
		}
		return arrayList;
	}

}
