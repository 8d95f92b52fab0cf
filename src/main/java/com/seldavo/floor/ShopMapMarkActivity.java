/*
 * Displays one floor plan with a position marker painted into it. onCreate reads four string
 * extras (map number, marker x and y, floor name) and shows the floor name in bold white as the
 * action bar title. It then decodes the chosen plan and passes it with the marker image to doodle,
 * which returns a new bitmap shown in the PhotoView. Because the marker is part of the bitmap, it
 * pans and zooms with the map.
 */
package com.seldavo.floor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldavo.model.Content;
import com.seldavo.model.MyActivity;
import com.seldavo.sungeiwang.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShopMapMarkActivity extends MyActivity {
    PhotoView mImageMap;
    ImageView mMark;
    int oX,oY;
    /**
     * All four extras are read as strings, so callers must put text values such as "120", not
     * ints.
     */
    public static String sX = "x"; //referral key for Marker X Position
    public static String sY = "y"; //referral key for Marker Y Position
    public static String selectMap = "map";
    public static String sFloorName = "FloorName";
    String floorName;
    private PhotoViewAttacher mAttacher;

    int select;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);
        mImageMap = (PhotoView)findViewById(R.id.imageMap);
        mMark = (ImageView)findViewById(R.id.mark);
        // The separate mark view stays hidden because the marker is drawn into the map bitmap
        // instead.
        mMark.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Each extra must be present, and the three numeric ones must be integer text, or onCreate
        // throws.
        select = Integer.parseInt(intent.getStringExtra(selectMap));
        oX = Integer.parseInt(intent.getStringExtra(sX).toString());
        oY = Integer.parseInt(intent.getStringExtra(sY).toString());
        floorName = intent.getStringExtra(sFloorName).toString();

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.where_am_i_title_bg));

        getSupportActionBar().setTitle(Html
                .fromHtml("<font color='#FFFFFF'>" + "<b>" + floorName + "</b>"
                        + "</font>"));

        Bitmap mark = BitmapFactory.decodeResource(getResources(),
                R.drawable.we_are_here);

        Bitmap bm = null;


        // Map numbers 1 to 8 pick the same files, in the same order, as indexes 0 to 7 in
        // ShopFloorMapFragment.
        switch(select)
        {
            case 1:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_C_B1.png");
                break;
            case 2:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_LG.png");
                break;
            case 3:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_G.png");
                break;
            case 4:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_1.png");
                break;
            case 5:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_2.png");
                break;
            case 6:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_3.png");
                break;
            case 7:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_4.png");
                break;
            case 8:
                bm = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_6.png");
                break;
        }

        // doodle needs a decoded map, so select must be 1 to 8 and the file must decode.
        Bitmap mdBitmap = doodle(bm, mark);
        mImageMap.setImageBitmap(mdBitmap);
    }

    /**
     * Places a view by margins: left and top become x and y, and right and bottom add the width
     * and height from its current params. The view must already have layout params, and the result
     * is rebuilt as RelativeLayout.LayoutParams.
     */
    public void setLayout(View view, float x, float y) {

        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
                view.getLayoutParams());
        marginParams.setMargins((int) x, (int) y, (int) x + marginParams.width,
                (int) y + marginParams.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                marginParams);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Measures with an unspecified spec so the view reports the width it wants, ignoring any
     * parent limit. This overwrites the view's stored measured size.
     */
    public static int getWidth(View view) {
        int WRAP_CONTENT = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED);
        view.measure(WRAP_CONTENT, WRAP_CONTENT);

        return view.getMeasuredWidth();
    }


    /**
     * Returns a fresh ARGB_8888 bitmap the size of src, with src at the origin and the marker
     * drawn over it. For example, a 40 by 60 marker at point (200, 300) gets its top-left at (180,
     * 240); an odd width such as 41 halves down to 20.
     */
    public Bitmap doodle(Bitmap src, Bitmap watermark) {
        //CALCULATE WIDTH AND HEIGHT
        int w = src.getWidth();
        int h = src.getHeight();

        //CREATE TRASPARENT BITMAP FROM EXISTING IMAGE TO DRAW ON TO
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //NOW CREATE NEW CANVAS AND BIND THE NEW BITMAP (TRANSPARENT) TO IT FOR DRAWING
        Canvas canvas = new Canvas(newBitmap);

        //DRAW THE IMAGE TO DRAW ON
        canvas.drawBitmap(src, 0f, 0f, null);

        // marker is centred horizontally on the point, with its bottom edge on it
        canvas.drawBitmap(watermark, oX - (watermark.getWidth() >> 1), oY - watermark.getHeight(), null);
        //SAVE ALL
        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();
        // The marker bitmap is freed here, so callers must pass one they no longer need, as
        // onCreate does by decoding it fresh each time.
        watermark.recycle();

        return newBitmap;
    }


}
