/*
 * Drives the top level of the category tree: each group row shows a CategoryBean name, and each
 * child row is a whole ExpandableListView built around an ExpandAdapter2 that holds that one child
 * node. A list nested in a list row does not size itself to its content, so the expand and
 * collapse listeners set its height explicitly. ExpandAdapter2 later grows that height when its
 * own rows open. The data list is shared by reference through GetTreeNode and UpdateTreeNode, and
 * neither notifies the list of changes.
 */
package com.rendanor.activity.classcentral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendanor.app.R;
import com.rendanor.bean.CategoryBean;
import com.rendanor.bean.Children;
import com.rendanor.util.CLogs;
import com.rendanor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类目录Adapter 
 */
public class ExpandAdapter1 extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty, so a caller can fill the list returned by GetTreeNode before attaching the
     * adapter.
     */
    private List<CategoryBean> categoryBeans = new ArrayList<CategoryBean>();
    /**
     * Not used by this adapter's own list; it is passed to every second-level list built in
     * getChildView.
     */
    private ExpandableListView.OnChildClickListener childClickListener;

    public ExpandAdapter1(Context context, ExpandableListView.OnChildClickListener eventListener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.childClickListener = eventListener;
    }

    /**
     * Clears the list in place, which also empties any reference obtained earlier from
     * GetTreeNode; the view is not notified.
     */
    public void RemoveAll() {
        if(categoryBeans != null) categoryBeans.clear();
    }

    public List<CategoryBean> GetTreeNode() {
        return categoryBeans;
    }

    public void UpdateTreeNode(List<CategoryBean> superNodes) {
        categoryBeans = superNodes;
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return categoryBeans==null?0:categoryBeans.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryBeans.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        
    	CLogs.l("1 getGroupView");
        CategoryBean categoryBean = (CategoryBean)getGroup(groupPosition);
        // convertView is ignored, so each call inflates a new row.
        View view = inflater.inflate(R.layout.item_category1, null);
        TextView nameView = view.findViewById(R.id.tv_class_name);
        nameView.setText(categoryBean.getName());
        return view;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categoryBeans.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// A category whose children list is null shows no child rows, and getChild is then not
    	// asked for one.
    	List<Children> childrens = categoryBeans.get(groupPosition).getChildren();
    	return childrens==null?0:childrens.size();
    }

    public ExpandableListView getExpandableListView() {
        // A fresh copy of the layout is inflated each time, so every child row gets its own
        // ExpandableListView.
        View superTreeView = inflater.inflate(R.layout.item_expand_list, null);
        return superTreeView.findViewById(R.id.category_list);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ExpandableListView treeView = getExpandableListView();
        ExpandAdapter2 treeViewAdapter = new ExpandAdapter2(mContext,treeView);
        List<Children> childrens = treeViewAdapter.GetTreeNode();
        final Children children = (Children)getChild(groupPosition, childPosition);
        // The nested adapter holds exactly this one node as its single group. The nested list
        // therefore shows the node as a header with the node's own children below it.
        childrens.add(children);
        treeViewAdapter.UpdateTreeNode(childrens);
        treeView.setAdapter(treeViewAdapter);
        treeView.setOnChildClickListener(childClickListener);
        CLogs.l("1 getChildView");
        treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
               @Override
               public void onGroupExpand(int groupPosition) {  
        	       if(children.getChildren() != null){
	                    // The height covers the header plus one 50dp row per child, plus 10px.
	                    // With 3 children and dip2px(mContext, 50) returning 100, it is (3 + 1) *
	                    // 100 + 10 = 410px.
	                    int reHeight = (children.getChildren().size() + 1) * DeviceUtils.dip2px(mContext, 50) + 10;
	                    // AbsListView.LayoutParams is used because the nested list is a row of
	                    // this adapter's list.
	                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, reHeight);
	                    treeView.setLayoutParams(lp);
        	       }
               }  
           });  
           treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {  
               @Override
               public void onGroupCollapse(int groupPosition) {  
                   // When collapsed, the nested list shrinks back to a single 50dp header row.
                   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DeviceUtils.dip2px(mContext, 50));
                   treeView.setLayoutParams(lp);  
               }  
           });  
        return treeView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
