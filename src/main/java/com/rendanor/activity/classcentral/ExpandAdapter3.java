/*
 * Drives the leaf level of the category tree. Its groups are Children nodes, in practice the
 * single node ExpandAdapter2 passes in, shown with item_category3. Its children are rows with a
 * name and a learn button. The button carries the first child of its row's node as a tag. On
 * click, if the context is a ClassDetailActivity, that node's video id goes to startPlay, and
 * toasts appear when the node or the id is missing.
 */
package com.rendanor.activity.classcentral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.Children;
import com.rendanor.util.CLogs;
import com.rendanor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类目录Adapter 
 */
public class ExpandAdapter3 extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Children> childrens = new ArrayList<Children>();
    
    public ExpandAdapter3(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }
    
    public List<Children> GetTreeNode() {
        return childrens;
    }

    public void UpdateTreeNode(List<Children> nodes) {
    	childrens = nodes;
    }

    public void RemoveAll() {
        if(childrens != null) childrens.clear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrens.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	List<Children> tmpChildrens = childrens.get(groupPosition).getChildren(); 
    	// A null children list counts as zero rows.
    	return tmpChildrens==null?0:tmpChildrens.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return childrens.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return childrens==null?0:childrens.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
       
    	final Children children = (Children)getChild(groupPosition, childPosition);
    	CLogs.l("3 getChildView");
        // convertView is ignored, so every call inflates a new row.
        View view = inflater.inflate(R.layout.item_category4, null);
        TextView nameView = view.findViewById(R.id.tv_class_content);
        nameView.setText(children.getName());
        Button btn_class_learn = view.findViewById(R.id.btn_class_learn);
        // Only the first child of the row's node is attached; when the node has no children, the
        // tag is not set here.
        if(children.getChildren()!=null && children.getChildren().size() > 0)
            btn_class_learn.setTag(children.getChildren().get(0));
        // The listener reads the node from the button's tag at click time rather than using the
        // row's own node.
        btn_class_learn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // mContext is the activity that CategoryFragment passed down through
                 // ExpandAdapter1 and ExpandAdapter2; under any other host activity the click does
                 // nothing.
                 if(mContext instanceof ClassDetailActivity){
                	 Children children = (Children)v.getTag();
                	 if(children == null){
                		 ToastUtils.showToast(mContext, "children为空！");
                	 }else
                	 {
	                	 String vid  = children.getVideoId();
	                	 // A null video id and an empty one are both treated as missing.
	                	 if(vid == null || vid.equals("")){
	                		 ToastUtils.showToast(mContext, "视频ID为空！");
	                	 }else{
		                	 ((ClassDetailActivity)mContext).startPlay(vid);
	                	 }
                	 }
                 }
            }
        });
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

    	Children children = (Children)getGroup(groupPosition);
    	
    	CLogs.l("3 getGroupView");
        View view = inflater.inflate(R.layout.item_category3, null);
        TextView nameView = view.findViewById(R.id.tv_class_banji);
        nameView.setText(children.getName());
        return view;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
