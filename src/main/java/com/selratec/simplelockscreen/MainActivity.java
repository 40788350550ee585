/*
 * Counts down on screen and then locks the device through the device-policy service. onResume
 * checks that AdminReceiver is an active device admin; if so it starts the countdown, otherwise it
 * opens the system admin request, and onActivityResult either starts the countdown or closes the
 * activity. One Handler drives every tick, and onPause clears it, so the countdown restarts from
 * the stored length each time the activity comes back to the front.
 */
package com.selratec.simplelockscreen;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {
    private static final int RESULT_ENABLEDEVICEADMIN = 1;

    private int mCount = 0;
    private DevicePolicyManager mDeviceManger;
    private ComponentName mCompName;
    private LinearLayout mContentLinearLayout;
    private TextView mCounterTextView;
    private LinearLayout mSettingButton;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("MAINACTIVITY", "launch app");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(R.string.app_name);
        mContentLinearLayout = findViewById(R.id.content);
        // Kept hidden until updateUI runs, which happens only once the admin is confirmed active.
        mContentLinearLayout.setVisibility(View.GONE);
        mCounterTextView = findViewById(R.id.counter);
        mSettingButton = findViewById(R.id.setting);
        mSettingButton.setOnClickListener( (v) -> {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        });

        mDeviceManger = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        mCompName = new ComponentName(this, AdminReceiver.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mDeviceManger.isAdminActive(mCompName)) {
            updateUI();
        } else {
            requestDeviceAdminPermission();
        }
    }

    @Override
    public void onPause() {
        // Stops pending ticks so the device is not locked while another screen, such as settings,
        // is in front.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void updateUI() {
        // Drop any countdown already running so only one chain ticks
        mHandler.removeCallbacksAndMessages(null);
        mContentLinearLayout.setVisibility(View.VISIBLE);
        // The start value is read under the same key SettingActivity writes, with COUNT_DEFAULT
        // passed in.
        mCount = Util.getValue(this, Common.KEY_COUNTER, Common.COUNT_DEFAULT);
        mHandler.post(this::updateCounter);
    }

    private void updateCounter() {
        // The value is shown before the decrement: starting at 5 the screen reads 5, 4, 3, 2, 1,
        // and the tick that shows 1 leaves mCount at 0, so the lock happens right then, about four
        // seconds after the start.
        mCounterTextView.setText(mCount-- + "");
        if ( mCount > 0 ) {
            mHandler.postDelayed(this::updateCounter, Common.COUNTER_INTERVAL);
        } else {
            this.mDeviceManger.lockNow();
            finish();
        }
    }

    private void requestDeviceAdminPermission() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, this.mCompName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                Util.getString(this, R.string.device_admin_permission_explanation));
        startActivityForResult(intent, RESULT_ENABLEDEVICEADMIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case RESULT_ENABLEDEVICEADMIN:
                // Declining the request closes the activity, because lockNow only works while the
                // admin is active.
                if (resultCode == Activity.RESULT_OK) {
                    updateUI();
                } else {
                    finish();
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
