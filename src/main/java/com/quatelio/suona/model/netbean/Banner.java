/*
 * Plain holder for one banner entry, exposed through getters and setters.
 */
package com.quatelio.suona.model.netbean;

public class Banner {
    private int genre; //类型(0-内部详情,1-影片,2-影人,3-跳转)
    private String bannerId; //ID
    private String bannerUrl; //banner资源
    private String topicId;   //专题ID
    private String bannerLink;  //跳转链接
    private String topicTitle;

    /**
     * topicTitle has a getter but no setter, so outside code can only read it.
     */
    public String getTopicTitle() {
        return topicTitle;
    }

    public int getGenre() {
        return genre;
    }

    /**
     * Stores any int, since nothing here checks genre against its listed codes or ties it to the
     * link or topic fields.
     */
    public void setGenre(int genre) {
        this.genre = genre;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
