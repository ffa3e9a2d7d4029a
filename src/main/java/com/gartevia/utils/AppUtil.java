/*
 * Static helpers for map distance, camera and gallery intents, Unix-second time formatting, order
 * labels, price extraction and double-click throttling. Only isFastDoubleClick keeps state, in a
 * static field shared by all callers.
 */
package com.gartevia.utils;

import android.content.Intent;
import android.location.Location;
import android.provider.MediaStore;

import cn.salesuite.saf.utils.JodaUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App工具类
 */
public class AppUtil {
    /**
     * Last accepted click time in milliseconds; starting at 0 lets the first check pass.
     */
    private static long lastClickTime;

    /**
     * 计算两点之间的距离
     */
    public static float distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres into results[0].
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /**
     * 创建一个照相的Intent
     * 
     * @return Intent
     */
    public static Intent createIntentCamera() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * 创建一个显示本地图库的Intent
     * 
     * @return Intent
     */
    public static Intent createIntentPhotoPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 返回经纬度相差的距离
     *
     * @param distance
     * @return
     */
    public static String getDis(String distance) {
        String str;
        // Input is metres: "850.6" gives "851米", and "1500" gives "1.5KM" because #.## drops
        // trailing zeros. Non-numeric text makes parseDouble throw.
        double d = Double.parseDouble(distance);
        if (d < 1000d) {
            str = String.valueOf(Math.round(d)) + "米";
        } else {
            d /= 1000d;
            str = new DecimalFormat("#.##").format(d) + "KM";
        }
        return str;
    }

    /**
     * 将Unix时间戳转为可读时间
     * 
     * @param cc_time
     * @return
     */
    public static String covert2Date(String cc_time) {
        // Seconds times 1000 gives the milliseconds Date expects; non-numeric text makes
        // Long.valueOf throw.
        long lcc_time = Long.valueOf(cc_time);
        String date = JodaUtils.formatDate(new Date(lcc_time * 1000L));
        return date;
    }

    /**
     * 将Unix时间戳转为可读时间
     * 
     * @param cc_time
     * @return
     */
    public static String covert2DateTime(String cc_time) {
        long lcc_time = Long.valueOf(cc_time);
        String date = JodaUtils.format(new Date(lcc_time * 1000L), "yyyy-MM-dd HH:mm:ss");
        return date;
    }

    /**
     * 订单状态 0＝已取消 1＝待处理 2=已确认 3＝已发货 4＝已完成
     * 
     * @param state
     * @return
     */
    public static String covertOrderState(String state) {
        // Null or any code outside 0–4 gives 未知; calling equals on the literal keeps a null state
        // from being dereferenced.
        String returnState = "";
        if ("0".equals(state))
            returnState = "已取消";
        else if ("1".equals(state))
            returnState = "待处理";
        else if ("2".equals(state))
            returnState = "已确认";
        else if ("3".equals(state))
            returnState = "已发货";
        else if ("4".equals(state))
            returnState = "已完成";
        else
            returnState = "未知";
        return returnState;
    }

    /**
     * 将momodel里的配送方式转为需要的格式
     * 
     * @return
     */
    public static String convertOrderDelivery(String delivery) {
        String returnState = "";
        if ("1".equals(delivery))
            returnState = "立即配送";
        else if ("2".equals(delivery))
            returnState = "电话预约";
        else if ("3".equals(delivery))
            returnState = "到店自提";
        else
            returnState = "未知";
        return returnState;
    }

    /**
     * 获取数字价格
     * 
     * @param string
     * @return
     */
    public static String getNumber(String string) {
        String value = "";
        // Takes the first run of digits, dots or hyphens, else an empty string; e.g. "¥12.50元"
        // gives "12.50".
        Pattern p = Pattern.compile("[0-9\\.-]+");
        Matcher m = p.matcher(string);
        if (m.find()) {
            value = m.group(0);
        }
        return value;
    }

    /**
     * Returns true within 800 ms of the last accepted call without updating lastClickTime, so
     * repeats are timed from the first accepted tap; otherwise it stores now and returns false. A
     * zero or negative gap counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
