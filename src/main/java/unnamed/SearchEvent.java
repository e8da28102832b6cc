/*
 * An immutable record of one search, fixed at construction: the sender, the keyword the result
 * lists load, and where the search began, which is used for analytics.
 */
package unnamed;

/**
 * A search run from the search page; the result lists load the keyword.
 */
public class SearchEvent {
    private final Object sender;
    private final String keyword;
    private final String source;

    /**
     * @param source where the search began ("搜索词", "搜索结果", "历史搜索词"), for the analytics
     */
    public SearchEvent(Object sender, String keyword, String source) {
        this.sender = sender;
        this.keyword = keyword;
        this.source = source;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSource() {
        return source;
    }
}
