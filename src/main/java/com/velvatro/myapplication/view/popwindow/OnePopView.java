/*
 * Builds a list panel from a string array for use in a popup. The constructor stores the data and
 * listener, then init inflates the layout into this view. It binds a PopAdapter to the list and
 * reports each row tap to the PopListener with that row's string and index.
 */
package com.velvatro.myapplication.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.adapter.PopAdapter;

public class OnePopView extends RelativeLayout{

	private Context mContext;

	public ListView listview;
	
	private PopAdapter adapter;
	
	private PopListener onePopListener=null;
	
	private String[] data; 
	
	public OnePopView(Context context,String[] data,PopListener onePopListener) {
		super(context);
		this.data=data;
		
		this.onePopListener=onePopListener;
		
		init(context);
	}

	private void init(Context context) {

		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.toppop_list, this, true);

		listview = (ListView) this.findViewById(R.id.listView);

		adapter = new PopAdapter(context,data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener may be null, in which case taps are ignored; position indexes the
				// same array the adapter was given.
				if(onePopListener!=null){
					onePopListener.onClick(data[position],position);
				}
			}
		});
		// Measures the list with no size limits so its natural size can be read before layout.
		listview.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

	}


}
