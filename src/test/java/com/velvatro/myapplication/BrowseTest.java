/*
 * Drives the home tab, the 嘉衣橱 tab, search, the cloth detail and the VIP screens under Robolectric
 * and checks what they list against what the backend itself returns for the same catalogue query.
 * backendIds posts each query straight to Constants.wardrobe, so the expected ids come from the
 * backend rather than from fixed lists. Paging and refresh are driven by scrolls, by calls to the
 * grid's own scroll listener and by calls to the pull frame's handler, reached by reflection;
 * waitForChange wraps each such action in a DataSetObserver, so a test goes on only once the
 * adapter reports new data. The adding tests change the user's membership on the backend between
 * taps to walk through each refusal toast and then the success.
 */
package com.velvatro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvatro.backend.BackendServer;
import com.velvatro.myapplication.activity.ClouthDetailActivity;
import com.velvatro.myapplication.activity.HelpActivity;
import com.velvatro.myapplication.activity.LoginActivity;
import com.velvatro.myapplication.activity.MainActivity;
import com.velvatro.myapplication.activity.SearchActivity;
import com.velvatro.myapplication.activity.SearchResultActivity;
import com.velvatro.myapplication.activity.ShowBigPhotoActivity;
import com.velvatro.myapplication.activity.ShowSizeActivity;
import com.velvatro.myapplication.activity.VIPActivtity;
import com.velvatro.myapplication.activity.VipClouthDetailActivity;
import com.velvatro.myapplication.activity.VipWardrobeActivity;
import com.velvatro.myapplication.bean.VipResultBean;
import com.velvatro.myapplication.bean.WardrobeShowResultBean;
import com.velvatro.myapplication.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Browse jobs: home tab, shortcuts, the 嘉衣橱 tab, search, cloth details, adding, sharing, VIP clothes. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The one phone number used for the sign-up and login in these tests.
     */
    private static final String PHONE = "13800000005";
    /**
     * Used to sign up, log in and change the membership between taps.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void homeTabShowsBannersAndPagesTheCatalogue() {
        MainActivity main = main();
        // The banner view holds its ViewPager as its first child; it has three banners.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // Page 1 is the second banner, which opens banner/2.html in HelpActivity.
        banner.setCurrentItem(1, false);
        // shownPage finds the page whose left edge matches the pager's scroll, which is the page
        // the tap lands on.
        TestSupport.tap(shownPage(banner));
        Activity help = TestSupport.follow(main);
        assertTrue(help instanceof HelpActivity);
        assertEquals("会员专享", TestSupport.text(help, R.id.base_windows_title));
        assertEquals(Constants.BASE_URL + "banner/2.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        GridView grid = main.findViewById(R.id.GridView);
        // The grid's first load equals page 1 as the backend lists it, 20 ids.
        assertEquals(backendIds(query(0, 1)), ids(grid));
        ScrollView scroll = main.findViewById(R.id.mScroll);
        for (int page = 2; page <= 3; page++) {
            waitForChange(grid, () -> scrollToEnd(scroll));
            // Each page adds up to 20 items and the catalogue has 45: page 2 gives min(40, 45) =
            // 40, page 3 gives min(60, 45) = 45.
            assertEquals(Math.min(20 * page, 45), grid.getAdapter().getCount());
        }
        // The last five items are page 3 of the backend's own list.
        assertEquals(backendIds(query(0, 3)), ids(grid).subList(40, 45));
        // One more scroll to the end loads nothing; the screen shows 没有更多了 and keeps 45 items.
        scrollToEnd(scroll);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(45, grid.getAdapter().getCount());
    }

    /** Mend: a pull and MainActivity.reLoadData start again from page 1 with an empty list. */
    @Test
    public void homeRefreshStartsAgainFromPageOne() {
        MainActivity main = main();
        GridView grid = main.findViewById(R.id.GridView);
        ScrollView scroll = main.findViewById(R.id.mScroll);
        waitForChange(grid, () -> scrollToEnd(scroll));
        // Two pages are loaded before the pull, so the pull must drop back from 40 items.
        assertEquals(40, grid.getAdapter().getCount());
        // the finger drags the list back to its top and on down: the pull may start there
        long down = SystemClock.uptimeMillis();
        // Down, then two moves: the second drags 20000 px further down, far more than the content,
        // so the scroll view comes back to its top.
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 100, 150, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 100 + 20000, 0));
        // The list must be back at its top, or the pull below would not be allowed.
        assertEquals(0, scroll.getScrollY());
        // Pulls on tab 0, the home tab.
        waitForChange(grid, () -> pull(main, 0));
        // the pull takes the drag over and cancels it in the list
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_CANCEL, 100, 20100, 0));
        // After the pull only page 1 is shown again, not page 1 added to what was there.
        assertEquals(backendIds(query(0, 1)), ids(grid));

        // Two more pages and one scroll past the end bring the list back to its last page before
        // reLoadData.
        waitForChange(grid, () -> scrollToEnd(scroll));
        waitForChange(grid, () -> scrollToEnd(scroll));
        scrollToEnd(scroll);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // reLoadData also empties the list and loads page 1 again; one more scroll gives page 2,
        // 40 items.
        waitForChange(grid, () -> main.reLoadData());
        assertEquals(backendIds(query(0, 1)), ids(grid));
        waitForChange(grid, () -> scrollToEnd(scroll));
        assertEquals(40, grid.getAdapter().getCount());
    }

    @Test
    public void homeShortcutsOpenTheirLists() {
        MainActivity main = main();
        // Each entry is the shortcut to tap, the view whose text the opened list must use as its
        // title, and the recomtype that list must ask for: hot 2, new 1, year 4.
        int[][] entries = {{R.id.hot, R.id.hot_text, 2}, {R.id.newClouth, R.id.new_text, 1}, {R.id.rq, R.id.year_text, 4}};
        for (int[] entry : entries) {
            TestSupport.tap(main.findViewById(entry[0]));
            Activity list = TestSupport.follow(main);
            assertTrue(list instanceof SearchResultActivity);
            assertEquals(TestSupport.text(main, entry[1]), TestSupport.text(list, R.id.base_windows_title));
            GridView grid = list.findViewById(R.id.gridView);
            // The results screen sets its adapter only when its answer arrives.
            TestSupport.waitFor(() -> grid.getAdapter() != null);
            assertEquals(backendIds(query(entry[2], 1)), ids(grid));
        }
        // The nf shortcut opens the VIP wardrobe and openHY opens the membership screen, rather
        // than a search list.
        TestSupport.tap(main.findViewById(R.id.nf));
        Activity vip = TestSupport.follow(main);
        assertTrue(vip instanceof VipWardrobeActivity);
        assertEquals("VIP专区", TestSupport.text(vip, R.id.base_windows_title));
        TestSupport.tap(main.findViewById(R.id.openHY));
        assertTrue(TestSupport.follow(main) instanceof VIPActivtity);
    }

    @Test
    public void wardrobeTabFiltersPagesAndRefreshes() {
        MainActivity main = main();
        // Tab 2's grid is R.id.gridView; the home grid is R.id.GridView.
        showTab(main, R.id.tab_2);
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(backendIds(query(0, 1)), ids(grid));
        // One fling to the end loads page 2, giving 40 items.
        pageOnFling(grid);
        assertEquals(40, grid.getAdapter().getCount());
        // mend: scrolled down, the grid takes a drag down itself; back at its top, the pull starts
        // again from page 1
        assertFalse(canPull(main, 1));
        // Back at the top the grid no longer takes a drag down, so the pull is allowed again.
        grid.setSelection(0);
        TestSupport.idleFor(50);
        // Pulls on tab 1, the 嘉衣橱 tab, which brings back page 1 only.
        waitForChange(grid, () -> pull(main, 1));
        assertEquals(backendIds(query(0, 1)), ids(grid));
        pageOnFling(grid);
        // mend: a chip asks for page 1 of its own filter
        View spring = main.findViewById(R.id.seasonQ);
        // Tapping a chip reloads the grid; the chip becomes selected and 全部 loses its selection.
        waitForChange(grid, () -> TestSupport.tap(spring));
        assertTrue(spring.isSelected());
        assertFalse(main.findViewById(R.id.seasonAll).isSelected());
        JsonObject springQuery = query(0, 1);
        // The chip's query is page 1 with clothseason "1" added.
        springQuery.addProperty("clothseason", "1");
        assertEquals(backendIds(springQuery), ids(grid));
    }

    /** Mend: logging in from the 我的衣橱 tab loads 嘉衣橱 again from page 1, not a second copy of it. */
    @Test
    public void wardrobeTabStartsAgainFromPageOneAfterALogin() {
        // The user exists but is not logged in when the screens open.
        TestSupport.signUp(backend, PHONE, "secret1");
        MainActivity main = main();
        GridView grid = main.findViewById(R.id.gridView);
        showTab(main, R.id.tab_5);
        // On the logged-out 我的衣橱 tab the placeholder image opens the login screen.
        TestSupport.tap(main.mWardrobeFragment.getView().findViewById(R.id.noLoginImg));
        Activity login = TestSupport.follow(main);
        ((EditText) login.findViewById(R.id.username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.userpass)).setText("secret1");
        // The login reloads the 嘉衣橱 grid while this screen stays open.
        waitForChange(grid, () -> TestSupport.tap(login.findViewById(R.id.login_btn)));
        // Page 1 alone, 20 ids; a second copy of page 1 would make 40.
        assertEquals(backendIds(query(0, 1)), ids(grid));
    }

    /** Each chip's label is the name the detail gives the code it sends. */
    @Test
    public void wardrobeChipLabelsNameTheirCodes() {
        MainActivity main = main();
        showTab(main, R.id.tab_2);
        GridView grid = main.findViewById(R.id.gridView);
        // Each row holds the chip that clears the group, the detail view whose texts must contain
        // the chip's label, then the chips to try; for sizes that view is the detail's size grid.
        int[][] groups = {
                {R.id.typeAll, R.id.clothpart, R.id.typeSy, R.id.typeQz, R.id.typePY, R.id.typeQZ, R.id.typeDY},
                {R.id.seasonAll, R.id.clothseason, R.id.seasonQ, R.id.seasonD, R.id.seasonC, R.id.seasonX},
                {R.id.sizeAll, R.id.GridView, R.id.sizeXS, R.id.sizePJ, R.id.sizeS, R.id.sizeM, R.id.sizeL,
                        R.id.sizeXXL, R.id.sizeXXXL}};
        int checked = 0;
        for (int[] group : groups) {
            for (int i = 2; i < group.length; i++) {
                View chip = main.findViewById(group[i]);
                waitForChange(grid, () -> TestSupport.tap(chip));
                // A chip whose filter finds nothing is skipped, since there is no cloth to open.
                if (grid.getAdapter().getCount() > 0) {
                    shadowOf(grid).performItemClick(0);
                    Activity detail = detail(main);
                    String label = ((TextView) chip).getText().toString();
                    List<String> shown = TestSupport.shownTexts(detail.findViewById(group[1]));
                    assertTrue(label + " -> " + shown, shown.contains(label));
                    checked++;
                }
            }
            // Taps the group's 全部 chip so the next group's filter starts from the full list.
            waitForChange(grid, () -> TestSupport.tap(main.findViewById(group[0])));
        }
        // 16 chips are tried (5 parts, 4 seasons, 7 sizes); all but one must list at least one
        // cloth.
        assertEquals(15, checked);
    }

    @Test
    public void searchOpensResultsForATypedNameOrATag() {
        MainActivity main = main();
        TestSupport.tap(main.findViewById(R.id.filter));
        Activity search = TestSupport.follow(main);
        assertTrue(search instanceof SearchActivity);
        // Typing a name and pressing the keyboard's search key opens the results screen for that
        // name.
        Activity results = typeAndSearch(search, "外套");
        // follow has taken the results screen, and the search screen started nothing else.
        assertNull(shadowOf(search).peekNextStartedActivity());
        assertEquals("搜索详情", TestSupport.text(results, R.id.base_windows_title));
        assertEquals(backendIds(named("外套")), loaded(results));
        assertTrue(TestSupport.shownTexts(results.findViewById(R.id.gridView)).contains("羊毛双面呢外套"));

        // A tag under the search field opens results for its own name without any typing.
        TestSupport.tap(search.findViewById(R.id.lyq));
        assertEquals(backendIds(named("连衣裙")), loaded(TestSupport.follow(search)));

        // A name that matches nothing gives an empty grid and the 暂无数据 toast.
        Activity none = typeAndSearch(search, "不存在的衣服");
        assertEquals(List.of(), loaded(none));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clothDetailShowsTheClothAndOpensPhotosAndSizeChart() {
        MainActivity main = main();
        // Opens the first cloth of the home grid.
        shadowOf((GridView) main.findViewById(R.id.GridView)).performItemClick(0);
        Activity detail = detail(main);
        assertEquals(List.of("羊毛双面呢外套", "VT1001", "极简通勤", "80%羊毛 20%锦纶", "冬装", "大衣", "正式"),
                Arrays.asList(TestSupport.text(detail, R.id.clothname), TestSupport.text(detail, R.id.clothcode), TestSupport.text(detail, R.id.fashion),
                        TestSupport.text(detail, R.id.material), TestSupport.text(detail, R.id.clothseason), TestSupport.text(detail, R.id.clothpart),
                        TestSupport.text(detail, R.id.clothscene)));
        // The size grid shows the cloth's sizes in the detail's order.
        assertEquals(List.of("S", "M", "L", "XS", "XXL"), TestSupport.shownTexts(detail.findViewById(R.id.GridView)));
        ViewGroup photos = detail.findViewById(R.id.horizontalList);
        assertEquals(3, photos.getChildCount());
        View second = photos.getChildAt(1);
        // Taps the middle of the second photo by its coordinates inside the horizontal list.
        tap(photos, second.getLeft() + second.getWidth() / 2, second.getHeight() / 2);
        Intent big = shadowOf(detail).peekNextStartedActivity();
        Activity photo = TestSupport.follow(detail);
        assertTrue(photo instanceof ShowBigPhotoActivity);
        // All three photo urls go to the big photo screen, which opens at the tapped one, index 1.
        assertEquals(3, big.getStringArrayListExtra("urls").size());
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.viewPager)).getCurrentItem());

        TestSupport.tap(detail.findViewById(R.id.showSize));
        Activity chart = TestSupport.follow(detail);
        assertTrue(chart instanceof ShowSizeActivity);
        assertEquals("尺码表", TestSupport.text(chart, R.id.base_windows_title));
        // The detail's back button finishes it.
        TestSupport.tap(detail.findViewById(R.id.back));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void memberAddsAClothToTheWardrobe() {
        TestSupport.logIn(backend, PHONE, "secret1");
        // Membership level 1 with the third argument false is enough for ordinary clothes, not for
        // the year list.
        backend.setMembership(PHONE, 1, false, "2099-12-31");
        MainActivity main = main();
        shadowOf((GridView) main.findViewById(R.id.GridView)).performItemClick(0);
        Activity detail = detail(main);
        add(detail, "M");
        assertEquals("已加入衣橱", ShadowToast.getTextOfLatestToast());
        assertWardrobeShows(main, "羊毛双面呢外套", "M");
    }

    /**
     * Refusals: logged out, not a member, no size; the year list (recomtype 4) needs the annual
     * fee. recomtype 3 (needs VIP) is not reachable: no list forwards 3.
     */
    @Test
    public void addingIsRefusedUnlessTheRulesAllowIt() {
        MainActivity main = main();
        GridView home = main.findViewById(R.id.GridView);
        shadowOf(home).performItemClick(0);
        Activity detail = detail(main);
        // Logged out, adding opens the login screen with isQuit false.
        TestSupport.tap(detail.findViewById(R.id.addCloth));
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("isQuit", true));

        // logged in from the prompt, back on the same detail screen
        TestSupport.logIn(backend, PHONE, "secret1");
        // A logged-in non-member is refused before any size is checked.
        add(detail, null);
        assertEquals("只有会员才能添加商品", ShadowToast.getTextOfLatestToast());
        backend.setMembership(PHONE, 1, false, "2099-12-31");
        // A member who picked no size is asked to pick one.
        add(detail, null);
        assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
        add(detail, "M");
        assertEquals("已加入衣橱", ShadowToast.getTextOfLatestToast());

        // The year shortcut lists recomtype 4, whose clothes only annual members may add.
        TestSupport.tap(main.findViewById(R.id.rq));
        Activity year = TestSupport.follow(main);
        GridView list = year.findViewById(R.id.gridView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        Activity yearDetail = detail(year);
        add(yearDetail, "S");
        assertEquals("只有年费会员才能添加年费专享的商品", ShadowToast.getTextOfLatestToast());
        // Switches the same membership to annual; the same add then succeeds.
        backend.setMembership(PHONE, 1, true, "2099-12-31");
        add(yearDetail, "S");
        assertEquals("已加入衣橱", ShadowToast.getTextOfLatestToast());
        // The wardrobe must show the year cloth's own name with size S.
        assertWardrobeShows(main, TestSupport.text(yearDetail, R.id.clothname), "S");
    }

    @Test
    public void shareHandsTheWebPageToWeChatWithoutBreaking() {
        MainActivity main = main();
        shadowOf((GridView) main.findViewById(R.id.GridView)).performItemClick(0);
        Activity detail = detail(main);
        // Clears the log so only this tap's log lines are checked.
        ShadowLog.clear();
        TestSupport.tap(detail.findViewById(R.id.share));
        // The share is handed to the WeChat library, which logs a sendReq under a MicroMsg tag; no
        // screen opens and the detail stays.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("MicroMsg") && l.msg.contains("sendReq")));
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void vipClothesListOpenAndNeedVip() {
        TestSupport.logIn(backend, PHONE, "secret1");
        backend.setMembership(PHONE, 1, false, "2099-12-31");
        MainActivity main = main();
        TestSupport.tap(main.findViewById(R.id.nf));
        Activity vip = TestSupport.follow(main);
        ListView list = vip.findViewById(R.id.vip_list);
        // The VIP list sets its adapter when its answer arrives.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(TestSupport.shownTexts(list).contains("重磅真丝晚礼服"));
        assertEquals(6, list.getAdapter().getCount());
        // All six VIP clothes fit on one page, so a fling to the end loads no more.
        pageOnFling(list);
        assertEquals(6, list.getAdapter().getCount());
        // a row bound again for a cloth with one ad shows none of the earlier cloth's others
        VipResultBean.DataBean oneAd = (VipResultBean.DataBean) list.getAdapter().getItem(2);
        // Keeps only the first of the ad urls, which are joined by "$|$".
        oneAd.setAdurls(oneAd.getAdurls().split("\\$\\|\\$")[0]);
        // Binds row 0's view to item 2; slots 1 and 2 must lose the images they showed for the
        // earlier cloth.
        ViewGroup adSlots = list.getAdapter().getView(2, list.getChildAt(0), list).findViewById(R.id.adurl);
        assertNull(((ImageView) adSlots.getChildAt(1)).getDrawable());
        assertNull(((ImageView) adSlots.getChildAt(2)).getDrawable());

        // Item 1 opens the VIP detail for its cloth.
        shadowOf(list).performItemClick(1);
        Activity detail = TestSupport.follow(vip);
        assertTrue(detail instanceof VipClouthDetailActivity);
        assertEquals("手工刺绣旗袍", TestSupport.text(detail, R.id.clothname));
        assertEquals(List.of("S", "M", "L"), TestSupport.shownTexts(detail.findViewById(R.id.GridView)));
        // Two images under the detail and three pages in its ad pager.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.imageRoot)).getChildCount());
        ViewPager ads = (ViewPager) ((ViewGroup) detail.findViewById(R.id.imageHead)).getChildAt(0);
        assertEquals(3, ads.getAdapter().getCount());
        assertEquals(0, ads.getCurrentItem());
        // After a little over three seconds the ad pager has moved on by one page by itself.
        TestSupport.idleFor(3100);
        assertEquals(1, ads.getCurrentItem());

        // Level 1 is refused for VIP clothes; level 2 is accepted.
        add(detail, "M");
        assertEquals("只有VIP会员才能添加VIP商品", ShadowToast.getTextOfLatestToast());
        backend.setMembership(PHONE, 2, false, "2099-12-31");
        add(detail, "M");
        assertEquals("已加入衣橱", ShadowToast.getTextOfLatestToast());
        assertWardrobeShows(main, "手工刺绣旗袍", "M");
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity main() {
        // Each call builds a new MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the permission request
        GridView home = main.findViewById(R.id.GridView);
        GridView wardrobe = main.findViewById(R.id.gridView);
        // Waits until both the home grid and the 嘉衣橱 grid hold their first page of 20.
        TestSupport.waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() == 20
                && wardrobe.getAdapter() != null && wardrobe.getAdapter().getCount() == 20);
        return main;
    }

    private static Activity detail(Activity from) {
        Activity detail = TestSupport.follow(from);
        assertTrue(detail instanceof ClouthDetailActivity);
        // The cloth code is filled only when the detail's answer arrives.
        TestSupport.waitFor(() -> TestSupport.text(detail, R.id.clothcode).length() > 0);
        return detail;
    }

    /** Picks the size (none when null), taps 加入衣橱 and waits for the answers. */
    private static void add(Activity detail, String size) {
        GridView sizes = detail.findViewById(R.id.GridView);
        if (size != null) {
            // The size is tapped at its position among the shown sizes; with size null no size is
            // chosen.
            shadowOf(sizes).performItemClick(TestSupport.shownTexts(sizes).indexOf(size));
        }
        // Clears older toasts so the wait below sees this tap's answer.
        ShadowToast.reset();
        TestSupport.tap(detail.findViewById(R.id.addCloth));
        // Any toast counts: a refusal or 已加入衣橱.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static void assertWardrobeShows(MainActivity main, String name, String size) {
        showTab(main, R.id.tab_5);
        View list = main.findViewById(R.id.list);
        TestSupport.waitFor(() -> TestSupport.shownTexts(list).contains(name));
        // The name must be followed directly by the size among the shown texts.
        assertTrue(Collections.indexOfSubList(TestSupport.shownTexts(list), Arrays.asList(name, size)) >= 0);
    }

    /** Scrolls the home tab to the end of its content, as a fling does, and lets answers arrive. */
    private static void scrollToEnd(ScrollView scroll) {
        // Asks for a scroll by the whole content height; the scroll view stops at its end.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        TestSupport.waitFor(() -> true);
    }

    /** Runs {@code action} and waits until the grid's adapter reports a change. */
    private static void waitForChange(AdapterView<?> grid, Runnable action) {
        // An array so the anonymous observer can set the flag.
        boolean[] changed = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        // Registered before the action, so a change made during the action is seen.
        grid.getAdapter().registerDataSetObserver(observer);
        action.run();
        TestSupport.waitFor(() -> changed[0]);
        // Unregistered so the observer does not linger for later actions.
        grid.getAdapter().unregisterDataSetObserver(observer);
    }

    /**
     * Two flings to the end, as a user makes: the grid moves to its last item and comes to rest;
     * its scroll listener sees each stop.
     */
    private static void pageOnFling(AbsListView grid) {
        // The grid's private scroll listener, read by reflection so its state callbacks can be
        // called directly.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        int before = grid.getCount();
        waitForChange(grid, () -> {
            for (int i = 0; i < 2; i++) {
                // Each round moves to the last item; a page loaded in the first round moves the
                // end further on.
                grid.setSelection(grid.getCount() - 1);
                TestSupport.idleFor(50);
                // A fling followed by rest, the two states the listener sees when a real fling
                // stops.
                listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        });
        // Paging only adds items; the count never falls.
        assertTrue(grid.getCount() >= before);
    }

    /** A pull on tab {@code page}: the ptr frame asks its handler, then runs the refresh it set. */
    private static void pull(MainActivity main, int page) {
        assertTrue(canPull(main, page));
        PtrFrameLayout ptr = ptr(main, page);
        // Calls the refresh the screen set on the pull frame, as the frame does once a pull is
        // released.
        ReflectionHelpers.<PtrHandler>getField(ptr, "mPtrHandler").onRefreshBegin(ptr);
    }

    /** Whether a drag down on tab {@code page} would pull its header: what the ptr frame asks its handler. */
    private static boolean canPull(MainActivity main, int page) {
        PtrFrameLayout ptr = ptr(main, page);
        PtrHandler handler = ReflectionHelpers.getField(ptr, "mPtrHandler");
        // Asks the screen's handler whether a drag down may start a pull, as the frame does while
        // dragging.
        return handler.checkCanDoRefresh(ptr, ptr.getContentView(), ptr.getHeaderView());
    }

    private static PtrFrameLayout ptr(MainActivity main, int page) {
        ViewGroup pager = main.findViewById(R.id.jazzy_pager);
        // Each pager page has its own pull frame; page 0 is the home tab and page 1 the 嘉衣橱 tab.
        return pager.getChildAt(page).findViewById(R.id.material_style_ptr_frame);
    }

    /**
     * The search screen in front (its window has the focus): types into the search field, presses
     * the keyboard's search key (the keyboard hands the action to the field) and opens the results.
     */
    private static Activity typeAndSearch(Activity search, String name) {
        // Tells the window's view root that it has focus, so the field can take focus and receive
        // the editor action.
        ReflectionHelpers.callInstanceMethod(search.getWindow().getDecorView().getViewRootImpl(),
                "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        EditText edit = search.findViewById(R.id.base_search_edit);
        edit.requestFocus();
        edit.setText(name);
        // The keyboard's search key, handed to the field as an editor action.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results screen is started only after the search answers.
        TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return TestSupport.follow(search);
    }

    /** Taps a tab and lets the pager slide to it frame by frame, as the screen draws it. */
    private static void showTab(MainActivity main, int tab) {
        TestSupport.tap(main.findViewById(tab));
        ViewPager pager = main.findViewById(R.id.jazzy_pager);
        TestSupport.waitFor(() -> {
            // computeScroll moves the pager's scroll a step each check; it is done when scroll X
            // equals page index × width, e.g. page 2 at width 1080 gives 2160.
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, a tap at that point.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll X.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The cloth ids the search results screen loaded once its answer arrived. */
    private static List<String> loaded(Activity results) {
        GridView grid = results.findViewById(R.id.gridView);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        return ids(grid);
    }

    private static List<String> ids(AdapterView<?> grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grids' items are cloth records; only their ids are compared.
            ids.add(((WardrobeShowResultBean.DataBean) grid.getAdapter().getItem(i)).getClothid());
        }
        return ids;
    }

    private static JsonObject query(int recomtype, int page) {
        JsonObject query = new JsonObject();
        query.addProperty("recomtype", recomtype);
        query.addProperty("currentpage", page);
        // 20 per page, the same page size the screens ask for.
        query.addProperty("pagesize", 20);
        return query;
    }

    private static JsonObject named(String name) {
        JsonObject query = query(0, 1);
        // A name search asks for page 1 of the whole catalogue narrowed by cloth name.
        query.addProperty("clothname", name);
        return query;
    }

    /** The ids the backend itself lists for a catalogue query. */
    private static List<String> backendIds(JsonObject query) {
        List<String> ids = new ArrayList<>();
        // The ids in the order the backend's data array lists them, which the grids must match.
        for (JsonElement item : TestSupport.post(Constants.wardrobe, query).getAsJsonArray("data")) {
            ids.add(item.getAsJsonObject().get("clothid").getAsString());
        }
        return ids;
    }
}
