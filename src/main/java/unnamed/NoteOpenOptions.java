/*
 * Options for opening a Note: the note, whether to auto-play, and a PageType. The four
 * constructors cover the combinations. An option not passed keeps its default, PageType.DEFAULT or
 * autoPlay false, and no setter can change it afterwards.
 */
package unnamed;

import com.quatelio.suona.model.netbean.Note;

public class NoteOpenOptions {

    public PageType getPageType() {
        return pageType;
    }

    /**
     * The constructors that take no PageType leave this default in place; one that receives null
     * stores null.
     */
    private PageType pageType = PageType.DEFAULT;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    private boolean autoPlay;

    public Note getNote() {
        return note;
    }

    private Note note;

    public NoteOpenOptions(Note note) {
        this.note = note;
    }

    public NoteOpenOptions(Note note, PageType pageType) {
        this.note = note;
        this.pageType = pageType;
    }

    public NoteOpenOptions(Note note, boolean autoPlay) {
        this.note = note;
        this.autoPlay = autoPlay;
    }

    public NoteOpenOptions(Note note, boolean autoPlay, PageType pageType) {
        this.note = note;
        this.autoPlay = autoPlay;
        this.pageType = pageType;
    }
}
