package unnamed;

/**
 * The home tab was tapped twice: the visible list scrolls to the top and refreshes.
 */
public class HomeDoubleTapEvent {
}
