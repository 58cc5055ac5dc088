/*
 * Turns the shared chat list into rows, picking the left or right bubble layout from each
 * message's type and the flag the screen passes, then loading the matching avatar and text.
 */
package com.mh.gfsb.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.ChatMsgEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {

	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;
	/**
	 * With 1, type 1 goes left and type 2 right; 2 mirrors this. ChatActivity passes 1 and
	 * ExpertChatActivity passes 2.
	 */
	private int flag;
	private Context context;

	public ChatMsgAdapter(List<ChatMsgEntity> list, Context context, int flag) {
		this.coll = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move whenever the list is re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ChatMsgEntity entity = coll.get(position);
		int ItemViewType = entity.getType();
		// A fresh row is inflated on every call for types 1 and 2 under flags 1 and 2; only
		// outside those values is the passed convertView used as it is.
		if (flag == 1) {
			if (ItemViewType == 1) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else if (ItemViewType == 2) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}
		} else if (flag == 2) {
			if (ItemViewType == 1) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			} else if (ItemViewType == 2) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			}
		}

		TextView tvContent = (TextView) convertView
				.findViewById(R.id.messge_to);
		ImageView imgIV = (ImageView) convertView.findViewById(R.id.photo);
		// The avatar follows the same type: getExpertimage for 1, getVipimage for 2, and nothing
		// is loaded for other values.
		if (ItemViewType == 1) { // 专家
			ImageLoader.getInstance().displayImage(entity.getExpertimage(),
					imgIV);
		}
		if (ItemViewType == 2) { // 普通用户
			ImageLoader.getInstance().displayImage(entity.getVipimage(), imgIV);
		}
		tvContent.setText(entity.getContent());
		return convertView;
	}

}
