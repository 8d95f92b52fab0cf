/*
 * Renders StoreDetail rows in two layouts: rows with isTitle set become header rows tinted with
 * the given color, and the rest show a name and a unit number. getItemViewType and
 * getViewTypeCount tell the ListView to recycle views only within the same layout, so the
 * ViewHolder kept in each view's tag matches the layout being filled.
 */
package com.seldavo.shop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavo.model.StoreDetail;
import com.seldavo.sungeiwang.R;

import java.util.List;

public class ShopFloorAdapter extends ArrayAdapter<StoreDetail> {
	LayoutInflater inflater;
	List<StoreDetail> listData;
	ViewHolder holder = null;
	String colorCode;

	public ShopFloorAdapter(Context context, List<StoreDetail> listData,
			String colorCode) {
		// Resource 0 is passed because getView inflates its own layouts; the same list backs
		// getItem and getItemViewType.
		super(context, 0, listData);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listData = listData;
		this.colorCode = colorCode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();

			if (getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.item_floor_header,
						parent, false);

				holder.mTitle = ((TextView) convertView
						.findViewById(R.id.itemFloor));
				// parseColor expects a string such as "#1f56c8". The tint is set once per new
				// header view, and recycled headers keep it.
				holder.mTitle.setBackgroundColor(Color.parseColor(colorCode));

			} else {
				convertView = inflater.inflate(R.layout.item_directory, parent,
						false);

				holder.mTitle = ((TextView) convertView
						.findViewById(R.id.itemFloor));
				holder.mUnitNo = ((TextView) convertView
						.findViewById(R.id.shopName));

			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreDetail data = getItem(position);

		// The holder was filled for this same layout, so mUnitNo is non-null only in the content
		// branch.
		switch (getItemViewType(position)) {
		case 0: // ROW_TITLE
			holder.mTitle.setText(data.title);
			break;
		case 1: // ROW_CONTENT
			holder.mTitle.setText(data.title);
			holder.mUnitNo.setText(data.unitNo);

			break;

		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return listData.get(position).isTitle ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class ViewHolder {
		TextView mTitle = null;
		TextView mUnitNo = null;

	}

}
