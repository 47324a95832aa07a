/*
 * A ListView that can append one tappable text footer for loading more rows. A tap on the footer
 * sets the loading flag, changes the footer text and calls the listener's onLoadMore, but only if
 * no load is already running and a listener is set. The caller must call stopLoadMore when the
 * load ends, which clears the flag and restores the footer text; until then, further taps do
 * nothing.
 */
package com.rallalix.PsychTest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The list of SexType. With pull-load enabled it shows a footer row that asks the listener for
 * more rows when tapped.
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private TextView footer;
	/**
	 * Stays true from a footer tap until stopLoadMore, so repeated taps cannot start overlapping
	 * loads.
	 */
	private boolean loading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullLoadEnable(boolean enable) {
		// The null check means repeated enable calls add only one footer; a false argument changes
		// nothing and never removes an existing footer.
		if (enable && footer == null) {
			footer = new TextView(getContext());
			footer.setText("加载更多");
			footer.setPadding(0, 24, 0, 24);
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!loading && listener != null) {
						loading = true;
						footer.setText("正在加载…");
						listener.onLoadMore();
					}
				}
			});
			addFooterView(footer);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		loading = false;
		if (footer != null) {
			footer.setText("加载更多");
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
