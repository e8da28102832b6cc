/*
 * Immutable message from the date picker. It carries the chosen date both as text and as
 * milliseconds, plus the view that opened the picker, so a subscriber can act only on dates picked
 * for its own view.
 */
package unnamed;

/**
 * A date picked in the date picker that a view opened.
 */
public class DateSelectEvent {
    private final BaseToolbarView source;
    private final String tag;
    private final String value;
    private final long millis;

    /**
     * @param value the date as "yyyy-MM-dd"
     */
    public DateSelectEvent(BaseToolbarView source, String tag, String value, long millis) {
        this.source = source;
        this.tag = tag;
        this.value = value;
        this.millis = millis;
    }

    public BaseToolbarView getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }
}
