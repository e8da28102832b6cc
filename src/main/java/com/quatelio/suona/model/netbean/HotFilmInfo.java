/*
 * Film summary not built on BaseBean: private mr fields behind accessors, plus public theme, cast,
 * country, release and distinguish fields.
 */
package com.quatelio.suona.model.netbean;

public class HotFilmInfo {
    private String mrId;
    private String mrName;//笔记相关的作品名称
    private String mrImg;   //笔记相关的作品图片
    private String mrParticipation;  //笔记相关的作品国家

   public String themeName;   //题材
   public String starring;//主演
   public String productionAddress;   //国家
   public String premiereAt;//上映时间
    /**
     * An int here, while FilmInfo keeps a field of the same name as a string.
     */
    public  int distinguish;

    /**
     * mrId has a getter but no setter, unlike the other private fields.
     */
    public String getMrId() {
        return mrId;
    }

    public String getMrName() {
        return mrName;
    }

    public void setMrName(String mrName) {
        this.mrName = mrName;
    }

    public String getMrImg() {
        return mrImg;
    }

    public void setMrImg(String mrImg) {
        this.mrImg = mrImg;
    }

    public String getMrParticipation() {
        return mrParticipation;
    }

    public void setMrParticipation(String mrParticipation) {
        this.mrParticipation = mrParticipation;
    }


}
