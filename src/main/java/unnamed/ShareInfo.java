/*
 * A mutable bag of share fields filled in by the caller; every field starts as null except
 * extraText, which starts empty.
 */
package unnamed;

/**
 * What the share sheet shares.
 */
public class ShareInfo {
    /**
     * The link.
     */
    public String url;
    /**
     * The shared note, user, topic or folder; sent with noteType in the share report.
     */
    public String noteId;
    /**
     * The kind of item named by noteId; the share report sends both together.
     */
    public String noteType;
    public String title;
    /**
     * The short text under the title.
     */
    public String text;
    /**
     * The long text with the link, for Weibo.
     */
    public String weiboText;
    public String imageUrl;
    /**
     * The picture for Weibo.
     */
    public String weiboImageUrl;
    public String extraText = "";
}
