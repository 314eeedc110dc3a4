/*
 * Wraps NotificationCompat to post one notification under the id given at construction, either
 * with two action buttons or as the progress of a file download. Both paths fill the builder field
 * through setCompatBuilder and post through send, which on Android O and later moves the
 * notification onto the app's channel. notify_progress posts an ongoing notification at 0% and
 * downloads on a new thread while updating that same builder. It then makes the notification
 * tappable and reports the file or the error to the listener on the main thread.
 */
package com.norrovel.dating.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows one notification (its id given at construction): one with two action buttons, or the
 * progress of a download that it runs itself.
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "app";

    public interface DownLoadListener {
        void OnSuccess(File file);

        void onFailure(Throwable t, int errorNo, String strMsg);
    }

    private final Context mContext;
    /**
     * Every post from this instance replaces the same notification.
     */
    private final int notifyId;
    private final NotificationManager nm;
    /**
     * Shared with the download thread, which keeps updating it; a new notify call on this instance
     * replaces it.
     */
    private NotificationCompat.Builder builder;

    public NotifyUtil(Context context, int id) {
        mContext = context.getApplicationContext();
        notifyId = id;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posting on Android O and later needs a channel; creating one whose id already exists
            // keeps it.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private void setCompatBuilder(int smallIcon, String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        // The chosen defaults are OR-ed together: sound and lights give DEFAULT_SOUND |
        // DEFAULT_LIGHTS.
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults);
    }

    private void send() {
        Notification n = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationCompat.Builder(Context) sets no channel id, so on O and later the built
            // notification is rebuilt with CHANNEL_ID.
            n = Notification.Builder.recoverBuilder(mContext, n).setChannelId(CHANNEL_ID).build();
        }
        nm.notify(notifyId, n);
    }

    public void notify_button(int smallIcon, int leftIcon, String leftText, PendingIntent leftIntent, int rightIcon, String rightText,
                              PendingIntent rightIntent, String ticker, String title, String content, boolean sound, boolean vibrate, boolean lights) {
        setCompatBuilder(smallIcon, ticker, title, content, sound, vibrate, lights);
        // Auto-cancel removes the notification when it is tapped.
        builder.setAutoCancel(true)
                .addAction(leftIcon, leftText, leftIntent)
                .addAction(rightIcon, rightText, rightIntent);
        send();
    }

    /** Downloads url to path on a worker thread, showing its progress; a tap on the finished one fires pendingIntent */
    public void notify_progress(final PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                boolean sound, boolean vibrate, boolean lights, final String url, final String path,
                                final DownLoadListener listener) {
        setCompatBuilder(smallIcon, ticker, title, content, sound, vibrate, lights);
        // Ongoing keeps the user from swiping it away while the download runs.
        builder.setOngoing(true).setProgress(100, 0, false);
        send();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 unless the server answered, so onFailure gets the HTTP code or 0.
                int code = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    // This is -1 when the server sends no length; then percent stays 0 and only
                    // the final update shows.
                    long total = conn.getContentLength();
                    final File file = new File(path);
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n, shown = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Example: of 2,000,000 bytes, 30,000 done gives 1%.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the whole percent rises, so there is one post per
                        // percent step whatever the file size.
                        if (percent > shown) {
                            shown = percent;
                            builder.setProgress(100, percent, false).setContentInfo(percent + "%");
                            send();
                        }
                    }
                    out.close();
                    in.close();
                    // A zero maximum removes the bar; the finished notification becomes
                    // dismissible and opens pendingIntent when tapped.
                    builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false).setContentInfo(null)
                            .setContentIntent(pendingIntent);
                    send();
                    // Listener calls are posted to the main thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, a non-200 reply included, removes the notification.
                    nm.cancel(notifyId);
                    final int errorNo = code;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
