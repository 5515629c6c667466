/*
 * Shows a chat list for a live session and sends typed messages through the hosting
 * LivePlayActivity. Messages passed to addChatMsg go into a list shared with the adapter. A send
 * click sets a flag so that the next appended message scrolls the list to the bottom.
 */
package com.rendanor.activity.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.adapter.ChatMsgViewAdapter;
import com.rendanor.app.R;
import com.rendanor.bean.ChatMsgEntity;
import com.rendanor.fragment.BaseFragment;
import com.rendanor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InteractionFragment extends BaseFragment {
	
	private View rootView;
	@ViewInject(R.id.lv_chat)
	private ListView lv_chat;
	@ViewInject(R.id.field_message)
	private EditText field_message;
	/**
	 * Set by a send click and cleared by the next addChatMsg call, so only that one message forces
	 * a scroll.
	 */
	private boolean isSendMessage=false;
	 //聊天内容
	private List<ChatMsgEntity> mChatMsgs=new ArrayList<ChatMsgEntity>();
	//聊天Adapter
	private ChatMsgViewAdapter mAdapter;
	
	 /**
	  * The live id is stored in the argument bundle under the key "liveId".
	  */
	 public static final InteractionFragment newInstance(String liveId)
	 {
		 InteractionFragment f = new InteractionFragment();
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("liveId", liveId);
		 f.setArguments(bundle);
		 return f;
	 }
	 
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
			// The inflated view is kept on the fragment and reused, so injection and adapter setup
			// run once per fragment instance.
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.fragment_interaction, null);
				ViewUtils.inject(this,rootView);
				mAdapter = new ChatMsgViewAdapter(getActivity(), mChatMsgs);
				lv_chat.setAdapter(mAdapter);
			}
			// A reused view can still be attached to its previous container, so it is detached
			// before the caller attaches it again.
			ViewGroup parent = (ViewGroup) rootView.getParent(); 
	        if (parent != null) 
	        {  
	            parent.removeView(rootView);  
	        } 
			return rootView;  
	 }
	 
	 /**
	  * Needs onCreateView to have run first, because mAdapter and lv_chat stay null until then.
	  */
	 public void addChatMsg(ChatMsgEntity entity)
	 {
		 mChatMsgs.add(entity);
		 mAdapter.notifyDataSetChanged();
		 //发送信息时,直接滚动
		 if (isSendMessage) {
			lv_chat.setSelection(mAdapter.getCount()-1);
			isSendMessage=false;
		}
	 }

	 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.btn_send)
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String msg=field_message.getText().toString();
			if (msg.equals("")) {
				ToastUtils.showToast(getActivity(), "内容不能为空");
			}else{
				isSendMessage=true;
				// The host must be a LivePlayActivity or this cast throws.
				LivePlayActivity activity=(LivePlayActivity) getActivity();
				activity.sendMessage(msg);
				field_message.setText("");
			}
			break;
		default:
			break;
		}
	}
}
