/*
 * Resolves where a floor map image can be loaded from and hands that location to asyncFloorMap.
 * doInBackground names a cache file after the first four header values. If that file exists under
 * CMX/floor/temp on external storage, getMap returns its local path once it decodes. Otherwise
 * populateFloorMapJSON turns the service response into a link and stores the floor size in the
 * static fields. onPreExecute shows a progress dialog; onPostExecute closes it, toasts any status
 * message and passes the result, which may be null, to the callback.
 */
package com.meltatix.cmxsdk.floormap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.meltatix.cmxsdk.activity.CMXInstance;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.LoadImage;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ServiceCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorMapService extends AsyncTask<String, Void, String> {
    private final Context mContext;
    private final String url;
    private final String[] headerKeys;
    private final String[] headerValues;
    /**
     * Shared by all instances and written only when a response with status "1" is parsed. A map
     * taken from the cache therefore leaves the values of the last such response, or null if none
     * has come yet.
     */
    public static String floorWidth, floorHeight;
    private final String TAG=FloorMapService.class.getSimpleName();
    private final String LAODING_MAP="Loading map...";
    /**
     * Must be assigned before the task finishes, because onPostExecute calls it with no null
     * check.
     */
    public AsyncFloorMap asyncFloorMap=null;

    private final String floorName;
    /**
     * Written on the background thread by populateFloorMapJSON and read in onPostExecute, so the
     * toast is made on the UI thread.
     */
    private String message;

    public FloorMapService(Context context, String url, String[] headerKeys, String[] headerValues, String floorName) {

        this.mContext = context;
        this.url=url;
        this.floorName=floorName;
        this.headerKeys = headerKeys;
        this.headerValues=headerValues;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CommonProgress.showProgress(mContext,LAODING_MAP);
    }

    @Override
    protected String doInBackground(String... params) {
        String image_url= null;
        String resultData=null;
        String mapName=null;
        try {
            // Needs at least four header values: "a","b","c","d" gives "a_b_c_d". Fewer values
            // throw, and the catch below turns that into a null result.
            mapName=headerValues[0]+"_"+headerValues[1]+"_"+headerValues[2]+"_"+headerValues[3];
            if(checkMap(mapName)){
                image_url=getMap(mapName);
            }else {
                resultData = ServiceCall.initializeClient(url, headerKeys, headerValues);
                image_url= populateFloorMapJSON(resultData);
            }
        }catch (Exception e){
            Logger.debug(TAG,e);
        }
        return image_url;
    }

    @Override
    protected void onPostExecute(String url) {
        super.onPostExecute(url);
        CommonProgress.cancelProgress();
        if (message != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
        asyncFloorMap.processMap(url);
    }
    /**
     * Creates the cache folder as a side effect when it is missing, and returns true only when a
     * file named mapName already exists there.
     */
    private boolean checkMap(String mapName){

        String root = Environment.getExternalStorageDirectory().getPath();
        File myDir = new File(root + "/CMX/floor/temp");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File tempFile = new File(myDir, mapName);

        if(tempFile.exists()){
            return true;
        }
        return false;
    }


    /**
     * With status "1", returns contextUrl followed directly by the "floorMap" path and stores the
     * floor size. Any other status, or null data, gives null; another status's message is kept
     * for onPostExecute to show on the UI thread. A missing key throws JSONException.
     */
    private String populateFloorMapJSON(String data) throws JSONException {
            String floorMap = null;
            if(data!=null) {
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");
                JSONObject msg = jsonObject.getJSONObject("msg");
                Log.e("RAV", "msg : " + msg);
                // Read before the status check, so an error response still looks up the context
                // URL.
                String contextUrl=  CMXInstance.getInstance(mContext).getContextUrl("contextUrl");
                if(status.equals("1")){
                    String floorMaps= msg.getString("floorMap");
                     floorWidth= msg.getString("floorWidth");
                     floorHeight= msg.getString("floorHeight");
                    floorMap=contextUrl+floorMaps;
                }else {
                    // Concatenating with "" stores the msg object's JSON text.
                    message = "" + msg;
                }
            }
        return floorMap;
    }
    /**
     * Writes the bitmap as a JPEG at quality 100 under name in the cache folder, replacing any
     * existing file. The same bitmap is returned even if the write fails.
     */
    private Bitmap compressAndSave(Bitmap bitmap, String name) {

        String root = Environment.getExternalStorageDirectory().getPath();
        File myDir = new File(root + "/CMX/floor/temp");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File tempFile = new File(myDir, name);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        LoadImage.getRealPathFromURI(tempFile.getAbsolutePath(), mContext);

        try {
            FileOutputStream out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }
        return bitmap;
    }
    /**
     * Returns the cached map's path, or null when no cached file exists, it does not decode or the
     * copy throws.
     */
    private String getMap(String mapName){

        String url = null;

            String root = Environment.getExternalStorageDirectory().getPath();
            File myDir = new File(root + "/CMX/floor/temp");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File tempFile = new File(myDir, mapName);

            if (tempFile.exists()) {
                // copy the cached map to a temporary .png file and decode it from there; a map that
                // decodes gives the cached file's path, which processMap loads like a link
                File dst = new File(myDir, mapName + ".png");

                try {
                    FileInputStream inStream = new FileInputStream(tempFile);
                    FileOutputStream outStream = new FileOutputStream(dst);
                    FileChannel inChannel = inStream.getChannel();
                    FileChannel outChannel = outStream.getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    inStream.close();
                    outStream.close();
                    // The decode only tests that the copy is a readable image; the decoded bitmap
                    // is dropped and the copy deleted.
                    url = BitmapFactory.decodeFile(dst.getAbsolutePath()) != null ? tempFile.getAbsolutePath() : null;
                    dst.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        return url;

    }
    /**
     * Downloads and decodes the image at resultData. A malformed URL is also an IOException, so it
     * and any network error give null, as does data that does not decode.
     */
    private Bitmap validateBitmap(String resultData) {

        Bitmap image = null;
        try {
            URL url = new URL(resultData);
            image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch (IOException e) {

            System.out.println(e);
        }
        return image;

    }
    }
