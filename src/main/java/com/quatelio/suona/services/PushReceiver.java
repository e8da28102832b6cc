/*
 * Handles two actions of the JPush SDK's broadcast intents and ignores all others. For a custom
 * message, the JSON extra is parsed into a PushMessage, and two EventBus posts tell subscribers to
 * refresh the notes and the message count. Then, for audit statuses 2 and 3, a dialog opens on the
 * top activity of ActivityStack, and its button action comes back to onAction with the same
 * message.
 */
package com.quatelio.suona.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravofen.encryption.RSAHelper;
import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.model.other.PushMessage;
import com.quatelio.suona.presenter.activity.NoteDeatilPageActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.DialogUtils;
import unnamed.JsonUtil;
import unnamed.MessageEvent;
import unnamed.NoteUpdateEvent;
import unnamed.ShareInfo;
import unnamed.UserSession;

/**
 * Takes the push SDK's broadcasts: the registration id goes into AppConfig, where start and login
 * upload it; a custom message (a PushMessage in JSON) refreshes the note lists and the message
 * count, and an audit result shows its bar on the activity in front.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // Only stored here, overwriting any earlier id.
            AppConfig.registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            PushMessage message = JsonUtil.getInstance().fromJson(
                    intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), PushMessage.class);
            NoteUpdateEvent noteUpdate = new NoteUpdateEvent();
            noteUpdate.data = message;
            // Posted for every custom message, whatever its audit status; subscribers receive the
            // parsed message itself as data.
            EventBus.getDefault().post(noteUpdate);
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.type = 1;
            EventBus.getDefault().post(messageEvent);
            Activity activity = ActivityStack.getInstance().getTopActivity();
            // Without an activity in front no dialog is shown; messages with any other status only
            // trigger the two events.
            if (activity != null && (message.auditStatus == 2 || message.auditStatus == 3)) {
                DialogUtils.showPushMessageDialog(activity, action -> onAction(activity, action, message), message);
            }
        }
    }

    /**
     * 1 opens the note, as a message row does with only its id; 2 shares it as the note page does.
     */
    private static void onAction(Activity activity, int action, PushMessage message) {
        if (action == 1) {
            Note note = new Note();
            note.setNoteId(message.noteId);
            // The note carries only its id, with setEmptyWithNoteId(true) set; the empty strings
            // fill the other arguments of openNoteDetail.
            note.setEmptyWithNoteId(true);
            NoteDeatilPageActivity.openNoteDetail(note, "", "", "", "");
        } else if (action == 2) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.noteId = message.noteId;
            shareInfo.noteType = message.noteType;
            // The title puts the signed-in user's nickname before a fixed text, so the share
            // carries the current user's name.
            shareInfo.title = UserSession.getInstance().getNickname() + " | 发布了对这一幕的想法，快来看看";
            shareInfo.text = activity.getString(R.string.weixin_zan);
            shareInfo.imageUrl = FeimuApp.getInstance().getQiNiuWholeAdress(message.noteImg);
            Map<String, String> params = new HashMap<>();
            params.put("noteId", message.noteId);
            params.put("type", "2");
            params.put("index", "1");
            // The link is AppConfig.h5BaseUrl plus a hash route whose data parameter is a JSON
            // object with noteId, type "2" and index "1", passed through
            // RSAHelper.encryptDataClientPubKey; for a noteId of "7" the object holds "7", "2" and
            // "1" under those keys before encryption.
            shareInfo.url = AppConfig.h5BaseUrl + "#/note?data=" + RSAHelper.encryptDataClientPubKey(JsonUtil.getInstance().toJson(params));
            DialogUtils.showShareDialog(activity, shareInfo, false, false, null);
        }
    }
}
