/*
 * Builds a cover view for a player showing a film name, episode text and a cover image. The
 * setters only store values and return this for chaining, so they must be called before build.
 * build inflates a new layout, finds the three child views and copies the stored values in. Each
 * build call produces a fresh view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelio.suona.R;

public class PlayerCoverView {
    Context context;
    private TextView nameView;
    private TextView episodeView;
    private ImageView coverImage;

    private View coverView;
    private String filmName;
    private String episode;
    private String coverUrl;


    public PlayerCoverView(Context context) {
        this.context = context;
    }


    /**
     * Name and episode are written only when non-empty, so otherwise the layout's own text stays.
     * The cover image is always loaded, with bg_black_default passed as the default image.
     */
    public View build() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        coverView = inflater.inflate(R.layout.weidget_player_cover, null);
        bindViews();
        if (filmName != null && !CommonUtils.isEmpty(filmName)) {
            nameView.setText(filmName);
        }
        if (episode != null && !CommonUtils.isEmpty(episode)) {
            episodeView.setText(episode);
        }
        ImageLoader.getInstance().loadImage(coverImage.getContext(), coverUrl, coverImage,R.drawable.bg_black_default);
        return coverView;
    }

    private void bindViews() {
        nameView = coverView.findViewById(R.id.tv_film_name);
        episodeView = coverView.findViewById(R.id.tv_film_episode);
        coverImage = coverView.findViewById(R.id.im_cover);
    }

    public PlayerCoverView setFilmName(String filmName) {
        this.filmName = filmName;
        return this;
    }


    public PlayerCoverView setEpisode(String episode) {
        this.episode = episode;
        return this;
    }


    public PlayerCoverView setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }


}
