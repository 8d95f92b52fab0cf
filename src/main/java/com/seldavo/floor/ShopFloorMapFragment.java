/*
 * Shows one floor plan in a fragment: onCreateView inflates the layout, reads an integer floor
 * index from the fragment arguments, decodes the matching PNG from the folder in
 * Content.floorPlanPath and puts it into the ImageView. Indexes 0 to 7 pick a file; any other
 * value leaves the image unset, but the view is still returned.
 */
package com.seldavo.floor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldavo.model.Content;
import com.seldavo.sungeiwang.R;

public class ShopFloorMapFragment extends Fragment {

    ImageView mImageMap;
    /**
     * Callers must store the index as an int under this key. Its text differs from the constant's
     * name, so use the constant, not the text.
     */
    public static final String ARG_FLOOR_NUMBER = "planet_number";
    int select;
    Bitmap bitmap;

    /**
     * Android recreates fragments through a public no-argument constructor, so the index has to
     * travel in the arguments bundle.
     */
    public ShopFloorMapFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_floor_map, container, false);
        mImageMap = (ImageView) v.findViewById(R.id.imageMap);

        // Arguments must be set before the fragment is shown; a missing key reads as 0, which
        // picks the first plan.
        select = getArguments().getInt(ARG_FLOOR_NUMBER);
        bitmap = null;
        switch (select) {
            case 0:
                // decodeFile gives null when the file is absent or cannot be decoded, so a missing
                // plan shows an empty image instead of throwing.
                bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_C_B1.png");
                mImageMap.setImageBitmap(bitmap);
                break;
            case 1:
                bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_LG.png");
                mImageMap.setImageBitmap(bitmap);
                break;
            case 2:
                bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_G.png");
                mImageMap.setImageBitmap(bitmap);
                break;
            case 3:
                bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_1.png");
                mImageMap.setImageBitmap(bitmap);
                break;
            case 4:
                bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_2.png");
                mImageMap.setImageBitmap(bitmap);
                break;
            case 5:
                bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_3.png");
                mImageMap.setImageBitmap(bitmap);
                break;
            case 6:
				bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_4.png");
                mImageMap.setImageBitmap(bitmap);
                break;
            case 7:
				bitmap = BitmapFactory.decodeFile(Content.floorPlanPath + "/" + "floor_plan_6.png");
                mImageMap.setImageBitmap(bitmap);
                break;
        }
        return v;
    }

}
