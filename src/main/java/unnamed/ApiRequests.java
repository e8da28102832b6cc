/*
 * Builds the app's HTTP calls to its server, one static method per endpoint. Each method fills a
 * RequestParams map with string values and picks an HTTP method, a path, a response class and a
 * RequestOptions. Most methods hand all of this to the request method of the screen passed in: a
 * BasePresentActivity, BasePresentFragment or BasePresentDialogFragment. Every method returns
 * void, and none reads a reply itself. The generic methods take an unconstrained T and choose the
 * host by instanceof at run time, so an object of any other type compiles but sends nothing. Only
 * logActiveUser and shareNote skip the hosts and post through HttpClient with the full base URL.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.feimulibrary.http.model.BaseBean;
import com.feimulibrary.http.model.User;
import com.quatelio.suona.model.netbean.AddFollowBlack;
import com.quatelio.suona.model.netbean.AgreeMent;
import com.quatelio.suona.model.netbean.AllFolder;
import com.quatelio.suona.model.netbean.BindPhone;
import com.quatelio.suona.model.netbean.Comment;
import com.quatelio.suona.model.netbean.DeleteComment;
import com.quatelio.suona.model.netbean.DeleteFolder;
import com.quatelio.suona.model.netbean.DeleteNote;
import com.quatelio.suona.model.netbean.DislikeLabel;
import com.quatelio.suona.model.netbean.Fans;
import com.quatelio.suona.model.netbean.FeedBack;
import com.quatelio.suona.model.netbean.FindPsw;
import com.quatelio.suona.model.netbean.FilmZoomDeatil;
import com.quatelio.suona.model.netbean.FolderDetail;
import com.quatelio.suona.model.netbean.FollowMovie;
import com.quatelio.suona.model.netbean.Guide;
import com.quatelio.suona.model.netbean.HotFilm;
import com.quatelio.suona.model.netbean.IsNoteCollected;
import com.quatelio.suona.model.netbean.IsRegister;
import com.quatelio.suona.model.netbean.Logout;
import com.quatelio.suona.model.netbean.Message;
import com.quatelio.suona.model.netbean.MessageCount;
import com.quatelio.suona.model.netbean.MyFollowFilm;
import com.quatelio.suona.model.netbean.NewFolder;
import com.quatelio.suona.model.netbean.Newest;
import com.quatelio.suona.model.netbean.QiniuToken;
import com.quatelio.suona.model.netbean.RemoveNoteFromFolder;
import com.quatelio.suona.model.netbean.Report;
import com.quatelio.suona.model.netbean.ReportDetail;
import com.quatelio.suona.model.netbean.SearchReleaseFilm;
import com.quatelio.suona.model.netbean.SearchVideo;
import com.quatelio.suona.model.netbean.ServerComment;
import com.quatelio.suona.model.netbean.TopicWarp;
import com.quatelio.suona.model.netbean.UserAboutFilm;
import com.quatelio.suona.model.netbean.UserCenterFilm;
import com.quatelio.suona.model.netbean.ValidateCode;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.presenter.base.BasePresentDialogFragment;
import com.quatelio.suona.presenter.base.BasePresentFragment;

import java.util.TreeMap;

/**
 * Holds no state of its own. The static methods read session, device and config values from
 * UserSession, DeviceInfo, AppInfo and AppConfig at the moment of each call, so the values sent
 * are whatever those hold at that moment.
 */
public class ApiRequests {

    /**
     * 推送id上传
     */
    public static void uploadPushId(BasePresentActivity activity, String userId) {
        // Exits before building anything when AppConfig holds no push registration id or no user
        // is logged in, so callers may invoke it early and again later. The userId argument is
        // sent as given, without any check.
        if (TextUtils.isEmpty(AppConfig.registrationId) || !UserSession.getInstance().isLoggedIn()) {
            // Returning here sends no request and tells the caller nothing, since the method is
            // void.
            return;
        }

        // Loading is turned off for this call, and the reply is read only as the generic BaseBean.
        activity.request(activity,
                HttpMethod.POST,
                "/User/setUserJpush",
                RequestParams.create()
                        .put("userId", userId)
                        .put("registrationId", AppConfig.registrationId)
                        .getParams(),
                BaseBean.class,
                RequestOptions.create()
                        .setShowLoading(false)
        );


    }

    /**
     * Posts bType as the only parameter to /Sys/coopenGuide and reads a Guide, with both the
     * loading option and the error display option switched off.
     */
    public static void openGuide(BasePresentActivity activity, String bType) {
        activity.request(activity,
                HttpMethod.POST,
                "/Sys/coopenGuide",
                RequestParams.create()
                        .put("bType", bType)
                        .getParams(),
                Guide.class,
                RequestOptions.create()
                        .setShowLoading(false)
                        .setDisplayError(false)
        );
    }

    /**
     * A GET with an empty parameter map, read into QiniuToken. Only the loading option is changed
     * from the RequestOptions defaults.
     */
    public static void fetchQiniuToken(BasePresentActivity activity) {
        activity.request(activity, HttpMethod.GET, "/QiNiu/getUpToken",
                RequestParams.create().getParams(),
                QiniuToken.class,
                RequestOptions.create().setShowLoading(false)
        );
    }

