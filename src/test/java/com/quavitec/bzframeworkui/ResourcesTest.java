package com.quavitec.bzframeworkui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("yxgongying", RuntimeEnvironment.getApplication().getString(com.velmevia.yxgongying.R.string.app_name));
    }
}
