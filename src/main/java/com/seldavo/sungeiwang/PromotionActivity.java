/*
 * Shows the detail entries of one promotion as swipeable pages with a row of dot indicators, and
 * lets the user share their images. onCreate reads the promotion ID and title from the launching
 * intent and loads the matching PromotionDetail rows into listData. It then builds one dot per row
 * and hands the rows to ZonePagerAdapter, which creates one detail fragment per row. Page changes
 * repaint the dots so only the selected one is white. The Share menu item looks up each row's
 * image file name, turns it into a file URI under Content.promotionPath, and sends them all in one
 * multiple-send intent.
 */
package com.seldavo.sungeiwang;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldavo.model.Content;
import com.seldavo.model.DBManager;
import com.seldavo.model.MyActivity;
import com.seldavo.model.StoreDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/*
 * Promotion Events Listed based on promotion Id
 */
public class PromotionActivity extends MyActivity {

	//Initialization
	StoreDetail data;
	/**
	 * One entry per PromotionDetail row of the current promotion, in cursor order; the dots, the
	 * pager pages and the shared images are all indexed by position in this list.
	 */
	List<StoreDetail> listData;
	ZonePagerAdapter mZonePagerAdapter;
	ViewPager mViewPager;
	/**
	 * Intent extra key for the promotion ID; PromotionEventsFragment uses this key, and the one
	 * below, when it starts this activity.
	 */
	public static String PromotionID = "PromotionID";
	public static String Title = "Title";
	String sPromotionID, sTitle;

	//dots
	int selectSharePage;
	 private ImageView mImageView;
	 private ImageView[] mImageViews;
	 private ImageView imageHolder;

	 private ViewGroup mainViewGroup;
	 private ViewGroup indicatorViewGroup;
	 LayoutInflater mInflater;
	 
	 SQLiteDatabase database;
	 
	  List<Uri> imageUri = null;
	  /**
	   * getPromotionImageUrl only appends to this list, so callers replace it with a new list
	   * before each round of lookups.
	   */
	  ArrayList<Uri> imageUris ;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(getString(R.string.promotion));
		
