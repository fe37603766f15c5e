/*
 * Reads the app name through the Robolectric application context, which shows that string
 * resources are compiled into the R class of the prod release package.
 */
package com.cybemex.smarthome;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cybemex.smarthome.prod.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void appResourcesAreLinkedIntoR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Smart Home", context.getString(R.string.app_name));
    }
}
