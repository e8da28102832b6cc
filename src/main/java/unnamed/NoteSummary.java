/*
 * Describes a note for display: its kind, title, description, cover and share URLs, sort order,
 * visibility flag and two counts. Every field is private, set only by the constructor and read
 * through getters, with no setters.
 */
package unnamed;

public class NoteSummary {
    public boolean isVisible() {
        return visible;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    private boolean visible;
    private String coverUrl;
    private String shareUrl;
    private int sortOrder;
    /**
     * The arguments land in fields with other names. maxPhotos is stored as pageCount and
     * maxVideos as maxPages, so getPageCount returns the maxPhotos argument and getMaxPages
     * returns maxVideos.
     */
    public NoteSummary(MvpView kind, String title, int maxPhotos, int maxVideos, String
            description, String coverUrl, String shareUrl, int sortOrder, boolean visible) {
        this.kind = kind;
        this.title = title;
        this.pageCount = maxPhotos;
        this.maxPages = maxVideos;
        this.description = description;
        this.coverUrl = coverUrl;
        this.shareUrl = shareUrl;
        this.sortOrder = sortOrder;
        this.visible = visible;
    }

    public String getDescription() {
        return description;
    }

    private String description;


    public String getTitle() {
        return title;
    }

    private String title;

    public int getPageCount() {
        return pageCount;
    }

    private int pageCount;

    public int getMaxPages() {
        return maxPages;
    }

    private int maxPages;

    public MvpView getKind() {
        return kind;
    }

    private MvpView kind;
}
