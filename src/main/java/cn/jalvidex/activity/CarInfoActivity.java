/*
 * Shows one car's photo, plate, type and colour from a CarBean passed in the "car" extra. onCreate
 * must read that extra before init, and findViews must run before init, because init fills the
 * views straight from the bean. The photo loads through Universal Image Loader from
 * RequestUrl.URL_HOST joined with the bean's picture path.
 */
package cn.jalvidex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvidex.R;
import cn.jalvidex.bean.CarBean;
import cn.jalvidex.request.RequestUrl;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CarInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private CarBean car;
	private LinearLayout backLinearLayout;
	private TextView titleTextView;
	private ImageView carPhotoImageView;
	private TextView carCardTextView;
	private TextView carTypeTextView;
	private TextView carColorTextView;
	private DisplayImageOptions optionsPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinfo_layout);
		// init uses this bean without checking it, so the caller must always put a CarBean under
		// "car".
		car = (CarBean) getIntent().getSerializableExtra("car");
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) this
				.findViewById(R.id.ll_back_operate);
		titleTextView = (TextView) this.findViewById(R.id.tv_top_title);

		carPhotoImageView = (ImageView) this.findViewById(R.id.iv_carphoto);
		carCardTextView = (TextView) this.findViewById(R.id.tv_carcard);
		carTypeTextView = (TextView) this.findViewById(R.id.tv_cartype);
		carColorTextView = (TextView) this.findViewById(R.id.tv_carcolor);
	}

	@Override
	public void init() {
		titleTextView.setText("车辆信息");

		// The options must be built before displayImage, because the call takes them as an
		// argument.
		initImageOptions();
		ImageLoader.getInstance().displayImage(
				RequestUrl.URL_HOST + car.getPicture(),
				carPhotoImageView, optionsPic);
		carCardTextView.setText(car.getCarCard());
		carTypeTextView.setText(car.getType());
		carColorTextView.setText(car.getColor());
	}
	
	private void initImageOptions() {
		// The image is cached in memory and on disk and stretched to the view size; RGB_565 uses
		// two bytes per pixel instead of ARGB_8888's four, and the view is reset so an old picture
		// does not show while loading.
		optionsPic = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				// 图片是否在内存中缓存
				.cacheOnDisc(true)
				// 图片是否在磁盘中缓存
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);

		carPhotoImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back area has an action; every other clicked view falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.ll_back_operate:
			onBackPressed();
			break;
		default:
			break;
		}

	}
}
