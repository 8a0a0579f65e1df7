/*
 * Swaps fragments in one container: each replace builds a fresh instance of the given class,
 * attaches the arguments and replaces whatever is shown, under the given tag.
 */
package cn.jalvidex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 主界面Fragment切换：每次选中时放入指定tag的新Fragment，替换当前的，使其重新加载数据
 */
public class FragmentController {

	private FragmentManager mFragmentManager;
	private int mContainerId;

	public FragmentController(FragmentManager fragmentManager, int containerId) {
		mFragmentManager = fragmentManager;
		mContainerId = containerId;
	}

	public void replace(Class<? extends Fragment> clazz, String tag, Bundle args) {
		Fragment fragment;
		try {
			// Needs a public no-argument constructor; any failure is rethrown with the class name.
			fragment = clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		}
		fragment.setArguments(args);
		mFragmentManager.beginTransaction().replace(mContainerId, fragment, tag).commit();
	}
}
