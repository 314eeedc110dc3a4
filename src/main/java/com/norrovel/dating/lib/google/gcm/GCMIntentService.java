/*
 * Handles push traffic in a service. The receiver calls runIntentInService, which stores the
 * launch page class in a static field, takes a partial wake lock and starts this service with the
 * same intent. The base class passes registrations to GCMRegisterUtils and messages to
 * generateNotification, which shows a notification only while the app is in the background. One
 * static wake lock is shared by all deliveries and released in onDestroy. Bound clients get
 * mBinder, whose getNotifications posts a NotificationServiceEvent.
 */
package com.norrovel.dating.lib.google.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.norrovel.dating.IAppSyncAidlInterface;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.NotificationServiceEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.StringUtils;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import static com.norrovel.dating.lib.google.gcm.GCMMessageConstant.BUNDLE_EXTRA;
import static com.norrovel.dating.lib.google.gcm.GCMMessageConstant.MATCH_ID;
import static com.norrovel.dating.lib.google.gcm.GCMMessageConstant.MESSAGE_TYPE;
import static com.norrovel.dating.lib.google.gcm.GCMMessageConstant.MESSAGE_USER_ID;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * The activity class opened when a notification is tapped; it is overwritten on every
     * runIntentInService call and read by generateNotification.
     */
    private static Class<?> launchActivityClazz;
    /**
     * One wake lock for the process, created lazily under LOCK and reused by every later delivery.
     */
    private static PowerManager.WakeLock sWakeLock;
    private static final Object LOCK = GCMIntentService.class;

    public IAppSyncAidlInterface.Stub mBinder = new IAppSyncAidlInterface.Stub() {

        @Override
        public void getNotifications() {
            // Posting from a new thread lets the binder call return without waiting for EventBus
            // subscribers that run on the posting thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    EventBus.getDefault().post(new NotificationServiceEvent());
                }
            }).start();
        }
    };

    /**
     * Any failure here, such as a null PowerManager, is swallowed, and the service is then not
     * started for this intent.
     */
    static void runIntentInService(Context context, Intent intent, Class<?> clazz) {
        launchActivityClazz = clazz;
        try {
            synchronized (LOCK) {
                //通过Context获取PowerManager实例。
                if (sWakeLock == null) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
                }
            }
            // A lock still held from an earlier delivery is switched to non-counted mode and
            // released, so the acquire below does not stack on it and the single release in
            // onDestroy frees it.
            try {
                //判断PowerManager获取的WakeLock对象是否已经占有，true代表当前WakeLock对象已经持有
                if (sWakeLock.isHeld()) {
                    //取消引用计数
                    sWakeLock.setReferenceCounted(false);
                    //调用release方法为立即释放WakeLock。
                    sWakeLock.release();
                }
            } catch (Exception e) {
                Log.e("GCMBaseIntentService", e.getMessage());
            }
            //调用WakeLock实例的acquire方法，即保持在系统唤醒状态，此方法调用后会一直保持当前状态，所以使用完毕后一定要执行release方法。
            sWakeLock.acquire();
            //获取Service的名字并设置为Intent的class
            intent.setClassName(context, GCMIntentService.class.getName());
            //启动此Service服务
            context.startService(intent);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        GCMRegisterUtils.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        GCMRegisterUtils.unregister(context, registrationId);
    }

    /**
     * Each received push has its extras logged in full before the notification decision.
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i("GCMBaseIntentService", "Received message. Extras: " + intent.getExtras());
        generateNotification(context, intent);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        // The base class's binder is discarded; clients always receive mBinder.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The null and isHeld checks cover a service that never took the lock or whose lock was
        // already released.
        synchronized (LOCK) {
            if (sWakeLock != null && sWakeLock.isHeld()) {
                sWakeLock.release();
            }
        }
        super.onDestroy();
    }

    /**
     * 后台时显示推送通知，其他类型的推送则重新登录
     */
    private void generateNotification(Context context, Intent intent) {
        // Only a non-empty "message" extra that arrives while the app is in the background leads
        // to any action.
        Log.i("GCMIntentService", "Received the offline message");
        String message = intent.getStringExtra("message");
        if (!StringUtils.isEmpty(message)) {
            if (App.getInstance().isApplicationBroughtToBackground()) {
                String sender = intent.getStringExtra(MESSAGE_USER_ID);
                String type = intent.getStringExtra(MESSAGE_TYPE);
                String match_id = intent.getStringExtra(MATCH_ID);
                Log.i("GCMIntentService", "sender:" + sender + ",type:" + type + ",match_id:" + match_id + ",message：" + message);
                // A missing type becomes "" because switching on a null String throws; it then
                // falls to the default branch.
                switch (type == null ? "" : type) {
                    case "3":
                    case "5":
                        // Set the icon, scrolling text and timestamp
                        Notification mNotification = new Notification(R.drawable.icon_push, App.getInstance().getResources().getString(R.string.mason_app_name),
                                System.currentTimeMillis());
                        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
                        contentView.setImageViewResource(R.id.icon_push, R.drawable.icon_push);
                        // Type 3 passes the sender into the string; type 5 also prefixes the
                        // sender to its string.
                        if ("3".equals(type)) {
                            contentView.setTextViewText(R.id.message, context.getString(R.string.interested_in_you, sender));
                        } else if ("5".equals(type)) {
                            contentView.setTextViewText(R.id.message, sender + " " + context.getString(R.string.someone_requests_private_album, sender));
                        }
                        contentView.setTextViewText(R.id.subject, context.getString(R.string.mason_app_name));
                        // Hour and minute come from two Calendar reads and are not zero-padded, so
                        // 14:07 shows as 14:7.
                        contentView.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE));
                        mNotification.contentView = contentView;
                        // Set the default notification options
                        mNotification.defaults = Notification.DEFAULT_SOUND;
                        // Set the intent that will fire when the user taps the notification

                        // The PendingIntent to launch our activity if the user selects this notification
                        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                        // This replaces ACTION_MAIN from the constructor, so the intent carries
                        // ACTION_VIEW; REORDER_TO_FRONT brings an existing instance of the page
                        // forward.
                        launchIntent.setAction(Intent.ACTION_VIEW);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        launchIntent.setClass(context, launchActivityClazz);
                        //传递数据
                        Bundle bundle = new Bundle();
                        // The page reads these from the BUNDLE_EXTRA bundle: the sender as a
                        // string, the type as an int (3 or 5 here), and match_id only when it is
                        // non-empty.
                        bundle.putString(MESSAGE_USER_ID, sender);
                        bundle.putInt(MESSAGE_TYPE, Integer.parseInt(type));
                        if (match_id != null && !"".equals(match_id)) {
                            bundle.putString(MATCH_ID, match_id);
                        }
                        launchIntent.putExtra(BUNDLE_EXTRA, bundle);
                        Random random = new Random();
                        // A random request code keeps each notification's PendingIntent distinct,
                        // so FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier
                        // notification.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, random.nextInt(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        mNotification.contentIntent = mPendingIntent;
                        // 清除已经发出的通知
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                        // The notification id is the type number, so a newer push of the same type
                        // replaces the one already shown.
                        mNotificationManager.notify(Integer.parseInt(type), mNotification);
                        break;
                    default:
                        // Every other type, including a missing one, triggers a restart login
                        // instead of a notification.
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        break;
                }
            }
        }
    }
}
