/*
 * An ImageView whose click listener is set through setOnViewClickListener, which hands the clicked
 * view on as a ScaleImageView.
 */
package cn.jalvidex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 可点击的图片按钮，点击时回调OnViewClickListener
 */
public class ScaleImageView extends ImageView {

	public interface OnViewClickListener {
		void onViewClick(ScaleImageView view);
	}

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewClickListener(final OnViewClickListener listener) {
		// Replaces any listener set earlier with setOnClickListener; the listener passed in must
		// not be null, as every click calls it.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onViewClick(ScaleImageView.this);
			}
		});
	}
}
