/*
 * A Dialog built with a given theme that shows a layout resource as its content from construction
 * on.
 */
package cn.jalvidex.views;

import android.app.Dialog;
import android.content.Context;

/**
 * 以指定主题与布局显示的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}
}
