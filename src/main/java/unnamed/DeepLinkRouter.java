/*
 * Dispatches a numeric jump code to the matching screen launcher, passing along whichever of the
 * id, url, entry page and group arguments that screen takes. Codes 2 and 7 both open the web page;
 * 7 first stores the url as the ad page. Any other code does nothing.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.WebActivity;
import com.quatelio.suona.presenter.activity.usercenter.FolderDetailActivity;
import com.quatelio.suona.presenter.activity.usercenter.OtherCenterActivity;

public class DeepLinkRouter {

    // 1：话题详情 2:跳转到H5 3:电影课详情 4:个人中心详情,5:收藏夹精选,6:笔记详情
    public static void route(String id, int jumpPath, String noteId,
                             String directUrl, String entryPage, String groupId, PageType pageType,
                             FragmentActivity activity) {

        switch (jumpPath) {
            case 1:
                TopicDetailActivity.launch(id, entryPage, groupId);
                break;
            case 2://h5
                WebActivity.openWeb(directUrl, noteId, pageType);
                // After the page is opened, reports the url to the event tracker as a shown
                // campaign.
                EventTracker.getInstance().trackShowCampaign(directUrl);
                break;
            case 3://电影课
                // The only branch that uses the activity argument.
                FilmZoomActivity.start(activity, id, entryPage, groupId);
                break;
            case 4://个人中心
                OtherCenterActivity.open(id);
                break;
            case 5://收藏夹 精选
                // Always passes PageType.OTHER_CENTER rather than the pageType argument.
                FolderDetailActivity.start(id, PageType.OTHER_CENTER);
                break;
            case 6://笔记详情
                // Builds a Note holding only the id and entry page, marked with
                // setEmptyWithNoteId; the four string arguments to openNoteDetail are passed
                // empty.
                Note note = new Note();
                note.setEmptyWithNoteId(true);
                note.setEntryPage(entryPage);
                note.setNoteId(id);
                NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
                break;
            case 7:
                // An ad page: WebActivity tracks it while it is open and then clears the flag.
                AppConfig.H5AdPage.pageUrl = directUrl;

                WebActivity.openWeb(directUrl, noteId, pageType);
                break;
        }

    }

}
