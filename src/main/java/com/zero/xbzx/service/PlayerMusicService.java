/*
 * Keeps the app alive in the background by playing a looping raw audio clip. On Android O and
 * later, onCreate first creates a notification channel and promotes the service to the foreground
 * with a notification that opens the main activity. onStartCommand starts playback on a new thread
 * and returns START_STICKY. onDestroy stops the music and starts the service again.
 */
package com.zero.xbzx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.config.AppConfig;

/**
 * 用于让APP后台播放音乐，防止APP被系统回收<br/>
 */

public class PlayerMusicService extends Service {
    private static final String TAG = PlayerMusicService.class.getSimpleName();
    private MediaPlayer mediaPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, TAG + "---->onCreate,启动服务");
        try {
            // The notification channel and startForeground exist only on API 26 and later, so
            // older versions go straight to creating the player.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String appName = getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel("play_music", appName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);

                // Used as the notification id; for example, a time ending in ...1234567 ms gives
                // 4567.
                int requestCode = (int) (System.currentTimeMillis() % 10000);

                Intent intent = new Intent();
                intent.setClass(App.getInstance().getContext(), AppConfig.getMainActivityClass());
                intent.putExtra("key_notify_message_type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Request code 1 with FLAG_UPDATE_CURRENT means each creation updates the extras
                // of the same PendingIntent instead of adding a new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance().getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance().getContext(), "play_music")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getContext().getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(appName).setContentText(AppConfig.isOnline() ? "欢迎回来，开始接单" : "欢迎回来，开始学习")
                        .setChannelId("play_music")
                        .setContentIntent(pendingIntent);

                Notification notification = builder.build();
                startForeground(requestCode, notification);
            }

            // Exceptions from creating or configuring the player are caught below, so mediaPlayer
            // can stay null; startMusic and stopMusic both check for that.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.backplay);
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startMusic() {
        if (mediaPlayer != null) {
            Logger.log(TAG, "启动后台播放音乐");
            mediaPlayer.start();
        }
    }

    private void stopMusic() {
        if (mediaPlayer != null) {
            Logger.log(TAG, "关闭后台播放音乐");
            mediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMusic();
        Logger.log(TAG, TAG + "---->onCreate,停止服务");
        /**
         * 重新开启服务
         */
        try {
            Intent intent = new Intent(getApplicationContext(), PlayerMusicService.class);
            // startForegroundService is used only above API 26; API 26 and lower fall back to
            // startService.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command launches a new thread that calls startMusic.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startMusic();
            }
        }).start();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

}
