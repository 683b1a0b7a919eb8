/*
 * Shows the About us layout, with the toolbar set as the action bar and an up arrow that closes
 * the screen.
 */
package com.norlerix.agecalculator.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norlerix.agecalculator.R;

/**
 * The About us screen, opened from the menu and the drawer. Home and back close it.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // setSupportActionBar comes first so that the action bar returned here is this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() takes this screen off the back stack, so home acts like back and no parent
            // screen is started.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
