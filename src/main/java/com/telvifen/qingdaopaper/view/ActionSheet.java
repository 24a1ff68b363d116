/*
 * Builds and shows a dialog of stacked buttons anchored to the bottom of the screen, made in code
 * without a layout file. Callers chain Builder setters and finish with show(), which constructs
 * the sheet from the builder's fields and shows it at once. Tapping an other button dismisses the
 * sheet and reports that button's index. The cancel button, and a tap outside when enabled, cancel
 * it. The listener, if set, hears onCancel through the dialog's cancel listener and onDismiss
 * through its dismiss listener, so a cancel reaches it both ways.
 */
package com.telvifen.qingdaopaper.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * iOS 风格的底部选项菜单: a dialog at the bottom of the screen with one button per other-button title
 * and a separate cancel button under them.
 */
public class ActionSheet extends Dialog {

	public interface ActionSheetListener {
		public void onDismiss(ActionSheet actionSheet);

		public void onCancel(ActionSheet actionSheet);

		public void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	/**
	 * The builder starts with cancel title 取消, no other buttons, outside taps not cancelling and
	 * no listener.
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	public static class Builder {
		private Context context;
		private String cancelTitle = "取消";
		/**
		 * Empty by default, so a sheet built without setOtherButtonTitles shows only the cancel
		 * button.
		 */
		private String[] otherTitles = new String[0];
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelTitle = title;
			return this;
		}

		/**
		 * Button indexes later reported to onOtherButtonClick are positions in this array,
		 * starting at 0.
		 */
		public Builder setOtherButtonTitles(String... titles) {
			otherTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet(this);
			sheet.show();
			return sheet;
		}
	}

	private ActionSheetListener listener;

	private ActionSheet(Builder builder) {
		super(builder.context);
		listener = builder.listener;
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = builder.context.getResources().getDisplayMetrics().density;
		// Ten density-independent pixels; at density 2 this is 20 px, used for the outer padding
		// and for the gap above the cancel button.
		int pad = (int) (10 * density);
		LinearLayout root = new LinearLayout(builder.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < builder.otherTitles.length; i++) {
			// A final copy of the loop counter, so each click listener reports its own button's
			// position.
			final int index = i;
			Button button = addButton(root, builder.otherTitles[i], 0xff007aff, density);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing also fires the dismiss listener set below, so the listener
					// receives onDismiss as well as onOtherButtonClick.
					dismiss();
					if (listener != null) {
						listener.onOtherButtonClick(ActionSheet.this, index);
					}
				}
			});
		}
		// Added last so it sits below every other button; the cast on the next line works because
		// addButton attaches LinearLayout.LayoutParams, and the larger top margin sets it apart
		// from the group.
		Button cancel = addButton(root, builder.cancelTitle, 0xffff3b30, density);
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = pad;
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs the cancel listener and also dismisses, so the listener receives
				// both onCancel and onDismiss.
				cancel();
			}
		});
		setContentView(root);
		setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel(ActionSheet.this);
				}
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(ActionSheet.this);
				}
			}
		});
		Window window = getWindow();
		// A transparent window background leaves only the white rounded buttons visible, with the
		// padding around them see-through.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Anchors the sheet to the bottom edge and stretches it to full screen width, with its
		// height following the buttons.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Creates one full-width button 48 dp tall on a white background with 8 dp rounded corners.
	 * Its 1 dp top margin shows as a thin gap between stacked buttons. The button is appended to
	 * root and returned so the caller can attach a click listener.
	 */
	private static Button addButton(LinearLayout root, String title, int textColor, float density) {
		Button button = new Button(root.getContext());
		button.setText(title);
		button.setTextColor(textColor);
		button.setTextSize(18);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		button.setBackgroundDrawable(bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
		lp.topMargin = (int) density;
		root.addView(button, lp);
		return button;
	}
}
