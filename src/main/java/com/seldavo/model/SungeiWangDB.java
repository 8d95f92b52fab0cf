/*
 * ActiveAndroid model stored in the CategoryList table. Each annotated field is a column of the
 * same name, matching the first seventeen fields of DataClass, and getData reads rows back by
 * category.
 */
package com.seldavo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "CategoryList")
public class SungeiWangDB extends Model {

    @Column(name = "CategoryID")
    public String CategoryID;

    @Column(name = "CategoryName")
    public String CategoryName;

    @Column(name = "ShortName")
    public String ShortName;

    @Column(name = "Type")
    public String Type;

    @Column(name = "Active")
    public String Active;

    @Column(name = "CreatedBy")
    public String CreatedBy;

    @Column(name = "CreatedTimestamp")
    public String CreatedTimestamp;

    @Column(name = "UpdatedBy")
    public String UpdatedBy;

    @Column(name = "UpdatedTimestamp")
    public String UpdatedTimestamp;

    @Column(name = "UDF1")
    public String UDF1;

    @Column(name = "UDF2")
    public String UDF2;

    @Column(name = "UDF3")
    public String UDF3;

    @Column(name = "UDF4")
    public String UDF4;

    @Column(name = "UDF5")
    public String UDF5;

    @Column(name = "UDF6")
    public String UDF6;

    @Column(name = "UDF7")
    public String UDF7;

    @Column(name = "UDF8")
    public String UDF8;

    /**
     * Returns every stored row whose CategoryID equals id. The value is bound to the ? placeholder
     * rather than spliced into the SQL, and it compares as text.
     */
    public static List<SungeiWangDB> getData(String id) {
        return new Select().from(SungeiWangDB.class).where("CategoryID = ?", id).execute();
    }

}
