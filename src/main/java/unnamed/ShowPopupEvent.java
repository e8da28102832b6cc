package unnamed;

public class ShowPopupEvent {
    private boolean show;

    public boolean isShow() {
        return show;
    }
}
