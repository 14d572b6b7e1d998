/*
 * Opens WebActivity on a server page before each test and plays the WebView's client callbacks by
 * hand through ShadowWebView. The first test covers loading, the bridge, the title, progress,
 * fullscreen video, file picking and back navigation through history; the second covers the error
 * state's retry and a cancelled pick. pick is the shared helper that opens the chooser and feeds
 * it a result.
 */
package com.tellevo.nananzui.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privonix.baselibrary.ui.widget.webview.JavaScriptBridge;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static com.tellevo.nananzui.TestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private String url;
    private WebActivity web;
    private WebView webView;
    private ShadowWebView shadow;
    private Uri[] picked;

    @Before
    public void open() {
        url = TestSupport.server().baseUrl() + "topic.php?id=1";
        web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(IntentLauncher.EXTRA_URL, url)).setup().get();
        webView = web.findViewById(R.id.webView);
        shadow = shadowOf(webView);
    }

    /** Opens the page's file chooser as the platform does and answers it with the picker's result. */
    private Intent pick(int resultCode, Intent data) {
        // Cleared first, so a value left by an earlier pick cannot satisfy the assertion.
        picked = null;
        // Resets the tap guard so opening the chooser is not dropped as a repeated tap.
        TestSupport.passTapGuard();
        shadow.getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked = value;
            }
        }, null);
        // peek leaves the intent queued; receiveResult delivers the result to the activity, which
        // then answers the callback.
        Intent chooser = shadowOf(web).peekNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(chooser, resultCode, data);
        return chooser;
    }

    @Test
    public void loadsTheUrlTakesTheTitleFinishesProgressPicksFilesAndWalksBack() throws Exception {
        assertEquals(url, shadow.getLastLoadedUrl());
        // The page gets a JavaScriptBridge under the name injectedObject.
        assertTrue(shadow.getJavascriptInterface("injectedObject") instanceof JavaScriptBridge);
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        // Page start comes first, as in a real load; the progress bar stays visible until the page
        // finishes.
        client.onPageStarted(webView, url, null);
        chrome.onReceivedTitle(webView, "春日美食节详情");
        assertEquals("春日美食节详情", web.titleText.getText().toString());

        final View progress = web.findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, url);
        // Polls the looper rather than asserting at once, so a hide posted to the looper also
        // passes.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });

        // a page's fullscreen video shows over the screen until the page leaves fullscreen
        View video = new View(web);
        // The callback does nothing; leaving fullscreen is driven by onHideCustomView below.
        chrome.onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        chrome.onHideCustomView();
        // No parent means the video view was taken off the screen.
        assertEquals(null, video.getParent());

        Uri photo = Uri.parse("content://media/external/images/1");
        Intent chooser = pick(Activity.RESULT_OK, new Intent().setData(photo));
        // The picker is wrapped in a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new Uri[]{photo}, picked);

        // Two history entries: the first back goes to the earlier page and keeps the screen open,
        // and the second, with no history left, finishes it.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "&page=2");
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(url, webView.getUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorStateWhoseRetryLoadsThePageAndACancelledPickAnswersEmpty() {
        ViewGroup state = web.findViewById(R.id.nsv_state_view);
        assertEquals(View.GONE, state.getVisibility());
        // The error is reported first and then the finish, as a failed load does; the state view
        // appears after the finish.
        shadow.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.VISIBLE, state.getVisibility());
        // The list of texts serves as the failure message; the first text must end with the retry
        // hint.
        assertTrue(texts(state).toString(), texts(state).get(0).endsWith("点击重试"));

        // the server answers now: the retry loads the page, which shows once it finishes
        shadow.performSuccessfulPageLoadClientCallbacks();
        state.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, state.getVisibility());

        pick(Activity.RESULT_CANCELED, null);
        // A cancelled pick answers with an empty array, not null.
        assertArrayEquals(new Uri[0], picked);
    }
}
