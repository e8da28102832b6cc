/*
 * Shows a scrolling list of notes with a header strip of hot films, auto-plays videos as the list
 * scrolls, and sends taps on a note or its child views to detail screens, menus, sharing and like
 * events. initView must build the note adapter first, because the video player setup and the
 * header setup both attach to it. The fragment fills the list through replaceNotes and appendNotes
 * and later calls back into removeCurrentNote, onDeleteSuccess, onRemoveSuccess and
 * updatePraiseState. Those callbacks use selectedPosition, set on each child tap, as an index into
 * both the notes list and the adapter, so the two must stay in the same order. pageType picks the
 * tab and entry-page labels, while the fragment's getFromType picks the empty views and the
 * blocking rules.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.HotFilmAdapter;
import com.quatelio.suona.adapter.NoteAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.HotFilm;
import com.quatelio.suona.model.netbean.HotFilmInfo;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.FilmZoomActivity;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.activity.VideoDetailActivity;
import com.quatelio.suona.presenter.fragment.FragmentCollectNote;
import com.quatelio.suona.presenter.fragment.FragmentFollowed;
import com.quatelio.suona.view.weidget.CustomVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.bravofen.encryption.RSAHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AlbumLabel;
import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.ChooseItem;
import unnamed.ConfirmListener;
import unnamed.CommonUtils;
import unnamed.CountedRef;
import io.reactivex.Observable;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import io.reactivex.ObservableEmitter;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.ItemChooseListener;
import unnamed.JsonUtil;
import unnamed.LikeEvent;
import unnamed.LogUtil;
import unnamed.NoteEmptyEvent;
import unnamed.NoteOpenOptions;
import unnamed.PageType;
import unnamed.ShareInfo;
import unnamed.UserSession;
import unnamed.VideoAutoPlayManager;

/**
 * Inflates fragment_followed and hides the toolbar in initView; every later method assumes
 * initView has run.
 */
public class FollowedView extends BaseToolbarView {

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;

  @BindView(R.id.rv_auto)
  RecyclerView rvAuto;

  /**
   * The scroll listener reads visible item positions from this manager on every scroll.
   */
  LinearLayoutManager layoutManager;


  NoteAdapter noteAdapter;

  private HotFilmAdapter hotFilmAdapter;

  RecyclerView hotTopicsRecyclerView;
  /**
   * Same order as the adapter's data. It is assigned only by replaceNotes when the list is
   * non-empty and by updateNote, which copies it from the adapter.
   */
  ArrayList<Note> notes;

  /**
   * Created in initVideoPlayer with a band of the screen; it decides which item's video plays.
   */
  public VideoAutoPlayManager videoScrollHelper;

  /**
   * Set by showNoteMenu and read by the collect, delete and report handlers after the user picks a
   * menu item.
   */
  Note selectedNote;
  /**
   * The like layout from the last lay_praise tap; updatePraiseState finds its icon and count views
   * inside it.
   */
  private LinearLayout praiseLayout;
  private TextView hotTitleView;

  View headerView;

  LinearLayoutManager headerLayoutManager;

  public boolean editable;
  String sourcePage = "";

  /**
   * While true, onScrolled does not pass scroll positions to videoScrollHelper; scroll state
   * changes are still passed on.
   */
  boolean scrollLocked = false;
  /**
   * Adapter position from the last child tap, including header-free data indexes used by the
   * removal and like callbacks.
   */
  private int selectedPosition;
  /**
   * Chooses the analytics labels for likes and collects, adds a share callback, and gates
   * bindHotFilm.
   */
  private boolean fromIndex;
  /**
   * DEFAULT matches no case in the label switches, so notes get no entry page and the adapter gets
   * no tab until setPageType is called.
   */
  private PageType pageType = PageType.DEFAULT;
  private String ownerId;
  /**
   * Filled by bindHotFilm and sent to FilmZoomActivity when a hot film is tapped; it stays empty
   * until then.
   */
  private String filmSectionTitle = "";
  private View topicLayout;

  public void setSourcePage(String sourcePage) {
    this.sourcePage = sourcePage;
  }

  /**
   * Only stores the flag; it does not change any view.
   */
  public void showNetError(boolean editable) {
    this.editable = editable;
  }

  public void setFromIndex(boolean fromIndex) {
    this.fromIndex = fromIndex;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_followed;
  }

  @Override
  public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
    super.initView(inflater, args);

