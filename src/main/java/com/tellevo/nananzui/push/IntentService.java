package com.tellevo.nananzui.push;

import android.content.Context;

import com.b.a.f;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class IntentService extends GTIntentService{
    public IntentService() {

    }

    @Override
    public void onReceiveServicePid (Context context, int pid) {
        f.a((Object) ("onReceiveServicePid -> pid = " + pid));
    }

    @Override
    public void onReceiveMessageData (Context context, GTTransmitMessage msg) {
        f.a((Object) ("onReceiveMessageData -> msg = " + new String(msg.getPayload())));
    }

    @Override
    public void onReceiveClientId (Context context, String clientid) {
        f.a((Object) ("onReceiveClientId -> clientid = " + clientid));
    }

    @Override
    public void onReceiveOnlineState (Context context, boolean online) {
        f.a((Object) ("onReceiveOnlineState -> online = " + online));
    }

    @Override
    public void onReceiveCommandResult (Context context, GTCmdMessage cmdMessage) {
        f.a((Object) ("onReceiveCommandResult -> cmdMessage = " + cmdMessage));
    }
}
