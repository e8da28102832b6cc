/*
 * Appends a fixed image-processing query to an image url, picking the width and height from the
 * display slot named by ImageType.
 */
package unnamed;

public class ImageUrlBuilder {

    public static String appendStyle(String url, ImageType imageType) {
        // Switching on a null imageType throws NullPointerException; a constant with no case
        // leaves url as given.
        switch (imageType) {

            case GUIDE_SETUP:
                // For example, "a.jpg" becomes "a.jpg?imageView2/2/w/1242/h/2688". Each suffix
                // starts with "?", so it is written for a url that has no query of its own.
                url += "?imageView2/2/w/1242/h/2688";
                break;
            case INTERSET:
                url += "?imageView2/2/w/258/h/366";
                break;
            case BANNER:
                url += "?imageView2/2/w/1035/h/420";
                break;
            case FIND_TOPIC:

                url += "?imageView2/2/w/240/h/240";
                break;
            case ALL_TOPIC:
                url += "?imageView2/2/w/180/h/180";
                break;
            case ADD_TOPIC:
                url += "?imageView2/2/w/120/h/120";
                break;
            case TOPIC_DETAIL:
                url += "?imageView2/2/w/1125/h/1125";
                break;

            // Head images are square, from 600 down to 108 per side.
            case BIG_HEAD_IMG:
                url += "?imageView2/2/w/600/h/600";
                break;
            case CARD_HEAD_IMG:
                url += "?imageView2/2/w/108/h/108";
                break;
            case MESSAGE_HEAD_IMG:
                url += "?imageView2/2/w/144/h/144";
                break;
            case USER_CENTER_HEAD_IMG:
                url += "?imageView2/2/w/168/h/168";
                break;
            case LIST_LONG_IMG:
                url += "?imageView2/2/w/525/h/690";
                break;
            case LIST_VERY_LONG_IMG:
                // LIST_VERY_LONG_IMG and DEFAUT add nothing, so the url comes back unchanged.
                url += "";
                break;

            case LIST_SQUA_IMG:
                url += "?imageView2/2/w/690/h/690";
                break;
            case LIST_WIDE_OMG:
                url += "?imageView2/2/w/690/h/525";
                break;
            case LIST_SMALL_IMG:
                url += "?imageView2/2/w/339/h/339";
                break;
            case LIST_VIDEO_COVER:
                url += "?imageView2/2/w/1038/h/618";
                break;
            case DEFAUT:
                url += "";
                break;
        }
        return url;
    }
}
