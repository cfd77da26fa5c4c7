/*
 * Loads the images in the external MediaStore into Photo objects, caches them in one shared
 * instance and groups them by last-modified day. Each cache is filled only by a call that finds it
 * empty, so later calls return the same lists. getPhotoFileById reads only the flat cache, so a
 * loading call must come first. doZip packs the chosen photos into a zip and reports its progress
 * as socket messages.
 */
package com.mk.photo.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.widget.Toast;

import com.mk.photo.App.PhotoApp;
import com.mk.utils.FileUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jConstants;
import net.lingala.zip4j.zip.ZipEngine;

public class PhotoHandler {
    /**
     * Holds the Context from the most recent getAllPhotos call; the no-SD-card toast uses it.
     */
    private Context mContext;
    private ArrayList<Photo> mPhotos = new ArrayList<Photo>();
    /**
     * Maps a day string (yyyy-MM-dd) to the photos modified that day; it is built from mPhotos.
     */
    private HashMap<String, ArrayList<Photo>> mPhotosByTime = new HashMap<String, ArrayList<Photo>>();
    private static PhotoHandler _this;

    public static PhotoHandler getInstance() {
        if (_this == null) {
            _this = new PhotoHandler();
        }

        return _this;
    }

    private PhotoHandler() {
    }

    /**
     * Flattens the day groups and sorts them newest day first; Collections.sort is stable, so
     * photos within one day keep their order from the group list.
     */
    public ArrayList<Photo> getAllPhotosByOrderTime(final Activity aContext) {
        ArrayList<Photo> aArrayList = new ArrayList<Photo>();
        HashMap<String, ArrayList<Photo>> aHash = getAllPhotosByTime(aContext);
        for (String key : aHash.keySet()) {
            aArrayList.addAll(aHash.get(key));
        }
        Collections.sort(aArrayList, new PhotoComparator());

        return aArrayList;
    }

    public HashMap<String, ArrayList<Photo>> getAllPhotosByTime(final Context aContext) {
        if (mPhotosByTime == null || mPhotosByTime.isEmpty()) {
            ArrayList<Photo> aAllPhotos = getAllPhotos(aContext);

            // id counts the distinct days seen so far and is stamped on each photo, so days A, A,
            // B, A give ids 1, 1, 2, 2.
            int id = 0;
            for (final Photo aPhoto : aAllPhotos) {
                ArrayList<Photo> aItem = mPhotosByTime.get(aPhoto.mModifyTime);
                if (aItem == null) {
                    id++;
                    aItem = new ArrayList<Photo>();
                }

                aPhoto.id = id;
                aItem.add(aPhoto);
                mPhotosByTime.put(aPhoto.mModifyTime, aItem);
            }
        }

        return mPhotosByTime;
    }

    private class PhotoComparator implements Comparator<Photo> {
        @Override
        public int compare(final Photo lhs, final Photo rhs) {
            // Comparing the reversed pair puts later days first; yyyy-MM-dd strings sort lexically
            // in the same order as by date.
            return rhs.mModifyTime.compareTo(lhs.mModifyTime);
        }
    }

