/*
 * List adapter that shows one promotion header per row: its title, plus its publish-from and
 * publish-to dates on two lines. Rows reuse recycled views through a ViewHolder stored as the
 * view's tag, so findViewById runs only when a new row view is inflated.
 */
package com.seldavo.sungeiwang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavo.model.StoreDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PromotionEventsAdapter extends ArrayAdapter<StoreDetail>{
	
	List<StoreDetail>listData;
	LayoutInflater inflater;	
	/**
	 * Although this is a field, getView assigns it at the start of every call, so it always refers
	 * to the row being bound.
	 */
	ViewHolder holder = null;
	
	public PromotionEventsAdapter(Context context,List<StoreDetail> listData) {
		
		// The resource id is 0 because getView inflates item_promotion itself rather than letting
		// ArrayAdapter do it.
		super(context, 0, listData);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listData = listData;

	}
	
	
	
	class ViewHolder
	{
		
		TextView mTitle = null;
        TextView mPromotionDate =null;

	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView== null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_promotion, parent, false);
			holder.mTitle= (TextView)convertView.findViewById(R.id.itemFloor);
			holder.mPromotionDate= (TextView)convertView.findViewById(R.id.promotionDate);
			convertView.setTag(holder);
			
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
	
		StoreDetail data = getItem(position);
		
		// Dates are stored as yyyy-MM-dd text and shown with the MMM-dd pattern, that is, a month
		// abbreviation in the default locale, a dash and a two-digit day.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			Date datePublishFrom=formatter.parse(data.PublishFrom);
			Date datePublishTo=formatter.parse(data.PublishTo);
			
			 SimpleDateFormat Fmt=new SimpleDateFormat("MMM-dd");
			 String sPublishFrom  = Fmt.format(datePublishFrom);
			 String sPublishTo  = Fmt.format(datePublishTo);
			 
		 holder.mPromotionDate.setText(sPublishFrom + "\n" + sPublishTo);
		 
		} catch (ParseException e) {
			// If either date fails to parse, the date text is left as it was; the title is still
			// set below.
			e.printStackTrace();
		}

	    holder.mTitle.setText(data.title);
		
		return convertView;
	}

	
	
}
