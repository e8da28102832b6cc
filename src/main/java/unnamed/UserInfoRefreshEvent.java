package unnamed;

/**
 * The user info is to be loaded again.
 */
public class UserInfoRefreshEvent {
}
