/*
 * Handles Parse push messages. It builds the tray notification from the JSON in the
 * "com.parse.Data" extra and opens MainActivity when a notification is tapped. A payload typed
 * "FullScreen Advertisement" with a non-blank alertUrl gets no standard notification; its details
 * are recorded in static fields instead. When its "notify" flag is true, a background task
 * downloads the image and posts a big-picture notification itself. The static badgeCount is shared
 * by both paths and rises with each notification built.
 */
package com.welralia.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.othain.welralia.R;
import com.parse.ParsePushBroadcastReceiver;
import com.welralia.data.Notification2;
import com.welralia.main.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {
    /**
     * Pre-incremented before every setNumber call, so the first notification shows 1, the next 2,
     * and so on.
     */
    public static int badgeCount = 0;

    /**
     * Set to true when an ad payload arrives. Together with adUrl and adAutoCloseSeconds it
     * describes the latest ad.
     */
    public static boolean adPending = false;
    public static String adUrl = "https://media.example/ad.jpg";
    /**
     * Also the fallback for later payloads, because each ad overwrites it. If one ad sets 5, a
     * later ad without "autoCloseTimeInSec" also gets 5.
     */
    public static int adAutoCloseSeconds = 10;

    public static int defaultIcon = R.drawable.ic_launcher;
    public static int silhouetteIcon = R.drawable.ic_launcher_silhouette;

    /**
     * Returns null when the extra is not valid JSON, and callers then substitute an empty object.
     */
    private JSONObject parsePayload(Intent intent) {
        JSONObject payload = null;
        try {
            payload = new JSONObject(intent.getExtras().getString("com.parse.Data"));
        } catch (JSONException ex) {

        }
        return payload;
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Log.e("Push", "Clicked");
        Intent i = new Intent(context, MainActivity.class);
        i.putExtras(intent.getExtras());
        // NEW_TASK is required to start an activity from a receiver's context. Combined with
        // CLEAR_TASK, it leaves MainActivity as the only activity in its task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        String data = intent.getExtras().getString("com.parse.Data");

        System.out.println("Data Json : " + data);
        JSONObject json = null;
        // The parse here only logs "target_key" and "target_value". A missing key throws
        // JSONException, which is printed, and the activity still starts below.
        try {
            json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            Log.d("receiver", (String) json.get("target_key") + " : " + json.getInt("target_value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(i);
    }


    @Override
    protected Notification getNotification(Context context, Intent intent) {

        String title = "WelraLia";
        String alert = "New Notification";
        String notificationType = "";
        JSONObject payload = parsePayload(intent);
        if (payload != null) {
            Log.d("onreceive", payload.toString());
            // Only a payload that parsed is passed on. A failed parse falls back to an empty
            // object so the lookups below just keep their defaults.
            Notification2.createFromJson(payload);
        } else payload = new JSONObject();

        String alertUrl = "";
        boolean withPic = false;
        int autoCloseTime = adAutoCloseSeconds;
        Bundle extras = intent.getExtras();
        // A fresh random request code keeps each PendingIntent distinct. With flags 0, a matching
        // code and action would return the earlier PendingIntent with the old push's extras.
        Random generator = new Random();
        int contentIntentRequestCode = generator.nextInt();
        int deleteIntentRequestCode = generator.nextInt();

        String packageName = context.getPackageName();

        Intent contentIntent = new Intent(
                "com.parse.push.intent.OPEN");
        contentIntent.putExtras(extras);
        // setPackage limits these broadcasts to this app's own receivers.
        contentIntent.setPackage(packageName);

        Intent deleteIntent = new Intent("com.parse.push.intent.DELETE");
        deleteIntent.putExtras(extras);
        deleteIntent.setPackage(packageName);

        PendingIntent pContentIntent = PendingIntent.getBroadcast(context,
                contentIntentRequestCode, contentIntent, 0);

        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(context,
                deleteIntentRequestCode, deleteIntent, 0);
        // Each key is read in its own try, so a missing or mistyped key keeps only its own
        // default. For example, a payload holding only "alert" keeps the title "WelraLia".
        try {
            notificationType = payload.getString("notificationType");
        } catch (JSONException ex) {
        }
        try {
            withPic = payload.getBoolean("notify");
        } catch (JSONException ex) {
        }
        try {
            alertUrl = payload.getString("alertUrl");
        } catch (JSONException ex) {
        }
        try {
            autoCloseTime = payload.getInt("autoCloseTimeInSec");
        } catch (JSONException ex) {
        }
        try {
            title = payload.getString("title");
        } catch (JSONException ex) {
        }
        try {
            alert = payload.getString("alert");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        Notification notification = null;

        // Both conditions are needed: an ad type with a blank alertUrl still gets a normal
        // notification. On the ad path, notification stays null and null is returned.
        if (notificationType.contentEquals("FullScreen Advertisement") && !alertUrl.trim().isEmpty()) {
            Log.d("onReceive", "AD RECEIVED");
            adPending = true;
            // The ad is recorded before any download, so its details are set even when "notify" is
            // false.
            adUrl = alertUrl;
            adAutoCloseSeconds = autoCloseTime;
            if (withPic) {
                PictureNotificationTask task = new PictureNotificationTask(context, title, alert, alertUrl, pContentIntent, pDeleteIntent);
                // The URL travels through the constructor, so execute gets an empty array. The
                // download runs off the main thread.
                task.execute(new String[0]);
            }
        } else {
            Bitmap notificationLargeIcon = BitmapFactory
                    .decodeResource(context.getResources(), R.drawable.ic_launcher);
            // API 21 and up uses the silhouette small icon. Older versions use the full launcher
            // icon. Both use the launcher bitmap as the large icon.
            if (Build.VERSION.SDK_INT >= 21) {
                notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher_silhouette).setLargeIcon(notificationLargeIcon)
                        .setContentIntent(pContentIntent).setDeleteIntent(pDeleteIntent).setContentTitle(title)
                        .setAutoCancel(true).setContentText(alert).setDefaults(Notification.DEFAULT_ALL).setNumber(++badgeCount).getNotification();
            } else {
                notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher).setLargeIcon(notificationLargeIcon)
                        .setContentIntent(pContentIntent).setDeleteIntent(pDeleteIntent).setContentTitle(title)
                        .setAutoCancel(true).setContentText(alert).setDefaults(Notification.DEFAULT_ALL).setNumber(++badgeCount).getNotification();
            }
        }

        return notification;
    }

    /**
     * Downloads the ad image on a worker thread, then posts a big-picture notification on the main
     * thread. The username and amount fields carry the push title and alert text, which become the
     * notification's title and text.
     */
    public class PictureNotificationTask extends AsyncTask {
        String TAG = "generatepicturenotification";
        private Context context;
        private String username;
        private String amount;
        private String imageUrl;
        private PendingIntent contentIntent;
        private PendingIntent deleteIntent;

        public PictureNotificationTask(Context context, String username, String amount, String imageUrl, PendingIntent contentIntent, PendingIntent deleteIntent) {
            this.context = context;
            this.username = username;
            this.amount = amount;
            this.imageUrl = imageUrl;
            this.contentIntent = contentIntent;
            this.deleteIntent = deleteIntent;
            Log.d(TAG, "getting image from url");
        }

        /**
         * Ignores params and reads imageUrl. Returns null on a malformed URL, an I/O error or an
         * undecodable image, and the connection is always disconnected in finally.
         */
        protected Bitmap loadBitmap(String... params) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (MalformedURLException e) {
                Log.d(TAG, "error" + e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(TAG, "error" + e.toString());
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
            return bitmap;
        }

        protected void showNotification(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Log.d(TAG, "generating notification");
            NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap notificationLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            // Only API 16 and up posts anything: the inner check is always true under 21, and the
            // else branch covers 16 to 20. Below 16 no notification appears.
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.VERSION.SDK_INT >= 16) {
                    Notification notification = new Notification.Builder(
                            context)
                            .setSmallIcon(R.drawable.ic_launcher_silhouette)
                            .setLargeIcon(notificationLargeIcon)
                            .setStyle(new Notification.BigPictureStyle()
                                    .bigPicture(bitmap))
                            .setContentIntent(contentIntent)
                            .setDeleteIntent(deleteIntent)
                            .setContentTitle(username)
                            .setAutoCancel(true).setContentText(amount).setDefaults(Notification.DEFAULT_ALL)
                            .setNumber(++badgeCount).build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // The fixed ID 1 means a newer picture notification replaces the previous one,
                    // while badgeCount keeps rising.
                    n.notify(1, notification);
                    Log.d(TAG, "called notification");
                }
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    Notification notification = new Notification.Builder(
                            context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(notificationLargeIcon)
                            .setStyle(new Notification.BigPictureStyle()
                                    .bigPicture(bitmap))
                            .setContentIntent(contentIntent)
                            .setDeleteIntent(deleteIntent)
                            .setContentTitle(username)
                            .setAutoCancel(true).setContentText(amount).setDefaults(Notification.DEFAULT_ALL).setNumber(++badgeCount)
                            .build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    n.notify(1, notification);
                    Log.d(TAG, "called notification");
                }
            }

        }


        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // onPostExecute runs on the main thread with doInBackground's result, which may be
            // null if the download failed.
            Bitmap b = (Bitmap) o;
            showNotification(b);
        }
    }
}
