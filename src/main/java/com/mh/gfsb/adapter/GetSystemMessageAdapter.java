/*
 * Shows system messages as a list with one title per row, reusing recycled row views through a
 * holder stored as the tag.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class GetSystemMessageAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;      
    public List<SystemMessage> smlist=new ArrayList<SystemMessage>();
	public GetSystemMessageAdapter(Context context,List<SystemMessage> messageslist) {
		this.context=context; 
		// Keeps the caller's list object itself in place of the empty list from the field
		// initialiser, so later changes to it show after notifyDataSetChanged.
		this.smlist=messageslist;
		mInflater = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return smlist.size();
	}

	@Override
	public Object getItem(int position) {
		return smlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder; 
		SystemMessage entity = smlist.get(position);
		// A fresh row is inflated only when no recycled view is passed in; otherwise the holder is
		// taken from the tag.
		if(null==convertView) {
			convertView = mInflater.inflate(R.layout.fragment_system_message_item, null);
			hoder =new ViewHoder();
			hoder.smtTextView=(TextView)convertView.findViewById(R.id.tv_system_message_desc);
			convertView.setTag(hoder);
		}else {
			hoder =(ViewHoder) convertView.getTag();
		} 
		// Only the message title is shown.
		hoder.smtTextView.setText(entity.getMessageTitle());
		return convertView;
	}
	public class ViewHoder{
		private TextView smtTextView;
	}
}
