/*
 * Home tab showing the saved store's name and a set of entry points, each opening one activity.
 * Views are looked up in onViewCreated, the store name is filled in, then one shared click
 * listener is attached to every entry and dispatches on the view id.
 */
package cn.jalvidex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.activity.FindWeizhangActivity;
import cn.jalvidex.activity.GarageActivity;
import cn.jalvidex.activity.PackageListActivity;
import cn.jalvidex.activity.PrivilegeListActivity;
import cn.jalvidex.activity.ProductCategoryActivity;
import cn.jalvidex.activity.RegularChainActivity;
import cn.jalvidex.activity.ServiceTypeActivity;
import cn.jalvidex.activity.ShopInfoActivity;
import cn.jalvidex.bean.StoreBean;
import cn.jalvidex.utils.SPUtils;

/**
 * 首页：店铺名称与各功能入口
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	private TextView shopNameTextView;
	/**
	 * Each id here needs a view in fragment_home; findViews fills entries at the same index, and a
	 * missing id would leave null there and make addListeners throw.
	 */
	private int[] entryIds = { R.id.ll_service, R.id.ll_package, R.id.ll_product, R.id.ll_tehui,
			R.id.ll_cars, R.id.ll_ad, R.id.tv_regular_chain, R.id.tv_weizhang };
	/**
	 * Sized from entryIds at construction, which works because entryIds is declared and
	 * initialized first.
	 */
	private View[] entries = new View[entryIds.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews(view);
		init();
		addListeners();
	}

	private void findViews(View view) {
		shopNameTextView = (TextView) view.findViewById(R.id.tv_shopname);
		for (int i = 0; i < entryIds.length; i++) {
			entries[i] = view.findViewById(entryIds[i]);
		}
	}

	private void init() {
		// Expects a StoreBean saved under the "store" key.
		StoreBean store = SPUtils.getObject(mContext, "store", StoreBean.class);
		shopNameTextView.setText(store.getName());
	}

	private void addListeners() {
		for (View entry : entries) {
			entry.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Unknown ids return before anything starts, so intent is never null at startActivity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_service:
			intent = new Intent(mContext, ServiceTypeActivity.class);
			break;
		case R.id.ll_package:
			intent = new Intent(mContext, PackageListActivity.class);
			break;
		case R.id.ll_product:
			intent = new Intent(mContext, ProductCategoryActivity.class);
			break;
		case R.id.ll_tehui:
			intent = new Intent(mContext, PrivilegeListActivity.class);
			break;
		case R.id.ll_cars:
			intent = new Intent(mContext, GarageActivity.class);
			// The garage screen gets entrance "main", the same value the self tab passes to the
			// address screen.
			intent.putExtra("entrance", "main");
			break;
		case R.id.ll_ad:
			intent = new Intent(mContext, ShopInfoActivity.class);
			break;
		case R.id.tv_regular_chain:
			intent = new Intent(mContext, RegularChainActivity.class);
			break;
		case R.id.tv_weizhang:
			intent = new Intent(mContext, FindWeizhangActivity.class);
			break;
		default:
			return;
		}
		getActivity().startActivity(intent);
	}
}
