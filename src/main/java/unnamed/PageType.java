/*
 * Named page contexts passed with navigation and note options, such as RELEASE for the login
 * screen and DEFAULT in NoteOpenOptions.
 */
package unnamed;

import java.io.Serializable;

public enum PageType implements Serializable {

    INDEX_PAGE, OTHER_NOTE_LIST, OTHER_FOLDER, MINE_FOLDER, MINE_NOTE_LIST, RELEASE, DEFAULT, MINE, HEARSOUND, BANNER, HOME, SETUP, OTHER_CENTER, MY_FILM_ZOOM

}
