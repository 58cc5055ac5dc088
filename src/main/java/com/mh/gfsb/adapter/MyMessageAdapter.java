/*
 * Backs an expandable list of messages read from the local SQLite helper: each MyMessage becomes a
 * group row showing its title, and each string in its childList becomes a child row beneath it.
 * The constructor creates the helper and calls initData, so the list is filled before the first
 * getGroupCount. Every other method reads mList by position and assumes the indexes handed in by
 * the list view are within range.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.MyMessage;
import com.mh.gfsb.utils.DBSqliteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扩展expandablelist适配器
 */
public class MyMessageAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private final int TagKey = 0;
	
	private List<String> parent = null; // 分组名称
	private Map<String, List<String>> map = null; // 该分组下的子分组名称

	public List<MyMessage> mList=new ArrayList<MyMessage>();
	public DBSqliteOpenHelper mSqliteOpenHelper = null;
	
	public MyMessageAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mSqliteOpenHelper = new DBSqliteOpenHelper(context);
		
		initData();
	}
	
	/**
	 * Clears before adding, so calling it again reloads instead of appending duplicates. It does
	 * not call notifyDataSetChanged, so a caller that reloads must do that itself.
	 */
	public void initData() {
		if (mSqliteOpenHelper != null) {
			mList.clear();
			mList.addAll(mSqliteOpenHelper.getMyMessagesList());
		}
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).childList.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		String string = mList.get(groupPosition).childList.get(childPosition);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_mymessage_child_item, null);
		}
		// The group position is stored under tag_1 on both child and group rows, so the group can
		// be recovered from the row view alone.
		convertView.setTag(R.id.tag_1, groupPosition);
		TextView text = (TextView) convertView.findViewById(R.id.tv_mymessage_child);
		text.setText(string);
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).childList.size();
	}

	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	public int getGroupCount() {
		return mList==null?0:mList.size();
	}

	public long getGroupId(int groupPosition) {
		// The id comes from parsing the message id as a long, so a non-numeric id throws
		// NumberFormatException. hasStableIds returning true relies on these ids staying fixed for
		// a message across reloads.
		return Long.parseLong(mList.get(groupPosition).getId());
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		MyMessage mMyMessage=mList.get(groupPosition);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_mymessage_parent_item, null);
		}
		convertView.setTag(R.id.tag_1, groupPosition);
		
		TextView text = (TextView) convertView.findViewById(R.id.tv_mymessage_parent);
		text.setText(mMyMessage.getTitle());
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_mymessage_parent);
		if (isExpanded){
			image.setBackgroundResource(R.drawable.ic_mymessage_checked);
		}else{
			image.setBackgroundResource(R.drawable.ic_mymessage_unchecked);
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
