/*
 * Fills a list with question rows built from five locally generated MyInformation entries, so no
 * data comes from outside. The constructor builds the entries once, and getView binds a name and a
 * phone number to each row. On every row, both the reply text and the reply icon open ChatActivity
 * through the context passed in.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.chat.ChatActivity;
import com.mh.gfsb.entity.MyInformation;

import java.util.ArrayList;
import java.util.List;

public class GetQuestionAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private List<MyInformation> questionList;
	public GetQuestionAdapter(Context context) {
		super();
		this.context = context;
		mInflater=LayoutInflater.from(context);
		// The list is fixed at construction: five entries with the same true name and username, so
		// getCount always returns 5.
		questionList=getQuestions();
	}
	private List<MyInformation> getQuestions() {
		List<MyInformation> questionList=new ArrayList<MyInformation>();
		for(int i=0;i<5;i++){
			MyInformation information=new MyInformation();
			information.setTruename("张三");
			information.setUsername("13000000000");
			questionList.add(information);
		}
		return questionList;
	}
	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the entries can only be reached through getCount and
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// every item view is inflated anew
		if(true){
			// With a null parent, the inflater does not apply the layout params declared on the
			// item layout's root.
			convertView=mInflater.inflate(R.layout.activity_question_item, null);
			hoder=new ViewHoder();
			hoder.name=(TextView)convertView.findViewById(R.id.tv_question_name);
			hoder.telephone=(TextView)convertView.findViewById(R.id.tv_question_telephone);
			hoder.content=(TextView)convertView.findViewById(R.id.tv_question_content);
			hoder.huifu=(TextView)convertView.findViewById(R.id.tv_question_huifu);
			hoder.ivhuifu=(ImageView)convertView.findViewById(R.id.iv_question_resolver);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHoder) convertView.getTag();
			
		}
		// Only name and telephone are filled in; the content view is looked up but keeps whatever
		// the layout defines.
		hoder.name.setText(questionList.get(position).getTruename());
		hoder.telephone.setText(questionList.get(position).getUsername());
		hoder.huifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the chat screen with no extras, so every row opens the same chat whatever
				// its position.
				context.startActivity(new Intent(context, ChatActivity.class));
				
			}
		});
		hoder.ivhuifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ChatActivity.class));
				
			}
		});
		return convertView;
	}
	/**
	 * Child views of one row, kept as the row view's tag.
	 */
	class ViewHoder{
		 private TextView name;
		 private TextView content;
		 private TextView telephone;
		 private TextView huifu;
		 private ImageView ivhuifu;
		
	}
}
