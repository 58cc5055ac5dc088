/*
 * Shows the locally stored personal messages in an expandable list filled by MyMessageAdapter, and
 * exposes a static Handler that lets other code ask the list to reload. A message whose what is
 * 4386 makes the adapter reload its data and redraw. A long press opens a delete/cancel dialog;
 * delete removes the record through the adapter's database helper and then reloads the same way.
 * The handler is created in each onCreateView and set to null in onDestroyView, so it is null
 * whenever no view is alive.
 */
package com.mh.gfsb.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.mh.gfsb.R;
import com.mh.gfsb.adapter.MyMessageAdapter;
import com.mh.gfsb.fragment.BaseFragment;

/**
 * 同步推送消息Activity
 */
public class FragmentMyMessageActivity extends BaseFragment{
	//群发消息handler
	public static Handler mHandler = null;
	private ExpandableListView msgExpandableListView;
	private MyMessageAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_fragment_mymessage, null);
		msgExpandableListView=(ExpandableListView)v.findViewById(R.id.exlv_mymessage);
		adapter = new MyMessageAdapter(getActivity());
		msgExpandableListView.setAdapter(adapter);
		
//群发消息在这里
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The adapter check skips the refresh if a message arrives before the adapter
				// exists.
				if(msg.what==4386&&adapter!=null){
					//群发消息---开始刷新
					adapter.initData();
					adapter.notifyDataSetChanged();
				}
			}
		};
		msgExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    		    // The order of these labels fixes the which values used below: 0 deletes,
		    		    // 1 cancels.
		    		    final String[] mStrings = {"删除","取消"};
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				  new AlertDialog.Builder(getActivity()).setTitle("删除信息").setItems(mStrings, 
	                        new DialogInterface.OnClickListener() {
	                

	                        public void onClick(DialogInterface dialog, int which) {
	                            switch (which) {
	                            case 0:	                    
	                               // The row view carries its list index under tag_1, and that
	                               // index picks the entry in adapter.mList whose id is deleted;
	                               // the list is then rebuilt from storage rather than dropping
	                               // the row in place.
	                               adapter.mSqliteOpenHelper.DeleteMyMessageData(adapter.mList.get((Integer)view.getTag(R.id.tag_1)).getId());
	                                adapter.initData();
	                                adapter.notifyDataSetChanged();
	                            	break;
	                            // Cancel dismisses the dialog and falls through into default,
	                            // which only breaks.
	                            case 1:
	                                dialog.dismiss();
	                                default:
	                                    break;
	                            }
	                        }
	                    }).show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the static reference also lets go of this handler and, through it, of this
		// fragment's adapter.
		mHandler = null;	// 页面销毁后不再刷新
	}

}
