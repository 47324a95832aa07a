/*
 * Background service that polls a push endpoint over HTTP and turns text pushes into a system
 * notification that opens MainActivity. onCreate logs a start event through ServerLog and starts a
 * ServiceRunner thread. That thread loops once a minute while the volatile service field is
 * non-null, and onDestroy clears the field to end the loop. Each pass builds a URL carrying the
 * last push timestamp and fetches JSON through getServerJson. It stores any newer timestamp under
 * pushtime in the DBHelper config, and only then calls SendNotification.
 */
package com.rallalix.PsychTest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.FLLibrary.ZLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class NotificationService extends Service {
    /**
     * Written on the main thread and read by the polling thread, hence volatile. A null value
     * tells ServiceRunner to stop looping.
     */
    private volatile NotificationService service = null;
    /**
     * Counts decoded responses and appears only in a log line.
     */
    private int count = 0;
    @Override
    public void onCreate()
    {
        ZLog.v("NotificationService","NotificationService onCreate");
        super.onCreate();
        ServerLog.getInstance().Init(getApplicationContext());
        ServerLog.getInstance().Send("&action=startservice");
        service = this;
        (new Thread(new ServiceRunner())).start();
    }

    @Override
    public void onDestroy()
    {
        ZLog.v("NotificationService", "NotificationService onDestroy");
        service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    /**
     * notifyid is only logged and passed as the pushts extra. The notification itself always uses
     * id 1, so each new push replaces the previous one in the shade.
     */
    private void SendNotification(String text,int notifyid)
    {
        ZLog.i("Notification", "send notification id:" + notifyid);
        //1.得到一个NotificationManager来管理所有的通知
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(ns);
        //2.创建通知显示的内容
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();
        //3.把数据封装成Intent来激发另一个Activity
        Context context = getApplicationContext();

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("text",text);
        notificationIntent.putExtra("pushts",notifyid);
        // The whole-test list, as FirstPage's 全部测试 opens it.
        notificationIntent.putExtra("type", "全部测试");
        notificationIntent.putExtra("count", 10);
        // FLAG_CANCEL_CURRENT with request code 0 cancels the earlier PendingIntent, so a tap
        // delivers this push's extras rather than an older push's.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        //4.添加通知
        Notification.Builder builder = new Notification.Builder(this) ;
        builder.setSmallIcon(icon);
        builder.setTicker(text);
        builder.setContentTitle(getApplicationContext().getString(R.string.app_name));
        builder.setContentText(text);
        builder.setWhen(when);
        builder.setContentIntent(contentIntent);
        // DEFAULT_ALL adds the default sound, vibration and lights. Auto-cancel removes the
        // notification once it is tapped.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        mNotificationManager.notify(1, notification);
    }

    /**
     * Downloads the whole body into memory, with 10-second connect and read timeouts. It then
     * decides on decompression from the Content-Encoding header, decodes the bytes as UTF-8 and
     * parses them as a JSON object. Any failure, including a timeout or a body that is not a JSON
     * object, is logged and returns null. The polling loop treats null as a reason to retry on a
     * later tick.
     */
    private JSONObject getServerJson(String getUrl)
    {
        JSONObject j = null;
        HttpURLConnection serverConnection = null;
        try {
            URL serverURL = new URL(getUrl);

            ZLog.v("Notification", "request for:" + getUrl);
            serverConnection = (HttpURLConnection) serverURL.openConnection();
            serverConnection.setRequestProperty("Accept-Encoding", "gzip,deflate");
            serverConnection.setConnectTimeout(10000);
            serverConnection.setReadTimeout(10000);
            serverConnection.connect();
            InputStream in = serverConnection.getInputStream();
            byte[] content = new byte[1024];
            // Read back the Json bytes, gzipped
            int sz;
            ByteArrayOutputStream baosJson = new ByteArrayOutputStream(1024);
            // read returns -1 at end of stream, which ends the copy. A zero-length read just loops
            // again.
            while ((sz = in.read(content)) >= 0)
                baosJson.write(content, 0, sz);
            serverConnection.disconnect();

            // Is the response gzipped?
            String acceptEnc = serverConnection.getContentEncoding();
            // Only the exact value "gzip" triggers decompression. Any other encoding is parsed
            // from the raw bytes.
            if (acceptEnc != null && acceptEnc.equals("gzip")) {
                GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(baosJson.toByteArray()));
                ByteArrayOutputStream baosJsonUncompressed = new ByteArrayOutputStream(1024);
                while ((sz = gzipStream.read(content)) >= 0)
                    baosJsonUncompressed.write(content, 0, sz);
                // Decompressed Json.
                baosJson.close();
                baosJson = baosJsonUncompressed;
            }
            String jsonStr = new String(baosJson.toByteArray(), "utf8");
            baosJson.close();
            ZLog.v("Notification(jsonStr)", jsonStr + "   (" + (count++) + ")   ");
             j = new JSONObject(jsonStr);

        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("Notification", "get server notification failed:" + e.toString());
            return null;
        } finally {
            if (serverConnection != null)
                serverConnection.disconnect();
        }

        return j;
    }

    /**
     * Polling loop that runs on its own thread and counts time in one-minute ticks. sleepMinutes
     * starts at CHECK_PERIOD-3 = 7, so once a baseline exists the first request goes out on the
     * third tick (8, 9, 10). After that it goes out every 10 ticks following a successful
     * response.
     */
    class ServiceRunner implements Runnable
    {
        //load push/check period time = 10 minutes
        final static int CHECK_PERIOD = 10;
        final static int PERIOD_LENGTH = 60*1000;

        public void run()
        {
            ZLog.i("Notification","ServiceRunner started.");
            // Builds <push_check_URL>?c=android&app=<app_name_en>&cts=, and each request appends
            // the last known timestamp.
            StringBuffer pushUrlBuf = new StringBuffer();
            String pushUrl = "";
            pushUrlBuf.append(getResources().getString(R.string.push_check_URL))
                    .append( "?c=android" )
                    .append( "&app=" ).append(getResources().getString(R.string.app_name_en))
                    .append( "&cts=");
            pushUrl = pushUrlBuf.toString();

            com.FLLibrary.XiaoNiMei.DBHelper dbh = new com.FLLibrary.XiaoNiMei.DBHelper(getApplicationContext());

            int pushtime = 0;
            try {
                // A missing or non-numeric stored value leaves pushtime at 0, which sends the loop
                // into the baseline branch below.
                pushtime = Integer.parseInt(dbh.getConfig("pushtime"));
            } catch (Exception e) {
            }
            ZLog.v("Notification(pushtime)",pushtime+"(db)");

            int sleepMinutes = CHECK_PERIOD-3;
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int flag = 0;

            while(service != null)
            {
                try {
                    Thread.sleep(PERIOD_LENGTH);
                } catch( Exception e) {}
                try {
                    ZLog.v("Notification(sleepMinutes)",++sleepMinutes+"(after++)");
                    if (pushtime != 0) {
                        // A failed fetch returns null and leaves sleepMinutes at 10 or more, so
                        // the request is retried on the next one-minute tick rather than after
                        // another full period.
                        if (sleepMinutes>=CHECK_PERIOD) {
                            JSONObject json = getServerJson(pushUrl + pushtime);

                            if(json != null) {
                                sleepMinutes = 0;
                                // getInt, getJSONObject and getString throw JSONException when a
                                // key is missing. The outer catch logs it, and because
                                // sleepMinutes was already reset, the next attempt waits a full
                                // period.
                                int pushTs = json.getInt("timestamp");
                                JSONObject content = json.getJSONObject("content");
                                String pid = content.getString("pushid");

                                if (pushTs > 0 && content != null && pid != null) {
                                    // only text pushes are shown
                                    if(content.getString("type").equals("text")){
                                        // timestamp is in seconds. Multiplying by 1000L gives
                                        // milliseconds in long arithmetic, so large values do not
                                        // overflow int.
                                        ZLog.i("Notification", "get new push ts:" + pushTs +" "+df.format(new Date(pushTs*1000L)));
                                        ServerLog.getInstance().Send("&action=getpush&pushtime=" + pushTs);
                                        String textContent = content.getString("content");
                                        // The timestamp is saved before notifying, and only if the
                                        // write succeeds. A failed write skips both the in-memory
                                        // update and the notification.
                                        if (dbh.setConfig("pushtime", String.valueOf(pushTs))) {
                                            pushtime = pushTs;
                                            SendNotification(textContent,pushtime);
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // With no stored timestamp, cts=0 asks for the current one. That value is
                        // saved as a baseline without showing anything, and this branch runs on
                        // every tick until a timestamp is stored.
                        JSONObject json = getServerJson(pushUrl + "0");
                        if (json != null) {

                            int ts = json.getInt("timestamp");
                            ZLog.i("Notification", "get current push ts:" + ts +" "+df.format(new Date(ts*1000L)));

                            ZLog.v("Notification(ts)",ts+"(change)"+flag++);
                            if (!dbh.setConfig("pushtime", String.valueOf(ts)))
                                ZLog.e("Notification","set push timestamp to db failed");
                            else
                                pushtime = ts;
                        }
                    }

                } catch (Exception e) {
                    ZLog.e("Notification", "get server content failed:" + e.toString());
                }
            }
        }

    }
}
