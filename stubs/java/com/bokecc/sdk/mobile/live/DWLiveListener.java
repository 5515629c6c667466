// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a plain stand-in that lets the app's code run; what the live room reports to the app.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

public interface DWLiveListener {
    void onQuestion(Question question);

    void onAnswer(Answer answer);

    void onLiveStatusChange(DWLive.PlayStatus status);

    void onPublicChatMessage(ChatMessage msg);

    void onPrivateQuestionChatMessage(ChatMessage msg);

    void onPrivateAnswerChatMessage(ChatMessage msg);

    void onUserCountMessage(int count);

    void onNotification(String msg);

    void onInformation(String msg);

    void onException(DWLiveException exception);

    void onInitFinished(Viewer viewer, RoomInfo roomInfo);
}
