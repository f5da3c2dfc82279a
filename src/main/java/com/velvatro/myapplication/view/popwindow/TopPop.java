/*
 * Holds one PopupWindow built from the given views and shows or closes it on demand. Every
 * dismissal, whether from hide, showPop or an outside tap, runs the listener that hides the
 * optional view set through setPopBg.
 */
package com.velvatro.myapplication.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvatro.myapplication.R;

import java.util.ArrayList;

public class TopPop {

	private PopupWindow pop;
	// 弹出时的背景视图，关闭时隐藏
	private View popBg = null;

	private ArrayList<View> popViews=new ArrayList<View>();

	public void setPopBg(View popBg) {
		this.popBg = popBg;
	}

	public void hide() {

		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Acts as a toggle, so a second call closes the window; positon 0 drops it below v, and any
	 * other value places it at the bottom of v's window.
	 */
	public void showPop(int positon,View v) {

		if (pop.isShowing()){
			pop.dismiss();
		}else{
			if(positon==0){
				pop.showAsDropDown(v, 0, 0);
			}else{
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);		
			}
		}
	}

	public TopPop(Context context, int popWidth,int popHight,View... pv) {

		//设置bind view
		for(View v:pv){
			// Null entries keep their slot so indexes follow argument order; other views are
			// wrapped at full width and natural height.
			if(v==null){
				popViews.add(null);
			}else{
				RelativeLayout r=new RelativeLayout(context);
				RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				r.addView(v,rl);
				
				popViews.add(r);
			}
		}


		// Only the first entry becomes the content, so at least one view must be passed or get(0)
		// throws.
		pop = new PopupWindow(popViews.get(0));
		pop.setWidth(popWidth);
		pop.setHeight(popHight);
		pop.setFocusable(true);

		pop.setBackgroundDrawable(new ColorDrawable(context.getResources()
				.getColor(R.color.color_white)));
		pop.setAnimationStyle(R.style.PopupWindowAnimation);
		pop.setOutsideTouchable(true);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (popBg != null) {
					popBg.setVisibility(View.GONE);
				}
			}
		});

		

	}



}