    /**
     * Sends phone and password exactly as given, with no trimming or empty check here. Only
     * setDisplayError(false) is set, so loading keeps its default. The reply class is User, the
     * same class register and socialLogin ask for.
     */
    public static void login(BasePresentActivity activity,
                             String phone,
                             String myPsd) {


        activity.request(activity, HttpMethod.POST, "/User/login",
                RequestParams.create().put("phone", phone).put("password", myPsd).getParams(),
                User.class,
                RequestOptions.create().setDisplayError(false));

    }

    /**
     * Picks the host by instanceof, testing BasePresentActivity first. A BasePresentDialogFragment
     * or any other object falls through both branches, and no logout request is made. Both
     * branches send an empty parameter map.
     */
    public static <T> void logout(T t) {
        if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity, HttpMethod.POST, "/User/loginOut",
                    RequestParams.create().getParams(),
                    Logout.class,
                    RequestOptions.create().setDisplayError(false));
        } else if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment, HttpMethod.POST, "/User/loginOut",
                    RequestParams.create().getParams(),
                    Logout.class,
                    RequestOptions.create().setDisplayError(false));
        }
    }

    /**
     * Returns at once when no user is logged in, so none of the DeviceInfo lookups below run for a
     * guest.
     */
    public static void logUserLogin(BasePresentActivity activity, String userId) {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        // Gathers one snapshot of device and app details alongside the user id. The platform value
        // becomes text by concatenation with "", and notes is sent as an empty string. Loading is
        // off, and the error display keeps its default.
        activity.request(activity, HttpMethod.POST,
                "/User/userLoginLog",
                RequestParams.create()
                        .put("userId", userId)
                        .put("loginType", UserSession.getInstance().getUserInfo().data.platform + "")
                        .put("brand", DeviceInfo.getBrand())
                        .put("loginIp", DeviceInfo.getIpAddress((Context) activity))
                        .put("uniqueId", DeviceInfo.getUniqueId(activity))
                        .put("carrier", DeviceInfo.getCarrier(activity))
                        .put("deviceId", DeviceInfo.getUniqueId(activity))
                        .put("deviceLocale", DeviceInfo.getLocale())
                        .put("deviceName", DeviceInfo.getDeviceName())
                        .put("model", DeviceInfo.getDeviceName())
                        .put("freeDiskStoreage", DeviceInfo.getFreeDiskSpace())
                        .put("systemName", DeviceInfo.getSystemVersion())
                        .put("systemVersion", DeviceInfo.getSystemVersion())
                        .put("timezone", DeviceInfo.getTimeZone())
                        .put("appVersion", AppInfo.getVersionName(activity))
                        .put("tabletFlag", DeviceInfo.getTabletFlag(activity))
                        .put("netInfo", DeviceInfo.getNetworkInfo((Context) activity))
                        .put("notes", "")
                        .getParams(),
                BaseBean.class,
                RequestOptions.create().setShowLoading(false));
    }

    /**
     * Reads the device id and the session token once and reuses them. The token takes part only in
     * the condition below and is not put in the request body.
     */
    public static void logActiveUser(BasePresentActivity activity) {
        String uniqueId = DeviceInfo.getUniqueId(activity);
        String token = UserSession.getInstance().getToken();

        // sent when either the device id or the token is known
        if (!TextUtils.isEmpty(uniqueId) || !TextUtils.isEmpty(token)) {
            // Posts straight through HttpClient to AppConfig.baseUrl plus the path, with no host
            // screen; the activity is used only to read device and version details. The fourth
            // argument is null, and systemName is the literal "android". Passing a second lambda
            // to subscribe gives the call an error callback, so a failed post is routed to
            // onActiveLogError.
            HttpClient.postObservable(AppConfig.baseUrl + "/User/userActiveLog",
                    RequestParams.create()
                            .put("uniqueId", uniqueId)
                            .put("deviceName", DeviceInfo.getDeviceName())
                            .put("systemName", "android")
                            .put("appVersion", AppInfo.getVersionName(activity))
                            .getParams(),
                    BaseBean.class,
                    null)
                    .subscribe(value -> {
                        onActiveLogSuccess(value);
                    }, value -> {
                        onActiveLogError(value);
                    });
        }

    }

    /**
     * Error callback of logActiveUser's subscription, receiving the failure as an Object.
     */
    private static void onActiveLogError(Object value) {

    }

    /**
     * Success callback of logActiveUser's subscription, receiving the parsed BaseBean as an
     * Object.
     */
    private static void onActiveLogSuccess(Object value) {

    }

    /**
     * A GET with no parameters, read into AgreeMent. Loading is off, and the error display keeps
     * its default.
     */
    public static void fetchAgreement(BasePresentActivity activity) {
        activity.request(activity,
                HttpMethod.GET,
                "/Sys/agreement",
                RequestParams.create().getParams(),
                AgreeMent.class,
                RequestOptions.create().setShowLoading(false));
    }

    /**
     * Posts followId and type to /Account/follow for an AddFollowBlack reply. The host is tested
     * as an activity first, then as a fragment. A dialog fragment or any other object sends
     * nothing.
     */
    public static <T> void follow(T t, String followId, String type) {
        if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity, HttpMethod.POST, "/Account/follow",
                    RequestParams.create().put("followId", followId)
                            .put("type", type).getParams(),
                    AddFollowBlack.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment, HttpMethod.POST, "/Account/follow",
                    RequestParams.create().put("followId", followId)
                            .put("type", type).getParams(),
                    AddFollowBlack.class,
                    RequestOptions.create().setShowLoading(false));
        }
    }

    /**
     * The loading option follows the caller's loading flag, while setDisplayError(true) is set
     * explicitly. The reply is parsed with Newest, the same class the noteList calls use.
     */
    public static void fetchNoteDetail(BasePresentActivity activity, String noteId, boolean loading) {
        activity.request(activity,
                HttpMethod.POST,
                "/note/noteDetail",
                RequestParams.create().put("noteId", noteId).getParams(),
                Newest.class,
                RequestOptions.create().setShowLoading(loading).setDisplayError(true));
    }

    /**
     * Needs no host: it posts directly through HttpClient to the full URL with a null fourth
     * argument, so code without a screen at hand can call it. All four values are sent unchanged.
     * The outcomes go to onShareSuccess and onShareError.
     */
    public static void shareNote(String fromId, String type, String flag, String status) {
        HttpClient.postObservable(AppConfig.baseUrl + "/note/shareApi",
                RequestParams.create().put("fromId", fromId).put("type", type).put("flag", flag)
                        .put("status", status).getParams(),
                BaseBean.class, null)
                .subscribe(value -> {
                    onShareSuccess(value);
                }, value -> {
                    onShareError(value);
                });
    }

    /**
     * Error callback for shareNote's subscription.
     */
    private static void onShareError(Object value) {
    }

    /**
     * Success callback for shareNote's subscription, receiving the parsed BaseBean as an Object.
     */
    private static void onShareSuccess(Object value) {
    }

    /**
     * Fragment-only GET with no parameters, read into MessageCount. The error display and loading
     * options are both set false.
     */
    public static void fetchMessageTotal(BasePresentFragment fragment) {
        fragment.request(fragment, HttpMethod.GET, "/Sys/messageTotal",
                RequestParams.create().getParams(),
                MessageCount.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * One page of the user's messages, newest first; the server counts the messages it sends as
     * read.
     */
    public static void fetchMessageList(BasePresentActivity activity, int index) {
        // Turns the int page index into text with + "", so index 3 goes out as "3". pageRow is
        // fixed at "10", and a caller cannot change the page size through this method.
        activity.request(activity, HttpMethod.POST, "/Sys/messageList",
                RequestParams.create()
                        .put("pageNum", index + "")
                        .put("pageRow", "10")
                        .getParams(),
                Message.class,
                RequestOptions.create().setShowLoading(false));
    }

    /**
     * Fragment-only. All paging values arrive as strings and are sent unchanged, with error
     * display and loading both off. The path here is the lower-case /account/followmovies.
     */
    public static void fetchFollowedMovies(BasePresentFragment fragment,
                                           String userId,
                                           String pageNum,
                                           String pageRow) {

        fragment.request(fragment, HttpMethod.POST, "/account/followmovies",
                RequestParams.create()
                        .put("userId", userId)
                        .put("pageNum", pageNum)
                        .put("pageRow", pageRow)
                        .getParams(),
                MyFollowFilm.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));

    }

    /**
     * A user's fans, a page at a time; the sibling of /Account/followsList.
     */
    public static void fetchFansList(BasePresentActivity activity,
                                     String userId,
                                     String pageNum,
                                     String pageRow) {
        // Unlike fetchFollowedMovies, error display is explicitly on while loading is off. The
        // paging strings are passed through unchanged.
        activity.request(activity, HttpMethod.POST, "/Account/fansList",
                RequestParams.create()
                        .put("userId", userId)
                        .put("pageNum", pageNum)
                        .put("pageRow", pageRow)
                        .getParams(),
                Fans.class,
                RequestOptions.create().setShowLoading(false).setDisplayError(true));
    }

    /**
     * The only parameter is userId. Loading is on and error display off here, the reverse of
     * fetchFansList.
     */
    public static void fetchUserRelatedMovies(BasePresentActivity activity,
                                              String userId) {
        activity.request(activity, HttpMethod.POST, "/note/UserRelatedMovie",
                RequestParams.create()
                        .put("userId", userId)
                        .getParams(),
                UserAboutFilm.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(true));

    }

    /**
     * The index arrives as a String and is passed as is, with no page size sent beside it. The
     * reply is SearchReleaseFilm, with both options off.
     */
    public static void searchMovies(BasePresentActivity activity,
                                    String keywords,
                                    String index) {
        activity.request(activity, HttpMethod.POST, "/Search/movie",
                RequestParams.create()
                        .put("keywords", keywords)
                        .put("index",index)
                        .getParams(),
                SearchReleaseFilm.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Videos (films and their episodes) whose name holds the keywords; the manual search of the
     * sound recognition page.
     */
    public static void searchVideos(BasePresentActivity activity,
                                    String keywords) {
        // Sends only keywords, with no paging index, unlike searchMovies. Both options are off.
        activity.request(activity, HttpMethod.POST, "/Search/video",
                RequestParams.create()
                        .put("keywords", keywords)
                        .getParams(),
                SearchVideo.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Overload for a fragment host. It builds the same fnId, toUid and index map as the
     * dialog-fragment overload that follows. Java picks between the two by the static type of the
     * first argument.
     */
    public static void fetchFolderList(BasePresentFragment fragment,
                                       String fnId,
                                       String toUid,
                                       String index) {
        fragment.request(fragment, HttpMethod.POST, "/Favorites/list",
                RequestParams.create()
                        .put("fnId", fnId)
                        .put("toUid", toUid)
                        .put("index", index)
                        .getParams(),
                AllFolder.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Same request as the fragment overload. It exists as a separate method because
     * BasePresentDialogFragment is a distinct host type whose own request method is called here.
     */
    public static void fetchFolderList(BasePresentDialogFragment fragment,
                                       String fnId,
                                       String toUid,
                                       String index) {
        fragment.request(fragment, HttpMethod.POST, "/Favorites/list",
                RequestParams.create()
                        .put("fnId", fnId)
                        .put("toUid", toUid)
                        .put("index", index)
                        .getParams(),
                AllFolder.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Posts to /Favorites/act with id, ufName, ufDesc and ufType, all sent as given. The reply is
     * read into NewFolder, with both options off.
     */
    public static void createFolder(BasePresentActivity activity,
                                    String id,
                                    String ufName,
                                    String ufDesc,
                                    String ufType) {
        activity.request(activity, HttpMethod.POST, "/Favorites/act",
                RequestParams.create()
                        .put("id", id)
                        .put("ufName", ufName)
                        .put("ufDesc", ufDesc)
                        .put("ufType", ufType)
                        .getParams(),
                NewFolder.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Sends only the folder id and reads DeleteFolder. The error display and loading options are
     * both off.
     */
    public static void deleteFolder(BasePresentActivity activity, String id) {
        activity.request(activity, HttpMethod.POST, "/Favorites/delete",
                RequestParams.create()
                        .put("id", id)
                        .getParams(),
                DeleteFolder.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Fragment-only. It sends id and ufId as given, and loading is on here, unlike the folder
     * calls around it.
     */
    public static void removeNoteFromFolder(BasePresentFragment fragment,
                                            String id,
                                            String ufId) {

        fragment.request(fragment, HttpMethod.POST, "/Favorites/remove",
                RequestParams.create()
                        .put("id", id)
                        .put("ufId", ufId)
                        .getParams(),
                RemoveNoteFromFolder.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(true));

    }

    /**
     * Sends the folder id alone for a FolderDetail reply, with both options off.
     */
    public static void fetchFolderDetail(BasePresentActivity activity, String id) {
        activity.request(activity, HttpMethod.POST, "/Favorites/details",
                RequestParams.create()
                        .put("id", id)
                        .getParams(),
                FolderDetail.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Adds fixed and device values to the caller's text: type is always "1", phoneType is the
     * device brand, and the system and app versions are added too. Only the error display is
     * turned off.
     */
    public static void submitFeedback(BasePresentActivity activity,
                                      String userId,
                                      String content) {


        activity.request(activity, HttpMethod.POST, "/Feedback/add",
                RequestParams.create()
                        .put("userId", userId)
                        .put("content", content)
                        .put("type", "1")
                        .put("phoneType", DeviceInfo.getBrand())
                        .put("sysVersion", DeviceInfo.getSystemVersion())
                        .put("appVersion", AppInfo.getVersionName(activity))
                        .getParams(),
                FeedBack.class,
                RequestOptions.create().setDisplayError(false));
    }


    /**
     * First of four noteList overloads; this one carries mrId, fnId and ufId. The + "" on a String
     * argument turns null into the text "null", whereas fnId and ufId are put without it and reach
     * RequestParams unchanged. Example: mrId null and type 2 give "mrId" = "null" and "type" =
     * "2".
     */
    public static <T> void fetchNoteList(T t, String mrId, int type, String status, String tId, String userId, int index, boolean showLoading,
                                         String fnId, String ufId) {
        // The raw (TreeMap) cast relies on getParams returning a TreeMap at run time. Any other
        // map type would throw ClassCastException here, before any request is made. As a TreeMap,
        // the entries are kept in sorted key order, whatever order they were put in.
        TreeMap<String, String> params = (TreeMap) RequestParams.create()
                .put("mrId", mrId + "")
                .put("type", type + "")
                .put("status", status + "")
                .put("tId", tId + "")
                .put("userId", userId + "")
                .put("index", index + "")
                .put("fnId", fnId)
                .put("ufId", ufId)
                .getParams();

        // Unlike logout and follow, the fragment is tested first here. The map built above is
        // shared by whichever branch runs. A dialog fragment matches neither branch and sends
        // nothing.
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/noteList",
                    params,
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/noteList",
                    params,
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        }

    }

    /**
     * Same as the previous overload plus movieSort. The two differ only in argument count, eleven
     * against ten, so a ten-argument call gets the version without movieSort. Both movieSort and
     * ufId are put without + "".
     */
    public static <T> void fetchNoteList(T t, String mrId, int type, String status, String tId, String userId, int index, boolean showLoading,
                                         String fnId, String movieSort, String ufId) {
        // Built once with nine keys and shared by both branches below. The cast makes the same
        // TreeMap assumption as in the overload above.
        TreeMap<String, String> params = (TreeMap) RequestParams.create()
                .put("mrId", mrId + "")
                .put("type", type + "")
                .put("status", status + "")
                .put("tId", tId + "")
                .put("userId", userId + "")
                .put("index", index + "")
                .put("fnId", fnId)
                .put("movieSort", movieSort)
                .put("ufId", ufId)
                .getParams();

        // Same dispatch as the overload above: fragment first, then activity, with one shared map.
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/noteList",
                    params,
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/noteList",
                    params,
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        }

    }

    /**
     * Overload without mrId that can add a "list" entry holding moviedIds. type and index are ints
     * converted to text.
     */
    public static <T> void fetchNoteList(T t, int type, String status, String tId, String userId, int index, boolean showLoading, String moviedIds, String fnId) {

        // Declared without a value, so that exactly one of the two builders below assigns it.
        TreeMap<String, String> params;

        // The list key is added only when moviedIds is non-null and non-empty. Both null and ""
        // take the else branch, and the server then receives no list key at all rather than an
        // empty one.
        if (moviedIds != null && moviedIds.length() > 0) {
            params = (TreeMap) RequestParams.create()
                    .put("type", type + "")
                    .put("status", status + "")
                    .put("tId", tId + "")
                    .put("userId", userId + "")
                    .put("index", index + "")
                    .put("list", moviedIds)
                    .getParams();

        } else {
            // Same five keys as above without "list". type and index come from ints via + "", so
            // type 4 and index 0 become "4" and "0".
            params = (TreeMap) RequestParams.create()
                    .put("type", type + "")
                    .put("status", status + "")
                    .put("tId", tId + "")
                    .put("userId", userId + "")
                    .put("index", index + "")
                    .getParams();
        }


        // The fragment is tested before the activity, and other host types send nothing.
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,

                    HttpMethod.POST,
                    "/note/noteList",
                    params,
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/noteList",
                    params,
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        }
    }

    /**
     * Overload where the caller supplies the whole RequestOptions, so loading and error display
     * come from the caller rather than being fixed here. It sends only type, status, tId, userId
     * and index.
     */
    public static <T> void fetchNoteList(T t, int type, String status, String tId, String userId, int index, RequestOptions options) {
        // No map is shared in this overload. Each branch builds its own identical RequestParams,
        // so any change to the keys must be made in both branches.
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,

                    HttpMethod.POST,
                    "/note/noteList",
                    RequestParams.create()
                            .put("type", type + "")
                            .put("status", status + "")
                            .put("tId", tId + "")
                            .put("userId", userId + "")
                            .put("index", index + "")
                            .getParams(),
                    Newest.class,
                    options);
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;

            activity.request(activity,

                    HttpMethod.POST,
                    "/note/noteList",
                    RequestParams.create()
                            .put("type", type + "")
                            .put("status", status + "")
                            .put("tId", tId + "")
                            .put("userId", userId + "")
                            .put("index", index + "")
                            .getParams(),
                    Newest.class,
                    options);
        }
    }

    /**
     * Movie-scoped list with type fixed at "7", since 7 + "" yields the text "7". mrId, movieSort
     * and index come from the caller. Loading follows showLoading, and error display is on.
     */
    public static <T> void fetchMovieNoteList(T t, String mrId, String movieSort, int index, boolean showLoading) {

        // Each branch repeats the same four keys. Editing one branch without the other would make
        // fragment and activity callers send different requests.
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/noteList",
                    RequestParams.create()
                            .put("type", 7 + "")
                            .put("mrId", mrId + "")
                            .put("movieSort", movieSort)
                            .put("index", index + "")
                            .getParams(),
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/noteList",
                    RequestParams.create()
                            .put("type", 7 + "")
                            .put("mrId", mrId + "")
                            .put("movieSort", movieSort)
                            .put("index", index + "")
                            .getParams(),
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        }
    }

    /**
     * User-scoped list with type fixed at "9". userId is put without + "", while mrId and index go
     * through it, so a null mrId is sent as "null".
     */
    public static <T> void fetchUserNoteList(T t, String mrId, int index, String userId, boolean showLoading) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/noteList",
                    RequestParams.create()
                            .put("type", 9 + "")
                            .put("mrId", mrId + "")
                            .put("userId", userId)
                            .put("index", index + "")
                            .getParams(),
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/noteList",
                    RequestParams.create()
                            .put("type", 9 + "")
                            .put("mrId", mrId + "")
                            .put("userId", userId)
                            .put("index", index + "")
                            .getParams(),
                    Newest.class,
                    RequestOptions.create().setShowLoading(showLoading).setDisplayError(true));
        }
    }

    /**
     * hotIndex is sent under the key "type", not under its own name. All three ints become text:
     * hotIndex 1, pageRow 20 and pageNum 2 give "1", "20" and "2". The options come from the
     * caller.
     */
    public static <T> void fetchTopicList(T t, int hotIndex, int pageRow, int pageNum, RequestOptions options) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/topic/list",
                    RequestParams.create()
                            .put("type", hotIndex + "")
                            .put("pageRow", pageRow + "")
                            .put("pageNum", pageNum + "")
                            .getParams(),
                    TopicWarp.class,
                    options);
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/topic/list",
                    RequestParams.create()
                            .put("type", hotIndex + "")
                            .put("pageRow", pageRow + "")
                            .put("pageNum", pageNum + "")
                            .getParams(),
                    TopicWarp.class,
                    options);
        }
    }

    /**
     * Accepts all three host kinds, tested as fragment, activity, then dialog fragment. noteId
     * goes through + "", so null becomes "null", and index and type are ints turned into text.
     */
    public static <T> void fetchNoteComments(T t, String noteId, int index, int type) {

        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/noteComment",
                    RequestParams.create()
                            .put("noteId", noteId + "")
                            .put("index", index + "")
                            .put("type", type + "")
                            .getParams(),
                    Comment.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/noteComment",
                    RequestParams.create()
                            .put("noteId", noteId + "")
                            .put("index", index + "")
                            .put("type", type + "")
                            .getParams(),
                    Comment.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentDialogFragment) {
            // Third host kind. Its path, keys, reply class and options match the two branches
            // above exactly.
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/noteComment",
                    RequestParams.create()
                            .put("noteId", noteId + "")
                            .put("index", index + "")
                            .put("type", type + "")
                            .getParams(),
                    Comment.class,
                    RequestOptions.create().setShowLoading(false));
        }
    }

    /**
     * Every argument, including the comment text, passes through + "", so a null commentedId is
     * sent as the text "null" rather than left out. The reply is ServerComment with loading off,
     * and all three host kinds are accepted.
     */
    public static <T> void postComment(T t, String comment, String noteId, int type, String commentedId) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/comment",
                    RequestParams.create()
                            .put("comment", comment + "")
                            .put("noteId", noteId + "")
                            .put("type", type + "")
                            .put("commentedId", commentedId + "")
                            .getParams(),
                    ServerComment.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/comment",
                    RequestParams.create()
                            .put("comment", comment + "")
                            .put("noteId", noteId + "")
                            .put("type", type + "")
                            .put("commentedId", commentedId + "")
                            .getParams(),
                    ServerComment.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/comment",
                    RequestParams.create()
                            .put("comment", comment + "")
                            .put("noteId", noteId + "")
                            .put("type", type + "")
                            .put("commentedId", commentedId + "")
                            .getParams(),
                    ServerComment.class,
                    RequestOptions.create().setShowLoading(false));
        }


    }


    /**
     * The reply class is the caller's raw Class, so different callers can read the same endpoint
     * into different models. likeId, type and isLike are all sent as text; for example, isLike 1
     * becomes "1".
     */
    public static <T> void starNote(T t, String likeId, int type, int isLike, Class clazz) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/star",
                    RequestParams.create()
                            .put("likeId", likeId + "")
                            .put("type", type + "")
                            .put("isLike", isLike + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/star",
                    RequestParams.create()
                            .put("likeId", likeId + "")
                            .put("type", type + "")
                            .put("isLike", isLike + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/star",
                    RequestParams.create()
                            .put("likeId", likeId + "")
                            .put("type", type + "")
                            .put("isLike", isLike + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        }
    }

    /**
     * As in starNote, the reply class comes from the caller, but loading is on here. ufIds is the
     * only value put without + "", so it alone can reach RequestParams as null. type is already a
     * String in this method.
     */
    public static <T> void collectNote(T t, String collectId, String type, int isCollect, String ufIds, Class clazz) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/collect",
                    RequestParams.create()
                            .put("collectId", collectId + "")
                            .put("type", type + "")
                            .put("isCollect", isCollect + "")
                            .put("ufIds", ufIds)
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(true));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/collect",
                    RequestParams.create()
                            .put("collectId", collectId + "")
                            .put("type", type + "")
                            .put("isCollect", isCollect + "")
                            .put("ufIds", ufIds)
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(true));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/collect",
                    RequestParams.create()
                            .put("collectId", collectId + "")
                            .put("type", type + "")
                            .put("isCollect", isCollect + "")
                            .put("ufIds", ufIds)
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(true));
        }
    }

    /**
     * Sends only noteId. Loading follows showLoading, and the error display keeps its default. All
     * three host kinds are accepted.
     */
    public static <T> void deleteNote(T t, String noteId, boolean showLoading) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/notedel",
                    RequestParams.create()
                            .put("noteId", noteId + "")
                            .getParams(),
                    DeleteNote.class,
                    RequestOptions.create().setShowLoading(showLoading));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/notedel",
                    RequestParams.create()
                            .put("noteId", noteId + "")
                            .getParams(),
                    DeleteNote.class,
                    RequestOptions.create().setShowLoading(showLoading));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/notedel",
                    RequestParams.create()
                            .put("noteId", noteId + "")
                            .getParams(),
                    DeleteNote.class,
                    RequestOptions.create().setShowLoading(showLoading));
        }
    }

    /**
     * Fixed-reply overload of fetchReportThemes: it sends type as text and reads a Report. The
     * overload with a Class argument sends the same request with a reply class chosen by the
     * caller.
     */
    public static <T> void fetchReportThemes(T t, int type) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/Report/themeList",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    Report.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/Report/themeList",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    Report.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/Report/themeList",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    Report.class,
                    RequestOptions.create().setShowLoading(false));
        }
    }

    /**
     * themeId, objectId and notes pass through + "", so a null notes reaches the server as "null"
     * rather than empty, and type is an int sent as text. The reply is ReportDetail with loading
     * off.
     */
    public static <T> void submitReport(T t,
                                        String themeId,
                                        String objectId,
                                        int type,
                                        String notes) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/Report/addReport",
                    RequestParams.create()
                            .put("themeId", themeId + "")
                            .put("objectId", objectId + "")
                            .put("type", type + "")
                            .put("notes", notes + "")
                            .getParams(),
                    ReportDetail.class,
                    RequestOptions.create().setShowLoading(false));

        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/Report/addReport",
                    RequestParams.create()
                            .put("themeId", themeId + "")
                            .put("objectId", objectId + "")
                            .put("type", type + "")
                            .put("notes", notes + "")
                            .getParams(),
                    ReportDetail.class,
                    RequestOptions.create().setShowLoading(false));

        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/Report/addReport",
                    RequestParams.create()
                            .put("themeId", themeId + "")
                            .put("objectId", objectId + "")
                            .put("type", type + "")
                            .put("notes", notes + "")
                            .getParams(),
                    ReportDetail.class,
                    RequestOptions.create().setShowLoading(false));

        }
    }

    /**
     * Same themeList request as the earlier overload; only the reply class differs, supplied here
     * by the caller.
     */
    public static <T> void fetchReportThemes(T t, int type, Class clazz) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/Report/themeList",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/Report/themeList",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/Report/themeList",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        }
    }

    /**
     * All four values pass through + "", so nulls become "null", and the reply class is the
     * caller's. It posts to /User/setAccess with loading off through any of the three host kinds.
     */
    public static <T> void setAccess(T t, String fnId, String userId, String device, String type, Class clazz) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/User/setAccess",
                    RequestParams.create()
                            .put("fnId", fnId + "")
                            .put("userId", userId + "")
                            .put("device", device + "")
                            .put("type", type + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/User/setAccess",
                    RequestParams.create()
                            .put("fnId", fnId + "")
                            .put("userId", userId + "")
                            .put("device", device + "")
                            .put("type", type + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/User/setAccess",
                    RequestParams.create()
                            .put("fnId", fnId + "")
                            .put("userId", userId + "")
                            .put("device", device + "")
                            .put("type", type + "")
                            .getParams(),
                    clazz,
                    RequestOptions.create().setShowLoading(false));
        }
    }

    /**
     * The comment id is sent under the key "replayId". A null id becomes "null" through + "".
     */
    public static <T> void deleteComment(T t, String replayId) {
        if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/commentDel",
                    RequestParams.create()
                            .put("replayId", replayId + "")
                            .getParams(),
                    DeleteComment.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/note/commentDel",
                    RequestParams.create()
                            .put("replayId", replayId + "")
                            .getParams(),
                    DeleteComment.class,
                    RequestOptions.create().setShowLoading(false));
        } else if (t instanceof BasePresentDialogFragment) {
            BasePresentDialogFragment fragment = (BasePresentDialogFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/note/commentDel",
                    RequestParams.create()
                            .put("replayId", replayId + "")
                            .getParams(),
                    DeleteComment.class,
                    RequestOptions.create().setShowLoading(false));
        }
    }

    /**
     * Fragment-only, with no host dispatch, so only a BasePresentFragment can make this call.
     * labelId is concatenated with "" before it is sent.
     */
    public static void submitDislikeLabel(BasePresentFragment fragment, String labelId) {
        fragment.request(fragment,
                HttpMethod.POST,
                "/note/noteDisLikeLabel",
                RequestParams.create()
                        .put("labelId", labelId + "")
                        .getParams(),
                DislikeLabel.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Handles only activity and fragment hosts, activity first, so a dialog fragment sends
     * nothing. type is already a String but still goes through + "", which changes only a null.
     */
    public static <T> void fetchHotFilms(T t, String type) {
        if (t instanceof BasePresentActivity) {
            BasePresentActivity activity = (BasePresentActivity) t;
            activity.request(activity,
                    HttpMethod.POST,
                    "/movies/gethotmovies",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    HotFilm.class,
                    RequestOptions.create().setDisplayError(false).setShowLoading(false));
        } else if (t instanceof BasePresentFragment) {
            BasePresentFragment fragment = (BasePresentFragment) t;
            fragment.request(fragment,
                    HttpMethod.POST,
                    "/movies/gethotmovies",
                    RequestParams.create()
                            .put("type", type + "")
                            .getParams(),
                    HotFilm.class,
                    RequestOptions.create().setDisplayError(false).setShowLoading(false));
        }
    }

    /**
     * Fragment-only call sending userId and index as text, with both options off and the reply
     * read into UserCenterFilm.
     */
    public static void fetchUserCenterFilms(BasePresentFragment fragment, String userId, String index) {
        fragment.request(fragment,
                HttpMethod.POST,
                "/note/userMovie",
                RequestParams.create()
                        .put("userId", userId + "")
                        .put("index", index + "")
                        .getParams(),
                UserCenterFilm.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Fragment overload. The activity overload that follows builds the identical request, and the
     * compiler picks between them by the static type of the host.
     */
    public static void fetchNoteCollectStatus(BasePresentFragment fragment, String noteId) {
        fragment.request(fragment,
                HttpMethod.POST,
                "/Note/isCollect",
                RequestParams.create()
                        .put("noteId", noteId + "")
                        .getParams(),
                IsNoteCollected.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Activity counterpart of the fragment overload above, with the same path, key, reply class
     * and options.
     */
    public static void fetchNoteCollectStatus(BasePresentActivity activity, String noteId) {
        activity.request(activity,
                HttpMethod.POST,
                "/Note/isCollect",
                RequestParams.create()
                        .put("noteId", noteId + "")
                        .getParams(),
                IsNoteCollected.class,
                RequestOptions.create().setDisplayError(false).setShowLoading(false));
    }

    /**
     * Whether the phone number has an account: code 1000 when it has, 1002 when it has none.
     */
    public static void checkRegistered(BasePresentActivity activity, String phone) {
        // RequestOptions.create() is used with no setter, so loading and error display keep their
        // defaults. Every account call from here through socialLogin does the same.
        activity.request(activity, HttpMethod.POST, "/User/isRegister",
                RequestParams.create().put("phone", phone).getParams(),
                IsRegister.class,
                RequestOptions.create());
    }

    /**
     * Sends an SMS code to the phone; type "1" registers, "2" resets the password, "3" binds the
     * phone to the logged-in account.
     */
    public static void sendValidateCode(BasePresentActivity activity, String phone, String type) {
        // phone and type are sent as given. type is a String, so the caller must pass the exact
        // text.
        activity.request(activity, HttpMethod.POST, "/User/sendCode",
                RequestParams.create().put("phone", phone).put("type", type).getParams(),
                ValidateCode.class,
                RequestOptions.create());
    }

    /**
     * Registers with the SMS code; the answer is the logged-in User, as from /User/login.
     */
    public static void register(BasePresentActivity activity, String phone, String code, String password) {
        // phone, code and password go out in one map. The code is not checked on this side before
        // sending.
        activity.request(activity, HttpMethod.POST, "/User/register",
                RequestParams.create().put("phone", phone).put("code", code).put("password", password)
                        .getParams(),
                User.class,
                RequestOptions.create());
    }

    /**
     * Same three keys as register, but sent to /User/findPassword and read into FindPsw, with
     * default options.
     */
    public static void findPassword(BasePresentActivity activity, String phone, String code, String password) {
        activity.request(activity, HttpMethod.POST, "/User/findPassword",
                RequestParams.create().put("phone", phone).put("code", code).put("password", password)
                        .getParams(),
                FindPsw.class,
                RequestOptions.create());
    }

    /**
     * Binds the phone to the logged-in account, whose password for phone login it sets.
     */
    public static void bindPhone(BasePresentActivity activity, String phone, String code, String password) {
        // Same phone, code and password map as register. Only the path and the BindPhone reply
        // class differ.
        activity.request(activity, HttpMethod.POST, "/User/bindPhone",
                RequestParams.create().put("phone", phone).put("code", code).put("password", password)
                        .getParams(),
                BindPhone.class,
                RequestOptions.create());
    }

    /**
     * Logs in with a QQ (platform "1"), WeChat ("2") or Weibo ("3") authorization; the first
     * login makes the account. The answer is the User, whose phone is empty until one is bound.
     */
    public static void socialLogin(BasePresentActivity activity, String platform, String openId,
                                   String userName, String portrait) {
        // All four values are sent as given, without any + "" conversion, so nulls are passed
        // straight to RequestParams.
        activity.request(activity, HttpMethod.POST, "/User/thirdLogin",
                RequestParams.create()
                        .put("platform", platform)
                        .put("openId", openId)
                        .put("userName", userName)
                        .put("portrait", portrait)
                        .getParams(),
                User.class,
                RequestOptions.create());
    }

    /**
     * The film page's header; a failure shows the reload overlay.
     */
    public static void fetchMovieDetail(BasePresentActivity activity, String mrId) {
        // Sets both options to true explicitly. mrId goes through + "", so a null id is sent as
        // "null".
        activity.request(activity,
                HttpMethod.POST,
                "/movies/movieDetail",
                RequestParams.create()
                        .put("mrId", mrId + "")
                        .getParams(),
                FilmZoomDeatil.class,
                RequestOptions.create().setShowLoading(true).setDisplayError(true));
    }

    /**
     * type "2" follows the film, "1" unfollows it.
     */
    public static void followMovie(BasePresentActivity activity, String mrId, String type) {
        // mrId is concatenated with "", but type is put as given. Loading is off, and the error
        // display keeps its default.
        activity.request(activity,
                HttpMethod.POST,
                "/movies/followMovie",
                RequestParams.create()
                        .put("mrId", mrId + "")
                        .put("type", type)
                        .getParams(),
                FollowMovie.class,
                RequestOptions.create().setShowLoading(false));
    }

}