		listData = new ArrayList<StoreDetail>();
		imageUri = new ArrayList<Uri>();
		// Opened here and closed right after the query below; getPromotionImageUrl reuses this
		// field for a connection of its own on every call.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME,null);
		
		
		Intent intent = getIntent();
		sPromotionID = intent.getStringExtra(PromotionID);
		sTitle = intent.getStringExtra(Title);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.promotion_events_title_bg));
        getSupportActionBar().setTitle( Html.fromHtml("<font color='#FFFFFF'><b>" + sTitle + "</b></font>"));
		
		// Only PromotionDetailID is kept per row; each detail fragment looks up the rest by that
		// ID.
		Cursor cursor = database.rawQuery("SELECT * FROM PromotionDetail where PromotionID = ?",new String[]{sPromotionID});
		
		while (cursor.moveToNext()) {
		
			data = new StoreDetail();
			data.PromotionDetailID = cursor.getString(cursor.getColumnIndex("PromotionDetailID")); 
			data.isTitle = false;
			listData.add(data);
		
		}
		cursor.close();
		database.close();
		
		// One dot per detail row; with no rows the array is empty, the loop below adds nothing and
		// no image is set on imageHolder.
		mImageViews = new ImageView[listData.size()];

		mInflater=getLayoutInflater();
		mainViewGroup=(ViewGroup) mInflater.inflate(R.layout.activity_promotion, null);				
		
		mViewPager = (ViewPager) mainViewGroup.findViewById(R.id.pager);
		
        indicatorViewGroup=(ViewGroup) mainViewGroup.findViewById(R.id.mybottomviewgroup);
        // An alpha of 200 out of 255 leaves the indicator bar background partly see-through.
        indicatorViewGroup.getBackground().setAlpha(200);
        	    
        imageHolder = (ImageView) mainViewGroup.findViewById(R.id.image);
        
        
	    for (int i = 0; i < mImageViews.length; i++) {
	        mImageView = new ImageView(this);
	        // LayoutParams sizes are in pixels, so each dot is 20 by 20 pixels, with 120 pixels of
	        // padding on its left and right.
	        mImageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
	        mImageView.setPadding(120, 0, 120, 0);

	        // The first dot starts white because the pager opens on page 0; onPageSelected keeps
	        // the dots in step after that.
	        if (i == 0) {
	            mImageView.setBackgroundResource(R.drawable.white_dot);
	        } else {
	            mImageView.setBackgroundResource(R.drawable.dark_dot);
	        }
	        mImageViews[i] = mImageView;
		    imageUris = new ArrayList<Uri>();

	        getPromotionImageUrl(listData.get(0).PromotionDetailID);
	        imageHolder.setImageURI(imageUris.get(0)); 
	        indicatorViewGroup.addView(mImageViews[i]);	
		
	    	        
	    }
	    
	    setContentView(mainViewGroup);
		
		// The adapter reads the activity's listData field directly; the list passed to its
		// constructor is not stored.
		mZonePagerAdapter = new ZonePagerAdapter(getSupportFragmentManager(),listData);
		mViewPager.setAdapter(mZonePagerAdapter);
	
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
		        // Repaints every dot. With 3 pages and page 1 selected, dot 1 turns white and dots
		        // 0 and 2 turn dark.
		        selectSharePage  = arg0;
		        for (int i = 0; i < mImageViews.length; i++) {
		            if (i == arg0) {
		                mImageViews[i].setBackgroundResource(R.drawable.white_dot);
		            } else {
		                mImageViews[i].setBackgroundResource(R.drawable.dark_dot);
		            }
		        }	
				}
		});
		
		
	}
	
	 
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        // Item id 0 is the value onOptionsItemSelected matches to start sharing.
	        MenuItem save = menu.add(Menu.NONE, 0, 0, "Share")
	            .setIcon(R.drawable.ic_action_social_share);
	        save.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean retValue = true;
	        switch (item.getItemId()) {
	        case 0:
	            // Share
			    imageUris = new ArrayList<Uri>();

				// Collects one file URI per detail row, in list order, into the fresh imageUris
				// list.
				for (int i=0; i< listData.size();i++){
		        getPromotionImageUrl(listData.get(i).PromotionDetailID);
					
				}
				
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		         shareIntent.putExtra(Intent.EXTRA_SUBJECT, sTitle);
		        shareIntent.setType("image/*");
		        startActivity(Intent.createChooser(shareIntent, "Share images to.."));
			       
		    	break;
	        default:
	            // Any other item goes to the superclass, and its result is returned.
	            retValue = super.onOptionsItemSelected(item);
	            break;
	        }
		return retValue;
	    }
	    
	    
		/*
		 * Get Promotion Images 
		 */
		void getPromotionImageUrl(String PromotionDetailID){
			
			database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME,null);
			Cursor cursor = database.rawQuery("SELECT * FROM PromotionDetail where PromotionDetailID = ?",new String[]{PromotionDetailID});
			cursor.moveToFirst();
			
			imageUris.add(Uri.parse("file://"+Content.promotionPath+"/"+FilenameUtils.getName(cursor.getString(cursor.getColumnIndex("ImagePath")))));
			
			cursor.close();
			database.close();
			
		}
		
		
		/*
		 * Pager adapter
		 */
		 class ZonePagerAdapter extends FragmentStatePagerAdapter 
		 {
			 

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			public ZonePagerAdapter(FragmentManager fm,List<StoreDetail>listData) {
				super(fm);
			}

			@Override
			public Fragment getItem(int i) {                
				// FragmentStatePagerAdapter may destroy and recreate page fragments, so each page
				// gets what it needs through arguments: the detail ID under PAGE_COUNT and the
				// promotion title under PAGE_TITLE.
				Fragment fragment = new ShoppingMallDetailActivity();
				Bundle args = new Bundle();
			    args.putString(ShoppingMallDetailActivity.PAGE_COUNT, listData.get(i).PromotionDetailID);
			    args.putString(ShoppingMallDetailActivity.PAGE_TITLE, sTitle);
			    fragment.setArguments(args);
			    return fragment;
			}
			
			@Override
		    public int getCount() {
				return listData.size();
			}
		}

}
