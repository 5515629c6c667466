/*
 * Drives the second level of the category tree inside one child row of ExpandAdapter1. Its groups
 * are Children nodes, in practice the single node it is given. Each child row is a new
 * ExpandableListView with an ExpandAdapter3 that holds one grandchild node. The adapter keeps the
 * enclosing list, so when a third-level list opens or closes, that list's height is raised or
 * lowered by the inner list's expanded height. This keeps the outer row tall enough to show the
 * inner list.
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
import com.rendanor.bean.Children;
import com.rendanor.util.CLogs;
import com.rendanor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类目录Adapter 
 */
public class ExpandAdapter2 extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Children> childrens = new ArrayList<Children>();
    /**
     * The list whose row contains this adapter's list; when it is null, only the inner lists are
     * resized.
     */
    private ExpandableListView parentExpandableListView;
    
    public ExpandAdapter2(Context context, ExpandableListView parentExpandableListView) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.parentExpandableListView = parentExpandableListView;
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
        // A child here is a grandchild of the group node, taken from that node's children list.
        return childrens.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	List<Children> tmpChildrens = childrens.get(groupPosition).getChildren(); 
    	// A node whose children list is null shows no rows.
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

    /**
     * Written by every expand listener this adapter creates, across all of its inner lists.
     */
    private int reHeight;
    
    public ExpandableListView getExpandableListView() {
        View superTreeView = inflater.inflate(R.layout.item_expand_list, null);
        return superTreeView.findViewById(R.id.category_list);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
       
    	CLogs.l("2 getChildView");
    	
        final ExpandableListView treeView = getExpandableListView();
        ExpandAdapter3 treeViewAdapter = new ExpandAdapter3(mContext);
        List<Children> childrens = treeViewAdapter.GetTreeNode();
        final Children children = (Children)getChild(groupPosition, childPosition);
        // The third-level adapter gets this one node as its single group.
        childrens.add(children);
        treeViewAdapter.UpdateTreeNode(childrens);
        treeView.setAdapter(treeViewAdapter);
        treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
               @Override
               public void onGroupExpand(int groupPosition) { 
            	   if(children.getChildren() != null){
	                   
            		   // Same formula as the level above: a node with 2 children and 100px per
            		   // 50dp gives (2 + 1) * 100 + 10 = 310px.
            		   reHeight = (children.getChildren().size() + 1) * DeviceUtils.dip2px(mContext, 50) + 10; 
	                    if(parentExpandableListView != null ){
	                        ViewGroup.LayoutParams plp = parentExpandableListView.getLayoutParams();
	                        // The enclosing list grows by the inner list's height, so open inner
	                        // lists stack: an enclosing height of 410 becomes 720 after a 310px
	                        // expand.
	                        plp.height += reHeight;
	                        parentExpandableListView.setLayoutParams(plp);
	                    }
	                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, reHeight);
	                    treeView.setLayoutParams(lp);
                   }
               }  
           });  
        treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {  
               @Override
               public void onGroupCollapse(int groupPosition) {  
                   // When collapsed, the inner list returns to one 50dp row.
                   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DeviceUtils.dip2px(mContext, 50));
                   treeView.setLayoutParams(lp);  
                   if(parentExpandableListView != null ){
                       ViewGroup.LayoutParams plp = parentExpandableListView.getLayoutParams();
                       // this group's own expanded height: reHeight holds the last group expanded
                       plp.height -= children.getChildren() == null ? 0 : (children.getChildren().size() + 1) * DeviceUtils.dip2px(mContext, 50) + 10;
                       // Subtracting the amount added on expand restores the enclosing height,
                       // taking 720 back to 410.
                       parentExpandableListView.setLayoutParams(plp);
   	            }
               }  
           });  
        return treeView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

    	CLogs.l("2 getGroupView");
    	
    	Children children = (Children)getGroup(groupPosition);
        // A new row is inflated on each call; convertView is not reused.
        View view = inflater.inflate(R.layout.item_category2, null);
        TextView nameView = view.findViewById(R.id.tv_class_kecheng);
        nameView.setText(children.getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
