/*
 * Drives the address screens under Robolectric against the backend that TestSupport starts, with
 * one user logged in before each test. Each test seeds addresses straight through the backend's
 * insert call, opens the address list from MainActivity, taps rows, pickers and buttons, and then
 * checks the screens, the toasts and sometimes the backend's own data. The list loads, saves and
 * deletes answer asynchronously, so the helpers wait for the list's adapter to be replaced and for
 * a given toast text. waitToast resets the toasts after each match, so a later wait cannot match
 * an earlier message. The picker helpers read the latest PopupWindow from the application's shadow
 * to see and tap the choices it offers.
 */
package com.velvatro.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvatro.backend.BackendServer;
import com.velvatro.myapplication.activity.AddAddressActivtity;
import com.velvatro.myapplication.activity.AddressActivity;
import com.velvatro.myapplication.activity.AddressChooseActivity;
import com.velvatro.myapplication.activity.DeleteAddressActivtity;
import com.velvatro.myapplication.activity.MainActivity;
import com.velvatro.myapplication.activity.OrderActivtity;
import com.velvatro.myapplication.bean.GetAddressResultBean;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;
import com.velvatro.myapplication.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Address jobs: the list, the default, add with the pickers, edit, delete, and the order form's choice. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Used only in setUp, to log the test user in.
     */
    private BackendServer backend;
    /**
     * The logged-in user whose id goes as "userid" into every request this class posts to the
     * backend itself: inserts, the default lookup and the delete in the refused-save test.
     */
    private LoginResultBean user;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // The singleton is a static instance that outlives a single test, so its address activity
        // entry is cleared before each test starts.
        AppSingleton.getInstance().clearmAddressActivity();
        // The login must come before any insert, because insert and defaultAddress read the id
        // from this user.
        user = TestSupport.logIn(backend, "13700000007", "abc12345");
    }

    @Test
    public void listShowsTheAddressesWithTheDefaultMarked() {
        insert("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号");
        insert("李四", "13833334444", "广东省", "广州市", "天河区", "体育西路2号");
        // openList waits until both rows are laid out; rows keep insert order, so row 0 is the
        // first address inserted.
        AddressActivity list = openList(2);
        assertEquals("收货地址管理", TestSupport.title(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.list).getVisibility());
        // The row reads name, phone, then province, city, district and detail joined with no
        // separator, then the row's fixed labels.
        assertEquals(Arrays.asList("张三", "13811112222", "浙江省杭州市西湖区文三路1号", "默认地址", "编辑", "删除"),
                texts(row(list, 0)));
        assertEquals("李四", texts(row(list, 1)).get(0));
        // The first address inserted is the default; isDefault needs both the checkbox checked and
        // its label selected.
        assertTrue(isDefault(row(list, 0)));
        assertFalse(isDefault(row(list, 1)));
    }

    @Test
    public void tappingARowsDefaultControlMakesItTheDefault() {
        insert("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号");
        insert("李四", "13833334444", "广东省", "广州市", "天河区", "体育西路2号");
        AddressActivity list = openList(2);
        // The list sets a new adapter after a reload, so holding the old one lets waitRows tell
        // the reloaded rows from the rows already shown.
        ListAdapter old = adapter(list);
        // Tapping the second row's default control sends the change; after its toast the list
        // reloads.
        TestSupport.tap(row(list, 1).findViewById(R.id.checkDefault));
        waitToast("修改成功");
        waitRows(list, old, 2);
        assertFalse(isDefault(row(list, 0)));
        assertTrue(isDefault(row(list, 1)));
        // The default moves but the row order does not: the second address is still row 1.
        assertEquals("李四", texts(row(list, 1)).get(0));
    }

    @Test
    public void addWithThePickersSavesTheAddressAndTheListShowsIt() {
        AddressActivity list = openList(0);
        // With no addresses the list view is GONE rather than empty.
        assertEquals(View.GONE, list.findViewById(R.id.list).getVisibility());
        TestSupport.tap(list.findViewById(R.id.addAddress));
        AddAddressActivtity form = TestSupport.follow(list);
        assertEquals("新增地址", TestSupport.title(form));
        ((EditText) form.findViewById(R.id.receiveName)).setText("王五");
        ((EditText) form.findViewById(R.id.receivePhone)).setText("13955556666");
        ((EditText) form.findViewById(R.id.receiveAddress)).setText("观前街3号");
        // tapPicker returns the popup's choices in order; the province list offers four.
        assertEquals(Arrays.asList("浙江省", "江苏省", "广东省", "福建省"), tapPicker(form, R.id.receiveProvince));
        pick("江苏省");
        assertEquals(Arrays.asList("南京市", "苏州市", "无锡市"), tapPicker(form, R.id.receiveCity));
        pick("苏州市");
        assertEquals(Arrays.asList("姑苏区", "吴中区", "相城区"), tapPicker(form, R.id.receiveCountry));
        pick("姑苏区");
        // The three picker fields read the chosen province, city and district once each pick has
        // closed its popup.
        assertEquals("江苏省苏州市姑苏区", TestSupport.text(form, R.id.receiveProvince) + TestSupport.text(form, R.id.receiveCity)
                + TestSupport.text(form, R.id.receiveCountry));
        // Taken before the save, because the save's return to the list reloads it with a new
        // adapter.
        ListAdapter old = adapter(list);
        save(form);
        waitToast("添加成功");
        // A successful save finishes the editor.
        assertTrue(form.isFinishing());
        waitRows(list, old, 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.list).getVisibility());
        assertEquals(Arrays.asList("王五", "13955556666", "江苏省苏州市姑苏区观前街3号"), texts(row(list, 0)).subList(0, 3));
        // The only address the user has is shown as the default.
        assertTrue(isDefault(row(list, 0)));
    }

    @Test
    public void pickersRefuseOutOfOrderAndANewProvinceOrCityClearsWhatFollows() {
        AddressActivity list = openList(0);
        TestSupport.tap(list.findViewById(R.id.addAddress));
        AddAddressActivtity form = TestSupport.follow(list);
        // The city picker is refused with a toast, and no popup opens, while no province is
        // chosen.
        assertRefused(form, R.id.receiveCity, "请先选择省份");
        tapPicker(form, R.id.receiveProvince);
        pick("浙江省");
        assertRefused(form, R.id.receiveCountry, "请先选择城市");
        tapPicker(form, R.id.receiveCity);
        pick("杭州市");
        // With 杭州市 chosen the district picker opens and offers that city's four districts.
        assertEquals(Arrays.asList("上城区", "拱墅区", "西湖区", "滨江区"), tapPicker(form, R.id.receiveCountry));
        pick("西湖区");
        // mend: another city clears the old city's district
        tapPicker(form, R.id.receiveCity);
        pick("温州市");
        // The district field is empty after the new city, so the joined text is just "浙江省" + "温州市"
        // + "".
        assertEquals("浙江省温州市", TestSupport.text(form, R.id.receiveProvince) + TestSupport.text(form, R.id.receiveCity)
                + TestSupport.text(form, R.id.receiveCountry));
        tapPicker(form, R.id.receiveProvince);
        pick("福建省");
        assertEquals("福建省", TestSupport.text(form, R.id.receiveProvince));
        // A new province empties both the city and the district fields.
        assertEquals("", TestSupport.text(form, R.id.receiveCity) + TestSupport.text(form, R.id.receiveCountry));
        // the old province's city is gone: the district picker asks for a city again
        assertRefused(form, R.id.receiveCountry, "请先选择城市");
        // The city picker now offers the new province's own cities.
        assertEquals(Arrays.asList("福州市", "厦门市"), tapPicker(form, R.id.receiveCity));
    }

    @Test
    public void editOpensFilledInAndSaveUpdatesTheAddress() {
        insert("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号");
        insert("李四", "13833334444", "广东省", "广州市", "天河区", "体育西路2号");
        AddressActivity list = openList(2);
        // The row's edit control opens the editor for that row's address.
        TestSupport.tap(row(list, 0).findViewById(R.id.addressUpdate));
        AddAddressActivtity form = TestSupport.follow(list);
        assertEquals("编辑地址", TestSupport.title(form));
        // formTexts reads name, phone, province, city, district and detail in that order.
        assertEquals(Arrays.asList("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号"), formTexts(form));
        ((EditText) form.findViewById(R.id.receiveName)).setText("张三丰");
        ((EditText) form.findViewById(R.id.receiveAddress)).setText("文三路9号");
        ListAdapter old = adapter(list);
        save(form);
        waitToast("修改成功");
        assertTrue(form.isFinishing());
        waitRows(list, old, 2);
        // Only the name and detail changed; the phone and region stay as loaded.
        assertEquals(Arrays.asList("张三丰", "13811112222", "浙江省杭州市西湖区文三路9号"), texts(row(list, 0)).subList(0, 3));
        // the edited default address stays the default
        assertTrue(isDefault(row(list, 0)));
    }

    @Test
    public void editPickersStartFromTheAddressesProvinceAndCity() {
        insert("张三", "13811112222", "江苏省", "苏州市", "姑苏区", "观前街3号");
        AddressActivity list = openList(1);
        TestSupport.tap(row(list, 0).findViewById(R.id.addressUpdate));
        AddAddressActivtity form = TestSupport.follow(list);
        // In edit mode the district picker opens at once, without a province or city being picked
        // first, and offers the districts of the address's stored city.
        assertEquals(Arrays.asList("姑苏区", "吴中区", "相城区"), tapPicker(form, R.id.receiveCountry));
        pick("吴中区");
        assertEquals(Arrays.asList("南京市", "苏州市", "无锡市"), tapPicker(form, R.id.receiveCity));
        pick("无锡市");
        assertEquals("江苏省无锡市", TestSupport.text(form, R.id.receiveProvince) + TestSupport.text(form, R.id.receiveCity));
        // No toast at all was shown, so neither picker refused.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteFromTheDeleteScreenAndFromTheEditorReloadsTheList() {
        insert("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号");
        insert("李四", "13833334444", "广东省", "广州市", "天河区", "体育西路2号");
        AddressActivity list = openList(2);
        // The row's delete control opens a separate delete screen that shows the address
        // read-only.
        TestSupport.tap(row(list, 0).findViewById(R.id.addressDelete));
        DeleteAddressActivtity delete = TestSupport.follow(list);
        assertEquals("删除收货地址", TestSupport.title(delete));
        assertEquals(Arrays.asList("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号"), formTexts(delete));
        ListAdapter old = adapter(list);
        // The delete screen's own delete button sends the delete; on success it finishes and the
        // list reloads with one row.
        TestSupport.tap(delete.findViewById(R.id.addressDelete));
        waitToast("删除成功");
        assertTrue(delete.isFinishing());
        waitRows(list, old, 1);
        assertEquals("李四", texts(row(list, 0)).get(0));

        TestSupport.tap(row(list, 0).findViewById(R.id.addressUpdate));
        AddAddressActivtity form = TestSupport.follow(list);
        old = adapter(list);
        // The editor also has a delete button; it removes the address being edited.
        TestSupport.tap(form.findViewById(R.id.addressDelete));
        waitToast("删除成功");
        assertTrue(form.isFinishing());
        waitRows(list, old, 0);
        // Deleting the last address hides the list view again.
        assertEquals(View.GONE, list.findViewById(R.id.list).getVisibility());
    }

    /** Mends: a refused save keeps the editor and its input; delete in add mode ends its loading. */
    @Test
    public void editorStaysOpenOnARefusedSaveAndAnAddModeDelete() {
        insert("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号");
        AddressActivity list = openList(1);
        TestSupport.tap(row(list, 0).findViewById(R.id.addressUpdate));
        AddAddressActivtity form = TestSupport.follow(list);
        // The address is deleted behind the open editor's back, so the editor's next save is
        // answered with 地址不存在.
        JsonObject gone = new JsonObject();
        gone.addProperty("userid", "" + user.getData().getId());
        // The address id is read from the "data" extra that the editor was opened with.
        gone.addProperty("addresid", "" + ((GetAddressResultBean.DataBean) form.getIntent().getSerializableExtra("data")).getAddresid());
        assertEquals("0000", TestSupport.post(Constants.userAddressDelete, gone).get("code").getAsString());
        save(form);
        waitToast("地址不存在");
        // On the refusal the editor stays open rather than finishing.
        assertFalse(form.isFinishing());

        // Built with no "data" extra, the editor is in add mode.
        AddAddressActivtity add = Robolectric.buildActivity(AddAddressActivtity.class).setup().get();
        TestSupport.tap(add.findViewById(R.id.addressDelete));
        // The delete tap in add mode leaves the loading overlay hidden.
        assertEquals(View.GONE, add.findViewById(R.id.loadingFrame).getVisibility());
    }

    /**
     * Mends: a row that a list binds again for another address acts on that address, in the list
     * and in the order's chooser; the chooser's editor deletes and closes.
     */
    @Test
    public void rowsBoundAgainActOnTheirNewAddressAndTheChoosersEditorDeletes() {
        insert("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号");
        insert("李四", "13833334444", "广东省", "广州市", "天河区", "体育西路2号");
        AddressActivity list = openList(2);
        // getView(1, row 0, …) binds the first row's view to the second address; tapping its edit
        // control must open that second address.
        TestSupport.tap(adapter(list).getView(1, row(list, 0), list.findViewById(R.id.list)).findViewById(R.id.addressUpdate));
        assertEquals("李四", formTexts(TestSupport.follow(list)).get(0));

        // The chooser is opened with the cloth id and size extras it is started with.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddressChooseActivity.class)
                .putExtra("clothId", "1001").putExtra("clothSize", "S");
        AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, open).setup().get();
        waitRows(choose, null, 2);
        // In the chooser a tap on a row bound again to the second address makes that address the
        // default, which the backend itself confirms below.
        TestSupport.tap(adapter(choose).getView(1, row(choose, 0), choose.findViewById(R.id.list)).findViewById(R.id.addressRoot));
        waitToast("修改成功");
        assertEquals("李四", defaultAddress());

        // Cleared again before the chooser opens its editor, as setUp clears it before each test.
        AppSingleton.getInstance().clearmAddressActivity();
        TestSupport.tap(row(choose, 0).findViewById(R.id.addressUpdate));
        AddAddressActivtity form = TestSupport.follow(choose);
        TestSupport.tap(form.findViewById(R.id.addressDelete));
        waitToast("删除成功");
        assertTrue(form.isFinishing());
    }

    @Test
    public void aRowTappedInTheListOpenedFromTheOrderFormFillsTheForm() {
        insert("张三", "13811112222", "浙江省", "杭州市", "西湖区", "文三路1号");
        insert("李四", "13833334444", "广东省", "广州市", "天河区", "体育西路2号");
        // The order form is opened with an empty "datas" list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderActivtity.class)
                .putExtra("datas", new ArrayList<>());
        OrderActivtity order = Robolectric.buildActivity(OrderActivtity.class, open).setup().get();
        // The order form loads the default address and shows its panel once it arrives.
        TestSupport.waitFor(() -> order.findViewById(R.id.defaultAddress).getVisibility() == View.VISIBLE);
        assertEquals("张三", TestSupport.text(order, R.id.name));
        TestSupport.tap(order.findViewById(R.id.defaultAddress));
        // Tapping the address panel starts the address list for a result, with request code 10 and
        // "from" set to "order".
        ShadowActivity.IntentForResult asked = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(10, asked.requestCode);
        assertEquals("order", asked.intent.getStringExtra("from"));
        // The list is built from the very intent the order form asked to start.
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, asked.intent).setup().get();
        waitRows(list, null, 2);
        // In this mode a row tap returns the address and closes the list instead of opening the
        // editor.
        TestSupport.tap(row(list, 1).findViewById(R.id.addressRoot));
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        // The list answers with result code 10, the same number as the request code.
        assertEquals(10, shadowOf(list).getResultCode());
        assertEquals("李四", ((GetAddressResultBean.DataBean) result.getSerializableExtra("data")).getPersonname());
        // Handing the result back to the order form fills its name, phone and joined address from
        // the returned address.
        shadowOf(order).receiveResult(asked.intent, shadowOf(list).getResultCode(), result);
        assertEquals(Arrays.asList("李四", "13833334444", "广东省广州市天河区体育西路2号"),
                Arrays.asList(TestSupport.text(order, R.id.name), TestSupport.text(order, R.id.tel), TestSupport.text(order, R.id.address)));
        assertEquals(View.GONE, order.findViewById(R.id.noAddress).getVisibility());
    }

    /** The name on the address that the backend holds as the default. */
    private String defaultAddress() {
        JsonObject body = new JsonObject();
        body.addProperty("userid", "" + user.getData().getId());
        // Reads the user's addresses as the backend lists them and returns the name of the one
        // whose isdefault is 1, or null when none is.
        for (JsonElement address : TestSupport.post(Constants.userAddress, body).getAsJsonArray("data")) {
            if (address.getAsJsonObject().get("isdefault").getAsInt() == 1) {
                return address.getAsJsonObject().get("personname").getAsString();
            }
        }
        return null;
    }

    /** Adds an address for the user straight through the backend. */
    private void insert(String name, String phone, String province, String city, String area, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("userid", "" + user.getData().getId());
        body.addProperty("personname", name);
        body.addProperty("persongphone", phone);
        body.addProperty("province", province);
        body.addProperty("city", city);
        body.addProperty("area", area);
        body.addProperty("detail", detail);
        body.addProperty("remark", "");
        // A seed that the backend answers with a code other than "0000" fails the test here,
        // before any screen opens.
        assertEquals("0000", TestSupport.post(Constants.userAddressInsert, body).get("code").getAsString());
    }

    /** Opens 收货地址 from the 个人 tab and waits for its rows. */
    private AddressActivity openList(int rows) {
        // Each call builds a new MainActivity and follows its address entry to the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.tap(main.findViewById(R.id.myAddress));
        AddressActivity list = TestSupport.follow(main);
        waitRows(list, null, rows);
        return list;
    }

    /** Waits until the list has loaded a new adapter (not {@code old}) and laid out {@code rows} rows. */
    private static void waitRows(Activity list, ListAdapter old, int rows) {
        ListView view = list.findViewById(R.id.list);
        // old is null on the first load, so any non-null adapter counts; all four checks must
        // hold, so a list whose rows are not laid out yet keeps the wait going.
        TestSupport.waitFor(() -> view.getAdapter() != old && view.getAdapter() != null
                && view.getAdapter().getCount() == rows && view.getChildCount() == rows);
    }

    private static ListAdapter adapter(Activity list) {
        return ((ListView) list.findViewById(R.id.list)).getAdapter();
    }

    /** Waits for the toast {@code text}, then clears the toasts so that the next one is new. */
    private static void waitToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clears the recorded toasts so the next waitToast only matches a toast shown after this
        // one.
        ShadowToast.reset();
    }

    private static View row(Activity list, int i) {
        // getChildAt takes a child index, which equals the address position only while the first
        // row is at the top, as in these short lists.
        return ((ListView) list.findViewById(R.id.list)).getChildAt(i);
    }

    private static List<String> texts(View view) {
        return TestSupport.shownTexts(view);
    }

    private static boolean isDefault(View row) {
        // Both parts must agree: a checked box with an unselected label, or the reverse, does not
        // count as the default.
        return ((CheckBox) row.findViewById(R.id.isDefault)).isChecked() && row.findViewById(R.id.isDefaultText).isSelected();
    }

    private static List<String> formTexts(Activity form) {
        List<String> texts = new ArrayList<>();
        // The same field order as the expected lists in the edit and delete tests.
        for (int id : new int[] {R.id.receiveName, R.id.receivePhone, R.id.receiveProvince, R.id.receiveCity,
                R.id.receiveCountry, R.id.receiveAddress}) {
            texts.add(TestSupport.text(form, id));
        }
        return texts;
    }

    private static void save(Activity form) {
        // The editor's save is the text on the right of its title bar.
        TestSupport.tap(form.findViewById(R.id.base_windows_right_text));
    }

    private static PopupWindow latestPop() {
        // Robolectric records the latest popup shown in the application; the picker helpers
        // compare it before and after a tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a picker field and returns the choices that its popup offers. */
    private static List<String> tapPicker(Activity form, int field) {
        // The popup shown before the tap; assertNotSame below proves that this tap opened a new
        // one.
        PopupWindow before = latestPop();
        TestSupport.tap(form.findViewById(field));
        // Lets the popup finish showing before it is read.
        TestSupport.idleFor(300);
        PopupWindow pop = latestPop();
        assertNotSame(before, pop);
        assertTrue(pop.isShowing());
        ListAdapter rows = ((ListView) pop.getContentView().findViewById(R.id.listView)).getAdapter();
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // The picker's adapter items are the choice strings themselves.
            choices.add((String) rows.getItem(i));
        }
        return choices;
    }

    /** Scrolls the shown popup to the row that reads {@code choice} and taps it. */
    private static void pick(String choice) {
        PopupWindow pop = latestPop();
        ListView rows = pop.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < rows.getCount(); i++) {
            if (choice.equals(rows.getItemAtPosition(i))) {
                // Scrolls the popup so the chosen row is laid out before it is tapped.
                rows.setSelection(i);
                TestSupport.idleFor(100);
                // Turns the position into a child index: for example position 5 with first visible
                // position 3 gives child 2.
                View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
                assertEquals(choice, texts(row).get(0));
                // A real item click on the laid-out row, with its position and id, as a finger tap
                // would send.
                rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
                TestSupport.idleFor(300);
                // Picking a choice closes the popup.
                assertFalse(pop.isShowing());
                return;
            }
        }
        // Reached only when no row reads the choice.
        throw new AssertionError(choice + " not offered");
    }

    /** Taps a picker field that must refuse with {@code message} and show no popup. */
    private static void assertRefused(Activity form, int field, String message) {
        PopupWindow before = latestPop();
        // The toast count before the tap; exactly one new toast must follow.
        int shown = ShadowToast.shownToastCount();
        TestSupport.tap(form.findViewById(field));
        TestSupport.idleFor(300);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The same latest popup as before the tap means no new popup was shown.
        assertSame(before, latestPop());
    }
}