    public ArrayList<Photo> getAllPhotos(final Context aContext) {
        mContext = aContext;
        // The query runs only when the cache is empty, so a device with no images is queried again
        // on every call.
        if (mPhotos == null || mPhotos.isEmpty()) {
            boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (hasSDCard) {
                ContentResolver aResolver = mContext.getContentResolver();
                Cursor cursor = aResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                while (cursor.moveToNext()) {
                	long id = cursor.getLong(cursor.getColumnIndex("_ID"));
                    String nameString = cursor.getString(cursor.getColumnIndex(ImageColumns.DISPLAY_NAME));
                    String pathString = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
                    File imageFile = new File(pathString);

                    Photo aPhoto = new Photo();
                    aPhoto.mFilePathStr = pathString;
                    aPhoto.mId = String.valueOf(id);
                    aPhoto.mName = nameString;
                    aPhoto.aTimeL = imageFile.lastModified();
                    // The day key uses the default time zone via Calendar.getInstance, so photos
                    // group by their local date.
                    aPhoto.mModifyTime = getDateFromLong(aPhoto.aTimeL);
                    // Inserting at index 0 leaves mPhotos in the reverse of the cursor's row
                    // order.
                    mPhotos.add(0, aPhoto);
                }
                cursor.close();

            } else {
                // The toast is posted through a Handler on the calling thread's Looper, so that
                // thread must have one.
                Handler aHandler = new Handler();
                aHandler.post(new Runnable() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "没有SD卡", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        return mPhotos;
    }
    
    public static String getDateFromLong(final long aTime){
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(aTime);
        Date d = ca.getTime();
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        return format1.format(d);
    } 
    
    /**
     * aId must be a numeric MediaStore image id, because Long.parseLong throws on anything else;
     * the result is the MINI_KIND thumbnail.
     */
    public static Bitmap getImgThumb(Context aContext, String aId) {
        return MediaStore.Images.Thumbnails.getThumbnail(aContext.getContentResolver(),
                Long.parseLong(aId), MediaStore.Images.Thumbnails.MINI_KIND, null);
    }
    
    /**
     * Does a linear search of the cached list by MediaStore id string and returns null when the id
     * is unknown or nothing has been loaded.
     */
    public File getPhotoFileById(final String id) {
        if (mPhotos != null) {
            for (final Photo aPhoto : mPhotos) {
                if (aPhoto.mId.equals(id)) {
                    Log.e("file path ===", aPhoto.mFilePathStr);
                    return new File(aPhoto.mFilePathStr);
                }
            }
        }
        
        return null;
    }
    
    /**
     * Takes ids such as "12,15,40" and zips those files into FileUtil.LOG_FILE_PATH under a
     * current-millis name. It returns only that name, returns null for a null argument, and throws
     * ZipException when zip4j reports anything but success.
     */
    public String doZip(final String aZipIds) throws ZipException {
        if(aZipIds != null ){
            String[] aIDs = aZipIds.split(",");
            ArrayList<File> aZipFiles = new ArrayList<File>();
            for (final String aId : aIDs) {
                aZipFiles.add(getPhotoFileById(aId));
            }
            

            FileUtil.createFolder(FileUtil.LOG_FILE_PATH);
            String aFileName = System.currentTimeMillis() + ".zip";
            String aFilePath = FileUtil.LOG_FILE_PATH + aFileName;

            ZipModel aZipModel = new ZipModel();
            aZipModel.setZipFile(aFilePath);

            ZipEngine aZipEngine = new ZipEngine(aZipModel);

            ZipParameters aZipParameters = new ZipParameters();
            aZipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_FASTEST);
            ProgressMonitor aProgressMonitor = new ProgressMonitor();

            PhotoApp app = PhotoApp.getApp();
            // Socket messages run as "compress,prepare,<count>", then repeated
            // "compress,run,<done>", then "compress,end".
            app.sendSocketMsg("compress,prepare," + aZipFiles.size());
            // The final true runs compression on a background thread, so progress is read from the
            // monitor below.
            aZipEngine.addFiles(aZipFiles, aZipParameters, aProgressMonitor, true);

            // Report progress until the zip task has finished, failed or been cancelled
            int result;
            while (true) {
                result = aProgressMonitor.getResult();

                if (result != ProgressMonitor.RESULT_SUCCESS && result != ProgressMonitor.RESULT_ERROR
                        && result != ProgressMonitor.RESULT_CANCELLED) {
                    // The done count uses integer math with the multiply first; for example, 8
                    // files at 50 percent sends 4.
                    app.sendSocketMsg("compress,run," + aZipFiles.size() * aProgressMonitor.getPercentDone() / 100);
                } else {
                    break;
                }
            }

            app.sendSocketMsg("compress,end");

            File aZipFile = new File(aFilePath);
            if (aZipFile.exists()) {
                Log.e("zip end", "over success");
            } else {
                Log.e("zip end", " zip doing");
            }
            // The end message is sent before this check, so clients see compress,end on failure
            // too.
            if (result != ProgressMonitor.RESULT_SUCCESS) {
                throw new ZipException(aProgressMonitor.getException());
            }

            return aFileName;
        }
        
        return null;
    }
}
