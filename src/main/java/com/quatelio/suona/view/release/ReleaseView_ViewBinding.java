/*
 * Wires ReleaseView's widget fields to the views in an inflated layout, and later clears them. The
 * constructor looks up each bound id under source and casts it to its field's type, so a missing
 * or mistyped view fails at bind time with a message naming the field. unbind nulls every field
 * and drops the target, which makes a second unbind throw.
 */
package com.quatelio.suona.view.release;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quatelio.suona.R;
import com.quatelio.suona.player.FMVideoPlayer;
import com.quatelio.suona.view.weidget.KeyboardLayout;
import com.quatelio.suona.view.weidget.SquareProcessView;
import com.quatelio.suona.view.weidget.addpic.AddPicView;

import butterknife.internal.Utils;

/**
 * T lets subclasses of ReleaseView reuse the same binding.
 */
public class ReleaseView_ViewBinding<T extends ReleaseView> implements Unbinder {
    protected T target;

    @UiThread
    public ReleaseView_ViewBinding(T target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws when the id is absent or the view has another type;
        // the quoted field name goes into that message.
        target.editRelease = Utils.findRequiredViewAsType(source, R.id.edit_release, "field 'editRelease'", EditText.class);
        target.addPicView = Utils.findRequiredViewAsType(source, R.id.add_pic_view, "field 'addPicView'", AddPicView.class);
        target.addTitle = Utils.findRequiredViewAsType(source, R.id.add_title, "field 'addTitle'", KeyboardLayout.class);
        target.fmVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video, "field 'fmVideoPlayer'", FMVideoPlayer.class);
        target.jinhao = Utils.findRequiredViewAsType(source, R.id.jinhao, "field 'jinhao'", ImageView.class);
        target.topicTitle = Utils.findRequiredViewAsType(source, R.id.topic_title, "field 'topicTitle'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.release = Utils.findRequiredViewAsType(source, R.id.release, "field 'release'", TextView.class);
        target.topicTip = Utils.findRequiredViewAsType(source, R.id.topic_tip, "field 'topicTip'", TextView.class);
        target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
        target.sqareProcess = Utils.findRequiredViewAsType(source, R.id.sqareProcess, "field 'sqareProcess'", SquareProcessView.class);
        target.videoParent = Utils.findRequiredViewAsType(source, R.id.video_parent, "field 'videoParent'", FrameLayout.class);
        target.thumbTip = Utils.findRequiredViewAsType(source, R.id.thumb_tip, "field 'thumbTip'", TextView.class);
        target.filmName = Utils.findRequiredViewAsType(source, R.id.film_name, "field 'filmName'", TextView.class);
        target.chooseFilm = Utils.findRequiredViewAsType(source, R.id.choose_film, "field 'chooseFilm'", LinearLayout.class);
        target.filmIcon = Utils.findRequiredViewAsType(source, R.id.film_icon, "field 'filmIcon'", ImageView.class);
        target.xinhao = Utils.findRequiredViewAsType(source, R.id.xinhao, "field 'xinhao'", TextView.class);
        target.chooseArrow = Utils.findRequiredViewAsType(source, R.id.choose_arrow, "field 'chooseArrow'", ImageView.class);
        target.deleteVideo = Utils.findRequiredViewAsType(source, R.id.delete_video, "field 'deleteVideo'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against double unbinding; the target reference is the only state that records
        // whether bindings still exist.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editRelease = null;
        target.addPicView = null;
        target.addTitle = null;
        target.fmVideoPlayer = null;
        target.jinhao = null;
        target.topicTitle = null;
        target.cancel = null;
        target.release = null;
        target.topicTip = null;
        target.textCount = null;
        target.sqareProcess = null;
        target.videoParent = null;
        target.thumbTip = null;
        target.filmName = null;
        target.chooseFilm = null;
        target.filmIcon = null;
        target.xinhao = null;
        target.chooseArrow = null;
        target.deleteVideo = null;

        // Dropping the target last lets the check above catch any later call.
        this.target = null;
    }
}
