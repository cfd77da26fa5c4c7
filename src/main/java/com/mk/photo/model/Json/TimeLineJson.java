/*
 * Builds the timeline JSON for web clients from PhotoHandler's photos grouped by day: one group
 * object per day key, holding that day as its title and the ids of its photos, all wrapped as
 * {"list":[...]}.
 */
package com.mk.photo.model.Json;

import com.mk.photo.App.PhotoApp;
import com.mk.photo.model.Photo;
import com.mk.photo.model.PhotoHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineJson {
    public static String getTimeLineJson() throws JSONException{
        HashMap<String, ArrayList<Photo>> aAllTimelines = PhotoHandler.getInstance().getAllPhotosByTime(PhotoApp.getGlobalContext());
        JSONArray aAllList = new JSONArray();
        // HashMap iteration order is unspecified, so the groups are not emitted in date order.
        for (String key : aAllTimelines.keySet()) {
            JSONObject aTimeGroups = new JSONObject();
            aTimeGroups.put("title", key);
            
            ArrayList<Photo> aPhotos = aAllTimelines.get(key);
            JSONArray aPhotoJsons = new JSONArray();
            for (final Photo aPhoto : aPhotos) {
                JSONObject aPhotoItem = new JSONObject();
                // Prefixing the MediaStore id with "/android" makes each id a ready thumbnail
                // path; for example, mId 42 gives "/android42".
                aPhotoItem.put("id", "/android" + aPhoto.mId);
                aPhotoJsons.put(aPhotoItem);
            }
            aTimeGroups.put("photos", aPhotoJsons);
            
            aAllList.put(aTimeGroups);
        }
        
        JSONObject aTimelineJson = new JSONObject();
        aTimelineJson.put("list", aAllList);
        
        return aTimelineJson.toString();
    }
}
