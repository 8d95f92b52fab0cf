/*
 * Builds the storage paths once, at class load: a MallDirectory folder on external storage and its
 * FloorPlan and Promotion subfolders.
 */
package com.seldavo.model;

import android.os.Environment;

public class Content {
    public static String appSdcardPath = Environment.getExternalStorageDirectory() + "/" + "MallDirectory";
    public static String floorPlanPath = appSdcardPath + "/" + "FloorPlan";
    public static String promotionPath = appSdcardPath + "/" + "Promotion";
}
