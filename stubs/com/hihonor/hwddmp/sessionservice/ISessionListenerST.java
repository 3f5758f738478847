// Stand-in for Honor's distributed session bus com.hihonor.hwddmp.sessionservice.ISessionListenerST:
// the callbacks a session server receives.
package com.hihonor.hwddmp.sessionservice;

import java.util.List;

public interface ISessionListenerST {
    int onSessionOpened(SessionST session);

    void onSessionClosed(SessionST session);

    void onSessionReconnecting(SessionST session, int reason);

    void onSessionReconnected(SessionST session);

    void onSessionReconnectFailed(SessionST session, int reason);

    void onBytesReceived(SessionST session, byte[] bytes);

    void onMessageReceived(SessionST session, byte[] bytes);

    void onStreamReceived(SessionST session, byte[] bytes);

    void onVideoReceived(SessionST session, byte[] bytes);

    void onAudioReceived(SessionST session, byte[] bytes);

    void onCommandReceived(SessionST session, byte[] bytes);

    void onTransError(SessionST session, int errorCode);

    void onSendMessageResult(SessionST session, int id, int errorCode);

    void onSendBytesResult(SessionST session, int id, int errorCode);

    void onSendCommandResult(SessionST session, int id, int errorCode);

    void onSendVideoResult(SessionST session, int id, int errorCode);

    void onSendAudioResult(SessionST session, int id, int errorCode);

    void onNetworkDetect(SessionST session, String info);

    void onSendFileFinished(SessionST session, int errorCode, List files);

    void onReceiveFileFinished(SessionST session, int errorCode, List files, int count);

    void onReceiveFileProgress(SessionST session, long received, long total);

    boolean onDataAvailable(SessionST session, int status);
}
