/*
 * Hosts a four-tab bottom menu and swaps a fragment into R.id.realtabcontent through
 * FragmentController. mCurrentLayout and mPositionIndex track the selected tab.
 * changeCurrentClickState uses them to restore the old tab's normal icon and text colour, then
 * highlights the new tab and replaces the fragment. onCreate registers this instance in
 * ClientData.mainActivity. The back key needs two presses within two seconds to exit.
 */
package cn.jalvidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvidex.AppManager;
import cn.jalvidex.R;
import cn.jalvidex.fragment.FragmentController;
import cn.jalvidex.fragment.HomeFragment;
import cn.jalvidex.fragment.MoreFragment;
import cn.jalvidex.fragment.OrderFragment;
import cn.jalvidex.fragment.SelfFragment;
import cn.jalvidex.utils.ClientData;

public class MainActivityV2 extends BaseActivityV2 implements View.OnClickListener {

	private FragmentController mFragmentController;

	private LinearLayout mLayoutRoot;
	private LinearLayout mLayoutMenuHome = null;
	private LinearLayout mLayoutMenuOrder = null;
	private LinearLayout mLayoutMenuSelf = null;
	private LinearLayout mLayoutMenuMore = null;

	private LinearLayout mCurrentLayout = null;
	private int mPositionIndex = 0;

	/**
	 * Both icon arrays are indexed by tab position (0 home, 1 order, 2 self, 3 more). This order
	 * must match the positions passed from onClick.
	 */
	private int[] mMenuImageSources = { R.drawable.main_home_icon_default,
			R.drawable.main_order_icon_default,
			R.drawable.main_self_icon_default,
			R.drawable.main_more_icon_default };
	private int[] mMenuImageSourcesSelector = {
			R.drawable.main_home_icon_foucs, R.drawable.main_order_icon_foucs,
			R.drawable.main_self_icon_foucs, R.drawable.main_more_icon_focus };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout_v2);
		ClientData.mainActivity = this;
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		mLayoutRoot = (LinearLayout) findViewById(R.id.ll_main_root);

		mLayoutMenuHome = (LinearLayout) findViewById(R.id.ll_menu_home);
		mLayoutMenuOrder = (LinearLayout) findViewById(R.id.ll_menu_order);
		mLayoutMenuSelf = (LinearLayout) findViewById(R.id.ll_menu_self);
		mLayoutMenuMore = (LinearLayout) findViewById(R.id.ll_menu_more);
	}

	@Override
	public void init() {
		// The starting state must agree with the default mPositionIndex of 0: the home layout is
		// current, the root is selected, the home fragment is shown and the home icon is
		// highlighted.
		mCurrentLayout = mLayoutMenuHome;
		mLayoutRoot.setSelected(true);
		mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.realtabcontent);
		mFragmentController.replace(HomeFragment.class, "home", null);
		ImageView imageview = (ImageView) mLayoutMenuHome.getChildAt(0);
		imageview.setImageResource(mMenuImageSourcesSelector[0]);
	}

	@Override
	public void addListeners() {
		mLayoutMenuHome.setOnClickListener(this);
		mLayoutMenuOrder.setOnClickListener(this);
		mLayoutMenuSelf.setOnClickListener(this);
		mLayoutMenuMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Comparing against mCurrentLayout makes a tap on the tab already selected do nothing, so
		// its fragment is not replaced again.
		if (mCurrentLayout != v) {
			switch (v.getId()) {
			case R.id.ll_menu_home:
				changeCurrentClickState(0, mLayoutMenuHome, HomeFragment.class, "home");
				break;
			case R.id.ll_menu_order:
				changeCurrentClickState(1, mLayoutMenuOrder, OrderFragment.class, "order");
				break;
			case R.id.ll_menu_self:
				changeCurrentClickState(2, mLayoutMenuSelf, SelfFragment.class, "self");
				break;
			case R.id.ll_menu_more:
				changeCurrentClickState(3, mLayoutMenuMore, MoreFragment.class, "more");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each menu LinearLayout must hold an ImageView at child 0 and a TextView at child 1, because
	 * the casts below depend on that layout. The root's selected state is true only while the home
	 * tab (position 0) is active.
	 */
	private void changeCurrentClickState(int positionIndex, LinearLayout layout, Class<? extends Fragment> clazz, String tag) {
		if (positionIndex == 0) {
			mLayoutRoot.setSelected(true);
		} else {
			mLayoutRoot.setSelected(false);
		}

		ImageView ivLast = (ImageView) mCurrentLayout.getChildAt(0);
		ivLast.setImageResource(mMenuImageSources[mPositionIndex]);
		TextView tvLast = (TextView) mCurrentLayout.getChildAt(1);
		tvLast.setTextColor(getResources().getColor(
				R.color.menu_text_color_normal));

		mPositionIndex = positionIndex;
		mCurrentLayout = layout;

		ImageView ivClick = (ImageView) layout.getChildAt(0);
		ivClick.setImageResource(mMenuImageSourcesSelector[positionIndex]);
		TextView tvClick = (TextView) layout.getChildAt(1);
		tvClick.setTextColor(getResources().getColor(
				R.color.menu_text_color_selected));
		
		mFragmentController.replace(clazz, tag, null);
	}

	/**
	 * Results with RESULT_OK are forwarded to the fragment tagged "me" when the fragment manager
	 * finds one. All other results go only to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					"me");
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private boolean isBackPressed = false;

	/**
	 * Uses the same two-second double-press rule as the login screen, but shows the toast directly
	 * and exits without the MobclickAgent call.
	 */
	private void doublePressBackToast() {
		if (!isBackPressed) {
			isBackPressed = true;
			Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
		} else {
			AppManager.getAppManager().appExit();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isBackPressed = false;
			}
		}, 2000);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes back on key-up, so the activity is never finished by the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doublePressBackToast();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
