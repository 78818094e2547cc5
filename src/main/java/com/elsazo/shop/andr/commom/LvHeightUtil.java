/*
 * Sizes a ListView inside a scrolling parent to the summed heights of its first rows plus the
 * dividers between them, so all those rows show without the list scrolling itself.
 */
package com.elsazo.shop.andr.commom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在滚动页面中的 ListView 按行数撑开高度
 */
public class LvHeightUtil {

	/**
	 * 把列表设为前 count 行加分隔线的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int count) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (adapter == null)
			return;
		int totalHeight = 0;
		// Stops at count or at the adapter's row count, whichever comes first.
		for (int i = 0; i < count && i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
		params.height = totalHeight + listView.getDividerHeight() * (count - 1);
		listView.setLayoutParams(params);
	}
}
