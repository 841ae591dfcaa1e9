package com.gartavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsResumedWithTheAppUrlAndTheArchiveClients() {
        Page page = new Page();
        assertEquals(Lifecycle.State.RESUMED, page.activity.getLifecycle().getCurrentState());
        assertEquals("https://localhost/", shadowOf(page.activity.bridge.k).getLastLoadedUrl());
        assertTrue(shadowOf(page.activity.bridge.k).getWebViewClient() instanceof ArchiveInterceptor);
        assertTrue(page.activity.bridge.plugins.containsKey("ZyrnArchiveFs"));
    }
}
