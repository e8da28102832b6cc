/*
 * Keeps the cached record of failed note posts, either adding a post and saving or saving a given
 * history as it is.
 */
package unnamed;

import android.util.Log;

import com.quatelio.suona.model.other.ReleaseFail;
import com.quatelio.suona.model.other.ReleasePost;

/**
 * 记录发布笔记失败的历史发布 存储在本地
 */
public class ReleaseFailRecorder {

    /**
     * Synchronized on the class, so concurrent load-add-save sequences do not interleave.
     */
    public static synchronized ReleaseFail record(ReleasePost post, ReleaseFail recordHistory) {
        // Logs a stack trace at error level on every call.
        Log.e("soar", "release --- ", new Throwable());

        // A passed history is saved as given and post is ignored.
        if (recordHistory != null) {
            CacheManager.getInstance().save(recordHistory);
            return recordHistory;
        }
        ReleaseFail history = CacheManager.getInstance().load(ReleaseFail.class);

        if (history == null){
            history = new ReleaseFail();
        }

        // A null post returns the loaded or new history without saving it.
        if (post == null){
            return history;
        }
        history.failList.add(post);
        CacheManager.getInstance().save(history);
        return history;
    }
}
