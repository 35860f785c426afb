/*
 * Runs the upload off the main thread: doInBackground decodes the image, POSTs the JPEG bytes as
 * the request body and takes the link from the JSON reply. Each failure is turned into a message
 * in error and a null result. onPostExecute then calls exactly one of the two listener methods on
 * the main thread.
 */
package com.bt.myomegle.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.bt.libsrc.BTUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a picked image, scaled to fit 512 x 512 as JPEG, to the image host and reports its link.
 * The host's address is the system property "imgur.url".
 */
public class ImgurUploadTask extends AsyncTask<Void, Void, String> {

    public interface OnUploadCompleteListener {
        void onUploadComplete(String imageUrl);

        void onUploadFailed(String errorMessage);
    }

    private final Uri uri;
    private final Activity activity;
    private final OnUploadCompleteListener listener;
    /**
     * Written in the background step and read only in onPostExecute, which runs after that step
     * has finished.
     */
    private String error;

    public ImgurUploadTask(Uri uri, Activity activity, OnUploadCompleteListener listener) {
        this.uri = uri;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Scaling first keeps the request small; a null here means the uri could not be read
            // or decoded.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(activity, uri, 512, 512);
            if (bitmap == null) {
                error = "Could not read the image";
                return null;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("imgur.url",
                    "https://api.imgur.com/3/image")).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID");
            conn.setRequestProperty("Content-Type", "image/jpeg");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(jpeg.toByteArray());
            out.close();
            int status = conn.getResponseCode();
            // For statuses of 400 and up the body is on the error stream; it is still parsed, but
            // the check below decides the outcome.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject json = new JSONObject(BTUtil.readStream(in));
            // A reply succeeds only when the status is below 400 and its success field is true; a
            // missing field reads as false.
            if (status >= 400 || !json.optBoolean("success")) {
                error = "Upload failed: status " + status;
                return null;
            }
            // A missing data object or link throws JSONException, which is caught below like any
            // other failure.
            return json.getJSONObject("data").getString("link");
        } catch (Exception e) {
            e.printStackTrace();
            error = "Upload failed: " + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String link) {
        if (link != null) {
            listener.onUploadComplete(link);
        } else {
            listener.onUploadFailed(error);
        }
    }
}
