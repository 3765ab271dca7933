/*
 * Drives the address screens end to end under Robolectric: each test signs in with its own phone
 * number, opens the list or the new-address form, and taps and types through it. It then checks
 * both the rows on screen and the address records the test server stores for that phone. The
 * helper text reads a row's view by child index, and addresses reads the server's records, so most
 * tests compare the screen against server state. The location test sets system properties before
 * opening the form and clears them in a finally block, so they do not reach other tests.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.commodity.OrderAddressActivity;
import com.first.chujiayoupin.module.commodity.OrderNewAddressActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The customer's addresses: the list, a new one (CityPicker, location), edit, default, delete. */
public class AddressTest extends JobTestBase {

    /** The my tab's 收货地址 opens the list with nothing cached: empty, then 新增地址 adds the default one. */
    @Test
    public void addTheFirstAddressFromTheEmptyList() {
        signIn("13900000801");
        OrderAddressActivity list = open(OrderAddressActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_address);
        // A new user has no addresses, so the list stays hidden; the condition is polled rather
        // than asserted at once.
        assertTrue(waitFor(() -> !rows.isShown()));
        tapId(R.id.bt_add_address);
        // next(list) is the activity the list started from the add button, the new-address form.
        Activity add = next(list);
        fillIn(add, "赵六", "13900000801", "长安街100号");
        tap(add.findViewById(R.id.bt_add_address));
        assertTrue(waitFor(add::isFinishing));
        // The row count is polled because the list only shows the saved address after the form
        // finishes; one save gives exactly one child.
        assertTrue(waitFor(() -> rows.isShown() && rows.getChildCount() == 1));
        assertEquals("赵六", text(rows, 0, R.id.tv_name));
        // The row joins the picker's region and the typed details, "北京市北京市东城区" + "长安街100号".
        assertEquals("北京市北京市东城区长安街100号", text(rows, 0, R.id.tv_address));
        assertEquals("默认地址", text(rows, 0, R.id.iv_address_hint));
        // The stored record keeps the district in its own Area field, apart from the joined text
        // shown on the row.
        assertEquals("东城区", addresses("13900000801").get(0).get("Area"));
    }

    /** What the form refuses, each with its message; nothing reaches the server. */
    @Test
    public void theFormRefusesIncompleteInput() {
        signIn("13900000802");
        OrderNewAddressActivity add = open(OrderNewAddressActivity.class);
        assertTrue(waitFor(() -> add.findViewById(R.id.new_address_contentview).isShown()));
        // Each assertRefused taps save and reads the newest toast, so each check is set up so the
        // form's next refusal has the message expected here: name, number, region, number format,
        // then detail length.
        assertRefused("请填写收货人姓名");
        type(R.id.et_name, "钱七");
        assertRefused("请填写收货人号码");
        // Ten digits: the field is filled, so it passes the empty check, but later fails the
        // number check.
        type(R.id.et_phone, "1390000080");
        assertRefused("请填写地址");
        // Opening the picker and confirming with tv_ok without scrolling takes its first choice,
        // which fills the region.
        tapId(R.id.et_address);
        tapId(R.id.tv_ok);
        assertRefused("手机号码错误");
        type(R.id.et_phone, "13900000802");
        // Three characters, fewer than the five the message asks for.
        type(R.id.et_details, "1号楼");
        assertRefused("详细地址至少填写5个字符");
        assertFalse(add.isFinishing());
        // After all the refusals the server holds no address for this user.
        assertTrue(addresses("13900000802").isEmpty());
    }

    /** 设为默认 makes the tapped row the default, listed first; deleting it (after the question) leaves the other. */
    @Test
    public void setAnotherDefaultThenDeleteIt() throws Exception {
        signIn("13900000803");
        // Seeds the address directly on the server; its Id is kept to check which address survives
        // the delete.
        String first = FillOrderTest.address("13900000803", "广东省");
        FillOrderTest.address("13900000803", "新疆维吾尔自治区");
        OrderAddressActivity list = open(OrderAddressActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_address);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        assertEquals("设为默认", text(rows, 1, R.id.iv_address_hint));
        // Row 1 is the non-default address; tapping its default_address control should move it to
        // row 0.
        tap(rows.getChildAt(1).findViewById(R.id.default_address));
        assertTrue(waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> text(rows, 0, R.id.tv_address).startsWith("新疆")));
        assertEquals("默认地址", text(rows, 0, R.id.iv_address_hint));
        assertEquals("设为默认", text(rows, 1, R.id.iv_address_hint));
        // The server's first stored record is now flagged default, matching row 0 on screen.
        assertEquals(true, addresses("13900000803").get(0).get("IsDefault"));

