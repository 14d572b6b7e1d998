/*
 * Receives callbacks from the push SDK's GTIntentService and only logs them: the service process
 * id, the pass-through message payload read as text, the client id, the online state and command
 * results. No state is kept and nothing is forwarded elsewhere.
 */
package com.tellevo.nananzui.push;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class IntentService extends GTIntentService{
    public IntentService() {

    }

    @Override
    public void onReceiveServicePid (Context context, int pid) {
        Logger.d("onReceiveServicePid -> pid = " + pid);
    }

    @Override
    public void onReceiveMessageData (Context context, GTTransmitMessage msg) {
        // new String(byte[]) decodes the payload bytes with the platform default charset.
        Logger.d("onReceiveMessageData -> msg = " + new String(msg.getPayload()));
    }

    @Override
    public void onReceiveClientId (Context context, String clientid) {
        Logger.d("onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState (Context context, boolean online) {
        Logger.d("onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult (Context context, GTCmdMessage cmdMessage) {
        Logger.d("onReceiveCommandResult -> cmdMessage = " + cmdMessage);
    }
}
