/*
 * Lists study card items as rows of a label and a check box, and keeps a map from item id to the
 * check state each change of a box produces. getView builds each row from the list and attaches a
 * listener that writes into that shared map. getSelectedItems reads the map back, and clearMap
 * empties it. setDisabledNum locks the first N rows as checked and unclickable.
 */
package com.rendanor.activity.personcenter.studycard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.StudyCardItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyCardItemAdapter extends BaseAdapter{
	LayoutInflater inflater;
	private List<StudyCardItemBean> list;
	private Map<Integer,Boolean> map=new HashMap<Integer, Boolean>();
	private Context context;
    private Integer disabledNum;  //count是定值 指定前几个选项设置为不可修改
	public StudyCardItemAdapter(Context c,List<StudyCardItemBean> list) {
		this.list=list;
		context=c;
		inflater=LayoutInflater.from(context);  //获取布局加载器
	}
	public void clearMap(){
		this.map.clear();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StudyCardItemBean bean=list.get(position);
		View view =inflater.inflate(R.layout.study_card_item, null);
		
		TextView itemName=view.findViewById(R.id.item_name);
		itemName.setText(bean.getText());
		CheckBox isCheakBox=view.findViewById(R.id.isCheakBox);
		
	   // Rows below disabledNum are set checked before the listener is attached, so that initial
	   // state is not written to the map. With disabledNum null, no row is locked.
	   if(disabledNum!=null)
		{
			if(position<disabledNum)
			{
				isCheakBox.setChecked(true);
				isCheakBox.setClickable(false);
			}
		}
		isCheakBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				map.put(bean.getId(),isChecked);
			}
		});
		return view;
	}
	//获取选中的选项id
	public List<Integer> getSelectedItems(){
		// Returns ids whose last recorded state is true, in HashMap order rather than list order;
		// ids never toggled are absent.
		List<Integer> list=new ArrayList<Integer>();
        for(Integer id:map.keySet()){
        	if(map.get(id))
        	{
      		   list.add(id);
        	}
        } 
        return list;
	}
	public Integer getDisabledNum() {
		return disabledNum;
	}
	public void setDisabledNum(Integer count) {
		this.disabledNum = count;
	}
	
}
