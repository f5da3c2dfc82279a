/*
 * Robolectric tests that drive the app's wardrobe tab, order screen, my-order screen, send-back
 * form, sizes form and address choice against the BackendServer and check both the screens and the
 * data the backend holds afterwards. Each test starts from a reset backend, seeds its own data by
 * posting straight to the app's endpoints through the helpers at the bottom, then opens
 * MainActivity and taps through the screens with TestSupport.tap, TestSupport.follow and polling
 * waits. The fields are shared across helpers: member() must run before any helper that calls
 * body(), since body() sends userId, and open() must run before wardrobe(), rows(), pick() or
 * counter(), which read through main.
 */
package com.velvatro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvatro.backend.BackendServer;
import com.velvatro.myapplication.activity.AddressActivity;
import com.velvatro.myapplication.activity.AddressChooseActivity;
import com.velvatro.myapplication.activity.ClouthDetailActivity;
import com.velvatro.myapplication.activity.LoginActivity;
import com.velvatro.myapplication.activity.MainActivity;
import com.velvatro.myapplication.activity.MyOrdertActivity;
import com.velvatro.myapplication.activity.OrderActivtity;
import com.velvatro.myapplication.activity.SendBackActivity;
import com.velvatro.myapplication.activity.SendbackAddressActivity;
import com.velvatro.myapplication.activity.SizeActivity;
import com.velvatro.myapplication.activity.VipWardrobeActivity;
import com.velvatro.myapplication.utils.Constants;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Wardrobe and order jobs: my wardrobe, picking, deleting, ordering, my order, sending back, sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class WardrobeOrderTest {
    /**
     * The one account each test signs up; the backend calls lastOrderId and setMembership are
     * keyed by it.
     */
    private static final String PHONE = "13900000006";
    private BackendServer backend;
    /**
     * Filled by member(); until then it stays 0 and body() would send "0" as the user id.
     */
    private int userId;
    /**
     * Null until open() runs; myOrder() checks it to decide whether MainActivity must be built
     * first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh backend and no logged-in user for each test, so one test's clothes, orders or
        // login never reach the next.
        backend = TestSupport.backend();
    }

    @Test
    public void myWardrobeTabShowsLoginPromptThenUnorderedClothesAndRefreshes() {
        // MainActivity is opened before any login, so the wardrobe tab has to show its login
        // prompt.
        open();
        assertTrue(wardrobe(R.id.noLogin).isShown());
        TestSupport.tap(wardrobe(R.id.noLoginImg));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default passed to getBooleanExtra is true, so this only passes if the extra was put
        // and set to false.
        assertFalse(login.getBooleanExtra("isQuit", true));

        // Login and data come after the tab is already drawn; the list only picks them up through
        // the pull-to-refresh below.
        member(1);
        add("1001", "S");
        add("1002", "M");
        waitRows(2);
        // The third cloth is collected and then ordered at an address, so the refresh must leave
        // it out and show only the two added clothes.
        collect("1003", "L", 1);
        designate("1003", "L", address("王芳"));
        pullToRefresh();
        waitRows(2);
        assertFalse(wardrobe(R.id.noLogin).isShown());
        assertEquals(List.of("羊毛双面呢外套 S", "真丝印花连衣裙 M"), rows());

        // Collecting both remaining clothes again with opentype 2 removes them from what the
        // refresh shows, so the empty view appears and the bottom bar goes.
        collect("1001", "S", 2);
        collect("1002", "M", 2);
        pullToRefresh();
        waitShown(wardrobe(R.id.lost), true);
        assertFalse(wardrobe(R.id.bottom).isShown());
    }

    @Test
    public void pickingKeepsTheStockVipAndCountLimits() {
        // VIP membership (2) is needed so VIP clothes can be picked at all; rows are expected in
        // insertion order: 2006, 1001, 1002, 1004, 1005, 2001, 2002.
        member(2);
        open();
        add("2006", "M");
        for (String id : new String[]{"1001", "1002", "1004", "1005"}) {
            collect(id, "S", 1);
        }
        add("2001", "S");
        add("2002", "L");
        waitRows(7);
        // With nothing picked, going to the order is refused by a toast and no screen starts.
        TestSupport.tap(wardrobe(R.id.goToOrder));
        assertEquals("下单前至少选择一件衣服", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Row 0 is the first cloth added, and picking it is refused with the out-of-stock toast.
        pick(0, "您选择的衣服已缺货");
        pick(1, null);
        // The counter starts at 3 and drops by one per picked non-VIP cloth: 3, 2, 1, 0 after rows
        // 1 to 3.
        assertEquals("当前可选择 2", counter());
        pick(2, null);
        pick(3, null);
        assertEquals("当前可选择 0", counter());
        // A fourth ordinary cloth is refused at 0, and a VIP cloth cannot join ordinary ones.
        pick(4, "最多选择三个");
        pick(5, "提示一次只能选1件Vip服装或者3件非Vip服装");
        // Tapping rows 1 to 3 again unchecks them and brings the counter back to 3.
        for (int i = 1; i <= 3; i++) {
            pick(i, null);
        }
        assertEquals("当前可选择 3", counter());
        // With no ordinary cloth picked, one VIP cloth may be picked; the counter then switches to
        // its VIP label and reads 0.
        pick(5, null);
        assertEquals("当前Vip服装可选择 0", counter());
        // A second VIP cloth is refused, and so is an ordinary cloth while a VIP one is picked.
        pick(6, "一个Vip订单最多能选1件Vip衣服");
        pick(1, "提示一次只能选1件Vip服装或者3件非Vip服装");
    }

    @Test
    public void longPressOffersDeleteAndTheClothLeavesTheWardrobe() {
        member(1);
        collect("1001", "S", 1);
        open();
        waitRows(1);
        // performLongClick returns true only when a long-click listener handled it, so this also
        // proves the row has one.
        assertTrue(row(0).findViewById(R.id.root).performLongClick());
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除", sheet.getListView().getAdapter().getItem(0));
        // Item 0 of the sheet is the delete entry checked just above.
        shadowOf(sheet).clickOnItem(0);
        waitToast("已从衣橱删除");
        waitShown(wardrobe(R.id.lost), true);
        assertEquals(List.of(), rows());
    }

    @Test
    public void orderPlacesPickedClothesAtChosenAddressAndLeavesNothingPicked() {
        member(1);
        open();
        add("1001", "S");
        add("1002", "M");
        waitRows(2);
        pick(0, null);
        pick(1, null);
        TestSupport.tap(wardrobe(R.id.goToOrder));
        OrderActivtity order = TestSupport.follow(main);
        assertEquals("填写订单", ((TextView) order.findViewById(R.id.base_windows_title)).getText().toString());
        assertEquals(2, ((ListView) order.findViewById(R.id.list)).getAdapter().getCount());
        // No address exists yet, so the order screen shows its no-address view and refuses to
        // submit.
        waitShown(order.findViewById(R.id.noAddress), true);
        TestSupport.tap(order.findViewById(R.id.submit));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // The address is inserted in the backend only now, so the address list screen opened next
        // must load it.
        address("王芳");
        TestSupport.tap(order.findViewById(R.id.noAddress));
        AddressActivity list = TestSupport.follow(order);
        ListView rows = list.findViewById(R.id.list);
        waitChildren(rows, 1);
        TestSupport.tap(rows.getChildAt(0).findViewById(R.id.addressRoot));
        // Tapping an address row must finish the list screen with a result.
        assertTrue(list.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the list's
        // result code and intent are delivered to the order screen here.
        shadowOf(order).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(order.findViewById(R.id.defaultAddress).isShown());
        assertEquals("王芳", ((TextView) order.findViewById(R.id.name)).getText().toString());

        TestSupport.tap(order.findViewById(R.id.submit));
        // A successful order closes the order screen, empties the wardrobe and leaves exactly one
        // order in the backend.
        waitToast("成功");
        assertTrue(order.isFinishing());
        waitShown(wardrobe(R.id.lost), true);
        assertEquals(1, orders().size());

        add("1004", "S");
        waitRows(1);
        // The newly added cloth must not inherit the check state of the ordered ones, and the
        // counter must start again at 3, so one pick reads 2.
        assertFalse(((CheckBox) row(0).findViewById(R.id.check)).isChecked());
        TestSupport.tap(wardrobe(R.id.goToOrder));
        assertEquals("下单前至少选择一件衣服", ShadowToast.getTextOfLatestToast());
        pick(0, null);
        assertEquals("当前可选择 2", counter());
    }

    /** Mend: after scrolling, a recycled row's box, check state and long press belong to its own cloth. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pickingAndDeletingAfterScrollingActOnTheRowsOwnCloth() {
        // The shorter screen of this test's config makes six rows overflow, so scrolling reuses
        // row views.
        member(1);
        String[] ids = {"1001", "1002", "1004", "1005", "1007", "1008"};
        for (String id : ids) {
            collect(id, "S", 1);
        }
        open();
        waitRows(1);
        pick(0, null);
        // The picked first cloth's name is kept to look for it on the order screen later.
        String first = name(0);
        ListView list = wardrobeList();
        // the finger's touch puts the window in touch mode, as a device's input does; then it
        // scrolls the list up until the last cloth shows, and rows leaving the top come back below
        ReflectionHelpers.callInstanceMethod(list.getRootView().getViewRootImpl(), "ensureTouchModeLocally",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Scrolls 50 pixels at a time until the last cloth is laid out and the list cannot move
        // further down, so the bottom of the list is reached whatever the row height.
        while (list.getLastVisiblePosition() < ids.length - 1 || list.canScrollList(1)) {
            list.scrollListBy(50);
        }
        TestSupport.idleFor(100);
        int last = list.getChildCount() - 1;
        // The last child must be the sixth cloth, i.e. first visible position plus last child
        // index equals 5.
        assertEquals(ids.length - 1, list.getFirstVisiblePosition() + last);
        // Every row now on screen is unchecked, even a row view reused from the picked first row.
        for (int i = 0; i <= last; i++) {
            assertFalse(((CheckBox) row(i).findViewById(R.id.check)).isChecked());
        }
        pick(last, null);
        String lastCloth = name(last);
        TestSupport.tap(wardrobe(R.id.goToOrder));
        OrderActivtity order = TestSupport.follow(main);
        // The order list must hold both picked clothes: the one scrolled away and the one picked
        // after scrolling.
        List<String> ordered = TestSupport.shownTexts(order.findViewById(R.id.list));
        assertTrue(ordered.toString(), ordered.containsAll(List.of(first, lastCloth)));

        // MainActivity still holds the scrolled list behind the order screen, so the long press
        // acts on the same last row.
        assertTrue(row(last).findViewById(R.id.root).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitToast("已从衣橱删除");
        List<String> left = new ArrayList<>();
        // A page size of 20 holds all six clothes, so one request lists everything still in the
        // wardrobe.
        for (JsonElement cloth : TestSupport.post(Constants.myWardrobe, body("currentpage", 1, "pagesize", 20)).getAsJsonArray("data")) {
            left.add(cloth.getAsJsonObject().get("clothid").getAsString());
        }
        // Only the last cloth, the one long-pressed, may be gone; the other five keep their order.
        assertEquals(List.of(ids).subList(0, ids.length - 1), left);
    }

    /** Mend: after ordering two of three, the one left shows once and the counter starts again. */
    @Test
    public void orderingTwoOfThreeLeavesTheThirdOnceWithAFreshCounter() {
        member(1);
        for (String id : new String[]{"1001", "1002", "1004"}) {
            collect(id, "S", 1);
        }
        address("王芳");
        open();
        waitRows(3);
        pick(0, null);
        pick(1, null);
        TestSupport.tap(wardrobe(R.id.goToOrder));
        OrderActivtity order = TestSupport.follow(main);
        waitShown(order.findViewById(R.id.defaultAddress), true);
        // Toasts are cleared before submitting so the count below starts from zero.
        ShadowToast.reset();
        TestSupport.tap(order.findViewById(R.id.submit));
        // 成功 and a message for each of the two clothes deleted, then the reloads' answers
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3);
        // The condition only depends on real time, so waitFor keeps running the looper for half a
        // second, letting late reload answers arrive before the rows are counted.
        long settled = System.currentTimeMillis() + 500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        // The third cloth must appear once, not duplicated by the several reloads, and with the
        // counter back at 3.
        assertEquals(List.of("西装套裤 S"), rows());
        assertEquals("当前可选择 3", counter());
    }

    @Test
    public void orderShowsDefaultAddressAndTheRefusalWhileClothesAreOut() {
        member(1);
        collect("1001", "S", 1);
        collect("1002", "M", 1);
        // Designating the first cloth creates an order at this address, which the order screen
        // must then show as the default address.
        designate("1001", "S", address("李雷"));
        open();
        // Only the cloth not yet ordered remains as a row.
        waitRows(1);
        pick(0, null);
        TestSupport.tap(wardrobe(R.id.goToOrder));
        OrderActivtity order = TestSupport.follow(main);
        waitShown(order.findViewById(R.id.defaultAddress), true);
        assertEquals("李雷", ((TextView) order.findViewById(R.id.name)).getText().toString());
        assertEquals("浙江省杭州市西湖区文三路1号", ((TextView) order.findViewById(R.id.address)).getText().toString());
        TestSupport.tap(order.findViewById(R.id.submit));
        // The backend refuses a new order while the earlier one is still out; the screen stays
        // open and no second order is stored.
        waitToast("您还有衣服未寄回未签收");
        assertFalse(order.isFinishing());
        assertEquals(1, orders().size());
    }

    @Test
    public void myOrderShowsTheNewestOrderAndCancelsIt() {
        member(1);
        MyOrdertActivity screen = myOrder();
        // With no order yet the my-order screen shows its empty view.
        waitShown(screen.findViewById(R.id.lost), true);

        collect("1001", "S", 1);
        collect("1002", "M", 1);
        int addresid = address("王芳");
        designate("1001", "S", addresid);
        String first = backend.lastOrderId(PHONE);
        // The first order is shipped and sent back, then a second order is placed, so two orders
        // exist and the screen must show the newer one.
        backend.shipOrder(first, "shunfeng", "SF1");
        repay(first);
        designate("1002", "M", addresid);
        String newest = backend.lastOrderId(PHONE);
        // myOrder() is called again to start a fresh screen that loads both orders.
        screen = myOrder();
        TextView number = screen.findViewById(R.id.orderId);
        waitText(number, "订单号：" + newest);
        TextView button = screen.findViewById(R.id.sendBack);
        assertEquals("取消订单", button.getText().toString());
        final ViewGroup images = screen.findViewById(R.id.imageRoot);
        // The order holds one cloth, so only the first image slot gets a Glide bitmap and the
        // second stays empty.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) images.getChildAt(0)).getDrawable() instanceof GlideBitmapDrawable;
            }
        });
        assertNull(((ImageView) images.getChildAt(1)).getDrawable());
        assertFalse(screen.findViewById(R.id.lost).isShown());

        // The newest, unshipped order offers cancelling; after it is cancelled the screen falls
        // back to the earlier order's number and the backend keeps one order.
        TestSupport.tap(button);
        waitToast("订单已取消");
        waitText(number, "订单号：" + first);
        assertTrue(screen.findViewById(R.id.lost).isShown());
        assertEquals(1, orders().size());
    }

    @Test
    public void shippedOrderIsTrackedAndSentBackWithCourierAndNumber() {
        member(1);
        collect("1001", "S", 1);
        designate("1001", "S", address("王芳"));
        String id = backend.lastOrderId(PHONE);
        backend.shipOrder(id, "shunfeng", "SF1001");
        MyOrdertActivity screen = myOrder();
        TextView button = screen.findViewById(R.id.sendBack);
        // A shipped order's button turns to the send-back label once the order loads.
        waitText(button, "寄回");
        // The order web view must load the tracking page built from the courier code and number
        // given to shipOrder.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1001#result",
                shadowOf((WebView) screen.findViewById(R.id.order)).getLastLoadedUrl());
        TestSupport.tap(button);
        SendBackActivity back = TestSupport.follow(screen);
        assertEquals(id, back.getIntent().getStringExtra("orderId"));

        TextView courier = back.findViewById(R.id.kdpp);
        TextView number = back.findViewById(R.id.kdCode);
        // The form checks the tracking number before the courier: empty number first, then missing
        // courier.
        TestSupport.tap(back.findViewById(R.id.submit));
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        number.setText("YT2001");
        TestSupport.tap(back.findViewById(R.id.submit));
        assertEquals("请选择快递品牌", ShadowToast.getTextOfLatestToast());
        // Choosing list item 9 fills the number field with "0000"; choosing item 6 then sets the
        // courier name and clears the number again.
        chooseCourier(courier, 9);
        assertEquals("0000", number.getText().toString());
        chooseCourier(courier, 6);
        assertEquals("圆通快递", courier.getText().toString());
        assertEquals("", number.getText().toString());
        number.setText("YT2001");
        TestSupport.tap(back.findViewById(R.id.submit));
        waitToast("寄回信息已提交");
        assertTrue(back.isFinishing());

        // The send-back result is passed to the my-order screen by hand, with no data intent, so
        // it reloads.
        shadowOf(screen).receiveResult(back.getIntent(), shadowOf(back).getResultCode(), null);
        waitShown(screen.findViewById(R.id.lost), true);
        JsonObject sent = orders().get(0).getAsJsonObject();
        // The backend must now hold status 3 with the courier code for the chosen courier and the
        // typed number.
        assertEquals(3, sent.get("orderstatus").getAsInt());
        assertEquals("yuantong", sent.get("kdComp").getAsString());
        assertEquals("YT2001", sent.get("backorderno").getAsString());
    }

    @Test
    public void returnAddressShowsInTheDialogAndOnItsScreen() {
        // No login is needed: the return address comes from the app without user data.
        open();
        tab(R.id.tab_3);
        TestSupport.tap(main.findViewById(R.id.myGetAddress));
        TestSupport.waitFor(idle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = TestSupport.shownTexts(dialog.getWindow().getDecorView());
        // The dialog's first shown text is its title, and it must show more than the title.
        assertTrue(shown.size() > 1);
        assertEquals("寄回地址", shown.get(0));

        // Built directly, the return address screen must show every text the dialog showed.
        Activity screen = Robolectric.buildActivity(SendbackAddressActivity.class).setup().get();
        assertEquals("寄回地址", ((TextView) screen.findViewById(R.id.base_windows_title)).getText().toString());
        assertTrue(TestSupport.shownTexts(screen.getWindow().getDecorView()).containsAll(shown));
    }

    @Test
    public void mySizesAreSavedAndLoadAgain() {
        // member(0) only logs in and sets no membership.
        member(0);
        open();
        tab(R.id.tab_3);
        TestSupport.tap(main.findViewById(R.id.mySize));
        SizeActivity sizes = TestSupport.follow(main);
        int[] fields = {R.id.hight, R.id.width, R.id.xw, R.id.yw, R.id.tw};
        String[] typed = {"168", "52.5", "84", "64", "90"};
        TestSupport.waitFor(idle());
        for (int i = 0; i < fields.length; i++) {
            // A user with no saved sizes gets empty fields.
            assertEquals("", ((TextView) sizes.findViewById(fields[i])).getText().toString());
            ((TextView) sizes.findViewById(fields[i])).setText(typed[i]);
        }
        TestSupport.tap(sizes.findViewById(R.id.cmRoot));
        // Item 2 of the size list must set the field to "L".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("L", ((TextView) sizes.findViewById(R.id.cm)).getText().toString());
        ((TextView) sizes.findViewById(R.id.tw)).setText(".");
        TestSupport.tap(sizes.findViewById(R.id.base_windows_right_text));
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sizes.findViewById(R.id.loadingFrame).getVisibility());
        ((TextView) sizes.findViewById(R.id.tw)).setText("90");
        TestSupport.tap(sizes.findViewById(R.id.base_windows_right_text));
        waitToast("保存成功");
        assertTrue(sizes.isFinishing());

        TestSupport.tap(main.findViewById(R.id.mySize));
        sizes = TestSupport.follow(main);
        waitText((TextView) sizes.findViewById(R.id.cm), "L");
        // Saved values come back as decimals, e.g. "168" is loaded as "168.0".
        String[] loaded = {"168.0", "52.5", "84.0", "64.0", "90.0"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(loaded[i], ((TextView) sizes.findViewById(fields[i])).getText().toString());
        }
    }

    @Test
    public void chosenAddressBecomesDefaultAndTheClothIsOrderedThere() {
        member(1);
        collect("1001", "S", 1);
        address("王芳");
        int second = address("李雷");
        open();
        waitRows(1);
        // The choose screen is built directly with the cloth id and size extras it reads.
        Intent intent = new Intent(main, AddressChooseActivity.class).putExtra("clothId", "1001").putExtra("clothSize", "S");
        AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, intent).setup().get();
        ListView rows = choose.findViewById(R.id.list);
        waitChildren(rows, 2);
        // Confirming without a chosen address is refused with a toast.
        TestSupport.tap(choose.findViewById(R.id.addWardorbe));
        confirm();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        // Tapping the second row must make that address the default in the backend, the second
        // entry of the backend's list.
        TestSupport.tap(rows.getChildAt(1).findViewById(R.id.addressRoot));
        waitToast("修改成功");
        assertEquals(1, addresses().get(1).getAsJsonObject().get("isdefault").getAsInt());
        assertEquals(second, addresses().get(1).getAsJsonObject().get("addresid").getAsInt());
        // With an address chosen, confirming finishes the screen, places one order and empties the
        // wardrobe.
        TestSupport.tap(choose.findViewById(R.id.addWardorbe));
        confirm();
        TestSupport.waitFor(finishing(choose));
        assertEquals(1, orders().size());
        waitShown(wardrobe(R.id.lost), true);
    }

    // ---------------------------------------------------------------- helpers

    /** Signs up, logs in and sets the membership (0 none, 1 member, 2 VIP) as a test may. */
    private void member(int isvip) {
        userId = TestSupport.logIn(backend, PHONE, "pass1234").getData().getId();
        // Only a positive value sets a membership; 0 leaves the freshly signed-up user without
        // one.
        if (isvip > 0) {
            backend.setMembership(PHONE, isvip, false, "2027-12-31");
        }
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that is always true makes waitFor run the looper once, so startup work ends
        // before checks.
        TestSupport.waitFor(idle());
        // Drops the activities MainActivity started while loading, so a later follow() gets the
        // one a test's tap starts.
        shadowOf(main).clearNextStartedActivities();
        // tab_5 is the tab whose fragment holds the wardrobe views read by wardrobe().
        tab(R.id.tab_5);
    }

    private void tab(int id) {
        TestSupport.tap(main.findViewById(id));
        // Half a second of clock lets the tab switch finish before the next read.
        TestSupport.idleFor(500);
    }

    private View wardrobe(int id) {
        // Reads from the fragment's own view, so it needs open() first and the fragment's view to
        // be created.
        return main.mWardrobeFragment.getView().findViewById(id);
    }

    private ListView wardrobeList() {
        return (ListView) wardrobe(R.id.list);
    }

    /** The name and size of each wardrobe row shown. */
    private List<String> rows() {
        // Reads only the rows laid out as children, not every adapter item, so rows scrolled away
        // are not listed.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < wardrobeList().getChildCount(); i++) {
            rows.add(name(i) + " " + ((TextView) row(i).findViewById(R.id.size)).getText());
        }
        return rows;
    }

    private String name(int row) {
        return ((TextView) row(row).findViewById(R.id.name)).getText().toString();
    }

    private View row(int i) {
        return wardrobeList().getChildAt(i);
    }

    private void waitRows(int n) {
        // The bottom bar shows once the list has loaded, then at least n rows must be laid out.
        waitShown(wardrobe(R.id.bottom), true);
        waitChildren(wardrobeList(), n);
    }

    /** Taps a row's check box; a refusal shows {@code refusal} and leaves the box unchecked. */
    private void pick(int i, String refusal) {
        // Cleared first so the latest toast is null when the tap shows none, which is what a null
        // refusal expects.
        ShadowToast.reset();
        CheckBox box = row(i).findViewById(R.id.check);
        boolean was = box.isChecked();
        TestSupport.tap(box);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        // Accepted taps flip the box, refused ones leave it; e.g. was false with no refusal
        // expects true.
        assertEquals(refusal == null ? !was : was, box.isChecked());
    }

    private String counter() {
        // Joins the counter's label and number with a space, as in "当前可选择 2".
        return ((TextView) wardrobe(R.id.text)).getText() + " " + ((TextView) wardrobe(R.id.num)).getText();
    }

    /** Adds a cloth through its detail screen (VIP clothes from the VIP wardrobe), as a member does. */
    private void add(String clothId, String size) {
        Activity detail;
        // VIP clothes are picked from the VIP list by position: id minus 2001, so "2002" taps row
        // 1.
        if (clothId.startsWith("2")) {
            Activity vip = Robolectric.buildActivity(VipWardrobeActivity.class).setup().get();
            ListView list = vip.findViewById(R.id.vip_list);
            waitChildren(list, 1);
            int at = Integer.parseInt(clothId) - 2001;
            list.performItemClick(list.getChildAt(at), at, at);
            detail = TestSupport.follow(vip);
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClouthDetailActivity.class);
            detail = Robolectric.buildActivity(ClouthDetailActivity.class, intent.putExtra("clouthId", clothId)).setup().get();
        }
        AdapterView<?> grid = detail.findViewById(R.id.GridView);
        waitChildren(grid, 1);
        // Clicks each grid item whose size equals the wanted one before adding.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (size.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        TestSupport.tap(detail.findViewById(R.id.addCloth));
        // The added toast must show before returning, so the backend has the cloth when the caller
        // checks.
        waitToast("已加入衣橱");
    }

    /**
     * Pulls the wardrobe list down by touch and lets the clock run, a task at a time as on a device
     * (the pull header's scroll reposts itself at once), until the refresh has ended and settled.
     */
    private void pullToRefresh() {
        PtrFrameLayout frame = (PtrFrameLayout) wardrobe(R.id.material_style_ptr_frame);
        long t = SystemClock.uptimeMillis();
        // Thirteen touch events from y 100 to 700 in 50-pixel steps: a down, eleven moves and an
        // up, a 600-pixel pull at one timestamp.
        for (int y = 100; y <= 700; y += 50) {
            int action = y == 100 ? MotionEvent.ACTION_DOWN : y == 700 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        // The pull must be long enough to start the refresh at once.
        assertTrue(frame.isRefreshing());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Loops until the refresh has ended and no task is left, with a ten-second real-time
        // limit.
        while (frame.isRefreshing() || !looper.isIdle()) {
            assertTrue("the refresh did not end", System.currentTimeMillis() < end);
            // An idle looper means the network answer is still pending, so it idles once and
            // sleeps real time for the answer to arrive.
            if (looper.isIdle()) {
                TestSupport.waitFor(idle());
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                // Runs just the next task, so a header scroll that reposts itself cannot starve
                // the other tasks.
                looper.runOneTask();
            }
            // Under Robolectric this moves the main clock on 5 ms per pass, so delayed header
            // tasks come due.
            SystemClock.sleep(5);
        }
    }

    private MyOrdertActivity myOrder() {
        // The first call opens MainActivity on tab_3, where the my-order entry sits; later calls
        // reuse it.
        if (main == null) {
            open();
            tab(R.id.tab_3);
        }
        TestSupport.tap(main.findViewById(R.id.myOrder));
        return TestSupport.follow(main);
    }

    private void chooseCourier(TextView courier, int item) {
        TestSupport.tap(courier);
        // item indexes the courier list in the dialog the tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private void confirm() {
        // Taps the latest alert dialog's positive button, then runs the looper once.
        TestSupport.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.waitFor(idle());
    }

    // ---------------------------------------------------------------- backend set-up and reads

    private JsonObject body(Object... keysAndValues) {
        JsonObject body = new JsonObject();
        // Every request carries the logged-in userId; the rest must come as key, value pairs, all
        // sent as strings, e.g. body("currentpage", 1) gives userid plus "currentpage":"1".
        body.addProperty("userid", "" + userId);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return body;
    }

    private void collect(String clothId, String size, int opentype) {
        JsonObject answer = TestSupport.post(Constants.collect, body("clothid", clothId, "clothsize", size, "opentype", opentype));
        // The call must answer code "0000", the same code designate() checks.
        assertEquals("0000", answer.get("code").getAsString());
    }

    private int address(String name) {
        TestSupport.post(Constants.userAddressInsert, body("personname", name, "persongphone", "13700000000",
                "province", "浙江省", "city", "杭州市", "area", "西湖区", "detail", "文三路1号"));
        JsonArray all = addresses();
        // Takes the last address in the backend's list as the one just inserted and returns its
        // id.
        return all.get(all.size() - 1).getAsJsonObject().get("addresid").getAsInt();
    }

    private JsonArray addresses() {
        return TestSupport.post(Constants.userAddress, body()).getAsJsonArray("data");
    }

    private void designate(String clothId, String size, int addresid) {
        JsonObject answer = TestSupport.post(Constants.designate, body("clothid", clothId, "clothsize", size, "addresid", addresid));
        assertEquals("0000", answer.get("code").getAsString());
    }

    private void repay(String orderid) {
        // Sends the order back with a fixed courier code and number.
        TestSupport.post(Constants.repayCloth, body("orderid", orderid, "kdComp", "shunfeng", "backorderno", "SF2"));
    }

    private JsonArray orders() {
        return TestSupport.post(Constants.userOrderQuery, body()).getAsJsonArray("data");
    }

    // ---------------------------------------------------------------- waiting

    private static Callable<Boolean> idle() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Always true, so waitFor runs the looper once and returns.
                return true;
            }
        };
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** Waits for the toast {@code text}, then forgets the toasts shown so far. */
    private static void waitToast(final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
        // Forgets the toasts so a later wait cannot match a toast shown before.
        ShadowToast.reset();
    }

    private static void waitShown(final View view, final boolean shown) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isShown() == shown;
            }
        });
    }

    private static void waitText(final TextView view, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    private static void waitChildren(final AdapterView<?> list, final int n) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter's count and the laid-out children must reach n, so rows are
                // drawn, not just loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() >= n && list.getChildCount() >= n;
            }
        });
    }
}
