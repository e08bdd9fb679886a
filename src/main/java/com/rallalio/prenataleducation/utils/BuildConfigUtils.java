/*
 * Returns true only when the install channel matches a fixed name, ignoring case, and today, as a
 * yyyyMMdd integer, is still below BuildConfig.time.
 */
package com.rallalio.prenataleducation.utils;

import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.channel.WalleChannelReader;
import com.rallalio.prenataleducation.BuildConfig;
import com.rallalio.prenataleducation.MyApp;

public class BuildConfigUtils {

    public static boolean isHuaWei(){
        if("huawei".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context))&&isTime()){
            return true;
        }
        return false;
    }
    private static boolean isTime(){
        // The yyyyMMdd digits, read as one number, grow with each day, so < compares dates.
        int time=DataUtils.StrToInt(DataUtils.timeToData(System.currentTimeMillis(),"yyyyMMdd"));
        return time<BuildConfig.time;
    }
}
