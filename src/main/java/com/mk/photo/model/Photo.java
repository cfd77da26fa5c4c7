/*
 * Serializable value object for one image: its file path, MediaStore id, display name,
 * last-modified millis and yyyy-MM-dd day, plus a numeric time key derived from that day.
 */
package com.mk.photo.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Photo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String mFilePathStr;
    public String mId;
    public String mName;
    public String mModifyTime;
    public long aTimeId = 0;
    public long aTimeL;
    public int id;
    /**
     * A nonzero aTimeId is returned as is. Otherwise the day string is parsed to seconds since the
     * epoch at local midnight, and a day that cannot be parsed falls back to the group number id
     * set by PhotoHandler.
     */
    public long getTimeId(){
        if (aTimeId != 0) {
            return aTimeId;
        }
        long aReturnId = 0;
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date aDate = sdf.parse(mModifyTime);
            aReturnId = aDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            aReturnId = id;
        }
        
        return aReturnId;
    }
}
