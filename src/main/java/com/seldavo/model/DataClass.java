/*
 * Flat record that Gson fills from each element of the GetJsonDataResult list in
 * DataHandler.onReady. One class carries the fields of every list, so a given response fills only
 * some fields and leaves the rest null. Field names must match the JSON keys exactly, including
 * case.
 */
package com.seldavo.model;

public class DataClass {
    public String CategoryID;
    public String CategoryName;
    public String ShortName;
    public String Type;
    public String Active;
    public String CreatedBy;
    public String CreatedTimestamp;
    public String UpdatedBy;
    public String UpdatedTimestamp;
    public String UDF1;
    public String UDF2;
    public String UDF3;
    public String UDF4;
    public String UDF5;
    public String UDF6;
    public String UDF7;
    public String UDF8;
    public String FloorID;
    public String FloorName;
    public String FloorImage;
    public String PublishFrom;
    public String PublishTo;
    public String InternalID;
    public String UnitID;
    public String UnitNo;
    /**
     * X and Y arrive as text, like every field here, and need parsing before numeric use.
     */
    public String X;
    public String Y;
    public String ZoneID;
    public String UnitImage;
    public String PromotionID;
    public String PromotionDetailID;
    public String Contact;
    public String Title;
    public String ImagePath;
    public String Value;
    public String ZoneName;
    public String ZoneImage;
    public String UnitName;

    public String ConfigType;
    public String ConfigCode;
    public String ConfigName;
	
	//Date
	public String CATEGORY_LIST_DATE;
	public String FLOOR_LIST_DATE;
	public String UNIT_LIST_DATE;
	public String ZONE_LIST_DATE;
	public String PROMOTION_DATE;
	public String GENERAL_CONFIG_DATE;
}
