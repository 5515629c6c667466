// Stand-in for UMeng feedback (com.umeng.fb): a plain stand-in that lets the app's code run; shows the messages of
// one conversation, which are kept in memory (FeedbackAgent).
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class FeedbackFragment extends Fragment {
    private static final String CONVERSATION_ID = "conversation_id";

    private Conversation conversation;
    private ArrayAdapter<String> adapter;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversation = new FeedbackAgent(getActivity()).getConversationById(getArguments().getString(CONVERSATION_ID));
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        refresh();
        return list;
    }

    /**
     * Shows the conversation's messages again. Does nothing before the view exists.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(conversation.getReplyList());
        }
    }
}
