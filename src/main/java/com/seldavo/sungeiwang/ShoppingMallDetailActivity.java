/*
 * Fragment for one pager page of PromotionActivity, showing the promotion title and the image of
 * one promotion detail. The detail ID arrives in the arguments under PAGE_COUNT and the title
 * under PAGE_TITLE. getPromotionImageUrl turns the ID into an image file name, and that file is
 * decoded from Content.promotionPath.
 */
package com.seldavo.sungeiwang;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavo.model.Content;
import com.seldavo.model.DBManager;

import org.apache.commons.io.FilenameUtils;

public class ShoppingMallDetailActivity extends Fragment {
public static String PAGE_TITLE = "TITLE";
public static String PAGE_COUNT = "PAGE_COUNT";


TextView mDetailText;
ImageView mImagePromotion;
String title,select;
Bitmap bitmap = null;

SQLiteDatabase database;
	   
	 
	@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout containing a title and body text.

			View v = inflater.inflate(R.layout.fragment_shopping_mall_detail, container, false);
			Bundle args = getArguments();
			// PAGE_COUNT carries a PromotionDetailID, not a count.
			select=args.getString(PAGE_COUNT);
			title = args.getString(PAGE_TITLE);
			mDetailText = (TextView) v.findViewById(R.id.detailText);
			mImagePromotion = (ImageView) v.findViewById(R.id.imagePromotion);
			
			mDetailText.setText(title);
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
			// and setImageBitmap(null) then leaves the image view empty.
			bitmap = BitmapFactory.decodeFile(Content.promotionPath+"/"+getPromotionImageUrl(select));			
			mImagePromotion.setImageBitmap(bitmap);

			return v;
		

	    }
	
	
	
	
	/*
	 * Get Promotion Images 
	 */
	String getPromotionImageUrl(String PromotionDetailID){
		
		// Opens its own connection and closes it before returning, then reads the first row for
		// the ID. FilenameUtils.getName strips any directories with either separator, so
		// x/y/promo.jpg gives promo.jpg.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME,null);
		Cursor cursor = database.rawQuery("SELECT * FROM PromotionDetail where PromotionDetailID = ?",new String[]{PromotionDetailID});
		cursor.moveToFirst();
		
		String fileName = FilenameUtils.getName(cursor.getString(cursor.getColumnIndex("ImagePath")));
		
		cursor.close();
		database.close();
		
		return fileName;
		
	}
		
	
	
	
	
	
}
