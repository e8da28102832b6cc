package unnamed;

/**
 * A row of a choose-list dialog: its text and its text colour resource.
 */
public interface ChooseItem {
    String getContentText();

    int getColor();
}
