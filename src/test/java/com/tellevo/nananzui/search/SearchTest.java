/*
 * Exercises the search screen reached from Home's search icon. It covers hot-word tips, searching
 * by tip and by typed word, keyword highlighting, clearing, empty and no-match searches, paging,
 * tips shown while offline, and cancel. openSearch starts the server, sets a location property,
 * taps the icon and builds SearchActivity from the intent Home started. Results are read through
 * the BusinessScreens name helpers, given the names seen before.
 */
package com.tellevo.nananzui.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tellevo.nananzui.R;
import com.tellevo.nananzui.TestSupport;
import com.tellevo.nananzui.business.BusinessScreens;
import com.tellevo.nananzui.home.HomeActivity;
import com.tellevo.nananzui.http.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.tellevo.nananzui.TestSupport.texts;
import static com.tellevo.nananzui.business.BusinessScreens.namesAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The tips must match this list exactly, in order and count.
     */
    private static final List<String> HOT_WORDS = Arrays.asList("火锅", "热干面", "KTV", "咖啡", "美甲");

    @After
    public void tearDown() {
        BusinessScreens.signOut();
    }

    private static SearchActivity openSearch() throws Exception {
        TestSupport.server();
        // Set before Home is built, so the property is in place when the activity starts up.
        System.setProperty("nananzui.location", "30.5560,114.3440");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.passTapGuard();
        home.findViewById(R.id.search_img).performClick();
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (!String.valueOf(next.getComponent()).contains(SearchActivity.class.getName()));
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    private static void waitForTips(SearchActivity search) throws Exception {
        TestSupport.waitFor(() -> texts(search.findViewById(R.id.search_tip_recycler_view)).equals(HOT_WORDS));
    }

    @Test
    public void tipSearchesMarksKeywordClearShowsTipsAgainAndTypedWordPages() throws Exception {
        SearchActivity search = openSearch();
        waitForTips(search);
        RecyclerView tips = search.findViewById(R.id.search_tip_recycler_view);
        RecyclerView results = search.findViewById(R.id.search_result_recycler_view);
        tips.getChildAt(0).performClick();
        // An empty previous list means any result names count as new.
        assertEquals(Arrays.asList("老码头火锅", "汉正街小龙虾"), namesAfter(results, Collections.emptyList()));
        // Idling lets the rows bind before child views are read.
        shadowOf(search.getMainLooper()).idle();
        // The first result, "老码头火锅", sits at child 1, not child 0.
        Spanned title = (Spanned) ((TextView) results.getChildAt(1).findViewById(R.id.business_title_tv)).getText();
        assertEquals("老码头火锅", title.toString());
        // In "老码头火锅" the tip word "火锅" starts at index 3 (老0 码1 头2 火3), so the highlight span
        // found within 0..5 must begin at 3.
        assertEquals(3, title.getSpanStart(title.getSpans(0, 5, ForegroundColorSpan.class)[0]));

        EditText field = search.findViewById(R.id.search_edt);
        // Clearing empties the field and switches back from results to the tips.
        search.findViewById(R.id.search_edt_clear_btn).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tip_layout).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        field.setText("汉");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Passing the current names waits for the typed search to replace them.
        List<String> names = namesAfter(results, BusinessScreens.names(results));
        assertEquals(10, names.size());
        assertEquals("汉街影城", names.get(0));
        // The first page holds 10 names, and scrolling to the end loads one more, for 11.
        results.scrollBy(0, 100000);
        assertEquals(11, namesAfter(results, names).size());
    }

    @Test
    public void noMatchShowsEmptyViewEmptyFieldDoesNotSearchCachedWordsShowOfflineAndCancelCloses() throws Exception {
        SearchActivity search = openSearch();
        waitForTips(search);
        EditText field = search.findViewById(R.id.search_edt);
        // An empty field searches nothing, so the tips stay visible.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(search.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tip_layout).getVisibility());

        field.setText("没有这家店");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View empty = search.findViewById(R.id.search_result_empty_view);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // Nothing listens on port 1 of localhost, so every request fails. The client is reset so
        // it picks up the new address.
        System.setProperty("nananzui.api.url", "http://127.0.0.1:1/");
        ApiClient.getInstance().reset();
        SearchActivity again = openSearch();
        shadowOf(again.getMainLooper()).idle();
        // With the server unreachable, the same five hot words still show, so they come from words
        // kept from the earlier load.
        assertEquals(HOT_WORDS, texts(again.findViewById(R.id.search_tip_recycler_view)));
        again.findViewById(R.id.search_cancel_tv).performClick();
        assertTrue(again.isFinishing());
    }
}
