/*
 * Serializable film summary, so it can be stored in an Intent or Bundle as a whole.
 */
package com.quatelio.suona.model.netbean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class FilmInfo implements Serializable {
    public String id;
    public String coverUrl;      //笔记封面
    public String name;        //笔记title
    public String distinguish;  //笔记题材
    public String productionAddress;   //国家
    public String premiereAt;//上映时间
    public String themeName;   //题材
    /**
     * Maps the JSON key class, a Java keyword that cannot be a field name, onto flag.
     */
    @SerializedName(value="class")
    public String flag;
    public String noteCount; //笔记数
    public String starring;//主演
    public String total;

}
