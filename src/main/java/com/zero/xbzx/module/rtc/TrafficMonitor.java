/*
 * Estimates network throughput for a uid by sampling TrafficStats byte counters and dividing the
 * growth since the previous sample by the time elapsed. getSpeed and getSpeeds share
 * lastSampleTime and the rx and tx counters, so mixing them measures from whichever call sampled
 * last. lastTotalBytes is updated only by the combined mode of getSpeed.
 */
package com.zero.xbzx.module.rtc;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.zero.xbzx.App;

import java.util.ArrayList;
import java.util.List;

public class TrafficMonitor {

    private long lastTotalBytes = 0;            // 最后一次的流量总和
    private long lastSampleTime = 0;            // 最后一次采样的时间
    private long lastRxBytes = 0;               // 最后一次收到的总流量
    private long lastTxBytes = 0;               // 最后一次发送出的流量和


    /**
     * 获取某个方向实时网速
     * @param uid   用户ID
     * @param tx    是否监控发送数据
     * @param rx    是否监控接收数据
     * @return      返回实时网速
     */
    public long getSpeed(int uid, boolean tx, boolean rx) {
        long now = System.currentTimeMillis(); // 当前采样时间
        long speed = 0;
        // Returning 0 for a second call within the same millisecond avoids dividing by zero.
        if (now == lastSampleTime) {
            return speed;
        }
        if (rx && tx) {
            long total = getRxBytes(uid) + getTxBytes(uid);
            // Bytes per second are the growth times 1000 over the elapsed milliseconds, so 50,000
            // bytes in 250 ms gives 200,000. With both flags false no counter is read, but
            // lastSampleTime still moves forward.
            speed = ((total - lastTotalBytes) * 1000) / (now - lastSampleTime);
            lastTotalBytes = total;
        } else if (rx) {
            long rxBytes = getRxBytes(uid);
            speed = ((rxBytes - lastRxBytes) * 1000) / (now - lastSampleTime);
            lastRxBytes = rxBytes;
        } else if (tx) {
            long txBytes = getTxBytes(uid);
            speed = ((txBytes - lastTxBytes) * 1000) / (now - lastSampleTime);
            lastTxBytes = txBytes;
        }
        lastSampleTime = now;
        return speed;
    }

    /**
     * 获取发送数据和接收数据的实时网速
     * @param uid   用户ID
     * @return      返回实时网速
     */
    public List<Long> getSpeeds(int uid) {
        long now = System.currentTimeMillis();
        List<Long> result = new ArrayList<>();
        // Same-millisecond guard; both entries are 0.
        if (now == lastSampleTime) {
            result.add(0L);
            result.add(0L);
            return result;
        }
        long txBytes = getTxBytes(uid);
        long rxBytes = getRxBytes(uid);
        long txSpeed = ((txBytes - lastTxBytes) * 1000) / (now - lastSampleTime);
        long rxSpeed = ((rxBytes - lastRxBytes) * 1000) / (now - lastSampleTime);
        // The order is fixed: index 0 is the send speed and index 1 is the receive speed.
        result.add(txSpeed);
        result.add(rxSpeed);
        lastTxBytes = txBytes;
        lastRxBytes = rxBytes;
        lastSampleTime = now;
        return result;
    }

    /**
     * 获取app的uid
     */
    @SuppressLint("WrongConstant")
    public int getAppUid() {
        try {
            // Looks up this package's ApplicationInfo and returns -1 if the package name is not
            // found.
            return App.getInstance().getContext().getPackageManager().getApplicationInfo(App.getInstance().getContext().getPackageName(),
                    PackageManager.GET_ACTIVITIES).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取收到的总数据量
     *
     * @param uid 指定的uid
     * @return 返回总的数据量
     */
    public long getRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // When per-uid counts are unsupported, it falls back to the device-wide total, so the
        // figure then covers all apps.
        return (bytes == TrafficStats.UNSUPPORTED)
                ? TrafficStats.getTotalRxBytes()
                : bytes;
    }

    /**
     * 获取发出的总数据量
     *
     * @param uid 指定的uid
     * @return 发出的总数据量
     */
    public long getTxBytes(int uid) {
        long bytes = TrafficStats.getUidTxBytes(uid);
        // Same fallback as getRxBytes, applied to sent bytes.
        return (bytes == TrafficStats.UNSUPPORTED)
                ? TrafficStats.getTotalTxBytes()
                : bytes;
    }

}
