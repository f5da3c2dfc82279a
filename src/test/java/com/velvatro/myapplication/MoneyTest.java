/*
 * Drives the app's membership and money screens under Robolectric against an in-process
 * BackendServer that each test gets fresh from TestSupport. Tests seed state by posting JSON
 * straight to backend endpoints or by calling backend setters, then build MainActivity and walk
 * the UI by tapping views and following the started intents. UI results arrive asynchronously, so
 * checks poll with the waitText, waitToast and waitRows helpers rather than reading views at once.
 * Money is sent and stored in cents and shown in yuan, so 52345 appears as "+¥523.45".
 */
package com.velvatro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velvatro.backend.BackendServer;
import com.velvatro.myapplication.activity.AgentActivtity;
import com.velvatro.myapplication.activity.EditCreditActivity;
import com.velvatro.myapplication.activity.EnchashmentActivity;
import com.velvatro.myapplication.activity.InviteActivtity;
import com.velvatro.myapplication.activity.LoginActivity;
import com.velvatro.myapplication.activity.MainActivity;
import com.velvatro.myapplication.activity.MoneyDetailActivity;
import com.velvatro.myapplication.activity.MyAccountActivity;
import com.velvatro.myapplication.activity.MyCreditActivity;
import com.velvatro.myapplication.activity.RegisteredActivity;
import com.velvatro.myapplication.activity.VIPActivtity;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.DataUtils;
import com.velvatro.myapplication.view.YJDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Membership and money jobs: the 个人 tab, VIP plans and payment, account, bank cards, withdrawal, deposit refund, invitations. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private static final String PHONE = "13800000001";
    private static final String PWD = "pw1234";
    private static final String FRIEND = "13900000002";
    /**
     * The single toast expected for every refused withdrawal amount, whether too small, too large
     * or empty.
     */
    private static final String REFUSED = "提现金额不符合要求,无法提现";
    /**
     * Rebuilt before every test, so no cards, balances or memberships carry over between tests.
     */
    private BackendServer backend;
    /**
     * Set only by tests that need the logged-in user's id or that re-read the login through
     * relogin.
     */
    private LoginResultBean user;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    // ---------------------------------------------------------------- 个人 tab

    @Test
    public void personalTabShowsProfileAndMembershipAndOpensEntries() {
        // Logs in first so that updateUserInfo has a real user id to target.
        user = TestSupport.logIn(backend, PHONE, PWD);
        JsonObject info = body("userid", "" + user.getData().getId());
        info.addProperty("username", "小雅");
        TestSupport.post(Constants.updateUserInfo, info);
        // Reloads the login bean so the tab built next shows the name set just above.
        relogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on the membership text ensures the tab's async profile load has finished before
        // the other views are checked.
        waitText(main, R.id.hyEnd, "您还未开通会员");
        assertEquals("小雅", TestSupport.text(main, R.id.username));
        assertTrue(((ImageView) main.findViewById(R.id.head)).getDrawable() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.isHy).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.register).getVisibility());
        assertTrue(open(main, R.id.myAccount) instanceof MyAccountActivity);

        // A fresh MainActivity is built after this change so the tab reads the new membership
        // instead of the state it loaded at setup.
        backend.setMembership(PHONE, 1, true, "2027-06-30");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitText(main, R.id.hyEnd, "有效期至：2027-06-30");
        assertEquals(View.GONE, main.findViewById(R.id.isHy).getVisibility());
    }

    @Test
    public void personalTabLoggedOutOffersLoginAndRegisterAndSendsEntriesToLogin() {
        // With no login, the tab must hide the profile views and offer login and register instead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.register).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.username).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.hyEnd).getVisibility());
        assertLogin(tapped(main, R.id.login));
        // Registering from the tab is expected to pass an empty recommender extra rather than
        // leave it out.
        Intent register = tapped(main, R.id.register);
        assertEquals(RegisteredActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("", register.getStringExtra("recommender"));
        // Every entry in this list must redirect a logged-out user to LoginActivity rather than
        // open its own screen.
        int[] entries = {R.id.isHy, R.id.myInformation, R.id.myOrder, R.id.mySetting, R.id.myAccount,
                R.id.mySize, R.id.myAddress, R.id.invitePeople, R.id.help};
        for (int id : entries) {
            assertLogin(tapped(main, id));
        }
    }

    // ---------------------------------------------------------------- VIP plans and payment

    @Test
    public void vipPlansSwipeAndAlipayOrderFailsUnpaid() {
        user = TestSupport.logIn(backend, PHONE, PWD);
        VIPActivtity vip = openVip();
        ViewPager pager = (ViewPager) vip.findViewById(R.id.viewPager);
        // Six plans are expected; the first one shows a ¥300.00 deposit inside a ¥558.00 total.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("¥300.00", TestSupport.text(vip, R.id.yj));
        assertEquals("¥558.00", TestSupport.text(vip, R.id.total));
        // Index 5 is the last plan, whose total is ¥5888.00 and whose deposit and second fee line
        // both read ¥0.00.
        pager.setCurrentItem(5);
        waitText(vip, R.id.total, "¥5888.00");
        assertEquals("¥0.00", TestSupport.text(vip, R.id.yj));
        assertEquals("¥0.00", TestSupport.text(vip, R.id.yf));

        // Payment is expected to fail in the test environment; only the order text built before
        // paying is checked.
        TestSupport.tap(vip.findViewById(R.id.aliPay));
        waitToast("支付失败");
        // The order string must name the chosen plan, so swiping to index 5 yields
        // total_amount=5888.00 and buynum=12.
        assertTrue(vip.orderInfo, vip.orderInfo.contains("subject=12个月&total_amount=5888.00&buynum=12"));
        // A failed payment must leave the user without membership, so isvip still reads 0.
        assertEquals(0, TestSupport.post(Constants.vipstatus, body("userId", "" + user.getData().getId()))
                .getAsJsonObject("data").get("isvip").getAsInt());
    }

    @Test
    public void vipDepositCheckOnOpeningLeavesAPaidDepositOutOfTheOrder() {
        TestSupport.logIn(backend, PHONE, PWD);
        VIPActivtity vip = openVip();
        TestSupport.tap(vip.findViewById(R.id.aliPay));
        waitToast("支付失败");
        // Without a paid deposit the first plan charges the full 558.00.
        assertTrue(vip.orderInfo, vip.orderInfo.contains("total_amount=558.00"));

        // With the deposit marked paid, a newly opened VIP screen must leave it out: 558.00 minus
        // 300.00 gives the 258.00 checked below.
        backend.setDepositPaid(PHONE, true);
        // Clears the earlier failure toast so the next waitToast cannot pass on that stale toast.
        ShadowToast.reset();
        vip = openVip();
        TestSupport.tap(vip.findViewById(R.id.aliPay));
        waitToast("支付失败");
        assertTrue(vip.orderInfo, vip.orderInfo.contains("total_amount=258.00"));
    }

    @Test
    public void vipWechatPaySendsTheSignedPayReqThatGoesNowhere() throws Exception {
        TestSupport.logIn(backend, PHONE, PWD);
        VIPActivtity vip = openVip();
        // The activity's private IWXAPI field is swapped by reflection so the request it sends can
        // be captured.
        Field api = VIPActivtity.class.getDeclaredField("msgApi");
        api.setAccessible(true);
        final IWXAPI real = (IWXAPI) api.get(vip);
        final List<Object> sent = new ArrayList<>();
        // The dynamic proxy forwards every call to the real API and records only sendReq's request
        // and its return value, in that order.
        api.set(vip, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Calling the real object first keeps the activity's behaviour unchanged;
                        // the proxy only observes.
                        Object answer = method.invoke(real, args);
                        if (method.getName().equals("sendReq")) {
                            sent.add(args[0]);
                            sent.add(answer);
                        }
                        return answer;
                    }
                }));
        TestSupport.tap(vip.findViewById(R.id.wxPay));
        // Two recorded entries mean sendReq has run once, so the request object is ready to read.
        TestSupport.waitFor(() -> sent.size() == 2);
        PayReq req = (PayReq) sent.get(0);
        assertTrue(req.prepayId, req.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(Constants.APP_ID, req.appId);
        assertEquals(25, req.nonceStr.length());
        // TreeMap sorts the keys, so the signature is rebuilt over the same six fields in sorted
        // order and must equal the one the app attached.
        TreeMap<Object, Object> signed = new TreeMap<>();
        signed.put("appid", req.appId);
        signed.put("partnerid", req.partnerId);
        signed.put("prepayid", req.prepayId);
        signed.put("package", req.packageValue);
        signed.put("noncestr", req.nonceStr);
        signed.put("timestamp", req.timeStamp);
        assertEquals(DataUtils.createSign(signed), req.sign);
        // The assertion expects the real sendReq to have answered false.
        assertEquals(false, sent.get(1));
    }

    @Test
    public void vipPayWithoutLoginOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The VIP screen is reached from openHY here, because isHy needs a login that this test
        // does not have.
        VIPActivtity vip = open(main, R.id.openHY);
        assertLogin(tapped(vip, R.id.aliPay));
        assertLogin(tapped(vip, R.id.wxPay));
    }

    // ---------------------------------------------------------------- account and balance sources

    @Test
    public void accountShowsBalanceAndItsSources() {
        user = TestSupport.logIn(backend, PHONE, PWD);
        // Credits 52345 cents from a friend, then the userCash post below withdraws 25000, leaving
        // 27345, shown as "273.45".
        backend.addMovement(PHONE, 52345, FRIEND);
        String card = addCard("6222000011112222", "张三", "13700000003", "工商银行");
        JsonObject cash = body("userid", "" + user.getData().getId());
        cash.addProperty("amount", "25000");
        cash.addProperty("bankid", card);
        cash.addProperty("type", "1");
        // The withdrawal is recorded directly through the endpoint, so the account screen reads an
        // already changed balance.
        TestSupport.post(Constants.userCash, cash);
        MyAccountActivity account = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.myAccount);
        waitText(account, R.id.account, "273.45");

        MoneyDetailActivity detail = open(account, R.id.detail);
        ListView list = (ListView) detail.findViewById(R.id.creditlist);
        // Both movements are expected: row 0 is the withdrawal and row 1 the friend's credit.
        waitRows(list, 2);
        TextView cashOut = (TextView) list.getChildAt(0).findViewById(R.id.detail_tx_1);
        TextView commission = (TextView) list.getChildAt(1).findViewById(R.id.detail_tx_1);
        // Outgoing money is shown negative and green, incoming positive and red, and the credit
        // row's first text is the friend's phone.
        assertEquals("-¥250.00", cashOut.getText().toString());
        assertEquals(detail.getResources().getColor(R.color.green), cashOut.getCurrentTextColor());
        assertEquals("提现", rowTexts(list, 0).get(0));
        assertEquals("+¥523.45", commission.getText().toString());
        assertEquals(detail.getResources().getColor(R.color.color_red), commission.getCurrentTextColor());
        assertEquals(FRIEND, rowTexts(list, 1).get(0));
        // The detail screen repeats the same balance as the account screen.
        assertEquals("273.45", TestSupport.text(detail, R.id.account));
    }

    // ---------------------------------------------------------------- bank cards

    @Test
    public void bankCardAddedFromTheCardList() {
        TestSupport.logIn(backend, PHONE, PWD);
        MyCreditActivity cards = open(open(Robolectric.buildActivity(MainActivity.class).setup().get(),
                R.id.myAccount), R.id.enchashment);
        ListView list = (ListView) cards.findViewById(R.id.creditlist);
        waitRows(list, 0);
        // Tapping the frame must start the add form with request code 10000.
        Activity add = openForResult(cards, R.id.frameLayout, 10000);
        fill(add, "6222000011112222", "张三", "13700000003", "工商银行");
        TestSupport.tap(add.findViewById(R.id.base_windows_right_text));
        waitToast("添加成功");
        // A successful add closes the form, and the list is reloaded through the result below.
        assertTrue(add.isFinishing());
        // The list is expected to reload even though the result passed back is RESULT_CANCELED.
        shadowOf(cards).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        waitRows(list, 1);
        // Row texts must come out in this order: bank, card number, holder name, then the edit
        // label.
        assertEquals(List.of("工商银行", "6222000011112222", "张三", "编辑"), rowTexts(list, 0));
    }

    @Test
    public void bankCardFormReportsTheFirstEmptyField() {
        TestSupport.logIn(backend, PHONE, PWD);
        MyCreditActivity cards = cardList("account");
        Activity add = openForResult(cards, R.id.frameLayout, 10000);
        String[] messages = {"请输入银行卡号", "请输入真实姓名", "请输入银行预留手机号", "请输入开户行"};
        String[] values = {"6222000011112222", "张三", "13700000003", "工商银行"};
        // Starts with all four fields holding one space; the form is expected to treat a field of
        // only whitespace as empty.
        String[] form = {" ", " ", " ", " "};
        // Each pass submits and expects the message for the first blank field, then fills it: pass
        // 0 reports the card number, pass 3 the bank. The last value is set only after the final
        // submit, so the form never goes through.
        for (int i = 0; i < messages.length; i++) {
            fill(add, form);
            TestSupport.tap(add.findViewById(R.id.base_windows_right_text));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            form[i] = values[i];
        }
        // No pass saved a card, so the form stays open and the backend holds no cards for user 1.
        assertFalse(add.isFinishing());
        assertEquals(0, TestSupport.post(Constants.querybankcard, body("userid", "1")).getAsJsonArray("data").size());
    }

    @Test
    public void bankCardEditedFromItsRowAndDeletedByLongPress() {
        TestSupport.logIn(backend, PHONE, PWD);
        addCard("6222000011112222", "张三", "13700000003", "工商银行");
        MyCreditActivity cards = cardList("account");
        final ListView list = (ListView) cards.findViewById(R.id.creditlist);
        waitRows(list, 1);
        TestSupport.tap(list.getChildAt(0).findViewById(R.id.credit_edit));
        // The edit button must start EditCreditActivity with request code 10001, and the form is
        // expected to be prefilled from the row.
        assertEquals(10001, shadowOf(cards).peekNextStartedActivityForResult().requestCode);
        EditCreditActivity edit = TestSupport.follow(cards);
        assertEquals("6222000011112222", TestSupport.text(edit, R.id.cardCode));
        assertEquals("张三", TestSupport.text(edit, R.id.realName));
        assertEquals("13700000003", TestSupport.text(edit, R.id.cardTel));
        assertEquals("工商银行", TestSupport.text(edit, R.id.cardBank));
        ((EditText) edit.findViewById(R.id.cardBank)).setText("");
        // Clearing only the bank field must report just that field.
        TestSupport.tap(edit.findViewById(R.id.base_windows_right_text));
        assertEquals("请输入开户行", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.cardBank)).setText("招商银行");
        TestSupport.tap(edit.findViewById(R.id.base_windows_right_text));
        waitToast("修改成功");
        // The edit screen sets result code 10001, and feeding that back to the list makes it
        // reload and show the new bank.
        assertEquals(10001, shadowOf(edit).getResultCode());
        shadowOf(cards).receiveResult(edit.getIntent(), 10001, null);
        TestSupport.waitFor(() -> list.getChildCount() == 1 && rowTexts(list, 0).contains("招商银行"));

        // The long-press listener is called directly; the sheet it opens must offer deletion as
        // its first item.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除银行卡", shadowOf(sheet).getItems()[0].toString());
        shadowOf(sheet).clickOnItem(0);
        waitToast("删除成功");
        waitRows(list, 0);
    }

    // ---------------------------------------------------------------- withdraw

    @Test
    public void withdrawSendsAnAllowedAmountAndClosesTheCardList() {
        TestSupport.logIn(backend, PHONE, PWD);
        backend.addMovement(PHONE, 50000, FRIEND);
        addCard("6222000011112222", "张三", "13700000003", "工商银行");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCreditActivity cards = open(open(main, R.id.myAccount), R.id.enchashment);
        EnchashmentActivity withdraw = pickCard(cards);
        // The card id passed on is the bankid the backend gave the first card, which reads "1"
        // here.
        assertEquals("1", withdraw.getIntent().getStringExtra("creditId"));
        waitText(withdraw, R.id.account, "500.00");
        ((EditText) withdraw.findViewById(R.id.txMoney)).setText("250.5");
        TestSupport.tap(withdraw.findViewById(R.id.submit));
        waitToast("提现申请已提交");
        assertTrue(withdraw.isFinishing());
        // A submitted withdrawal closes both the form and the card list it came from.
        assertTrue(cards.isFinishing());
        // A new account screen opened from the same main tab must show the reduced balance.
        waitText(open(main, R.id.myAccount), R.id.account, "249.50");
    }

    @Test
    public void withdrawRefusesAmountsUnder200OrOverTheBalance() {
        TestSupport.logIn(backend, PHONE, PWD);
        backend.addMovement(PHONE, 50000, FRIEND);
        addCard("6222000011112222", "张三", "13700000003", "工商银行");
        EnchashmentActivity withdraw = pickCard(cardList("account"));
        waitText(withdraw, R.id.account, "500.00");
        // 199.99 is below 200, 500.01 is above the 500.00 balance, and an empty field has no
        // amount; each must give the same refusal.
        for (String amount : new String[]{"199.99", "500.01", ""}) {
            // Resetting before each try makes the assertion read the toast that this amount
            // produced.
            ShadowToast.reset();
            ((EditText) withdraw.findViewById(R.id.txMoney)).setText(amount);
            TestSupport.tap(withdraw.findViewById(R.id.submit));
            assertEquals(amount, REFUSED, ShadowToast.getTextOfLatestToast());
        }
        assertFalse(withdraw.isFinishing());
        // No refused try may change the balance, which stays at 50000 cents.
        assertEquals(50000, balanceCents());
    }

    // ---------------------------------------------------------------- deposit refund

    @Test
    public void depositRefundFromSettingsSendsTheRefund() {
        TestSupport.logIn(backend, PHONE, PWD);
        backend.setDepositPaid(PHONE, true);
        addCard("6222000011112222", "张三", "13700000003", "工商银行");
        Activity settings = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.mySetting);
        // Settings opens the card list through its yj entry, so picking a card there starts a
        // refund, not a withdrawal.
        MyCreditActivity cards = open(settings, R.id.yj);
        refund(cards);
        waitToast("押金退还申请已提交");
        assertTrue(cards.isFinishing());
        // After the refund request the test expects isCashPledge to read 1.
        assertEquals(1, TestSupport.post(Constants.isCashPledge, body("userid", "1"))
                .getAsJsonObject("data").get("isCashPledge").getAsInt());
    }

    @Test
    public void depositRefundWithoutAPaidDepositShowsTheRefusal() {
        TestSupport.logIn(backend, PHONE, PWD);
        addCard("6222000011112222", "张三", "13700000003", "工商银行");
        MyCreditActivity cards = cardList("yj");
        refund(cards);
        waitToast("您还没有缴纳押金");
        // The card list is expected to close even when the refund is refused.
        assertTrue(cards.isFinishing());
    }

    // ---------------------------------------------------------------- invitations

    @Test
    public void inviteShowsAMemberItsCodeQrAndAgentsOnTwoLevels() {
        user = TestSupport.logIn(backend, PHONE, PWD);
        // Only a member gets the invite code and agent list; the next test covers a non-member.
        backend.setMembership(PHONE, 1, false, "2027-06-30");
        // Builds a two-level chain: the second phone is invited by the logged-in user, the third
        // by id 2, which is expected to be the user the first call registers.
        signUpInvited("13900000002", user.getData().getId());
        signUpInvited("13900000003", 2);
        // A user who signs up without a recommender must appear in neither agent list.
        TestSupport.signUp(backend, "13900000004", PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitText(main, R.id.hyEnd, "有效期至：2027-06-30");
        InviteActivtity invite = open(main, R.id.invitePeople);
        assertEquals("您的推广码：110001", TestSupport.text(invite, R.id.code));
        final ImageView qr = (ImageView) invite.findViewById(R.id.qrCode);
        // Polls until the QR image has loaded, which is signalled by the cross-fade drawable
        // appearing.
        TestSupport.waitFor(() -> qr.getDrawable() instanceof TransitionDrawable);
        Drawable image = shown(qr);
        // The loaded QR image must be square.
        assertEquals(image.getIntrinsicWidth(), image.getIntrinsicHeight());

        // The first tab lists direct invitees and tab_2 lists invitees of those invitees, one row
        // each here.
        AgentActivtity agents = open(invite, R.id.dl);
        ListView list = (ListView) agents.findViewById(R.id.list);
        waitRows(list, 1);
        assertEquals("13900000002", rowTexts(list, 0).get(0));
        TestSupport.tap(agents.findViewById(R.id.tab_2));
        waitRows(list, 1);
        assertEquals("13900000003", rowTexts(list, 0).get(0));
    }

    @Test
    public void inviteShowsANonMemberThePosterOnly() {
        TestSupport.logIn(backend, PHONE, PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitText(main, R.id.hyEnd, "您还未开通会员");
        InviteActivtity invite = open(main, R.id.invitePeople);
        // The tab passes isVip as 0 to a non-member; the -1 default would show the extra was
        // missing.
        assertEquals(0, invite.getIntent().getIntExtra("isVip", -1));
        assertEquals(View.GONE, invite.findViewById(R.id.code).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.dl).getVisibility());
        // Waits a fixed 100 instead of polling for a cross-fade; shown accepts either kind of
        // drawable.
        TestSupport.idleFor(100);
        Drawable image = shown((ImageView) invite.findViewById(R.id.qrCode));
        // A non-member sees a poster, expected to be taller than it is wide, unlike the square QR.
        assertTrue(image.getIntrinsicHeight() > image.getIntrinsicWidth());
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject body(String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        return body;
    }

    /**
     * Logs in again through the backend and stores the new bean in AppSingleton, where the screens
     * read the current user.
     */
    private void relogin() {
        JsonObject login = body("telphone", PHONE);
        login.addProperty("password", PWD);
        user = new Gson().fromJson(TestSupport.post(Constants.login, login), LoginResultBean.class);
        AppSingleton.getInstance().setmLoginResultBean(user);
    }

    /** Registers {@code phone} with the recommender that an invite code of {@code inviterId} gives. */
    private void signUpInvited(String phone, int inviterId) {
        JsonObject code = body("telphone", phone);
        code.addProperty("opertype", "2");
        // A verify-code request with opertype 2 returns the smstoken that registration must send
        // back.
        String token = TestSupport.post(Constants.getVerifyCode, code).getAsJsonObject("data").get("smstoken").getAsString();
        JsonObject register = body("telphone", phone);
        register.addProperty("password", PWD);
        // The recommender is the literal prefix shown followed by the inviter's numeric id.
        register.addProperty("recommender", "Wf2!sw^72vNBFGgd23ndVBW$|$" + inviterId);
        // The backend exposes the code it generated for this phone, so no SMS is needed.
        register.addProperty("verifycode", backend.verifyCode(phone));
        register.addProperty("smstoken", token);
        // Registration must answer code "0000" or the invite chain would be incomplete.
        assertEquals("0000", TestSupport.post(Constants.registered, register).get("code").getAsString());
    }

    /** Adds a card to the first user through the backend; returns its bankid. */
    private String addCard(String card, String name, String tel, String bank) {
        // Uses userid 1 directly, so callers rely on the logged-in user being the first one
        // registered.
        JsonObject add = body("userid", "1");
        add.addProperty("bankcard", card);
        add.addProperty("name", name);
        add.addProperty("telphone", tel);
        add.addProperty("bankname", bank);
        TestSupport.post(Constants.addbankcard, add);
        // Returns the bankid of the first card listed, so with several cards it is whichever comes
        // first.
        return TestSupport.post(Constants.querybankcard, body("userid", "1")).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("bankid").getAsString();
    }

    /**
     * Reads the first friendQuery row for user 1; its amount is in cents, so a 500.00 balance
     * returns 50000.
     */
    private long balanceCents() {
        return TestSupport.post(Constants.friendQuery, body("userid", "1")).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("amount").getAsLong();
    }

    /**
     * Opens the VIP screen from the member entry, which needs a login and the tab showing a
     * non-member.
     */
    private VIPActivtity openVip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the non-member text ensures the tab's membership load has finished before
        // isHy is tapped.
        waitText(main, R.id.hyEnd, "您还未开通会员");
        final VIPActivtity vip = open(main, R.id.isHy);
        // Returns only after the loading cover is gone, so the plans and prices are in place.
        TestSupport.waitFor(() -> vip.findViewById(R.id.loadingFrame).getVisibility() == View.GONE);
        return vip;
    }

    /**
     * Starts the card list directly with the given type extra; "account" is used for withdrawals
     * and "yj" for the deposit refund.
     */
    private MyCreditActivity cardList(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCreditActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MyCreditActivity.class, intent).setup().get();
    }

    /**
     * Waits for exactly one card, clicks it and returns the withdrawal screen that the click
     * started.
     */
    private EnchashmentActivity pickCard(MyCreditActivity cards) {
        ListView list = (ListView) cards.findViewById(R.id.creditlist);
        waitRows(list, 1);
        // performItemClick runs the list's item listener as a real tap on row 0 would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return TestSupport.follow(cards);
    }

    /** Taps the first card and confirms the refund dialog. */
    private void refund(MyCreditActivity cards) {
        ListView list = (ListView) cards.findViewById(R.id.creditlist);
        waitRows(list, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The refund confirmation is expected to be the latest dialog shown, and to be a YJDialog.
        YJDialog dialog = (YJDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestSupport.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Fills the card form in its fixed field order; values must hold at least four entries or
     * indexing fails.
     */
    private static void fill(Activity form, String... values) {
        int[] ids = {R.id.cardCode, R.id.realName, R.id.cardTel, R.id.cardBank};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * The unchecked cast to T means a wrong expected activity type fails only where the result is
     * used.
     */
    private static <T extends Activity> T open(Activity from, int id) {
        TestSupport.tap(from.findViewById(id));
        return TestSupport.follow(from);
    }

    private static Activity openForResult(Activity from, int id, int requestCode) {
        TestSupport.tap(from.findViewById(id));
        // Peeks without removing, so follow can still take the same started intent.
        assertEquals(requestCode, shadowOf(from).peekNextStartedActivityForResult().requestCode);
        return TestSupport.follow(from);
    }

    /** Taps {@code id} and returns the intent it started. */
    private static Intent tapped(Activity from, int id) {
        TestSupport.tap(from.findViewById(id));
        // getNextStartedActivity removes the intent, so each tap in a loop is checked against its
        // own intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent() != null);
        return next;
    }

    /**
     * getBooleanExtra defaults to true here, so the check passes only if isQuit is present and
     * false.
     */
    private static void assertLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("isQuit", true));
    }

    private static void waitText(final Activity activity, final int id, final String expected) {
        TestSupport.waitFor(() -> TestSupport.text(activity, id).equals(expected));
    }

    private static void waitToast(final String expected) {
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks the child views as well as the adapter count, because the rows exist only after
     * layout.
     */
    private static void waitRows(final ListView list, final int rows) {
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
    }

    private static List<String> rowTexts(ListView list, int row) {
        return TestSupport.shownTexts(list.getChildAt(row));
    }

    /** The image an ImageView ends on: the last layer of Glide's cross-fade, or the drawable itself. */
    private static Drawable shown(ImageView view) {
        // Layer 1 of a TransitionDrawable is the image it fades to; any other drawable is returned
        // as it is.
        Drawable d = view.getDrawable();
        return d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
    }
}
