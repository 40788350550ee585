/*
 * Shows a short toast with a string resource each time the system reports this app's device-admin
 * receiver enabled or disabled; MainActivity names this class when asking for admin rights.
 */
package com.selratec.simplelockscreen;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class AdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context context, Intent intent) {
        Util.showToast(context, Util.getString(context, R.string.device_admin_enable));
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Util.showToast(context, Util.getString(context, R.string.device_admin_disable));
    }
}
