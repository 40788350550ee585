/*
 * Lets the user pick the countdown length from a spinner and stores it under the same key
 * MainActivity reads. The spinner index and the stored count differ by one in both directions.
 * Leaving through the up arrow finishes this screen, and MainActivity's onResume then restarts the
 * countdown with the new length.
 */
package com.selratec.simplelockscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SettingActivity extends AppCompatActivity {
    private Spinner mCountDownTimerSpinner;
    private ArrayAdapter<String> mCountDownTimerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setTitle(R.string.activity_title_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mCountDownTimerSpinner = findViewById(R.id.setting_countdowntimer_spinner);
        mCountDownTimerAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                Util.getStringArray(this, R.array.setting_countdowntimer_values)
        );
        mCountDownTimerSpinner.setAdapter(mCountDownTimerAdapter);
        int current = Util.getValue(this, Common.KEY_COUNTER, Common.COUNT_DEFAULT);
        // The index is the count minus one: the default of 5 selects the fifth entry, position 4.
        mCountDownTimerSpinner.setSelection(current - 1);
        mCountDownTimerSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 stores 1; the spinner also reports its initial selection
                        // here, which rewrites the value already stored.
                        Util.putValue(SettingActivity.this, Common.KEY_COUNTER, position + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }
        );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled above arrives as android.R.id.home.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
