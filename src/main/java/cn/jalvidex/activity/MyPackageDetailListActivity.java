/*
 * Shows the services of one bound package, which arrives whole in the launching Intent under the
 * key "ubp", with one row per usage record giving total, used and remaining counts. onCreate reads
 * the extra, then runs findViews, init and addListeners in that order, so both lists are copied
 * out of the package before the adapter is attached. The adapter finds each record's service by
 * product id and labels it by its type code. The consume button checks the package's expiry, then
 * the remaining count, then opens AddOrderActivity with a ServiceBean built from that service and
 * closes this screen.
 */
package cn.jalvidex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.jalvidex.R;
import cn.jalvidex.bean.PackageServiceBean;
import cn.jalvidex.bean.PackageServiceUseDetail;
import cn.jalvidex.bean.ServiceBean;
import cn.jalvidex.bean.UserBindPackage;
import cn.jalvidex.utils.ViewHolder;
import cn.jalvidex.views.ScaleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的套餐详情列表Activity类
 */
public class MyPackageDetailListActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private LinearLayout backLinearLayout;
	private LinearLayout typeTabLinearLayout;
	private TextView titleTextView;
	private ScaleImageView rightImageView;
	private ViewSwitcher listViewSwitcher;
	private ListView packageDetaiListView;
	private UserBindPackage ubp;
	private List<PackageServiceBean> services;
	private List<PackageServiceUseDetail> serviceUseDetails;
	/**
	 * Parses the package deadline in isRichTime; the string must match year-month-day
	 * hour:minute:second with a 24-hour clock.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packagedetail_list_layout);
		mContext = this;
		// Has to be read before init, because getData pulls both lists from this object.
		ubp = (UserBindPackage) getIntent().getSerializableExtra("ubp");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		typeTabLinearLayout = (LinearLayout) findViewById(R.id.ll_type_tab);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		rightImageView = (ScaleImageView) findViewById(R.id.btn_right_operate);
		listViewSwitcher = (ViewSwitcher) findViewById(R.id.vs_list);
		packageDetaiListView = (ListView) findViewById(R.id.lv_package_product_list);
	}

	@Override
	public void init() {
		titleTextView.setText("套餐详情");
		rightImageView.setVisibility(View.GONE);
		typeTabLinearLayout.setVisibility(View.GONE);
		// Runs before the adapter is attached, since getCount reads serviceUseDetails straight
		// away.
		getData();
		ServiceListAdapter serviceListAdapter = new ServiceListAdapter();
		packageDetaiListView.setAdapter(serviceListAdapter);
	}
	
	/**
	 * Keeps references to the package's own lists rather than building new ones, so the adapter
	 * reads the same data the package holds.
	 */
	public void getData(){
		services = ubp.getServices();
		serviceUseDetails = ubp.getServiceUseDetails();
	}

	@Override
	public void addListeners() {

		backLinearLayout.setOnClickListener(this);
		rightImageView.setOnViewClickListener(new ScaleImageView.OnViewClickListener() {
			@Override
			public void onViewClick(ScaleImageView view) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		}
	}

	/**
	 * Rows are addressed only by position: getItem and getItemId return fixed values, and getView
	 * reads serviceUseDetails and services directly.
	 */
	private class ServiceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return serviceUseDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_mypackage_detail_list_layout, null);
			}
			final PackageServiceUseDetail serviceUseDetail = serviceUseDetails.get(position);
			TextView serviceNameView = ViewHolder.get(convertView, R.id.tv_service_name);
			Button consumeButton = ViewHolder.get(convertView, R.id.btn_consume);
			TextView totalTimesView = ViewHolder.get(convertView, R.id.tv_total_times);
			TextView usedTimesView = ViewHolder.get(convertView, R.id.tv_used_times);
			TextView surplusTimesView = ViewHolder.get(convertView, R.id.tv_surplus_times);
			// Linear scan over the package's services; if two share a product id, the first one in
			// the list is used.
			PackageServiceBean serviceBean = null;
			for (PackageServiceBean tempItem : services) {
				if (tempItem.getProductId() == serviceUseDetail.getProductId()) {
					serviceBean = tempItem;
					break;
				}
			}
			String serviceName = serviceBean.getProductName();
			// Type codes 1, 2 and 3 each add a bracketed label to the name; any other code leaves
			// the product name as it is.
			switch (serviceBean.getType()) {
			case 1:
				serviceName += "（预约到店）";
				break;
			case 2:
				serviceName += "（预约上门）";
				break;
			case 3:
				serviceName += "（现场下单）";
				break;
			default:
				break;
			}
			serviceNameView.setText(serviceName);
			// Final copy so the anonymous click listener below can capture the matched service.
			final PackageServiceBean tempServiceBean = serviceBean;
			consumeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expiry is checked before the remaining count, and only for packages with
					// isLimitDuration equal to 1 and a deadline present. For example, an expired
					// limited package shows the expiry toast even when surplusTimes is 3.
					if(ubp.getIsLimitDuration() == 1 && ubp.getDeadline() != null && isRichTime(ubp.getDeadline())){
						showToast("您购买的套餐已到期，请联系店主处理");
					}else{
						if (serviceUseDetail.getSurplusTimes() == 0) {
							showToast("该服务次数已消费完");
						} else {
							// Builds the order screen's ServiceBean from the package service; the
							// numeric type is passed as its decimal string, so 2 becomes "2".
							ServiceBean service = new ServiceBean();
							service.setProductId(tempServiceBean.getProductId());
							service.setName(tempServiceBean.getProductName());
							service.setType(String.valueOf(tempServiceBean.getType()));
							service.setDuration(tempServiceBean.getDuration());
							service.setSeatNumber(tempServiceBean.getSeatNumber());
							Intent intent = new Intent(mContext, AddOrderActivity.class);
							// The order screen receives the entrance tag, the service, and both
							// package ids taken from ubp.
							intent.putExtra("entrance", "mypackage");
							intent.putExtra("service", service);
							intent.putExtra("dinnerId", ubp.getDinnerId());
							intent.putExtra("memberBindDinnerId", ubp.getMemberBindDinnerId());
							startActivity(intent);
							// Closing this screen means leaving the order screen goes back to the
							// package list, not to this detail list.
							finish();
						}
					}
				}
			});
			// Each count is shown with a unit suffix, so 5 becomes "5次".
			totalTimesView.setText(serviceUseDetail.getAmountTimes() + "次");
			usedTimesView.setText(serviceUseDetail.getUsedTimes() + "次");
			surplusTimesView.setText(serviceUseDetail.getSurplusTimes() + "次");
			return convertView;
		}
	}
	
	/**
	 * Returns true only when the current time is strictly later than the parsed deadline; a
	 * deadline still in the future returns false.
	 */
	private boolean isRichTime(String deadTime){
		Date deadDate = null;
		try {
			deadDate = sdfTime.parse(deadTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date().after(deadDate);
	}
}
