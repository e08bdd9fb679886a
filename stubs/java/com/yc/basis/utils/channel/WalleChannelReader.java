/*
 * Stand-in for the channel reader the base library uses (Meituan Walle, not served): the channel is
 * written into a signed APK's signing block, and no APK is installed here, so there is none.
 */
package com.yc.basis.utils.channel;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        // Always null, while Walle reads the channel written into the installed APK.
        return null;
    }
}
