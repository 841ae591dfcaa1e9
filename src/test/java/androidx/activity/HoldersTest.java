package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.CompatOnBackInvokedCallback;
import android.window.OnBackInvokedCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import results.ListenerEntry;
import splash.FadeListener;
import splash.SplashOverlay;

@RunWith(RobolectricTestRunner.class)
public class HoldersTest {
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void backDispatcherAndApi33Wrappers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object dispatcher = l_2.a(activity);
        OnBackInvokedCallback callback = (CompatOnBackInvokedCallback) () -> { };
        l_2.e(dispatcher, callback);
        assertSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());
        l_2.f(dispatcher, callback);
        assertNotSame(callback, activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback());

        Bundle bundle = new Bundle();
        Intent intent = new Intent("x");
        bundle.putParcelable("k", intent);
        assertSame(intent, l_2.b(bundle, "k", Intent.class));
        AccessibilityNodeInfo node = new AccessibilityNodeInfo();
        node.setUniqueId("u1");
        node.setTextSelectable(true);
        assertEquals("u1", l_2.c(node));
        assertTrue(l_2.d(node));
    }

    private static q_2 registry(List<Object> delivered, boolean launched) {
        q_2 registry = new q_2();
        registry.a.put(7, "key");
        registry.e.put("key", new ListenerEntry(delivered::add, new ActivityResultContracts.StartIntentSenderForResult()));
        if (launched) registry.d.add("key");
        return registry;
    }

    @Test
    public void registryDispatchesAResultOnce() {
        List<Object> delivered = new ArrayList<>();
        q_2 registry = registry(delivered, true);
        new p_2(registry, 7, new androidx.fragment.app.d0_2(0, "r1"), 0).run();
        new p_2(registry, 7, new androidx.fragment.app.d0_2(0, "r2"), 0).run();
        new p_2(registry, 8, new androidx.fragment.app.d0_2(0, "r3"), 0).run();
        assertEquals(List.of("r1"), delivered);

        // with no listener the result waits under its key
        registry.e.clear();
        registry.g.putString("key", "raw");
        new p_2(registry, 7, new androidx.fragment.app.d0_2(0, "r4"), 0).run();
        assertEquals("r4", registry.f.get("key"));
        assertFalse(registry.g.containsKey("key"));
    }

    @Test
    public void failedIntentSenderLaunchIsDeliveredAsCancelled() {
        List<Object> delivered = new ArrayList<>();
        IntentSender.SendIntentException failure = new IntentSender.SendIntentException("no sender");
        new p_2(registry(delivered, true), 7, failure, 1).run();
        ActivityResult result = (ActivityResult) delivered.get(0);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertSame(failure, result.getData().getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"));

        // not launched: kept as a pending raw result
        q_2 idle = registry(delivered, false);
        new p_2(idle, 7, failure, 1).run();
        assertEquals(1, delivered.size());
        assertEquals(Activity.RESULT_CANCELED, ((ActivityResult) idle.g.getParcelable("key")).getResultCode());
    }

    @Test
    public void splashFadesItsViewsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashOverlay overlay = new SplashOverlay();
        overlay.backgroundView = new View(activity);
        overlay.backgroundView.setAlpha(0.5f);
        FadeListener listener = new FadeListener();
        new p_2(overlay, 200, listener, 3).run();
        assertEquals(1f, overlay.backgroundView.getAlpha(), 0f);
        idleFor(300);
        assertEquals(0f, overlay.backgroundView.getAlpha(), 0f);
        assertTrue(listener.faded);

        overlay.iconView = new View(activity);
        new p_2(overlay, 200, new FadeListener(), 3).run();
        idleFor(300);
        assertEquals(0f, overlay.iconView.getAlpha(), 0f);
    }
}