        // Deletes the new default, which now sits at row 0.
        tap(rows.getChildAt(0).findViewById(R.id.tv_delete));
        assertTrue(shows("是否确认删除地址？"));
        tap("确定");
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        // Once the default is deleted, the one remaining address is shown as the default.
        assertEquals("默认地址", text(rows, 0, R.id.iv_address_hint));
        assertEquals(first, addresses("13900000803").get(0).get("Id"));
        assertEquals(1, addresses("13900000803").size());
    }

    /** 编辑 opens the form filled in; saving changes that address, not a new one. */
    @Test
    public void editingChangesTheSameAddress() throws Exception {
        signIn("13900000804");
        String id = FillOrderTest.address("13900000804", "广东省");
        OrderAddressActivity list = open(OrderAddressActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_address);
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        tap(rows.getChildAt(0).findViewById(R.id.tv_edit));
        Activity edit = next(list);
        assertTrue(waitFor(() -> edit.findViewById(R.id.new_address_contentview).isShown()));
        // The form opens with the seeded region already filled in, so it is editing the existing
        // address.
        assertEquals("广东省深圳市南山区", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
        type(R.id.et_name, "王小五");
        tap(edit.findViewById(R.id.bt_add_address));
        assertTrue(waitFor(edit::isFinishing));
        assertTrue(waitFor(() -> text(rows, 0, R.id.tv_name).equals("王小五")));
        assertEquals(1, addresses("13900000804").size());
        // Same Id and a count of one: saving updated the record in place and did not add a second
        // one.
        assertEquals(id, addresses("13900000804").get(0).get("Id"));
    }

    /** 定位 takes the region and the street from the location stand-in's fix. */
    @Test
    public void theLocationFillsTheRegionAndStreet() {
        // Each pair becomes the system property "location." + key; province, city and district are
        // expected joined in the region field, and street in the details.
        String[][] place = {{"province", "浙江省"}, {"city", "杭州市"}, {"district", "西湖区"}, {"street", "文三路90号"}};
        for (String[] p : place) System.setProperty("location." + p[0], p[1]);
        try {
            // The location permissions are granted before the tap, so the request is not held up
            // by a permission check.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            signIn("13900000805");
            OrderNewAddressActivity add = open(OrderNewAddressActivity.class);
            assertTrue(waitFor(() -> add.findViewById(R.id.new_address_contentview).isShown()));
            tapId(R.id.tv_loaction);
            TextView region = add.findViewById(R.id.et_address);
            // Polled because the fix fills the region after the tap has returned.
            assertTrue(waitFor(() -> region.getText().toString().equals("浙江省杭州市西湖区")));
            assertEquals("文三路90号", ((TextView) add.findViewById(R.id.et_details)).getText().toString());
            type(R.id.et_name, "孙八");
            type(R.id.et_phone, "13900000805");
            // Only the name and phone are typed; the region and details from the fix are enough
            // for the save to pass validation.
            tapId(R.id.bt_add_address);
            assertTrue(waitFor(add::isFinishing));
            assertEquals("西湖区", addresses("13900000805").get(0).get("Area"));
        } finally {
            // Clearing the properties in finally removes them even when an assertion above fails.
            for (String[] p : place) System.clearProperty("location." + p[0]);
        }
    }

    /**
     * Fills the shown new-address form once its area data has loaded: the region is the
     * CityPicker's first choice, 北京市北京市东城区.
     */
    static void fillIn(Activity add, String name, String phone, String details) {
        // The content view is shown only once the area data has loaded, and the picker needs that
        // data.
        assertTrue(waitFor(() -> add.findViewById(R.id.new_address_contentview).isShown()));
        type(R.id.et_name, name);
        type(R.id.et_phone, phone);
        type(R.id.et_details, details);
        tapId(R.id.et_address);
        tapId(R.id.tv_ok);
        // Confirming without scrolling gives the picker's first region, which callers rely on in
        // their expected address text.
        assertEquals("北京市北京市东城区", ((TextView) add.findViewById(R.id.et_address)).getText().toString());
    }

    /**
     * Taps save on the form currently shown and expects this exact message as the latest toast.
     */
    private static void assertRefused(String message) {
        tapId(R.id.bt_add_address);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String text(RecyclerView rows, int row, int id) {
        View v = rows.getChildAt(row);
        // Returns "" for a row that is not laid out yet, so the polling lambdas can call it before
        // the row exists without a NullPointerException.
        return v == null ? "" : ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<Map<String, Object>> addresses(String phone) {
        // Reads the user's "addresses" bag on the test server, giving ArrayList::new as the
        // factory for a bag not yet present.
        return server.store.user(phone).bag("addresses", ArrayList::new);
    }
}
