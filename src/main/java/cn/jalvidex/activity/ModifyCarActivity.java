/*
 * Reuses the add-car screen to edit the car passed in the "car" extra: fields are prefilled from
 * it, and submit adds its id and posts to the modify URL with result code 2.
 */
package cn.jalvidex.activity;

import android.widget.Button;

import cn.jalvidex.R;
import cn.jalvidex.bean.CarBean;
import cn.jalvidex.request.RequestUrl;

import java.util.Map;

/**
 * 修改车辆：以车库传来的车辆（extra "car"）预填
 */
public class ModifyCarActivity extends AddCarActivity {

	private CarBean car;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_car_layout;
	}

	@Override
	public void findViews() {
		super.findViews();
		// Replaces the button found by the parent lookup so the click listener attaches to the
		// modify button instead.
		submitButton = (Button) findViewById(R.id.btn_modify);
	}

	@Override
	public void init() {
		titleTextView.setText("修改车辆");
		car = (CarBean) getIntent().getSerializableExtra("car");
		carCardEditText.setText(car.getCarCard());
		choseBrandTextView.setText(car.getType());
		carColorEditText.setText(car.getColor());
	}

	@Override
	protected void submit() {
		Map<String, String> params = getCarParams();
		params.put("id", String.valueOf(car.getCarId()));
		saveCar(RequestUrl.MODIFY_CAR_URL, params, 2, "车辆修改成功");
	}
}