    // setupAdapter must run first: initVideoPlayer hands videoScrollHelper to noteAdapter, and
    // initHeaderView adds its header to noteAdapter.
    getToolbar().setBarVisible(false);
    setupAdapter();
    initVideoPlayer();
    initHeaderView();
  }

  @Override
  public BaseQuickAdapter getAdapter() {
    return noteAdapter;
  }

  public Note getSelectedNote() {
    return selectedNote;
  }

  private void setupAdapter() {
    layoutManager = new LinearLayoutManager(getActivity2());
    rvAuto.setLayoutManager(layoutManager);

    noteAdapter = new NoteAdapter();
    // Display mode and the empty view below both come from the fragment's from type, not from
    // pageType.
    noteAdapter.setDisplayMode((((FragmentFollowed) getFragment()).getFromType()));
    // Lets the header stay visible when the empty view is shown, so the hot-film strip survives an
    // empty list.
    noteAdapter.setHeaderAndEmpty(true);
    noteAdapter.bindToRecyclerView(rvAuto);
    FollowedView view = this;

    // Applies the tracking titles shortly after the view has been set up
    subscriptions.add(Observable.create(FollowedView::emitInitialValue)
      .delay(200, TimeUnit.MILLISECONDS)
      .subscribe(view::refreshHeader, FollowedView::showError));

    // Whole-row taps go to onNoteClicked; taps on child views go to onNoteChildClicked, registered
    // below.
    noteAdapter.setOnItemClickListener((adapter, view1, position) -> {
      this.onNoteClicked(adapter, view1, position);
    });
    // MINE_FOLDER and OTHER_FOLDER share one empty layout; any other type gets no empty view.
    switch (((FragmentFollowed) getFragment()).getFromType()) {
      case INDEX_PAGE:
        noteAdapter.setEmptyView(R.layout.include_rv_follow_empty);
        break;
      case OTHER_NOTE_LIST:
        noteAdapter.setEmptyView(R.layout.include_rv_other_center_empty);
        break;
      case MINE_FOLDER:
        noteAdapter.setEmptyView(R.layout.include_folder_detail_empty);
        break;
      case OTHER_FOLDER:
        noteAdapter.setEmptyView(R.layout.include_folder_detail_empty);
        break;
      case MINE_NOTE_LIST:
        noteAdapter.setEmptyView(R.layout.include_rv_note_empty_null);
        break;
      default:
        break;
    }
    noteAdapter.setOnItemChildClickListener((adapter, view12, position) -> view.onNoteChildClicked(adapter, view12, position));


  }

  /**
   * The emitted value is only a trigger: refreshHeader ignores it, and the observable never
   * completes.
   */
  private static void emitInitialValue(ObservableEmitter emitter) {
    emitter.onNext("");
  }

  /**
   * Runs after the 200 ms delay, so it uses whatever pageType was set during that window. It sets
   * the source page for INDEX_PAGE and OTHER_CENTER only, then the tab label through
   * applyEntryTitle.
   */
  private void refreshHeader(Object header) {
    switch (pageType) {
      case INDEX_PAGE:
        noteAdapter.setSourcePage("关注");
        break;
      case OTHER_CENTER:
        noteAdapter.setSourcePage("TA的个人主页");
        break;
      default:
    }
    applyEntryTitle();
  }

  /**
   * Only logs the message; the header labels are simply left unset.
   */
  private static void showError(Throwable throwable) {
    LogUtil.logError(throwable.getMessage());
  }

  /**
   * Checks whether the note is blocked first, then tags its entry page, then opens the detail
   * screen according to pageType. DEFAULT and MINE open nothing.
   */
  private void onNoteClicked(BaseQuickAdapter adapter, View view, int position) {
    Note note = (Note) adapter.getData().get(position);

    if (isNoteBlocked(note)) return;
    setNoteEntryPage(note);
    switch (pageType) {
      case INDEX_PAGE:
        noteAdapter.setSourcePage("关注");
        noteAdapter.setCurrentTab("关注");
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");
        break;
      case MINE_FOLDER:
        noteAdapter.setCurrentTab("收藏夹");
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");
        break;
      case OTHER_FOLDER:
        noteAdapter.setCurrentTab("收藏夹");
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");
        break;
      case OTHER_NOTE_LIST:
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");
        break;
      case MINE_NOTE_LIST:
        // A note in the user's own list that was flagged opens a removal prompt instead of its
        // detail; confirming asks the fragment to delete it by note id.
        if (note.isViolation()) {
          DialogUtils.showConfirmDialog(getActivity2(), "此内容因涉嫌违反法律法规和政\n策已被屏蔽,是否移除?", "", new ConfirmListener() {
            @Override
            public void onConfirm() {
              ((FragmentFollowed) getFragment()).deleteNote(new AlbumLabel(FollowedView.this, note.getNoteId()));
            }
          });
          return;
        }
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");
        break;
      case OTHER_CENTER:
        noteAdapter.setSourcePage("TA的个人主页");
        noteAdapter.setCurrentTab("TA的个人主页");
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");

        break;
      default:
        break;
    }
  }

  /**
   * selectedPosition is recorded before any early return, so later menu or like callbacks index
   * the tapped note.
   */
  private void onNoteChildClicked(BaseQuickAdapter adapter, View view, int position) {
    Note note = (Note) adapter.getData().get(position);
    selectedPosition = position;



    // This check uses the fragment's from type, while onNoteClicked uses pageType for the same
    // prompt.
    if (((FragmentFollowed) getFragment()).getFromType() == PageType.MINE_NOTE_LIST && note.isViolation()) {
      DialogUtils.showConfirmDialog(getActivity2(), "此内容因涉嫌违反法律法规和政\n策已被屏蔽,是否移除?", "", new ConfirmListener() {
        @Override
        public void onConfirm() {
          ((FragmentFollowed) getFragment()).deleteNote(new AlbumLabel(FollowedView.this, note.getNoteId()));
        }
      });
      return;
    }
    // The entry page is set before the switch because some branches pass note.getEntryPage() to
    // the next screen, for example lay_note_film and tv_label.
    setNoteEntryPage(note);
    switch (view.getId()) {
      case R.id.circle_image_container:
        if (isNoteBlocked(note)) return;
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");
        break;
      case R.id.expandable_text:
        // A span click inside the text already handled this tap
        if (view.getTag(R.id.SPAN_CLICK_TAG) != null && ((Long) view.getTag(R.id.SPAN_CLICK_TAG) - System.currentTimeMillis() < 20)) {
          // Clears the marker so the next plain tap on the text opens the note.
          view.setTag(R.id.SPAN_CLICK_TAG, null);
          return;
        }
        if (isNoteBlocked(note)) return;
        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "");
        break;
      case R.id.im_play_icon:
        // The player is looked up among the icon's siblings in the same parent, so the icon and
        // the player must share a parent layout.
        CustomVideoPlayer customVideoPlayer = ((ViewGroup) view.getParent()).findViewById(R.id.video_item_player);
        customVideoPlayer.setAppCompatActivity(getActivity2());
        if (customVideoPlayer != null) {
          customVideoPlayer.clickStartIcon();
        }
        break;
      case R.id.lay_note_film:
        String from = "";
        // Only the index page sends a source label; every other page sends an empty string.
        if (pageType == PageType.INDEX_PAGE) {
          from = "关注笔记列表";
        }
        FilmZoomActivity.start(getActivity2(), note.getMovie().getId(), note.getEntryPage(), from);
        break;
      case R.id.im_video:
        // The integer and the choice between ownerId and sourcePage depend on pageType. DEFAULT
        // and MINE open no video screen.
        switch (pageType) {
          case INDEX_PAGE:
            VideoDetailActivity.openVideoDetail(note, 2, "", "", sourcePage);
            break;
          case MINE_FOLDER:
            VideoDetailActivity.openVideoDetail(note, 12, "", "", sourcePage);
            break;
          case MINE_NOTE_LIST:
            VideoDetailActivity.openVideoDetail(note, 3, "", ownerId, "");
            break;
          case OTHER_FOLDER:
            VideoDetailActivity.openVideoDetail(note, 12, "", "", sourcePage);
            break;
          case OTHER_NOTE_LIST:
            VideoDetailActivity.openVideoDetail(note, 3, "", ownerId, "");
            break;
          case OTHER_CENTER:
            VideoDetailActivity.openVideoDetail(note, 3, "", ownerId, sourcePage);
            break;
          default:
            break;
        }
        break;
      case R.id.lay_comment:
        // Users who are not logged in are sent to login. Logged-in users get the detail screen
        // with "1" as the last argument, where other paths pass "".
        if (!UserSession.getInstance().isLoggedIn()) {
          getActivity2().navigate("/activity/LoginRegisterActivity", new Map[0]);
          EventTracker.getInstance().trackStartLogIn("话题页");
          return;
        }

        NoteDeatilPageActivity.openNoteDetail(note, "", sourcePage, "", "1");
        break;
      case R.id.lay_praise:
        if (!UserSession.getInstance().isLoggedIn()) {
          getActivity2().navigate("/activity/LoginRegisterActivity", new Map[0]);
          EventTracker.getInstance().trackStartLogIn("首页");
          return;
        }

        // Kept so updatePraiseState can redraw this row once the like result comes back.
        praiseLayout = (LinearLayout) view;
        // The event carries the current like state, not the new one. The count and icon change
        // only later, in updatePraiseState.
        EventBus.getDefault().post(new LikeEvent(this, note.getNoteId(), note.getFnType(), note.getIsLike()));
        // An upvote is tracked only while the note is not yet liked. The label is "关注" when
        // fromIndex, otherwise "TA的个人主页" on MINE or OTHER_CENTER pages; other pages track nothing.
        if (fromIndex) {
          if (note.getIsLike() != 1) {
            EventTracker.getInstance().trackUpvoteNote("关注",
              note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
          }

        } else if (pageType == PageType.MINE || pageType == PageType.OTHER_CENTER) {
          if (note.getIsLike() != 1) {
            EventTracker.getInstance().trackUpvoteNote("TA的个人主页",
              note.getNoteId(), note.getNote(), note.getTopicTitle(), note.getFlyCode(), note.getUserName());
          }
        }
        break;
      case R.id.iv_more:
        // In a folder owned by the logged-in user, a remove menu replaces the normal one. Choosing
        // position 1 asks the fragment to load that note, and the break skips showNoteMenu.
        if (((FragmentFollowed) getFragment()).getFromType() == PageType.MINE_FOLDER ||
          ((FragmentFollowed) getFragment()).getFromType() == PageType.OTHER_FOLDER) {
          if (((FragmentFollowed) getFragment()).getRequestUid().equals(UserSession.getInstance().getUserId())) {
            DialogUtils.showRemoveNoteMenu(getActivity2(), new ItemChooseListener() {
              @Override
              public void onItemChoosen(ChooseItem item, int pos) {
                switch (pos) {
                  case 1:
                    ((FragmentFollowed) getFragment()).loadNote(note);
                    break;
                  default:
                    break;
                }
              }
            });
            break;
          }
        }
        showNoteMenu();

        break;
      case R.id.iv_share:
        ShareInfo shareInfo = new ShareInfo();
        // Falls back to a string resource when the note text is empty. The image is the first note
        // image, or "" when there are none.
        shareInfo.text = CommonUtils.isEmpty(note.getNote()) ? getStringById(R.string.weixin_zan) : note.getNote();
        shareInfo.imageUrl = note.getNoteUrls() == null || note.getNoteUrls().size() == 0 ? "" : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
        shareInfo.noteId = note.getNoteId();
        shareInfo.noteType = note.getFnType() + "";
        Map<String, String> params = new HashMap<>();
        params.put("noteId", note.getNoteId());
        params.put("type", "2");
        params.put("index", "1");
        // Both forms carry the same three keys. Unencrypted, note id 42 gives
        // "#/note?noteId=42&type=2&index=1"; encrypted, the JSON of the map is encrypted and sent
        // as data.
        if (AppConfig.encryptEnabled) {
          shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params));
        } else {
          shareInfo.url = AppConfig.h5BaseUrl + "#/note?noteId=" + note.getNoteId() + "&type=2&index=1";
        }

        // The title and weiboText name the movie only when the note has a movie with a non-empty
        // id. The note text is added in corner brackets only when it is not empty.
        if (note.getMovie() != null && !CommonUtils.isEmpty(note.getMovie().getId())) {
          shareInfo.title = note.getUserName() + " | 发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
          String s = "「" + note.getUserName() + "」在飞幕发布了对《" + note.getMovie().getTitle() + "》这一幕的想法";
          s = CommonUtils.isEmpty(note.getNote()) ? s : (s + "「" + note.getNote() + " 」");
          shareInfo.weiboText = s + "\uD83D\uDC49" + shareInfo.url + getStringById(R.string.share_weibo_tail);
        } else {
          shareInfo.title = note.getUserName() + " | 发布了对这一幕的想法，快来看看";
          String s = "「" + note.getUserName() + "」在飞幕发布了对这一幕的想法";
          if (!CommonUtils.isEmpty(note.getNote())) {
            String str = s + "\uD83D\uDC49「" + note.getNote() + " 」";
            shareInfo.weiboText = str + shareInfo.url + getStringById(R.string.share_weibo_tail);
          } else {
            shareInfo.weiboText = s + "\uD83D\uDC49" + shareInfo.url + getStringById(R.string.share_weibo_tail);
          }
        }

        shareInfo.weiboImageUrl = note.getNoteUrls() == null || note.getNoteUrls().size() == 0 ? ""
          : FeimuApp.getInstance().getQiNiuWholeAdress(note.getNoteUrls().get(0).getImg());
        // Only the index page passes a callback, which reports the share result through
        // reportNoteEvent.
        if (fromIndex) {
          DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null, ((DialogUtils.ShareCallback) (item, tag) -> {
            reportNoteEvent(note, item, tag);
          }));
        } else {
          DialogUtils.shareWithShortUrl(getActivity2(), shareInfo, false, false, null);
        }
        break;
      case R.id.tv_label:
        // The topic label sends the note's entry page, while the bottom topic button below sends
        // "关注" only on the index page and "" elsewhere.
        TopicDetailActivity.launch(note.getTopicId(), note.getEntryPage());
        break;
      case R.id.tv_topics_buttom:

        String location = "";
        if (pageType == PageType.INDEX_PAGE) {
          location = "关注";
        }
        TopicDetailActivity.launch(note.getTopicId(), location);
        break;


    }
  }

  /**
   * status and location are the boolean and tag that the share dialog callback receives; the other
   * fields come from the note or are fixed.
   */
  private static void reportNoteEvent(Note note, boolean status, String location) {
    EventTracker.getInstance().trackShareNote("最新", location, status, note.getNoteId(),
      note.getNote(), "", "", note.getTopicTitle(), note.getTime(),
      note.getFlyCode(), note.getUserName());
  }

  /**
   * Reads the note from notes rather than from the adapter, so notes must match the adapter's
   * order at selectedPosition. The menu shown depends on login state and on whether the note's
   * user id equals the session user id.
   */
  private void showNoteMenu() {
    int position = selectedPosition;
    Note note = notes.get(position);
    notes.get(position).getIsCollect();
    selectedNote = notes.get(position);

    if (!UserSession.getInstance().isLoggedIn()) {
      DialogUtils.showCollectReportMenu(getActivity2(), this::onLoginMenuChoice);
    } else if (note.getUserId().equals(UserSession.getInstance().getUserId())) {
      DialogUtils.showCollectDeleteMenu(getActivity2(), (chooseItem, pos) -> {
        onOwnNoteMenuChoice(note, chooseItem, pos);
      });
    } else {
      DialogUtils.showCollectReportMenu(getActivity2(), (chooseItem, pos) -> {
        onOtherNoteMenuChoice(note, chooseItem, pos);
      });
    }
  }

  /**
   * Any choice in the logged-out menu leads to login.
   */
  private void onLoginMenuChoice(ChooseItem chooseItem, int i) {
    getActivity2().navigate("/activity/LoginRegisterActivity", new Map[0]);
  }

  /**
   * Position 1 opens the collect dialog and tracks a collect only when the note is not yet
   * collected. Any other position asks for confirmation before deleting.
   */
  private void onOwnNoteMenuChoice(Note note, ChooseItem chooseItem, int pos) {
    if (pos == 1) {
      showCollectDialog(selectedNote);
      if (selectedNote.getIsCollect() != 1) {
        if (fromIndex) {
          EventTracker.getInstance().trackCollectNote("关注",
            note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(),
            note.getFlyCode(), note.getUserName());
        } else {
          EventTracker.getInstance().trackCollectNote("TA的个人主页",
            note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(),
            note.getFlyCode(), note.getUserName());
        }
      }
    } else {
      DialogUtils.showConfirmDialogWithTitle(getActivity2(), "删除后将无法找回，确认要删除？", "", this::deleteSelectedNote, "确认删除");
    }
  }

  /**
   * Posts the delete request with the note id chosen in showNoteMenu; the list itself is not
   * changed here.
   */
  private void deleteSelectedNote() {
    requestDeleteNote(selectedNote.getNoteId());
  }

  /**
   * Same collect handling as for the user's own notes. Any other position posts a CountedRef
   * carrying the note's fnType.
   */
  private void onOtherNoteMenuChoice(Note note, ChooseItem chooseItem, int pos) {
    if (pos == 1) {
      showCollectDialog(selectedNote);
      if (selectedNote.getIsCollect() != 1) {
        if (fromIndex) {
          EventTracker.getInstance().trackCollectNote("关注",
            note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(),
            note.getFlyCode(), note.getUserName());
        } else {
          EventTracker.getInstance().trackCollectNote("TA的个人主页",
            note.getNoteId(), note.getNote(), "", "", note.getTopicTitle(),
            note.getFlyCode(), note.getUserName());
        }
      }
    } else {
      EventBus.getDefault().post(new CountedRef(this, selectedNote.getFnType()));
    }
  }

  /**
   * Inflates the header only once; on a second call the existing view is reused. It wires the
   * hot-film adapter to a horizontal list and adds the header to noteAdapter, so setupAdapter must
   * already have run.
   */
  private void initHeaderView() {
    LayoutInflater inflater = getActivity2().getLayoutInflater();
    if (headerView == null)
      headerView = inflater.inflate(R.layout.rv_header_recommend, null, false);

    hotTitleView = headerView.findViewById(R.id.tv_hot);
    topicLayout = headerView.findViewById(R.id.lay_topic);
    hotFilmAdapter = new HotFilmAdapter();
    hotFilmAdapter.setOnItemClickListener((adapter, view, position) -> {
      onHotFilmClicked(adapter, view, position);
    });
    hotTopicsRecyclerView = headerView.findViewById(R.id.rv_find_topics);
    headerLayoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.HORIZONTAL, false);
    hotTopicsRecyclerView.setLayoutManager(headerLayoutManager);
    hotFilmAdapter.bindToRecyclerView(hotTopicsRecyclerView);

    noteAdapter.addHeaderView(headerView);
  }

  /**
   * filmSectionTitle is "" until bindHotFilm has run.
   */
  private void onHotFilmClicked(BaseQuickAdapter adapter, View view, int position) {
    HotFilmInfo movie = (HotFilmInfo) adapter.getData().get(position);
    FilmZoomActivity.start(getActivity2(), movie.getMrId(), "关注", filmSectionTitle);
  }

  /**
   * Adds the given view as one more adapter header; it does nothing if the adapter has not been
   * built yet.
   */
  public void onReloadClicked(View retryView) {
    if (noteAdapter != null) {
      noteAdapter.addHeaderView(retryView);
    }
  }

  /**
   * OTHER_NOTE_LIST and OTHER_CENTER share "TA的个人主页", and both folder types share "收藏夹". DEFAULT
   * and MINE leave the tab unchanged.
   */
  private void applyEntryTitle() {
    switch (pageType) {
      case INDEX_PAGE: {
        noteAdapter.setCurrentTab("关注");
      }
      break;
      case OTHER_NOTE_LIST: {
        noteAdapter.setCurrentTab("TA的个人主页");
      }
      break;
      case MINE_FOLDER: {
        noteAdapter.setCurrentTab("收藏夹");
      }
      break;
      case OTHER_FOLDER: {
        noteAdapter.setCurrentTab("收藏夹");
      }
      break;
      case MINE_NOTE_LIST: {
        noteAdapter.setCurrentTab("我的个人主页");
      }
      break;
      case OTHER_CENTER: {
        noteAdapter.setCurrentTab("TA的个人主页");
      }
    }
  }

  /**
   * Writes the label onto the note object itself, so the next screen and later taps see it.
   */
  private void setNoteEntryPage(Note note) {
    switch (pageType) {
      case INDEX_PAGE: {
        note.setEntryPage("关注");
      }
      break;
      case OTHER_NOTE_LIST: {
        note.setEntryPage(("TA的个人主页"));
      }
      break;
      case MINE_FOLDER: {
        note.setEntryPage(("收藏夹"));
      }
      break;
      case OTHER_FOLDER: {
        note.setEntryPage(("收藏夹"));
      }
      break;
      case MINE_NOTE_LIST: {
        note.setEntryPage(("我的个人主页"));
      }
      break;
      case OTHER_CENTER: {
        note.setEntryPage(("TA的个人主页"));
      }
      break;
      default:
    }
  }

  /**
   * Despite its name, this removes the given view from the adapter's headers. It does nothing
   * before setupAdapter has run.
   */
  public void setHeaderView(View headerView) {
    if (noteAdapter != null) {
      noteAdapter.removeHeaderView(headerView);
    }
  }

  /**
   * Only in OTHER_NOTE_LIST mode is a deleted note blocked: the user sees a tip and the caller
   * stops. In every other mode this returns false.
   */
  private boolean isNoteBlocked(Note note) {

    switch (((FragmentFollowed) getFragment()).getFromType()) {
      case OTHER_NOTE_LIST:
        if (note.getIsDelete()) {
          showTip("这条笔记被删掉啦 \u14eb\u00b0\u2311\u00b0 \u01c3");
          return true;
        }
        break;
      default:
        break;
    }
    return false;
  }

  /**
   * Posts the note id wrapped in an AlbumLabel through EventBus.
   */
  private void requestDeleteNote(String labelId) {
    EventBus.getDefault().post(new AlbumLabel(this, labelId));
  }

  /**
   * Removes the same index from notes and the adapter without a tip or an empty-list event; both
   * lists must still be aligned at selectedPosition.
   */
  public void removeCurrentNote() {
    notes.remove(selectedPosition);
    noteAdapter.remove(selectedPosition);
  }

  /**
   * After removal, an emptied list in MINE_NOTE_LIST mode posts NoteEmptyEvent(true). For example,
   * deleting the only note gives size 0, which posts the event.
   */
  public void onDeleteSuccess() {
    notes.remove(selectedPosition);
    noteAdapter.remove(selectedPosition);
    showTip("删除成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
    if (notes.size() == 0 && ((FragmentFollowed) getFragment()).getFromType() == PageType.MINE_NOTE_LIST) {
      EventBus.getDefault().post(new NoteEmptyEvent(true));
    }
  }

  /**
   * Same as onDeleteSuccess but with the removal tip.
   */
  public void onRemoveSuccess() {
    notes.remove(selectedPosition);
    noteAdapter.remove(selectedPosition);
    showTip("移除成功  (\u2e1d\u2e1d\u2362\u2e1d\u2e1d) \u0dc6");
    if (notes.size() == 0 && ((FragmentFollowed) getFragment()).getFromType() == PageType.MINE_NOTE_LIST) {
      EventBus.getDefault().post(new NoteEmptyEvent(true));
    }
  }


  /**
   * The fnType is passed as a string, built by concatenation.
   */
  private void showCollectDialog(Note note) {
    FragmentCollectNote.newInstance(note.getNoteId(), UserSession.getInstance().getUserId(),
      note.getFnType() + "", note)
      .showDialog(getActivity2().getSupportFragmentManager());
  }

  public void setPageType(PageType pageType) {
    this.pageType = pageType;
  }

  /**
   * A null or empty list clears the adapter but leaves the previous notes field in place. In
   * MINE_NOTE_LIST mode, NoteEmptyEvent reports true for an empty list and false otherwise.
   */
  public void replaceNotes(ArrayList<Note> notes) {
    if (notes == null || notes.size() == 0) {
      ArrayList<Note> list = new ArrayList<>();
      noteAdapter.replaceData(list);
      if (((FragmentFollowed) getFragment()).getFromType() == PageType.MINE_NOTE_LIST) {
        EventBus.getDefault().post(new NoteEmptyEvent(true));
      }
    } else {
      this.notes = notes;
      noteAdapter.replaceData(this.notes);
      if (((FragmentFollowed) getFragment()).getFromType() == PageType.MINE_NOTE_LIST) {
        EventBus.getDefault().post(new NoteEmptyEvent(false));
      }
    }

  }

  /**
   * Null or empty input is ignored; otherwise both lists grow by the same items in the same order.
   */
  public void appendNotes(ArrayList<Note> notes) {
    if (notes == null || notes.size() == 0) {
      return;
    } else {
      this.notes.addAll(notes);
      noteAdapter.addData(notes);
    }
  }

  private void initVideoPlayer() {
    // The play band is 180dp above and below screen centre. On a 1920px screen at density 3, 180dp
    // is 540px, so topD is 420 and bottomD is 1500.
    final int topD = DensityUtil.getScreenHeight(getActivity2()) / 2 - CommonUtil.dip2px(getActivity2(), 180);
    final int bottomD = DensityUtil.getScreenHeight(getActivity2()) / 2 + CommonUtil.dip2px(getActivity2(), 180);

    videoScrollHelper = new VideoAutoPlayManager(getActivity2(), R.id.video_item_player, topD, bottomD);

    // noteAdapter already exists here because initView calls setupAdapter first.
    if (noteAdapter != null) {
      noteAdapter.setItemListener(videoScrollHelper);
    }

    rvAuto.addOnScrollListener(new RecyclerView.OnScrollListener() {
      int firstVisible, lastVisible;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);


        // State changes are passed on only while the list is shown, so a hidden page does not
        // start or stop playback.
        if (recyclerView != null && recyclerView.isShown()) {
          videoScrollHelper.onScrollStateChanged(recyclerView, newState);
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();
        if (!scrollLocked)
          videoScrollHelper.onScrolled(recyclerView, firstVisible, lastVisible, (lastVisible - firstVisible == 0) ? 1 : lastVisible - firstVisible);
      }
    });
    // Posted so the first auto-play check runs after the list has been laid out.
    rvAuto.post(this::startAutoPlay);
  }

  private void startAutoPlay() {
    videoScrollHelper.playVisibleVideo(rvAuto, true);
  }

  /**
   * Uses praiseLayout and selectedPosition from the last like tap. True sets liked and adds one to
   * the count; false clears liked and subtracts one only if the count is above 0, so a count of 0
   * stays 0 and its text is not rewritten. The updated note is then posted.
   */
  public void updatePraiseState(boolean status) {
    ImageView praiseIcon = praiseLayout.findViewById(R.id.iv_praise);
    TextView praiseCountView = praiseLayout.findViewById(R.id.tv_praise);

    Note note = notes.get(selectedPosition);

    if (status) {
      note.setIsLike(1);
      note.setLikeNum(note.getLikeNum() + 1);
      praiseCountView.setText(note.getLikeNum() + "");
      praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise));
    } else {
      note.setIsLike(0);
      praiseIcon.setImageDrawable(getDrawableById(R.mipmap.pic_praise_grey));
      if (note.getLikeNum() > 0) {
        note.setLikeNum(note.getLikeNum() - 1);
        praiseCountView.setText(note.getLikeNum() + "");
      }
    }

    EventBus.getDefault().post(new NoteOpenOptions(note, false, ((FragmentFollowed) getFragment()).getFromType()));
  }

  public void updateNote(Note note, boolean isRemove) {
    // Copies the adapter's list so that index i refers to the same note in both the adapter and
    // notes. Only the first note with a matching id is updated or removed.
    notes = new ArrayList<>((List<Note>) noteAdapter.getData());
    // The loop stops right after the first match, so the removal inside does not disturb later
    // indexes.
    for (int i = 0; i < noteAdapter.getData().size(); i++) {
      if (notes.get(i).getNoteId().equals(note.getNoteId())) {
        if (isRemove) {
          notes.remove(i);
          noteAdapter.remove(i);
          if (notes.size() == 0 && ((FragmentFollowed) getFragment()).getFromType() == PageType.MINE_NOTE_LIST) {
            EventBus.getDefault().post(new NoteEmptyEvent(true));
          }
        } else {
          notes.set(i, note);
          noteAdapter.setData(i, note);

        }
        break;
      }
    }

    // Redraws the whole list even when no note matched.
    noteAdapter.notifyDataSetChanged();
  }

  public void playCurrentVideo() {
    // Sends a made-up scroll with positions 0 to 1 and a count of 1, so the helper checks the top
    // items again without the user scrolling.
    videoScrollHelper.onScrolled(rvAuto, 0, 1, 1);
  }

  public void scrollToTop() {
    rvAuto.scrollToPosition(0);
  }

  public void bindHotFilm(HotFilm hotFilm) {
    // Only the index page shows hot films; on other pages the header strip is left untouched.
    if (!fromIndex) return;

    List<HotFilmInfo> infos = hotFilm.getList();
    hotTitleView.setText(hotFilm.getTitle());
    // The section label comes from the title: "热门影视" gives "关注推荐影视", and any other title gives
    // "已关注影视".
    if (hotFilm.getTitle().equals("热门影视")) {
      filmSectionTitle = "关注推荐影视";
    } else {
      filmSectionTitle = "已关注影视";
    }
    // A null list hides the strip and its title. An empty list leaves their visibility unchanged
    // but still clears the adapter below.
    if (infos == null) {
      topicLayout.setVisibility(View.INVISIBLE);
      hotTitleView.setVisibility(View.INVISIBLE);
      return;
    }
    if (infos.size() != 0) {
      topicLayout.setVisibility(View.VISIBLE);
      hotTitleView.setVisibility(View.VISIBLE);
    }
    hotFilmAdapter.replaceData(infos);
    hotFilmAdapter.notifyDataSetChanged();
  }

}
