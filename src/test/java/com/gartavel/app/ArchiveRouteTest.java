/*
 * Requests for /__zyrnfs/ paths are answered from ArchiveStore.offlineMapsDir, with single byte
 * ranges, HEAD and status codes for bad requests; other paths go on to the local server. Each test
 * writes t.bin holding the ten digits 0 to 9. Each byte's value then equals its offset, so a body
 * shows exactly which bytes were served.
 */
package com.gartavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.getcapacitor.ServiceWorkerInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/** The archive route as the WebView and its service worker reach it from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveRouteTest {
    private Page page;
    private WebView webView;

    @Before
    public void start() throws Exception {
        page = new Page();
        webView = page.activity.bridge.k;
        java.io.File dir = ArchiveStore.offlineMapsDir(page.activity);
        Files.write(new java.io.File(dir, "t.bin").toPath(), "0123456789".getBytes());
    }

    /**
     * Goes through the client installed on the WebView; null means the client declined the
     * request.
     */
    private WebResourceResponse viaPage(String method, String path, String range) {
        return shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, Page.request(method, "https://localhost" + path, range));
    }

    private static String body(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.getData()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        return out.toString();
    }

    private void assertRange(String range, int status, String contentRange, String body) throws Exception {
        WebResourceResponse response = viaPage("GET", "/__zyrnfs/t.bin", range);
        // The range doubles as the assertion message so a failing case names itself.
        assertEquals(range, status, response.getStatusCode());
        assertEquals(range, contentRange, response.getResponseHeaders().get("Content-Range"));
        assertEquals(range, body, body(response));
    }

    @Test
    public void wholeFileAndRanges() throws Exception {
        // Ranges are inclusive: 2-4 is three bytes, an open end runs to byte 9, -3 means the last
        // three bytes, and an end past the file is cut to 9.
        assertRange(null, 200, null, "0123456789");
        assertRange("bytes=2-4", 206, "bytes 2-4/10", "234");
        assertRange("bytes=7-", 206, "bytes 7-9/10", "789");
        assertRange("bytes=-3", 206, "bytes 7-9/10", "789");
        assertRange("bytes=5-99", 206, "bytes 5-9/10", "56789");
    }

    @Test
    public void unsatisfiableAndMalformedRangesAre416() throws Exception {
        for (String range : new String[]{"bytes=10-", "bytes=5-2", "bytes=-0", "bytes=a-b", "bytes=0-1,3-4", "items=0-1"}) {
            assertRange(range, 416, "bytes */10", "");
        }
    }

    @Test
    public void headAndErrors() throws Exception {
        // HEAD keeps the range's 206 status but sends no body.
        WebResourceResponse head = viaPage("HEAD", "/__zyrnfs/t.bin", "bytes=0-1");
        assertEquals(206, head.getStatusCode());
        assertEquals("", body(head));
        assertEquals(404, viaPage("GET", "/__zyrnfs/none.bin", null).getStatusCode());
        // The name decodes to ../t.bin and is refused with 400.
        assertEquals(400, viaPage("GET", "/__zyrnfs/..%2Ft.bin", null).getStatusCode());
        assertEquals(405, viaPage("POST", "/__zyrnfs/t.bin", null).getStatusCode());
    }

    @Test
    public void otherPathsFallThroughToTheLocalServer() throws Exception {
        // The root is served by the local server; an unknown asset gives null.
        assertTrue(body(viaPage("GET", "/", null)).contains("<html>"));
        assertNull(viaPage("GET", "/missing.js", null));
    }

    @Test
    public void serviceWorkerClientServesTheRouteFirst() throws Exception {
        ServiceWorkerInterceptor client = (ServiceWorkerInterceptor) Page.HostServiceWorkerController.client;
        assertSame(page.activity, client.owner);
        WebResourceRequest request = Page.request("GET", "https://localhost/__zyrnfs/t.bin", "bytes=-2");
        // bytes=-2 yields the last two bytes, 89, through the service worker client as well.
        assertEquals("89", body(client.shouldInterceptRequest(request)));
        assertTrue(body(client.shouldInterceptRequest(Page.request("GET", "https://localhost/", null))).contains("<html>"));
    }
}
