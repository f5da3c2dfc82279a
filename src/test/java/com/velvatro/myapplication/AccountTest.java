/*
 * Robolectric tests that drive the account screens as a user would: they tap views, type into
 * fields and follow the activities each screen starts, then check toasts, titles, visibility,
 * saved preferences and the backend's answers. setUp takes a BackendServer from TestSupport for
 * each test. Accounts are made through TestSupport.signUp or logIn and read back by posting to
 * Constants.login. Login state lives in AppSingleton and in the USERS and TOKEN preferences, so
 * tests that need a logged-out screen clear the singleton before opening MainActivity. Steps that
 * reach the backend wait for the loading overlay to hide before checking results.
 */
package com.velvatro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvatro.backend.BackendServer;
import com.velvatro.myapplication.activity.ChangePassActivity;
import com.velvatro.myapplication.activity.FeedBackActivity;
import com.velvatro.myapplication.activity.LoginActivity;
import com.velvatro.myapplication.activity.LunchActivity;
import com.velvatro.myapplication.activity.MainActivity;
import com.velvatro.myapplication.activity.RegisteredActivity;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.fragment.MyFragment;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;
import com.velvatro.myapplication.utils.SharePreferenceUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Account jobs: start, log in, register, passwords, profile, settings, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test; 13800000009 is kept apart as the inviter account.
     */
    private static final String PHONE = "13800000001";
    private static final String PASS = "pw1";
    /**
     * Prefix of a scanned invite; the scan test appends the inviter's id to it to form the scan
     * result.
     */
    private static final String INVITE = "Wf2!sw^72vNBFGgd23ndVBW$|$";
    /**
     * Set in setUp before each test. verifyCode reads the code it issued for a phone.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    @Test
    public void startWithoutSavedLoginOpensMainWithItsFourTabs() {
        Activity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        // Lets the splash run for 1500 before following the activity it started; with no saved
        // login, that activity is MainActivity.
        TestSupport.drawFor(lunch, 1500);
        Activity main = TestSupport.follow(lunch);
        assertTrue(main instanceof MainActivity);
        assertTrue(lunch.isFinishing());
        List<String> texts = TestSupport.shownTexts(main.findViewById(R.id.tab_1).getRootView());
        // Only the last four shown texts are compared, so other texts on the screen may come
        // before the tab labels.
        assertEquals(List.of("首页", "嘉衣橱", "我的衣橱", "个人"), texts.subList(texts.size() - 4, texts.size()));
    }

    @Test
    public void startWithSavedLoginLogsInBeforeMainAsksPermissionsAndChecksForUpdates() {
        TestSupport.signUp(backend, PHONE, PASS);
        // A saved phone and password make the splash log in before it opens main.
        saveLogin(PHONE, PASS);
        MainActivity main = start();
        LoginResultBean user = AppSingleton.getInstance().getmLoginResultBean();
        assertEquals(PHONE, user.getData().getTelphone());
        // The access token from that login must be stored under the TOKEN preferences, key token.
        assertEquals(user.getData().getAccessToken(), SharePreferenceUtil.getPrefString(main, "TOKEN", "token", ""));
        assertEquals(View.GONE, my(main, R.id.login).getVisibility());
        // Main asks for camera and storage read in one request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Exactly one PgyUpdateManager log line counts as the single update check.
        assertEquals(1, ShadowLog.getLogsForTag("PgyUpdateManager").size());
    }

    @Test
    public void mainTabsSwitchByTapAndSwipeAndBackTwiceCloses() {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.jazzy_pager);
        assertTrue(main.findViewById(R.id.tab_1).isSelected());
        pager.beginFakeDrag();
        // A fake drag to the left of 60% of the pager's width moves forward one page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_2).isSelected());
        assertFalse(main.findViewById(R.id.tab_1).isSelected());
        // Tapping tab_3 selects page 3, while tab_2 matched page 1, so tab ids are not page
        // indexes.
        TestSupport.tap(main.findViewById(R.id.tab_3));
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_3).isSelected());
        assertFalse(main.findViewById(R.id.tab_2).isSelected());

        // The first BACK only warns with a toast; the second finishes main.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logInFromTheProfileTabSavesItAndShowsTheNickname() {
        user(PHONE, "小美");
        // Clearing the singleton after user() makes main show the logged-out profile tab with its
        // login button.
        AppSingleton.getInstance().clearmLoginResultBean();
        MainActivity main = main();
        TestSupport.tap(my(main, R.id.login));
        Activity login = TestSupport.follow(main);
        assertEquals("登录", TestSupport.title(login));
        type(login, R.id.username, PHONE);
        // With the password still empty, the screen refuses with a toast.
        tap(login, R.id.login_btn);
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.userpass, PASS);
        tap(login, R.id.login_btn);
        // The login screen finishing is the sign that the login succeeded.
        TestSupport.waitFor(login::isFinishing);
        // These are the same USERS keys that saveLogin fills for the start-up login.
        assertEquals(PHONE, SharePreferenceUtil.getPrefString(main, "USERS", "username", ""));
        assertEquals(PASS, SharePreferenceUtil.getPrefString(main, "USERS", "password", ""));
        assertEquals("小美", ((TextView) my(main, R.id.username)).getText().toString());
        assertEquals(View.VISIBLE, my(main, R.id.username).getVisibility());
        assertEquals(View.GONE, my(main, R.id.login).getVisibility());
    }

    @Test
    public void registerFromTheProfileTabWithAnInviteCodeThenLogIn() {
        // The inviter's account and id come from TestSupport.logIn; only the id is used.
        int inviter = TestSupport.logIn(backend, "13800000009", PASS).getData().getId();
        AppSingleton.getInstance().clearmLoginResultBean();
        MainActivity main = main();
        TestSupport.tap(my(main, R.id.register));
        Activity reg = TestSupport.follow(main);
        assertEquals("注册", TestSupport.title(reg));
        // Asking for a code with no phone typed is refused.
        tap(reg, R.id.getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        fillRegister(reg, PHONE);
        // The typed invite code is the inviter's id plus 110000 (id 7 gives 110007); the final
        // check expects the saved recommender to be the plain id.
        type(reg, R.id.tjCode, "" + (inviter + 110000));
        tap(reg, R.id.registered_btn);
        TestSupport.waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(inviter, login(PHONE, PASS).getAsJsonObject("data").get("recommender").getAsInt());
    }

    @Test
    public void registerRefusesWithoutAgreementValidInviteCodeVerifyCodeOrPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.registered_btn);
        Activity reg = TestSupport.follow(login);
        // Opened from the login screen with no scanned invite, the invite code row is shown.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.tjCodeLayout).getVisibility());
        tap(reg, R.id.registered_btn);
        // The agreement check comes before every other check.
        assertEquals("请点击同意用户协议", ShadowToast.getTextOfLatestToast());
        tap(reg, R.id.protocolCheck);
        // Five digits, seven digits and a letter are each refused as invite codes. The toast is
        // reset on every pass, so each case must raise it again.
        for (String wrong : new String[]{"12345", "1234567", "12345a"}) {
            ShadowToast.reset();
            type(reg, R.id.tjCode, wrong);
            tap(reg, R.id.registered_btn);
            assertEquals(wrong, "推荐码输入错误", ShadowToast.getTextOfLatestToast());
        }
        // An empty invite code passes, as the successful register at the end shows; the next check
        // is the verify code.
        type(reg, R.id.tjCode, "");
        tap(reg, R.id.registered_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.findPasCode, "000000");
        tap(reg, R.id.registered_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No phone was typed until here, yet the screen complained about the code and then the
        // password, so those checks come before the phone check.
        type(reg, R.id.findPasTel, PHONE);
        tap(reg, R.id.getCode);
        waitIdle(reg);
        type(reg, R.id.pass, PASS);
        type(reg, R.id.rePass, PASS + "x");
        tap(reg, R.id.registered_btn);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.rePass, PASS);
        // Picks a code sure to differ from the one the backend issued: 000001 if that code is
        // 000000, otherwise 000000.
        String wrongCode = backend.verifyCode(PHONE).equals("000000") ? "000001" : "000000";
        type(reg, R.id.findPasCode, wrongCode);
        tap(reg, R.id.registered_btn);
        waitIdle(reg);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        // A refused register must not create the account, so the login code must differ from 0000.
        assertNotEquals("0000", login(PHONE, PASS).get("code").getAsString());
        type(reg, R.id.findPasCode, backend.verifyCode(PHONE));
        tap(reg, R.id.registered_btn);
        TestSupport.waitFor(reg::isFinishing);
        // 0000 is the login answer's code that these tests treat as success.
        assertEquals("0000", login(PHONE, PASS).get("code").getAsString());
    }

    @Test
    public void registerFromAScannedInviteSendsTheScannedRecommender() {
        int inviter = TestSupport.logIn(backend, "13800000009", PASS).getData().getId();
        AppSingleton.getInstance().clearmLoginResultBean();
        MainActivity main = main();
        // The scan button starts CaptureActivity for a result.
        TestSupport.tap(my(main, R.id.filter_scan));
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is INVITE followed by the inviter's id; main answers by opening the
        // register screen.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", INVITE + inviter));
        Activity reg = TestSupport.follow(main);
        assertTrue(reg instanceof RegisteredActivity);
        // With a scanned invite, the invite code row is hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.tjCodeLayout).getVisibility());
        fillRegister(reg, PHONE);
        // No invite code is typed, yet the recommender must still reach the backend.
        tap(reg, R.id.registered_btn);
        TestSupport.waitFor(reg::isFinishing);
        assertEquals(inviter, login(PHONE, PASS).getAsJsonObject("data").get("recommender").getAsInt());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        Activity reg = TestSupport.follow(tapIn(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                R.id.registered_btn));
        Activity help = TestSupport.follow(tapIn(reg, R.id.protocol));
        assertEquals("用户协议", TestSupport.title(help));
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Constants.protocol, url);
        // Fetches the loaded address to check that it serves the agreement page's title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>用户协议</title>"));
        }
    }

    @Test
    public void forgottenPasswordIsResetWithACode() {
        TestSupport.signUp(backend, PHONE, "old1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity find = TestSupport.follow(tapIn(login, R.id.forgetPas));
        assertEquals("找回密码", TestSupport.title(find));
        // Both getting a code and confirming are refused with no phone typed; resetting the toast
        // in between proves that confirm raised it again.
        tap(find, R.id.getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        confirm(find);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.findPasTel, PHONE);
        confirm(find);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(find, R.id.getCode);
        // Waits for the code request so verifyCode below has a code to read.
        waitIdle(find);
        type(find, R.id.findPasCode, backend.verifyCode(PHONE));
        type(find, R.id.findPasNew, "new1");
        type(find, R.id.findPasReNew, "new2");
        confirm(find);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(find, R.id.findPasReNew, "new1");
        String code = backend.verifyCode(PHONE);
        // A code that surely differs from the issued one must be refused and keep the screen open.
        type(find, R.id.findPasCode, code.equals("000000") ? "000001" : "000000");
        confirm(find);
        waitIdle(find);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());
        type(find, R.id.findPasCode, code);
        confirm(find);
        TestSupport.waitFor(find::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", login(PHONE, "new1").get("code").getAsString());
        // After the reset, the old password must no longer log in.
        assertNotEquals("0000", login(PHONE, "old1").get("code").getAsString());
    }

    @Test
    public void changePasswordFromSettingsAndThroughChangePassAndRePas() {
        TestSupport.logIn(backend, PHONE, "old1");
        MainActivity main = main();
        Activity settings = TestSupport.follow(tapIn(main, my(main, R.id.mySetting)));
        Activity find = TestSupport.follow(tapIn(settings, R.id.accoundSelf));
        // Reached from settings, the screen is titled 修改密码, and the phone is filled in and locked.
        assertEquals("修改密码", TestSupport.title(find));
        EditText tel = find.findViewById(R.id.findPasTel);
        assertEquals(PHONE, tel.getText().toString());
        assertFalse(tel.isEnabled());

        // ChangePassActivity is started directly to check its own code and confirm rules.
        Activity change = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        assertEquals("验证身份", TestSupport.title(change));
        tap(change, R.id.getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        confirm(change);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.findPasTel, PHONE);
        tap(change, R.id.getCode);
        waitIdle(change);
        type(change, R.id.findPasCode, backend.verifyCode(PHONE));
        confirm(change);
        // A correct code moves on to the reset screen.
        Activity re = TestSupport.follow(change);
        assertEquals("重置密码", TestSupport.title(re));
        type(re, R.id.oldPass, "bad");
        type(re, R.id.pass, "new1");
        type(re, R.id.rePass, "new2");
        confirm(re);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(re, R.id.rePass, "new1");
        confirm(re);
        waitIdle(re);
        // The old password is checked by the backend, only after the two new passwords match.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(re, R.id.oldPass, "old1");
        confirm(re);
        waitIdle(re);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // On success this screen stays open.
        assertFalse(re.isFinishing());
        assertEquals("0000", login(PHONE, "new1").get("code").getAsString());
    }

    @Test
    public void profileShowsTheUserAndSavesNicknameAgeAndSex() {
        user(PHONE, "小美");
        MainActivity main = main();
        Activity info = TestSupport.follow(tapIn(main, my(main, R.id.myInformation)));
        assertEquals("个人信息", TestSupport.title(info));
        // These are the values set by user(): 小美, sex 0 shown as 女, and age 20.
        assertEquals(List.of("小美", "女", "20"), profile(info));
        edit(info, R.id.name, R.id.userName, "阿美");
        Activity noAge = TestSupport.follow(tapIn(info, R.id.age));
        confirm(noAge);
        assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
        // An empty age is refused locally, so the loading overlay never shows.
        assertEquals(View.GONE, noAge.findViewById(R.id.loadingFrame).getVisibility());
        edit(info, R.id.age, R.id.ageEdit, "25");
        Activity sex = TestSupport.follow(tapIn(info, R.id.sex));
        // The sex editor opens with the current sex checked.
        assertTrue(((RadioButton) sex.findViewById(R.id.sexWoman)).isChecked());
        tap(sex, R.id.sexMan);
        confirm(sex);
        TestSupport.waitFor(sex::isFinishing);
        returnTo(info, sex);
        // Opened again and confirmed without a change, the sex must still read 男 afterwards.
        Activity again = TestSupport.follow(tapIn(info, R.id.sex));
        confirm(again);
        TestSupport.waitFor(again::isFinishing);
        returnTo(info, again);
        assertEquals(List.of("阿美", "男", "25"), profile(info));
        JsonObject saved = login(PHONE, PASS).getAsJsonObject("data");
        assertEquals("阿美", saved.get("username").getAsString());
        assertEquals(25, saved.get("userage").getAsInt());
        // usersex 1 is shown as 男, just as 0 was shown as 女.
        assertEquals(1, saved.get("usersex").getAsInt());
        // The profile tab in main must pick up the new nickname too.
        assertEquals("阿美", ((TextView) my(main, R.id.username)).getText().toString());
    }

    /** Mend: a user who has set no nickname sees none on the profile, not "null". */
    @Test
    public void profileWithoutANicknameShowsNoName() {
        TestSupport.logIn(backend, PHONE, PASS);
        MainActivity main = main();
        Activity info = TestSupport.follow(tapIn(main, my(main, R.id.myInformation)));
        assertEquals("", TestSupport.text(info, R.id.nameShow));
    }

    @Test
    public void avatarIsPickedUploadedAndShown() throws Exception {
        TestSupport.logIn(backend, PHONE, PASS);
        MainActivity main = main();
        Activity info = TestSupport.follow(tapIn(main, my(main, R.id.myInformation)));
        // Tapping the avatar starts the image picker for a result.
        tap(info, R.id.head);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File image = new File(info.getCacheDir(), "picked.png");
        Files.copy(new File("stubs/backend/images/b1.png").toPath(), image.toPath());
        ArrayList<String> paths = new ArrayList<>(List.of(image.getAbsolutePath()));
        // select_result is the extra that carries the chosen paths back to the profile.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitIdle(info);
        String url = login(PHONE, PASS).getAsJsonObject("data").get("useriamge").getAsString();
        // The address the backend stored must also be in the singleton's user.
        assertEquals(url, AppSingleton.getInstance().getmLoginResultBean().getData().getUseriamge());
        try (InputStream in = new URL(url).openStream()) {
            // The bytes served at the new address must equal the picked file.
            assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), in.readAllBytes()));
        }
        // The new address loads (an address that fails would leave the error image, not a loaded one).
        ImageView head = info.findViewById(R.id.imageHead);
        TestSupport.waitFor(() -> head.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) head.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        // Layer 0 of the transition is the image_default placeholder shown while loading.
        assertEquals(R.drawable.image_default,
                shadowOf(((TransitionDrawable) head.getDrawable()).getDrawable(0)).getCreatedFromResId());
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        TestSupport.logIn(backend, PHONE, PASS);
        MainActivity main = main();
        File cached = new File(main.getCacheDir(), "big.bin");
        // 3 × 1024 × 1024 zero bytes in the cache directory read as 3.0MB, so the shown size
        // counts 1024-based units.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        Activity settings = TestSupport.follow(tapIn(main, my(main, R.id.mySetting)));
        assertEquals("设置", TestSupport.title(settings));
        TextView size = settings.findViewById(R.id.cacheSize);
        assertEquals("3.0MB", size.getText().toString());
        tap(settings, R.id.clearCache);
        // Clearing deletes the file and resets the shown size to 0.0KB.
        assertFalse(cached.exists());
        assertEquals("0.0KB", size.getText().toString());
    }

    @Test
    public void logOutShowsTheLoginScreenAndTheNextStartStaysLoggedOut() {
        TestSupport.signUp(backend, PHONE, PASS);
        saveLogin(PHONE, PASS);
        MainActivity main = start();
        Activity settings = TestSupport.follow(tapIn(main, my(main, R.id.mySetting)));
        // Quit opens LoginActivity marked isQuit, finishes settings and clears the singleton.
        Activity login = TestSupport.follow(tapIn(settings, R.id.quit));
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.getIntent().getBooleanExtra("isQuit", false));
        assertTrue(settings.isFinishing());
        assertNull(AppSingleton.getInstance().getmLoginResultBean());
        assertEquals(View.VISIBLE, my(main, R.id.login).getVisibility());
        assertEquals(View.VISIBLE, my(main, R.id.register).getVisibility());
        assertEquals(View.GONE, my(main, R.id.username).getVisibility());
        // A second start must stay logged out, so quitting must stop the start-up login.
        start();
        assertNull(AppSingleton.getInstance().getmLoginResultBean());
    }

    @Test
    public void helpAndBannerOpenTheirPagesAndFeedbackCloses() {
        TestSupport.logIn(backend, PHONE, PASS);
        MainActivity main = main();
        Activity help = TestSupport.follow(tapIn(main, my(main, R.id.help)));
        assertEquals("帮助", TestSupport.title(help));
        // Help loads the page whose address ends in /about.html.
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/about.html"));

        TestSupport.tap(main.findViewById(R.id.tab_1));
        // The banner's first child is taken as its ViewPager.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Waits until the banner holds more than one page.
        TestSupport.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 1);
        int at = banner.getCurrentItem();
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Taps the child whose left edge sits at the current page's offset, which is the page
            // on screen; for example, item 2 at width 720 is the child at left 1440.
            if (banner.getChildAt(i).getLeft() == at * banner.getWidth()) {
                TestSupport.tap(banner.getChildAt(i));
            }
        }
        Activity page = TestSupport.follow(main);
        // The shown entry is looked up by the pager index in the backend's activity list, so the
        // banner must keep that list's order.
        JsonObject shown = TestSupport.post(Constants.activity, new JsonObject()).getAsJsonArray("data")
                .get(at).getAsJsonObject();
        assertEquals(shown.get("acname").getAsString(), TestSupport.title(page));
        assertEquals(shown.get("acurl").getAsString(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("意见反馈", TestSupport.title(feedback));
        tap(feedback, R.id.feedBack);
        // Tapping feedBack with nothing typed still closes the screen.
        assertTrue(feedback.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs up and logs in a user whose profile holds a nickname, age 20 and sex 0 (女). */
    private void user(String phone, String name) {
        LoginResultBean user = TestSupport.logIn(backend, phone, PASS);
        JsonObject info = new JsonObject();
        // userid is sent as a string, built from the numeric id.
        info.addProperty("userid", "" + user.getData().getId());
        info.addProperty("username", name);
        info.addProperty("userage", 20);
        info.addProperty("usersex", 0);
        TestSupport.post(Constants.updateUserInfo, info);
        // Logs in again so the singleton holds the updated nickname, age and sex.
        AppSingleton.getInstance().setmLoginResultBean(new Gson().fromJson(login(phone, PASS), LoginResultBean.class));
    }

    private static JsonObject login(String phone, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("telphone", phone);
        body.addProperty("password", password);
        // Posts straight to the backend's login address, bypassing the screens; tests read code
        // and data from the answer.
        return TestSupport.post(Constants.login, body);
    }

    /** The phone and password that a login on this device saved. */
    private static void saveLogin(String phone, String password) {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.setPrefString(context, "USERS", "username", phone);
        SharePreferenceUtil.setPrefString(context, "USERS", "password", password);
    }

    /** Launches the app as the launcher does and follows the splash to the main screen. */
    private static MainActivity start() {
        Activity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        TestSupport.drawFor(lunch, 1500);
        // Waits for the splash to finish, since with a saved login it logs in before moving on.
        TestSupport.waitFor(lunch::isFinishing);
        return TestSupport.follow(lunch);
    }

    private static MainActivity main() {
        // Builds main directly, skipping the splash and any start-up login.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A view of the 个人 tab, after tapping the tab. */
    private static View my(MainActivity main, int id) {
        // Tapping the tab first shows the MyFragment, so its view exists to search.
        TestSupport.tap(main.findViewById(R.id.tab_3));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no 个人 tab");
    }

    /** The profile's nickname, sex and age. */
    private static List<String> profile(Activity info) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.nameShow, R.id.sexShow, R.id.ageShow}) {
            shown.add(((TextView) info.findViewById(id)).getText().toString());
        }
        return shown;
    }

    /** Opens a profile row's editor, types the value, saves it and returns to the profile. */
    private static void edit(Activity info, int row, int field, String value) {
        Activity editor = TestSupport.follow(tapIn(info, row));
        type(editor, field, value);
        confirm(editor);
        TestSupport.waitFor(editor::isFinishing);
        returnTo(info, editor);
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's result code and intent are passed to the parent by hand.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Phone, verify code (requested through the screen), password and the agreement. */
    private void fillRegister(Activity reg, String phone) {
        type(reg, R.id.findPasTel, phone);
        tap(reg, R.id.getCode);
        waitIdle(reg);
        type(reg, R.id.findPasCode, backend.verifyCode(phone));
        type(reg, R.id.pass, PASS);
        type(reg, R.id.rePass, PASS);
        tap(reg, R.id.protocolCheck);
    }

    /** The BACK key, as the system hands it to the screen. */
    private static void back(Activity activity) {
        // Calls onKeyDown directly, not through key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void tap(Activity activity, int id) {
        TestSupport.tap(activity.findViewById(id));
    }

    private static Activity tapIn(Activity activity, int id) {
        tap(activity, id);
        return activity;
    }

    private static Activity tapIn(Activity activity, View view) {
        TestSupport.tap(view);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the title bar's right-hand text (确定 / 保存). */
    private static void confirm(Activity activity) {
        tap(activity, R.id.base_windows_right_text);
    }

    /** Waits until the screen's loading overlay is gone: the backend has answered. */
    private static void waitIdle(Activity activity) {
        // The overlay is looked up once, and that same view is polled until it stops being
        // visible.
        View loading = activity.findViewById(R.id.loadingFrame);
        TestSupport.waitFor(() -> loading.getVisibility() != View.VISIBLE);
    }
}
