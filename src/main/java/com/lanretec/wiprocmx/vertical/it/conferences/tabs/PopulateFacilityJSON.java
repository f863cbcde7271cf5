/*
 * Turns a JSON response into a list of FacilitiesPOJO for the standard facilities that have a
 * known icon. populateJSON reads the facilities value and keeps entries whose aditionalFacility
 * flag is exactly N. For each, it copies id, emailId and a camel-cased name, and picks a drawable
 * from the lower-cased name; entries with any other name are dropped. Any parse failure is
 * swallowed, and whatever was collected up to that point is returned.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import com.meltatix.cmxsdk.utils.CamelCase;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.vertical.common.FacilitiesPOJO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopulateFacilityJSON {

    /**
     * Never returns null: malformed JSON or a missing key ends parsing and returns the list built
     * so far, possibly empty.
     */
    public static ArrayList<FacilitiesPOJO> populateJSON(String result){
        ArrayList<FacilitiesPOJO> facilitiesPOJOs;
        facilitiesPOJOs = new ArrayList<>();
        try{
            JSONObject jsonReader = new JSONObject(result);
            String facilities = jsonReader.getString("facilities");

            // The facilities value is read as text and then parsed again as an array.
            JSONArray jsonArray = new JSONArray(facilities);

            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String additionalFacility = jsonObject.getString("aditionalFacility");

                String getFacilityName = jsonObject.getString("facilityName");

                // The comparison is case-sensitive, so any other value, including n, skips the
                // entry.
                if(additionalFacility.equals("N")){
                    boolean hasIcon = true;
                    FacilitiesPOJO facilitiesPOJO;
                    facilitiesPOJO = new FacilitiesPOJO();
                    facilitiesPOJO.setIsAdditionalFacility(false);
                    facilitiesPOJO.setFacilityId(jsonObject.getString("id"));
                    // The name is camel-cased for display, but the icon match below uses the raw
                    // name lower-cased, e.g. WiFi matches wifi.
                    facilitiesPOJO.setFacilityName(CamelCase.toCamelCase(getFacilityName));
                    facilitiesPOJO.setEmailId(jsonObject.getString("emailId"));
                    if(getFacilityName.toLowerCase().equals("audio")) {
                        facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_audio_check_bok);
                    } else if(getFacilityName.toLowerCase().equals("video")){
                        facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_video_check_bok);
                    } else if(getFacilityName.toLowerCase().equals("wifi")){
                        facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_wifi_check_bok);
                    } else if(getFacilityName.toLowerCase().equals("projector")){
                        facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_projector_check_bok);
                    } else if(getFacilityName.toLowerCase().equals("whiteboard")){
                        facilitiesPOJO.setFacilityImage(R.drawable.ic_facility_white_board_check_bok);
                    } else {
                        hasIcon = false;
                    }
                    // Entries with no icon are dropped, so only audio, video, wifi, projector and
                    // whiteboard reach the list.
                    if(hasIcon)
                        facilitiesPOJOs.add(facilitiesPOJO);
                }
            }

        } catch (Exception e){

        }
        return facilitiesPOJOs;
    }
}
