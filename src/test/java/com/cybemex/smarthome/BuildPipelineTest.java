package com.cybemex.smarthome;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cybemex.smarthome.prod.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// PicassoApp joins the build with the network layer; until then a plain Application hosts this.
@Config(application = android.app.Application.class)
public class BuildPipelineTest {

    @Test
    public void appResourcesAreLinkedIntoR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Smart Home", context.getString(R.string.app_name));
    }
}
