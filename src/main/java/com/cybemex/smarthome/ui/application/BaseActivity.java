/*
 * Base class for activities. On creation it pins the font scale to 1.0 and fetches the
 * SmartHomeClient singleton, and its context is wrapped with Calligraphy. It also offers toolbar
 * setup and one reusable progress dialog, whose methods do nothing once onDestroy has set
 * destroyed. A static pause timestamp shared by all subclasses lets onResume tell a short switch
 * from a longer absence.
 */
package com.cybemex.smarthome.ui.application;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;

import com.cybemex.smarthome.network.SmartHomeClient;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    public boolean destroyed = false;
    /**
     * Static, so a pause in one activity is seen by whichever activity resumes next; it starts at
     * 0, which makes the first resume count as a long absence.
     */
    private static long lastPauseTime = 0;
    protected SmartHomeClient settings;

    private ProgressDialog progressDialog;

    /**
     * Acts only when the system scale differs from 1.0; scaledDensity is set equal to density, so
     * sp sizes render like dp and the user's text-size setting has no effect.
     */
    private void resetFontScale(Configuration configuration) {
        if (configuration.fontScale != 1.0f)
        {
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Method that is used to set up toolbar.
     */
    public void setupToolbar(Toolbar toolbar, int title, boolean backButton) {
        // A title of 0 keeps the toolbar's own title; the up arrow enabled here is handled in
        // onOptionsItemSelected by finishing.
        if (toolbar != null)
        {
            if (title != 0)
            {
                toolbar.setTitle(getString(title));
            }
            setSupportActionBar(toolbar);
            if (backButton && getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showProgress(String title, String message)
    {
        if (!destroyed)
        {
            if (progressDialog != null)
            {
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                if (!progressDialog.isShowing())
                {
                    progressDialog.show();
                }
            }
            else
            {
                // Indeterminate and not cancelable, so only dismissProgress closes it; later calls
                // reuse this one dialog.
                progressDialog = ProgressDialog.show(this, title, message, true, false);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void showProgressMessage(int messageId)
    {
        if (!destroyed)
        {
            showProgress(null, getString(messageId));
        }
    }

    public void dismissProgress()
    {
        if (!destroyed)
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFontScale(getResources().getConfiguration());
        settings = SmartHomeClient.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Dismissal must run before destroyed is set, because dismissProgress does nothing once
        // the flag is true.
        dismissProgress();
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        // True when the clock went backwards or more than 5000 ms passed since the last pause. For
        // example, a pause at 10000 and a resume at 16000 give 10000 - 16000 + 5000 = -1000, so
        // setInitialized(true) runs; a resume at 13000 gives 2000 and skips it.
        if (lastPauseTime > now || (lastPauseTime - now + 5000) < 0) {
            settings.setInitialized(true);
        }
    }

    public SmartHomeClient getSettings() {
        return settings;
    }
}
