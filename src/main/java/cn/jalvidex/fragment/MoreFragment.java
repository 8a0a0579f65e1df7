/*
 * More tab with a link to the user agreement and a label showing the installed version name, read
 * from the package manager when the view is created.
 */
package cn.jalvidex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.activity.AgreementActivity;

/**
 * 更多：用户协议与版本号
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	private TextView agreementTextView;
	private TextView versionNameTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_more, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		agreementTextView = (TextView) view.findViewById(R.id.tv_agreement);
		versionNameTextView = (TextView) view.findViewById(R.id.tv_version_name);
		try {
			// Looks up this app's own package; if that throws NameNotFoundException the trace is
			// printed and the label keeps its layout text.
			versionNameTextView.setText("当前版本：" + mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		agreementTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_agreement) {
			// Started through the host activity, the same way the other tabs open screens.
			getActivity().startActivity(new Intent(mContext, AgreementActivity.class));
		}
	}
}
