/*
 * Private-field film record with a getter and setter for each field except director, which has
 * only a getter; it is typed over a list of itself, so one search response holds several of these.
 * Numeric-looking values such as id, distinguish, noteCount and total are kept as strings, so
 * callers must parse them before any arithmetic or numeric comparison.
 */
package com.quatelio.suona.model.netbean;

import com.feimulibrary.http.model.BaseBean;

import java.util.List;

public class SearchFilm extends BaseBean<List<SearchFilm>> {

    /**
     * "name": "流浪地球",
     * "director": "郭帆/弗拉德·奥哈涅相",
     * "starring": "吴京/屈楚萧/李光洁",
     * "distinguish": "11",
     * "id": "136",
     * "noteCount": "2"
     */

    private String name;
    /**
     * Cover image address; not part of the sample above.
     */
    private String coverUrl;
    private String director;
    private String starring;
    private String distinguish;
    private String id;
    private String noteCount;
    /**
     * Also missing from the sample; as a string, an absent value reads as null rather than zero.
     */
    private String total;

    /**
     * 影院
     */
    private String themeName;

    /**
     * 城市
     */
    private String productionAddress;

    /**
     * 时间
     */
    private String premiereAt;

    /**
     * The only accessor for director; with no setter, it can change only through the field inside
     * this class.
     */
    public String getDirector() {
        return director;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getProductionAddress() {
        return productionAddress;
    }

    public void setProductionAddress(String productionAddress) {
        this.productionAddress = productionAddress;
    }

    public String getPremiereAt() {
        return premiereAt;
    }

    public void setPremiereAt(String premiereAt) {
        this.premiereAt = premiereAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarring() {
        return starring;
    }

    public void setStarring(String starring) {
        this.starring = starring;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public String getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(String noteCount) {
        this.noteCount = noteCount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
