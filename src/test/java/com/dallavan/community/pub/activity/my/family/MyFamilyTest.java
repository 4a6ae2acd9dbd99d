/*
 * Covers 我的家庭 against a stub server restarted for each test. The tests check the member list and
 * which row offers 接种计划, the empty list of another user, and editing a member with DicActivity
 * pickers, a date dialog and a mobile number. The edit is checked on the server's family table, on
 * the list row and when the member is opened again. openFamily waits for the adapter to fill.
 * openMember clicks every row whose realname matches and follows MyFamilyEditActivity.
 */
package com.dallavan.community.pub.activity.my.family;

import static com.dallavan.community.pub.TestSupport.clickText;
import static com.dallavan.community.pub.TestSupport.findText;
import static com.dallavan.community.pub.TestSupport.follow;
import static com.dallavan.community.pub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.TestSupport;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.util.DateUtil;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyFamilyTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MyFamilyActivity openFamily() {
		IndexActivity index = TestSupport.launchLoggedIn();
		clickText(index, "我的家庭");
		MyFamilyActivity family = follow(index, MyFamilyActivity.class);
		// Waits for the members to load before any test reads the adapter.
		waitFor(() -> family.adapter.getCount() > 0);
		return family;
	}

	private MyFamilyEditActivity openMember(MyFamilyActivity family, String name) {
		ListView list = family.listView;
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(family.adapter.getItem(i).realname)) {
				// The found name view is passed as the clicked view, with its adapter position
				// used for both position and id.
				list.performItemClick(findText(list, name), i, i);
			}
		}
		return follow(family, MyFamilyEditActivity.class);
	}

	private static View row(MyFamilyActivity family, String name) {
		// Climbs three parents from the name label to the row root; this depends on the row
		// layout's nesting.
		return (View) findText(family.listView, name).getParent().getParent().getParent();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void familyListsTheUsersMembersAndOnlyAChildHasAVaccinationPlan() {
		MyFamilyActivity family = openFamily();
		assertEquals(3, family.adapter.getCount());
		assertNotNull(findText(family.listView, "配偶"));
		// Only the child's row shows the vaccine entry.
		assertEquals(View.VISIBLE, row(family, "张小宝").findViewById(R.id.vaccine).getVisibility());
		assertEquals(View.GONE, row(family, "张建国").findViewById(R.id.vaccine).getVisibility());
	}

	@Test
	public void anotherUserHasNoMembers() {
		TestSupport.loginAs("13800000002", "654321");
		IndexActivity index = TestSupport.launch();
		clickText(index, "我的家庭");
		MyFamilyActivity family = follow(index, MyFamilyActivity.class);
		waitFor(() -> findText(family.getWindow().getDecorView(), "暂无数据") != null);
		assertEquals(0, family.adapter.getCount());
	}

	@Test
	public void editedMemberIsStoredAndItsRowShowsTheChangeAfterTheRoundTrip() {
		MyFamilyActivity family = openFamily();
		MyFamilyEditActivity edit = openMember(family, "王芳");
		assertEquals("女", text(edit.getWindow().getDecorView(), R.id.sex));

		clickText(edit, "性别");
		ListView dic = (ListView) follow(edit, DicActivity.class).findViewById(R.id.listView);
		// 男 is position 0 of the sex picker.
		dic.performItemClick(findText(dic, "男"), 0, 0);
		TestSupport.idle();
		clickText(edit, "关系");
		dic = (ListView) follow(edit, DicActivity.class).findViewById(R.id.listView);
		// The relation picker opens with the member's current relation, position 1, checked.
		assertTrue(dic.isItemChecked(1));
		dic.performItemClick(findText(dic, "其他"), 3, 3);
		TestSupport.idle();

		clickText(edit, "出生日期");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup wheels = (ViewGroup) dialog.findViewById(R.id.timePicker1);
		((NumberPicker) wheels.getChildAt(0)).setValue(1983);
		((NumberPicker) wheels.getChildAt(1)).setValue(7);
		((NumberPicker) wheels.getChildAt(2)).setValue(8);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();

		((EditText) edit.findViewById(R.id.mobile)).setText("13712345678");
		clickText(edit, "提交");
		waitFor(edit::isFinishing);
		assertEquals("修改家庭成员信息成功", ShadowToast.getTextOfLatestToast());

		// The server row must hold the new mobile and the codes the two picks produce. Its
		// birthdate is a long that DateUtil turns back into the picked day.
		JSONObject row = server.find("family", "id", "3002");
		assertEquals("13712345678", row.getString("mobile"));
		assertEquals(1, row.getIntValue("sexcode"));
		assertEquals("4", row.getString("relation"));
		assertEquals("1983-07-08", DateUtil.getBirthDateTime(row.getLongValue("birthdate")));

		// Lets the list take up the edit, so the row read next shows the new relation and the new
		// sex and mobile.
		TestSupport.idle();
		View member = row(family, "王芳");
		assertEquals("其他", text(member, R.id.relation));
		assertTrue(text(member, R.id.info).startsWith("男"));
		assertTrue(text(member, R.id.info).endsWith("13712345678"));
		edit = openMember(family, "王芳");
		assertEquals("1983-07-08", text(edit.getWindow().getDecorView(), R.id.birthday));
		assertEquals("男", text(edit.getWindow().getDecorView(), R.id.sex));
	}

	@Test
	public void badMobileNumberIsRefusedAndA166NumberIsSaved() {
		MyFamilyActivity family = openFamily();
		MyFamilyEditActivity edit = openMember(family, "张建国");
		((EditText) edit.findViewById(R.id.mobile)).setText("12345678901");
		clickText(edit, "提交");
		assertEquals("填写正确手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals("13900000011", server.find("family", "id", "3001").getString("mobile"));
		((EditText) edit.findViewById(R.id.mobile)).setText("16612345678");
		clickText(edit, "提交");
		waitFor(edit::isFinishing);
		assertEquals("16612345678", server.find("family", "id", "3001").getString("mobile"));
	}

	@Test
	public void childsVaccinationPlanOpensAtTheirAgeAndShowsAVaccine() {
		// A phone is in touch mode, attached or not; Robolectric's window is not, so a plan
		// that loads before the window attaches would lose its scroll to the child's age.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// The child's birthdate is moved to four months ago on the server before the plan opens,
		// so monthCount comes out as 4.
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.MONTH, -4);
		server.find("family", "id", "3003").put("birthdate", birth.getTimeInMillis());
		MyFamilyActivity family = openFamily();
		clickText(family, "接种计划");
		VaccineActivity vaccine = follow(family, VaccineActivity.class);
		waitFor(() -> vaccine.adapter != null);
		assertEquals(4, vaccine.monthCount);
		assertEquals(View.GONE, vaccine.emptyProgress.getVisibility());
		assertNotNull(findText(vaccine.findViewById(R.id.actionbar), "张小宝"));
		// The plan opens scrolled to the child's age, so the birth-period group is not among the
		// list's views.
		assertNull(findText(vaccine.expandableListView, "出生24小时内"));

		clickText(vaccine, "百白破疫苗");
		VaccineInfoActivity info = follow(vaccine, VaccineInfoActivity.class);
		assertEquals("百白破疫苗", text(info.getWindow().getDecorView(), R.id.text1));
		// The vaccine's detail shows the 4月龄 month it belongs to.
		assertEquals("4月龄", text(info.getWindow().getDecorView(), R.id.text5));
	}
}
