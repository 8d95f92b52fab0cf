/*
 * Builds list rows for StoreDetail items, each row showing only the item's title in the
 * item_category_header layout. Recycled row views keep a ViewHolder in their tag, so the title
 * view is looked up once per inflated row and reused later.
 */
package com.seldavo.shop.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavo.model.StoreDetail;
import com.seldavo.sungeiwang.R;

import java.util.List;

/**
 * Shop Floor Adapter
 */
public class CategoryShopFloorAdapter extends ArrayAdapter<StoreDetail> {
	List<StoreDetail> listData;
	LayoutInflater inflater;
	ViewHolder holder = null;
	
	public CategoryShopFloorAdapter(Context context, List<StoreDetail> listData) {
		// Resource id 0 is passed because getView inflates its own layout rather than using the
		// ArrayAdapter default.
		super(context, 0, listData);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        this.listData = listData;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_category_header, parent, false);
            holder.mTitle = (TextView) convertView.findViewById(R.id.itemFloor);
            convertView.setTag(holder);
        }

        else {
            // A recycled row already has its holder in the tag, set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        StoreDetail data = getItem(position);
        holder.mTitle.setText(data.title);

        return convertView;
    }

    /**
     * Caches the row's text views; getView sets only mTitle.
     */
    class ViewHolder {
        TextView mTitle = null;
        TextView mUnitNo = null;
    }
}
