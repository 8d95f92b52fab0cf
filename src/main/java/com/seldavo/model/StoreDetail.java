/*
 * Plain record of one store entry: mostly text fields mirroring the web data, plus two flags,
 * favorite and isTitle, which both start false.
 */
package com.seldavo.model;

public class StoreDetail {

    public String id;
    public String title;
    public String unitImage;
    public boolean favorite;
    public boolean isTitle = false;
    public String categoryID;
    public String zoneID;
    public String floorID;
    public String unitNo;
    /**
     * Coordinates are kept as text and must be parsed before numeric use.
     */
    public String x;
    public String y;
    public String PromotionID;
    public String type;
    public String active;
    public String contact;
    public String FloorName;
    public String ShortName;
    public String UDF1;
    public String UDF2;
    public String UDF3;
    public String UDF4;
    public String UDF5;
    public String UDF6;
    public String UDF7;
    public String UDF8;
    public String PromotionDetailID;
    public String InternalID;
    public String CreatedBy;
    public String CreatedTimestamp;
    public String UpdatedBy;
    public String UpdatedTimestamp;
    public String PublishFrom;
    public String PublishTo;
}
