/*
 * Drives five NumberPickers in a date-time layout: the constructor binds them and can hide hour
 * and minute, initDateTimePicker sets ranges and starting values, and getTime formats the current
 * picks. Changing year or month reruns updateDays, so the day range always fits the chosen month.
 */
package cn.jalvidex.views;

import android.view.View;
import android.widget.NumberPicker;

import cn.jalvidex.R;

import java.util.Calendar;

/**
 * 年、月、日、时、分选择器（布局v_time_picker）
 */
public class WheelMain {

	public int screenheight;

	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minPicker;

	public WheelMain(View view, boolean hasSelectTime) {
		yearPicker = (NumberPicker) view.findViewById(R.id.year);
		monthPicker = (NumberPicker) view.findViewById(R.id.month);
		dayPicker = (NumberPicker) view.findViewById(R.id.day);
		hourPicker = (NumberPicker) view.findViewById(R.id.hour);
		minPicker = (NumberPicker) view.findViewById(R.id.min);
		if (!hasSelectTime) {
			hourPicker.setVisibility(View.GONE);
			minPicker.setVisibility(View.GONE);
		}
	}

	/**
	 * @param month 0-11, as Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		yearPicker.setMinValue(year);
		// Only the given year and the next one can be chosen.
		yearPicker.setMaxValue(year + 1);
		yearPicker.setValue(year);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(month + 1);
		dayPicker.setMinValue(1);
		// The day maximum must be set before setValue(day), because NumberPicker clamps a value
		// into its range.
		updateDays();
		dayPicker.setValue(day);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setValue(hour);
		minPicker.setMinValue(0);
		minPicker.setMaxValue(59);
		minPicker.setValue(minute);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearPicker.setOnValueChangedListener(listener);
		monthPicker.setOnValueChangedListener(listener);
	}

	// 日的范围随年、月变化
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time's fields, and the picker's 1-12 month becomes Calendar's
		// 0-11, so picking 4 asks for Calendar month 3, which has 30 days.
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		// A chosen day above the new maximum is lowered to it, as 31 becomes 30 for month 4.
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @return "yyyy-MM-dd HH:mm"
	 */
	public String getTime() {
		return String.format("%d-%02d-%02d %02d:%02d", yearPicker.getValue(), monthPicker.getValue(),
				dayPicker.getValue(), hourPicker.getValue(), minPicker.getValue());
	}
}
