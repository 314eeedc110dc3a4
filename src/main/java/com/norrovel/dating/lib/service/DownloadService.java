/*
 * Service that downloads an app update APK named by the start intent into the external DownLoad
 * folder, or offers to install one already there. A file whose MD5 matches the given checksum gets
 * a notification with later and install buttons, and the service stops at once. Otherwise
 * NotifyUtil shows a progress notification that downloads to the same path, and its listener stops
 * the service on success or failure.
 */
package com.norrovel.dating.lib.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {

    private URL url;
    private File mFile;
    /**
     * Taken from uptime when the service is created and reused for each PendingIntent this
     * instance builds, so FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same
     * code.
     */
    private int requestCode = (int)SystemClock.uptimeMillis();
    private NotifyUtil currentNotify;
    Context mContext;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        if (intent != null) {
            // Without a download URL no file or notification is touched.
            if (intent.getStringExtra("EXTRA_DOWNLOADURL") == null)
                return super.onStartCommand(intent, flags, startId);
            String strUrl = intent.getStringExtra("EXTRA_DOWNLOADURL");
            String str_MD5 = intent.getStringExtra("EXTRA_DOWNLOADURL_MD5").toString();
            String str_code = intent.getStringExtra("EXTRA_DOWNLOADURL_APPNAME").toString();
            try {
                url = new URL(strUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            File mediaStorageDir= new File(Environment.getExternalStorageDirectory().getPath(), "DownLoad");
            if(!mediaStorageDir.exists())
            {
                mediaStorageDir.mkdirs();
            }
            // The target is DownLoad/<app label><EXTRA_DOWNLOADURL_APPNAME value>.apk, the same
            // path handed to the downloader below, so a finished download passes the MD5 check on
            // the next start.
            mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DownLoad", Utils.getAppLabel(mContext)+ str_code + ".apk");
            if (mFile.exists()&& Md5Utils.md5CheckSum(mFile, str_MD5))
            {
                String ticker = "you have a new message";
                int smallIcon = R.drawable.ic_launcher;
                int lefticon = R.drawable.android_leftbutton;
                String lefttext = "later";
                Intent leftIntent = new Intent();
                leftIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent leftPendIntent = PendingIntent.getActivity(mContext, requestCode, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int righticon = R.drawable.android_rightbutton;
                String righttext = "install";
                Intent rightIntent = new Intent();
                rightIntent.setAction(Intent.ACTION_VIEW);
                rightIntent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
                PendingIntent rightPendIntent = PendingIntent.getActivity(this, requestCode, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Ids 6 and 7 keep the install prompt and the progress notification apart.
                NotifyUtil notifyUtil = new NotifyUtil(mContext, 6);
                notifyUtil.notify_button(smallIcon, lefticon, lefttext, leftPendIntent, righticon, righttext, rightPendIntent, ticker,getString(R.string.str_system_download_none),
                        "", true, true, false);
                currentNotify = notifyUtil;
                stopSelf();
            }
            else
            {
                // Tapping the progress notification opens the package installer on the target
                // path, which holds the APK once the download finishes.
                Intent intent_noti = new Intent();
                intent_noti.setAction(Intent.ACTION_VIEW);
                intent_noti.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
                PendingIntent rightPendIntent = PendingIntent.getActivity(this, requestCode, intent_noti, PendingIntent.FLAG_UPDATE_CURRENT);
                int smallIcon = R.drawable.ic_launcher;
                String ticker = getString(R.string.str_system_downloading_gm);
                NotifyUtil notifyUtil = new NotifyUtil(this, 7);
                notifyUtil.notify_progress(rightPendIntent,smallIcon, ticker, getString(R.string.str_system_updata_app), getString(R.string.str_system_downloading_gm), false, false, false,
                        strUrl, Environment.getExternalStorageDirectory().getPath() + "/DownLoad/" + Utils.getAppLabel(mContext) + str_code + ".apk",  new NotifyUtil.DownLoadListener() {
                            @Override
                            public void OnSuccess(File file) {
                                // The service stops after the download, and onFailure stops it
                                // too, so no retry is made.
                                mFile = file;
                                stopSelf();
                            }

                            @Override
                            public void onFailure(final Throwable t, int errorNo, String strMsg) {
                                stopSelf();
                            }
                        });
                currentNotify = notifyUtil;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
