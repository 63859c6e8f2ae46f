/*
 * ListView with one row per entry of mItems, a protected list that subclasses fill. Nothing is
 * shown until create() sets the adapter. The adapter reads mItems directly rather than a copy, and
 * each row is a TextView with a colour swatch on its left.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图例：每行一个颜色块和说明文字
 */
public class LegendView extends ListView {
	protected final List<ColorLegendItem> mItems = new ArrayList<ColorLegendItem>();

	public LegendView(Context context) {
		super(context);
	}

	public void create() {
		setAdapter(new LegendAdapter());
	}

	public class LegendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row ID is simply the row's position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when it is a TextView. Otherwise a new TextView is created.
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			GradientDrawable swatch = new GradientDrawable();
			swatch.setColor(mItems.get(position).getColor());
			// The swatch is 24 by 24 pixels, and a new one is made each time a row is bound.
			swatch.setSize(24, 24);
			view.setCompoundDrawablesWithIntrinsicBounds(swatch, null, null, null);
			view.setText(mItems.get(position).getCaption());
			return view;
		}
	}
}
