/*
 * Drives member A's parking addresses through the screen reached from the me tab. Member A starts
 * with exactly one address. One test takes the add dialog through its refusals and then a save.
 * The other deletes the only address and waits for the list to empty. Rows are read through
 * GarageTest.row, which waits for an exact row count before returning a child.
 */
package cn.jalvidex.garage;

import static cn.jalvidex.garage.GarageTest.longPress;
import static cn.jalvidex.garage.GarageTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import cn.jalvidex.AppTestCase;
import cn.jalvidex.R;
import cn.jalvidex.activity.AddressActivity;

import org.junit.Test;

/** The member's parking addresses. */
public class AddressTest extends AppTestCase {

	/** Logs member A in and opens the addresses from the me tab's tv_myaddress. */
	private static AddressActivity openAddresses() {
		Activity main = logInA();
		main.findViewById(R.id.ll_menu_self).performClick();
		// The me tab's views appear only after the tab is tapped, so tv_myaddress is clicked only
		// once the wait has found it; looking it up at once could return null.
		waitFor("the me tab", () -> main.findViewById(R.id.tv_myaddress) != null);
		main.findViewById(R.id.tv_myaddress).performClick();
		return follow(waitForStarted(main));
	}

	/** Types into the add dialog and confirms it. */
	private static void addAddress(String address) {
		// The dialog is looked up afresh on each call because a refused entry leaves the same
		// dialog open for the next try.
		AlertDialog dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.et_address)).setText(address);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void addDialogRefusesEmptyAndShortAddressThenSaves() {
		AddressActivity addresses = openAddresses();
		ListView list = (ListView) addresses.findViewById(R.id.lv_address_list);
		assertEquals("北京市朝阳区建国路88号地下停车场", text(row(list, 1, 0), R.id.tv_address));

		addresses.findViewById(R.id.tv_add_address).performClick();
		addAddress("");
		waitForToast("地址不能为空");
		addAddress("海淀区");
		waitForToast("请尽量填写详细地址");
		// A too-short address is refused without closing the dialog or clearing what was typed, so
		// the next addAddress types into the same dialog.
		assertEquals("海淀区", ((EditText) latestAlert().findViewById(R.id.et_address)).getText().toString());
		addAddress("北京市海淀区中关村大街1号");
		waitForToast("地址添加成功");
		// The saved address is appended, so with two rows it is the child at index 1.
		assertEquals("北京市海淀区中关村大街1号", text(row(list, 2, 1), R.id.tv_address));
	}

	@Test
	public void deletingTheLastAddressEmptiesTheList() {
		AddressActivity addresses = openAddresses();
		ListView list = (ListView) addresses.findViewById(R.id.lv_address_list);
		longPress(list, 1, R.id.tv_delete);
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("地址删除成功");
		// One delete produces both toasts: the success first, then the notice that no address is
		// left.
		waitForToast("您尚未添加过地址");
		waitFor("the list emptied", () -> list.getChildCount() == 0);
	}
}
