/*
 * Public mutable count and label with getters. With no constructor, count starts at 0 and label at
 * null.
 */
package unnamed;

public class CountedText {
    public int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public String label;
}
