/*
 * Wraps the Sensors Analytics SDK so screens can report user actions through one shared tracker. A
 * typical method packs its arguments into a JSONObject under fixed property keys and sends it
 * under a fixed event name. Many flows come in pairs: trackStartX starts an SDK timer named endX
 * and sends startX, and trackEndX later closes that same timer name with its own properties. The
 * login, binding and user-detail flows also keep the entry page in static fields of
 * AppConfig.EntryPageHolder between start and end, then reset it to an empty string. Most methods
 * catch the checked JSONException and print it. A few catch every Exception, and methods that
 * build no JSON have no catch at all.
 */
package unnamed;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    /**
     * Shared tracker handed out by getInstance. It stays null until the first getInstance call
     * builds it.
     */
    private static EventTracker instance;

    /**
     * The outer null test skips the lock once the tracker exists. The inner test, taken while
     * holding the class lock, keeps two threads that both saw null from each building one. The
     * first call therefore constructs the tracker, and construction registers the platform super
     * property as a side effect.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null)
                    instance = new EventTracker();
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can build extra trackers besides the shared one. Every
     * construction calls initSuperProperties again.
     */
    public EventTracker() {
        initSuperProperties();
    }

    /**
     * Registers PlatformType=Android as a super property, which the SDK attaches to every event
     * sent after this point, so no method below adds it itself. Events sent before the first
     * tracker is built do not carry it.
     */
    public void initSuperProperties() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("PlatformType", "Android");
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links later events to the given user ID. TextUtils.isEmpty is true for both null and "", so
     * a missing ID is ignored rather than passed to login.
     */
    public void login2(String ID) {
        if (!TextUtils.isEmpty(ID)) {
            SensorsDataAPI.sharedInstance().login(ID);
        }
    }

    /**
     * Reports installation through the SDK's installation call, with the download channel as its
     * only property. A null channel leaves the key out, because org.json's put with a null value
     * removes the mapping.
     */
    public void trackAppInstall(String channel) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", channel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the login flow. The entry page is stored in the shared holder first, because
     * trackEndLogIn takes no entry page of its own and reads it back from there.
     */
    public void trackStartLogIn(String entryPage) {
        try {
            AppConfig.EntryPageHolder.logInEntryPage = entryPage;
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            // The timer is named endLogIn so that trackEndLogIn, which closes the same name, sends
            // the endLogIn event for this flow. The timer and startLogIn are only sent once every
            // put has succeeded. If a put throws, neither is sent, but the holder already holds
            // the new page.
            SensorsDataAPI.sharedInstance().trackTimerStart("endLogIn");
            SensorsDataAPI.sharedInstance().track("startLogIn", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the login flow only if trackStartLogIn has left an entry page behind. For example,
     * trackStartLogIn("home") followed by trackEndLogIn("ok") sends endLogIn with entryPage "home"
     * and phone "ok", then clears the holder. A second trackEndLogIn then returns at once and
     * sends nothing.
     */
    public void trackEndLogIn(String results) {
        if (TextUtils.isEmpty(AppConfig.EntryPageHolder.logInEntryPage)) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", AppConfig.EntryPageHolder.logInEntryPage);
            // The results argument goes out under the key phone.
            properties.put("phone", results);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endLogIn", properties);
            // The holder is cleared only after the timer call, so the guard above rejects a later
            // end that has no new start. If a put throws JSONException first, the end event and
            // this reset are both skipped, and the stored page stays.
            AppConfig.EntryPageHolder.logInEntryPage = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single event with no timer. The boolean results goes out as isSucceed, methodWay as
     * logInType, and userName as nickName.
     */
    public void trackSocialLogIn(String methodWay, boolean results, String userID, String userName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("logInType", methodWay);
            properties.put("isSucceed", results);
            properties.put("userID", userID);
            properties.put("nickName", userName);
            SensorsDataAPI.sharedInstance().track("socialLogIn", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endPhoneReg timer and sends startPhoneReg with the phone number. Nothing is
     * stored, so trackEndPhoneReg must be given the phone again.
     */
    public void trackStartPhoneReg(String phone) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("phone", phone);
            SensorsDataAPI.sharedInstance().trackTimerStart("endPhoneReg");
            SensorsDataAPI.sharedInstance().track("startPhoneReg", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the endPhoneReg timer with the phone and two boolean flags. No state is checked, so
     * it sends whatever it is given even if no start came before.
     */
    public void trackEndPhoneReg(String phone, boolean isCAPTCHA, boolean isSucceed) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("phone", phone);
            properties.put("isCAPTCHA", isCAPTCHA);
            properties.put("isSucceed", isSucceed);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endPhoneReg", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endPasswordLogIn timer and sends startPasswordLogIn with the phone. This has the
     * same shape as the phone-registration start.
     */
    public void trackStartPasswordLogIn(String phone) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("phone", phone);
            SensorsDataAPI.sharedInstance().trackTimerStart("endPasswordLogIn");
            SensorsDataAPI.sharedInstance().track("startPasswordLogIn", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endPasswordLogIn with the phone and whether the login succeeded. The caller supplies
     * both values, since nothing is kept from the start call.
     */
    public void trackEndPasswordLogIn(String phone, boolean isSucceed) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("phone", phone);
            properties.put("isSucceed", isSucceed);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endPasswordLogIn", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an event with no properties. No JSON is built, so there is no catch, and any runtime
     * exception from the SDK reaches the caller.
     */
    public void trackUserAgreement() {
        SensorsDataAPI.sharedInstance().track("userAgreement");
    }

    /**
     * Stores entryPage for trackEndBinding, which takes none, then starts the endBinding timer and
     * sends startBinding with the user's ID, nickname and phone.
     */
    public void trackStartBinding(String entryPage, String userID, String nickName, String phone) {
        try {
            AppConfig.EntryPageHolder.bindingEntryPage = entryPage;
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("userID", userID);
            properties.put("nickName", nickName);
            properties.put("phone", phone);
            SensorsDataAPI.sharedInstance().trackTimerStart("endBinding");
            SensorsDataAPI.sharedInstance().track("startBinding", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the entry page saved by trackStartBinding. Unlike trackEndLogIn there is no emptiness
     * check, so an end without a start still sends the event with whatever the holder holds, for
     * example "" after an earlier end.
     */
    public void trackEndBinding(String userID, String nickName, String phone, boolean isCAPTCHA, boolean isSucceed) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", AppConfig.EntryPageHolder.bindingEntryPage);
            properties.put("userID", userID);
            properties.put("nickName", nickName);
            properties.put("phone", phone);
            properties.put("isCAPTCHA", isCAPTCHA);
            properties.put("isSucceed", isSucceed);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endBinding", properties);
            // Cleared after use so the next binding flow cannot inherit this entry page.
            AppConfig.EntryPageHolder.bindingEntryPage = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endForgetPassword timer and sends startForgetPassword with the phone.
     */
    public void trackStartForgetPassword(String phone) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("phone", phone);
            SensorsDataAPI.sharedInstance().trackTimerStart("endForgetPassword");
            SensorsDataAPI.sharedInstance().track("startForgetPassword", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endForgetPassword with the phone and a success flag. The caller must repeat the
     * phone.
     */
    public void trackEndForgetPassword(String phone, boolean isSucceed) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("phone", phone);
            properties.put("isSucceed", isSucceed);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endForgetPassword", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a property-less event. As with the other no-JSON methods there is no try block.
     */
    public void trackSignOut() {
        SensorsDataAPI.sharedInstance().track("signOut");
    }

    /**
     * A single refresh event. The requestWay argument goes out under the key pageTitle.
     */
    public void trackRefresh(String requestWay) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pageTitle", requestWay);
            SensorsDataAPI.sharedInstance().track("refresh", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as trackRefresh, with requestWay sent as pageTitle. Only the event name, load,
     * differs.
     */
    public void trackLoad(String requestWay) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pageTitle", requestWay);
            SensorsDataAPI.sharedInstance().track("load", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same stored-entry-page pattern as binding, through userDetailEntryPage. The page is
     * saved before the timer starts and before startUserDetail is sent.
     */
    public void trackStartUserDetail(String entryPage, String userID, String nickName) {
        try {
            AppConfig.EntryPageHolder.userDetailEntryPage = entryPage;
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("userID", userID);
            properties.put("nickName", nickName);
            SensorsDataAPI.sharedInstance().trackTimerStart("endUserDetail");
            SensorsDataAPI.sharedInstance().track("startUserDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the entry page from the holder rather than from a parameter, with no emptiness check,
     * and then resets it to "" so the next user-detail flow does not inherit it.
     */
    public void trackEndUserDetail(String userID, String nickName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", AppConfig.EntryPageHolder.userDetailEntryPage);
            properties.put("userID", userID);
            properties.put("nickName", nickName);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endUserDetail", properties);
            AppConfig.EntryPageHolder.userDetailEntryPage = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single event. The entryPage argument is sent under followEntrance, not under entryPage as
     * in the detail flows.
     */
    public void trackFollowUser(String entryPage, String userID, String nickName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("followEntrance", entryPage);
            properties.put("userID", userID);
            properties.put("nickName", nickName);
            SensorsDataAPI.sharedInstance().track("followUser", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single event. userName goes out as nickName, next to the ID and the report reason.
     */
    public void trackReportUser(String userID, String userName, String reportReason) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("userID", userID);
            properties.put("nickName", userName);
            properties.put("reportReason", reportReason);
            SensorsDataAPI.sharedInstance().track("reportUser", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user ID and blackListReason, the latter under the key blackReason.
     */
    public void trackBlackList(String userID, String blackListReason) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("userID", userID);
            properties.put("blackReason", blackListReason);
            SensorsDataAPI.sharedInstance().track("blackList", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A property-less click event with no try block.
     */
    public void trackClickNote() {
        SensorsDataAPI.sharedInstance().track("clickNote");
    }

    /**
     * Closes a timer named endAlbum. picAmount is a String here, so it goes out as a JSON string
     * rather than a number.
     */
    public void trackEndAlbum(String picAmount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("picAmount", picAmount);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endAlbum", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both SDK calls run without a try, since no JSON is built. The timer starts before
     * startCutVideo is sent.
     */
    public void trackStartCutVideo() {
        SensorsDataAPI.sharedInstance().trackTimerStart("endCutVideo");
        SensorsDataAPI.sharedInstance().track("startCutVideo");
    }

    /**
     * videoDuration goes out as the integer cutDuration through put(String, int), closing the
     * endCutVideo timer.
     */
    public void trackEndCutVideo(int videoDuration) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("cutDuration", videoDuration);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endCutVideo", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shooting uses plain track calls. No timer links startShooting to endShooting, so the SDK
     * measures no duration between them.
     */
    public void trackStartShooting() {
        SensorsDataAPI.sharedInstance().track("startShooting");
    }

    /**
     * The pairing counterpart of trackStartShooting, also sent as a plain event with no
     * properties.
     */
    public void trackEndShooting() {
        SensorsDataAPI.sharedInstance().track("endShooting");
    }

    /**
     * Catches every Exception, not only JSONException, so a runtime failure inside the SDK calls
     * is printed instead of reaching the caller.
     */
    public void trackStartFavoriteDetail(String entryPage, String favoriteTitle, String favoriteID, boolean isPrivate) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("favoriteTitle", favoriteTitle);
            properties.put("favoriteID", favoriteID);
            properties.put("isPrivate", isPrivate);
            SensorsDataAPI.sharedInstance().trackTimerStart("endFavoriteDetail");
            SensorsDataAPI.sharedInstance().track("startFavoriteDetail", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same four values as trackStartFavoriteDetail and sends them again when closing
     * endFavoriteDetail, because nothing is kept between the two calls.
     */
    public void trackEndFavoriteDetail(String entryPage, String favoriteTitle, String favoriteID, boolean isPrivate) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("favoriteTitle", favoriteTitle);
            properties.put("favoriteID", favoriteID);
            properties.put("isPrivate", isPrivate);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endFavoriteDetail", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endNoting timer and sends startNoting. topicTitle goes out under topicName, the
     * same key trackEndNoting uses. The whole body sits in a catch-all Exception block.
     */
    public void trackStartNoting(String entryPage, String noteType, boolean isTopic, String topicTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteType", noteType);
            properties.put("isTopic", isTopic);
            properties.put("topicName", topicTitle);
            SensorsDataAPI.sharedInstance().trackTimerStart("endNoting");
            SensorsDataAPI.sharedInstance().track("startNoting", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endNoting with the outcome and the note's details. episode and picAmount go out as
     * JSON numbers, movieDuration and articleLength as strings, and picType as an array. A null
     * string or array argument leaves its key out, because put with null removes the mapping.
     */
    public void trackEndNoting(boolean isSucceed, String failReason, String noteType, String noteID, String noteTitle, String movieTitle, int episode, String movieDuration, boolean isTopic,
                               String topicTitle, int picAmount, String articleLength, JSONArray picType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("isSucceed", isSucceed);
            properties.put("failReason", failReason);
            properties.put("noteType", noteType);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("movieTitle", movieTitle);
            properties.put("episode", episode);
            properties.put("movieDuration", movieDuration);
            properties.put("isTopic", isTopic);
            properties.put("topicName", topicTitle);
            properties.put("picAmount", picAmount);
            // articleLength is sent under the key noteLength.
            properties.put("noteLength", articleLength);
            properties.put("picType", picType);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endNoting", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty catch swallows any exception without printing anything, unlike the JSON-building
     * methods, which print a stack trace.
     */
    public void trackStartAddTopic() {
        try {
            SensorsDataAPI.sharedInstance().trackTimerStart("endAddTopic");
            SensorsDataAPI.sharedInstance().track("startAddTopic");
        } catch (Exception e) {
        }
    }

    /**
     * Closes endAddTopic with whether a topic was chosen and its title, the latter under
     * topicName.
     */
    public void trackEndAddTopic(boolean isTopic, String topicTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("isTopic", isTopic);
            properties.put("topicName", topicTitle);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endAddTopic", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endCover timer and sends startCover. Failures are swallowed silently by the empty
     * catch.
     */
    public void trackStartCover() {
        try {
            SensorsDataAPI.sharedInstance().trackTimerStart("endCover");
            SensorsDataAPI.sharedInstance().track("startCover");
        } catch (Exception e) {
        }
    }

    /**
     * Closes endCover with only a success flag.
     */
    public void trackEndCover(boolean isSucceed) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("isSucceed", isSucceed);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endCover", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endRecognize timer before sending startRecognize. Any exception is swallowed by
     * the empty catch.
     */
    public void trackStartRecognize() {
        try {
            SensorsDataAPI.sharedInstance().trackTimerStart("endRecognize");
            SensorsDataAPI.sharedInstance().track("startRecognize");
        } catch (Exception e) {
        }
    }

    /**
     * Closes endRecognize. recognizeMovie goes out as movieTitle, recognizeEpisode as the integer
     * episode, and recognizeAccuracy as the integer matchScore, next to the success flag and
     * failReason.
     */
    public void trackEndRecognize(boolean isSucceed, String failReason, String recognizeMovie, int recognizeEpisode, int recognizeAccuracy) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("isSucceed", isSucceed);
            properties.put("failReason", failReason);
            properties.put("movieTitle", recognizeMovie);
            properties.put("episode", recognizeEpisode);
            properties.put("matchScore", recognizeAccuracy);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endRecognize", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endSearchMovie timer and sends startSearchMovie. The empty catch hides failures.
     */
    public void trackStartSearchMovie() {
        try {
            SensorsDataAPI.sharedInstance().trackTimerStart("endSearchMovie");
            SensorsDataAPI.sharedInstance().track("startSearchMovie");
        } catch (Exception e) {
        }
    }

    /**
     * results is a String here and goes out as a string under resultAmount, whereas
     * trackEndSourceMovie sends the same key as an int. searchContent goes out as keyword.
     */
    public void trackEndSearchMovie(String searchContent, String results) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", searchContent);
            properties.put("resultAmount", results);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endSearchMovie", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload events are plain track calls with no timer, so no duration is recorded between
     * startUpload and endUpload. The empty catch hides any failure.
     */
    public void trackStartUpload(String resourceType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("noteType", resourceType);
            SensorsDataAPI.sharedInstance().track("startUpload", properties);
        } catch (Exception e) {
        }
    }

    /**
     * Sends endUpload as an ordinary event with the resource type under noteType, the success
     * flag, failReason and the title under noteTitle.
     */
    public void trackEndUpload(String resourceType, boolean isSucceed, String failReason, String title) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("noteType", resourceType);
            properties.put("isSucceed", isSucceed);
            properties.put("failReason", failReason);
            properties.put("noteTitle", title);
            SensorsDataAPI.sharedInstance().track("endUpload", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endMessage timer and sends startMessage. Failures are swallowed silently.
     */
    public void trackStartMessage() {
        try {
            SensorsDataAPI.sharedInstance().trackTimerStart("endMessage");
            SensorsDataAPI.sharedInstance().track("startMessage");
        } catch (Exception e) {
        }
    }

    /**
     * Closes the endMessage timer with no extra properties and without a try block.
     */
    public void trackEndMessage() {
        SensorsDataAPI.sharedInstance().trackTimerEnd("endMessage");
    }

    /**
     * A single event. type goes out as messageType, next to messageID.
     */
    public void trackClickMessage(String type, String messageID) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("messageType", type);
            properties.put("messageID", messageID);
            SensorsDataAPI.sharedInstance().track("clickMessage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the feedback text under feedbackContent as a single feedback event.
     */
    public void trackFeedback(String content) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("feedbackContent", content);
            SensorsDataAPI.sharedInstance().track("feedback", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endTaste timer, then sends startTaste. There is no try block, since no JSON is
     * built.
     */
    public void trackStartTaste() {
        SensorsDataAPI.sharedInstance().trackTimerStart("endTaste");
        SensorsDataAPI.sharedInstance().track("startTaste");
    }

    /**
     * For example, picAmount 3 with tags {"drama","comedy"} closes endTaste with tasteAmount 3 and
     * tasteName ["drama","comedy"]. picAmount goes out under the key tasteAmount.
     */
    public void trackEndTaste(int picAmount, String[] tags) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("tasteAmount", picAmount);
            // The SDK takes a list only as a JSONArray; a skip sends no names (null puts none).
            properties.put("tasteName", tags == null ? null : new JSONArray(Arrays.asList(tags)));
            SensorsDataAPI.sharedInstance().trackTimerEnd("endTaste", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single share event. methodWay goes out as shareChannel and name as nickName.
     */
    public void trackShareMy(String methodWay, boolean isSucceed, String userID, String name) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("shareChannel", methodWay);
            properties.put("isSucceed", isSucceed);
            properties.put("userID", userID);
            properties.put("nickName", name);
            SensorsDataAPI.sharedInstance().track("shareMy", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * parentTab goes out under tableName and childTab under childTabName. All tabs share the one
     * timer name endTabPage, and trackEndTabPage must be given the pair again, since nothing is
     * stored.
     */
    public void trackStartTabPage(String parentTab, String childTab) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("tableName", parentTab);
            properties.put("childTabName", childTab);
            SensorsDataAPI.sharedInstance().trackTimerStart("endTabPage");
            SensorsDataAPI.sharedInstance().track("startTabPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endTabPage with the tab pair supplied by the caller.
     */
    public void trackEndTabPage(String parentTab, String childTab) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("tableName", parentTab);
            properties.put("childTabName", childTab);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endTabPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endSourceMovie timer and sends startSourceMovie, with no try block.
     */
    public void trackStartSourceMovie() {
        SensorsDataAPI.sharedInstance().trackTimerStart("endSourceMovie");
        SensorsDataAPI.sharedInstance().track("startSourceMovie");
    }

    /**
     * results is an int here, so resultAmount goes out as a JSON number. searchContent is sent as
     * keyword.
     */
    public void trackEndSourceMovie(String searchContent, int results) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("keyword", searchContent);
            properties.put("resultAmount", results);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endSourceMovie", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single event. entryPage is sent under showFrom, next to movieTitle.
     */
    public void trackClickMovie(String entryPage, String movieTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", entryPage);
            properties.put("movieTitle", movieTitle);
            SensorsDataAPI.sharedInstance().track("clickMovie", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * entryPage goes out as showFrom and topicName as topicTitle. This is the reverse of the note
     * events, where a topic title is sent under topicName.
     */
    public void trackShowTopic(String entryPage, String topicID, String topicName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", entryPage);
            properties.put("topicID", topicID);
            properties.put("topicTitle", topicName);
            SensorsDataAPI.sharedInstance().track("showTopic", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts endTopicDetail and sends startTopicDetail. noteAmount is a string and isRuleShow goes
     * out under isRule. entryPage and showFrom are both sent as given.
     */
    public void trackStartTopicDetail(String entryPage, String showFrom, String topicID, String topicTitle, String noteAmount, boolean isRuleShow) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("showFrom", showFrom);
            properties.put("topicID", topicID);
            properties.put("topicTitle", topicTitle);
            properties.put("noteAmount", noteAmount);
            properties.put("isRule", isRuleShow);
            SensorsDataAPI.sharedInstance().trackTimerStart("endTopicDetail");
            SensorsDataAPI.sharedInstance().track("startTopicDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same six properties as the start call when closing endTopicDetail. The caller must
     * pass them again.
     */
    public void trackEndTopicDetail(String entryPage, String showFrom, String topicID, String topicTitle, String noteAmount, boolean isRuleShow) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("showFrom", showFrom);
            properties.put("topicID", topicID);
            properties.put("topicTitle", topicTitle);
            properties.put("noteAmount", noteAmount);
            properties.put("isRule", isRuleShow);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endTopicDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts endTopicRule and sends startTopicRule with the topic's ID and title.
     */
    public void trackStartTopicRule(String topicID, String topicTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("topicID", topicID);
            properties.put("topicTitle", topicTitle);
            SensorsDataAPI.sharedInstance().trackTimerStart("endTopicRule");
            SensorsDataAPI.sharedInstance().track("startTopicRule", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endTopicRule with the same ID and title the caller passed to the start call.
     */
    public void trackEndTopicRule(String topicID, String topicTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("topicID", topicID);
            properties.put("topicTitle", topicTitle);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endTopicRule", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single shareTopic event. methodWay goes out as shareChannel, next to the success flag and
     * the topic's ID and title.
     */
    public void trackShareTopic(String methodWay, boolean isSucceed, String topicID, String topicTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("shareChannel", methodWay);
            properties.put("isSucceed", isSucceed);
            properties.put("topicID", topicID);
            properties.put("topicTitle", topicTitle);
            SensorsDataAPI.sharedInstance().track("shareTopic", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single showNote event. entryPage is sent under showFrom.
     */
    public void trackShowNote(String entryPage, String noteID, String noteTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            SensorsDataAPI.sharedInstance().track("showNote", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * userID and userName go out as authorID and authorName. browseAmount and collectionAmount are
     * ints and become JSON numbers, while the other counts are strings. short_length is sent as
     * the boolean isChoice.
     */
    public void trackStartNoteDetail(String entryPage, String noteID, String noteTitle, String topicTitle, String movieDuration, String userID, String userName, int browseAmount, String upvoteAmount, int collectionAmount, String shareAmount, String commentAmount, boolean short_length) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("topicName", topicTitle);
            properties.put("movieDuration", movieDuration);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            properties.put("browseAmount", browseAmount);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("upvoteAmount", upvoteAmount);
            properties.put("collectionAmount", collectionAmount);
            properties.put("shareAmount", shareAmount);
            properties.put("commentAmount", commentAmount);
            properties.put("isChoice", short_length);
            // The timer starts only after every put above has succeeded. If one throws, neither
            // endNoteDetail's timer nor startNoteDetail is sent.
            SensorsDataAPI.sharedInstance().trackTimerStart("endNoteDetail");
            SensorsDataAPI.sharedInstance().track("startNoteDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the start call's fields plus open_duration, sent as the string playDuration, and
     * closes endNoteDetail. The caller supplies every value again.
     */
    public void trackEndNoteDetail(String entryPage, String noteID, String noteTitle, String topicTitle, String movieDuration, String userID, String userName, int browseAmount, String upvoteAmount, int collectionAmount, String shareAmount, String commentAmount, String open_duration, boolean short_length) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("topicName", topicTitle);
            properties.put("movieDuration", movieDuration);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            properties.put("browseAmount", browseAmount);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("upvoteAmount", upvoteAmount);
            properties.put("collectionAmount", collectionAmount);
            properties.put("shareAmount", shareAmount);
            properties.put("commentAmount", commentAmount);
            properties.put("playDuration", open_duration);
            properties.put("isChoice", short_length);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endNoteDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts endVideoDetail and sends startVideoDetail. The author's ID and name go out as
     * authorID and authorName, and topicTitle as topicName.
     */
    public void trackStartVideoDetail(String entryPage, String noteID, String noteTitle, String topicTitle, String userID, String userName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("topicName", topicTitle);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            SensorsDataAPI.sharedInstance().trackTimerStart("endVideoDetail");
            SensorsDataAPI.sharedInstance().track("startVideoDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endVideoDetail with the same six properties as the start call.
     */
    public void trackEndVideoDetail(String entryPage, String noteID, String noteTitle, String topicTitle, String userID, String userName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("topicName", topicTitle);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endVideoDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts endPicDetail and sends startPicDetail with the entry page and the note's ID and
     * title.
     */
    public void trackStartPicDetail(String entryPage, String noteID, String noteTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            SensorsDataAPI.sharedInstance().trackTimerStart("endPicDetail");
            SensorsDataAPI.sharedInstance().track("startPicDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endPicDetail with the same three values.
     */
    public void trackEndPicDetail(String entryPage, String noteID, String noteTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endPicDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single upvoteNote event. The note's author goes out as authorID and authorName.
     */
    public void trackUpvoteNote(String entryPage, String noteID, String noteTitle, String topicTitle, String userID, String userName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("topicName", topicTitle);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            SensorsDataAPI.sharedInstance().track("upvoteNote", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * episode is a String here and becomes a JSON string, while trackEndNoting sends episode as an
     * int. userID and userName go out as authorID and authorName.
     */
    public void trackCollectNote(String entryPage, String noteID, String noteTitle, String movieTitle, String episode, String topicTitle, String userID, String userName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("movieTitle", movieTitle);
            properties.put("episode", episode);
            properties.put("topicName", topicTitle);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            SensorsDataAPI.sharedInstance().track("collectNote", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single commentNote event. articleLength goes out under noteLength, and userID and userName
     * go out as authorID and authorName.
     */
    public void trackCommentNote(String articleLength, String noteID, String noteTitle, String movieTitle, String topicTitle, String authorTitle, String userID, String userName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("noteLength", articleLength);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("movieTitle", movieTitle);
            properties.put("episode", topicTitle);
            properties.put("topicName", authorTitle);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            SensorsDataAPI.sharedInstance().track("commentNote", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single shareNote event. methodWay goes out as shareChannel, and the author's ID and name
     * as authorID and authorName.
     */
    public void trackShareNote(String entryPage, String methodWay, boolean isSucceed, String noteID, String noteTitle, String movieTitle, String episode, String topicTitle, String movieDuration, String userID, String userName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entryPage", entryPage);
            properties.put("shareChannel", methodWay);
            properties.put("isSucceed", isSucceed);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("topicName", topicTitle);
            properties.put("movieDuration", movieDuration);
            properties.put("authorID", userID);
            properties.put("authorName", userName);
            SensorsDataAPI.sharedInstance().track("shareNote", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The authorID and authorName arguments go out as commenterID and commenterName for the
     * comment being upvoted.
     */
    public void trackUpvoteComment(String commentID, String commentContent, String authorID, String authorName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("commentID", commentID);
            properties.put("commentContent", commentContent);
            properties.put("commenterID", authorID);
            properties.put("commenterName", authorName);
            SensorsDataAPI.sharedInstance().track("upvoteComment", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like trackUpvoteComment, with an extra commentLength string, sent as the replyComment event.
     */
    public void trackReplyComment(String commentLength, String commentID, String commentContent, String authorID, String authorName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("commentLength", commentLength);
            properties.put("commentID", commentID);
            properties.put("commentContent", commentContent);
            properties.put("commenterID", authorID);
            properties.put("commenterName", authorName);
            SensorsDataAPI.sharedInstance().track("replyComment", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single reportNote event with the note's ID and title and two report strings.
     */
    public void trackReportNote(String noteID, String noteTitle, String reportContent, String reportType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("reportType", reportContent);
            properties.put("reportReason", reportType);
            SensorsDataAPI.sharedInstance().track("reportNote", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first element of unChooseList is wrapped in the tagName array, so {"a","b"} sends
     * ["a"]. An empty array throws ArrayIndexOutOfBoundsException and a null one a
     * NullPointerException. Neither is a JSONException, so both reach the caller.
     */
    public void trackDisincline(String[] unChooseList) {
        try {
            JSONObject properties = new JSONObject();
            ArrayList arrayList = new ArrayList();
            arrayList.add(unChooseList[0]);
            properties.put("tagName", new JSONArray(arrayList));
            SensorsDataAPI.sharedInstance().track("disincline", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same event name as trackShowUpdate, adding a showFrom property.
     */
    public void trackShowUpdateFrom(String showFrom) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", showFrom);
            SensorsDataAPI.sharedInstance().track("showUpdate", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A property-less deleteComment event with no try block.
     */
    public void trackDeleteComment() {
        SensorsDataAPI.sharedInstance().track("deleteComment");
    }

    /**
     * Sends showUpdate with no properties. trackShowUpdateFrom sends the same event with showFrom.
     */
    public void trackShowUpdate() {
        SensorsDataAPI.sharedInstance().track("showUpdate");
    }

    /**
     * Starts the endH5AdPage timer and sends startH5AdPage with the ad ID under AdID.
     */
    public void trackStartH5AdPage(String adID) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("AdID", adID);
            SensorsDataAPI.sharedInstance().trackTimerStart("endH5AdPage");
            SensorsDataAPI.sharedInstance().track("startH5AdPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endH5AdPage with the ad ID repeated by the caller.
     */
    public void trackEndH5AdPage(String adID) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("AdID", adID);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endH5AdPage", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single showCampaign event whose only property is the URL under the key url.
     */
    public void trackShowCampaign(String campaignUrl) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("url", campaignUrl);
            SensorsDataAPI.sharedInstance().track("showCampaign", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * showFrom goes out as entryPage, and userName and userID go out as authorName and authorID.
     * movieID is sent as given, and isPrivate as a boolean.
     */
    public void trackJoinFavorite(String favoriteTitle, String favoriteID, boolean isPrivate, String showFrom, String noteID, String noteTitle, String topicTitle, String movieTitle, String movieID, String userName, String userID) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("favoriteTitle", favoriteTitle);
            properties.put("favoriteID", favoriteID);
            properties.put("isPrivate", isPrivate);
            properties.put("entryPage", showFrom);
            properties.put("noteID", noteID);
            properties.put("noteTitle", noteTitle);
            properties.put("movieTitle", movieTitle);
            properties.put("topicName", topicTitle);
            properties.put("movieID", movieID);
            properties.put("authorName", userName);
            properties.put("authorID", userID);
            SensorsDataAPI.sharedInstance().track("joinFavorite", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts endSplash and sends startSplash. adContent goes out as description. trackEndSplash
     * repeats AdID and AdType but not the description.
     */
    public void trackStartSplash(String adID, String adType, String adContent) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("AdID", adID);
            properties.put("AdType", adType);
            properties.put("description", adContent);
            SensorsDataAPI.sharedInstance().trackTimerStart("endSplash");
            SensorsDataAPI.sharedInstance().track("startSplash", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * endWay is added to the AdID and AdType, which the caller repeats from the start call, when
     * closing endSplash.
     */
    public void trackEndSplash(String adID, String endWay, String adType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("AdID", adID);
            properties.put("AdType", adType);
            properties.put("endWay", endWay);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endSplash", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the "endCampaignDetail" timer.
     */
    public void trackStartCampaignDetail(String adContent) {
        // adContent is sent under url. The timer starts before startCampaignDetail is sent, and
        // both are skipped if the put throws.
        try {
            JSONObject properties = new JSONObject();
            properties.put("url", adContent);
            SensorsDataAPI.sharedInstance().trackTimerStart("endCampaignDetail");
            SensorsDataAPI.sharedInstance().track("startCampaignDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the "endCampaignDetail" timer.
     */
    public void trackEndCampaignDetail(String adContent) {
        // The caller must pass the URL again, because nothing is kept from
        // trackStartCampaignDetail.
        try {
            JSONObject properties = new JSONObject();
            properties.put("url", adContent);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endCampaignDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single shareCampaign event. methodWay goes out as shareChannel and adContent as url.
     */
    public void trackShareCampaign(String methodWay, boolean isSucceed, String adContent) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("shareChannel", methodWay);
            properties.put("isSucceed", isSucceed);
            properties.put("url", adContent);
            SensorsDataAPI.sharedInstance().track("shareCampaign", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endSearchRecommend timer and sends startSearchRecommend. There is no try block,
     * since no JSON is built.
     */
    public void trackStartSearchRecommend() {
        SensorsDataAPI.sharedInstance().trackTimerStart("endSearchRecommend");
        SensorsDataAPI.sharedInstance().track("startSearchRecommend");
    }

    /**
     * Closes endSearchRecommend with no properties.
     */
    public void trackEndSearchRecommend() {
        SensorsDataAPI.sharedInstance().trackTimerEnd("endSearchRecommend");
    }

    /**
     * A property-less deleteSearchHistory event.
     */
    public void trackDeleteSearchHistory() {
        SensorsDataAPI.sharedInstance().track("deleteSearchHistory");
    }

    /**
     * The start call already carries the keyword, search type and result count. requestMode goes
     * out as searchType, and resultCount as the integer results.
     */
    public void trackStartSearch(String showFrom, String searchWord, String requestMode, int resultCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", showFrom);
            properties.put("keyword", searchWord);
            properties.put("searchType", requestMode);
            properties.put("results", resultCount);
            SensorsDataAPI.sharedInstance().trackTimerStart("endSearch");
            SensorsDataAPI.sharedInstance().track("startSearch", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats all four values under the same keys as trackStartSearch when closing endSearch.
     */
    public void trackEndSearch(String showFrom, String searchWord, String requestMode, int resultCount) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", showFrom);
            properties.put("keyword", searchWord);
            properties.put("searchType", requestMode);
            properties.put("results", resultCount);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endSearch", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the endAllTopic timer and sends startAllTopic, with no try block.
     */
    public void trackStartAllTopic() {
        SensorsDataAPI.sharedInstance().trackTimerStart("endAllTopic");
        SensorsDataAPI.sharedInstance().track("startAllTopic");
    }

    /**
     * Closes endAllTopic with no properties.
     */
    public void trackEndAllTopic() {
        SensorsDataAPI.sharedInstance().trackTimerEnd("endAllTopic");
    }

    /**
     * Starts endMovieDetail and sends startMovieDetail with both showFrom and entryPage plus the
     * movie's ID and title.
     */
    public void trackStartMovieDetail(String entryPage, String showFrom, String movieID, String movieTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", showFrom);
            properties.put("entryPage", entryPage);
            properties.put("movieID", movieID);
            properties.put("movieTitle", movieTitle);
            SensorsDataAPI.sharedInstance().trackTimerStart("endMovieDetail");
            SensorsDataAPI.sharedInstance().track("startMovieDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes endMovieDetail with the same four values, which the caller supplies again.
     */
    public void trackEndMovieDetail(String entryPage, String showFrom, String movieID, String movieTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("showFrom", showFrom);
            properties.put("entryPage", entryPage);
            properties.put("movieID", movieID);
            properties.put("movieTitle", movieTitle);
            SensorsDataAPI.sharedInstance().trackTimerEnd("endMovieDetail", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isNew is a String and goes out as sortOrder. entryPage is sent as pageTitle, next to the
     * movie's ID and title.
     */
    public void trackSwitchSort(String isNew, String entryPage, String movieID, String movieTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("sortOrder", isNew);
            properties.put("pageTitle", entryPage);
            properties.put("movieID", movieID);
            properties.put("movieTitle", movieTitle);
            SensorsDataAPI.sharedInstance().track("switchSort", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single followMovie event. entryPage is sent as pageTitle.
     */
    public void trackFollowMovie(String entryPage, String movieID, String movieTitle) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pageTitle", entryPage);
            properties.put("movieID", movieID);
            properties.put("movieTitle", movieTitle);
            SensorsDataAPI.sharedInstance().track("followMovie", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single saveDraft event with the note type.
     */
    public void trackSaveDraft(String noteType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("noteType", noteType);
            SensorsDataAPI.sharedInstance().track("saveDraft", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the favorite's title, ID, privacy flag and entry page under the literal event name
     * creatFavorite.
     */
    public void trackCreateFavorite(String favoriteTitle, String favoriteID, boolean isPrivate, String entryPage) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("favoriteTitle", favoriteTitle);
            properties.put("favoriteID", favoriteID);
            properties.put("isPrivate", isPrivate);
            properties.put("entryPage", entryPage);
            SensorsDataAPI.sharedInstance().track("creatFavorite", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends editFavorite with the favorite's title, ID and privacy flag.
     */
    public void trackEditFavorite(String favoriteTitle, String favoriteID, boolean isPrivate) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("favoriteTitle", favoriteTitle);
            properties.put("favoriteID", favoriteID);
            properties.put("isPrivate", isPrivate);
            SensorsDataAPI.sharedInstance().track("editFavorite", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same editFavorite event with the same three properties as trackEditFavorite, so
     * the two calls cannot be told apart in the data.
     */
    public void trackEditFavoriteInfo(String favoriteTitle, String favoriteID, boolean isPrivate) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("favoriteTitle", favoriteTitle);
            properties.put("favoriteID", favoriteID);
            properties.put("isPrivate", isPrivate);
            SensorsDataAPI.sharedInstance().track("editFavorite", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
