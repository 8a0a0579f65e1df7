package cn.jalvidex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面Fragment切换：显示指定tag的Fragment（首次时创建），隐藏其余
 */
public class FragmentController {

	private FragmentManager mFragmentManager;
	private int mContainerId;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public FragmentController(FragmentManager fragmentManager, int containerId) {
		mFragmentManager = fragmentManager;
		mContainerId = containerId;
	}

	public void add(Class<? extends Fragment> clazz, String tag, Bundle args) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		for (Fragment fragment : mFragments) {
			transaction.hide(fragment);
		}
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				fragment = clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(clazz.getName(), e);
			}
			fragment.setArguments(args);
			mFragments.add(fragment);
			transaction.add(mContainerId, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		transaction.commit();
	}
}
