/*
 * Provides a shared screen frame for activities: a white base layout with a title bar (back area,
 * middle title, right icon, icon or text), an optional search box, a loading overlay with a frame
 * animation, and a container that subclasses fill. onCreate inflates the frame and injects the
 * annotated views, so a subclass must call super.onCreate before using any helper, then add its
 * own layout with setLayoutContenner. setAnimal and stopAnimal share the one AnimationDrawable
 * captured in onCreate.
 */
package com.velvatro.myapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velvatro.myapplication.R;
import com.velvatro.myapplication.application.CoreApplication;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity 的基类
 *
 */
public class BaseActivity extends Activity {
    /**
     * Fields annotated with ViewInject are filled by x.view().inject in onCreate and stay null
     * until then.
     */
    @ViewInject(R.id.activity_base_container)
    protected LinearLayout activity_base_container;
    @ViewInject(R.id.base_windows_left_llt)
    LinearLayout base_windows_left_llt;
    @ViewInject(R.id.basew_search)
    private LinearLayout baseSearch;
    @ViewInject(R.id.base_windows_right)
    protected ImageView base_windows_right;
    @ViewInject(R.id.base_windows_right_)
    protected ImageView base_windows_right_;
    @ViewInject(R.id.loadingFrame)
    protected LinearLayout loadingFrame;
    @ViewInject(R.id.loading_image)
    private ImageView imageView;
    @ViewInject(R.id.base_windows_container)
    protected FrameLayout base_windows_container;
    /**
     * The loading image's background, captured once in onCreate; setAnimal starts and stopAnimal
     * stops this same instance.
     */
    private AnimationDrawable animationDrawable;
    @ViewInject(R.id.base_search_edit)
    private EditText base_search_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before super.onCreate and setContentView, so it is
        // on the window before any content is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_white);
        // Injection must follow setContentView, since it looks up the annotated ids in the layout
        // just set; a subclass layout added later needs its own inject call.
        x.view().inject(this);
        // The animation is loaded through the application's resources, not through this activity's
        // overridden getResources.
        AnimationDrawable frameAnim = (AnimationDrawable) CoreApplication.getInstance().getResources()
                .getDrawable(R.drawable.loading_animal_white);
        imageView.setBackgroundDrawable(frameAnim);
        //加载背景 白色
        activity_base_container.setBackgroundColor(getResources().getColor(R.color.app_bg_white));
        // Read back from the view rather than kept from frameAnim, so the field holds the drawable
        // the image view actually uses.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        // By default the back area closes the screen; setLeftBtnOnClickListener replaces this
        // listener.
        base_windows_left_llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftBoard() {
        // Hides the keyboard twice: first by the decor view's window token, then, if a view has
        // focus, by that view's token with HIDE_NOT_ALWAYS, so either path can close it.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm1.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    /**
     * 关闭标题
     */

    protected void hideTitle() {
        base_windows_container.setVisibility(View.GONE);
    }

    /**
     * 显示标题向下箭头
     */

    protected void showDownArrer() {
        ImageView base_windows_arrow_down = (ImageView) findViewById(R.id.base_windows_arrow_down);
        base_windows_arrow_down.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题
     */
    protected void hideMidTitle() {
        //中标题
        TextView base_windows_title = (TextView) findViewById(R.id.base_windows_title);
        base_windows_title.setVisibility(View.GONE);
    }

    /**
     * 设置中标题
     *
     * @param title
     */
    protected void setMidTitle(String title) {
        //中标题
        TextView base_windows_title = (TextView) findViewById(R.id.base_windows_title);
        base_windows_title.setText(title);
    }

    /**
     * 设置右按钮图标
     *
     * @param sourceId
     */

    protected void setRightBtnSrc(int sourceId) {
        base_windows_right.setImageResource(sourceId);
        base_windows_right.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏左按钮
     */

    protected void hideLeftBtn() {
        base_windows_left_llt.setVisibility(View.GONE);
    }

    /**
     * 设置右侧文字
     *
     * @param text
     */
    protected void setRightText(String text) {
        // Switches the right slot from icon to text by hiding the icon;
        // setRithtTextOnClickListener below shows the text without hiding the icon.
        base_windows_right.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.base_windows_right_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);

    }

    /**
     * 设置右侧文字
     *
     * @param text
     */
    protected void setRithtTextOnClickListener(String text, View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.base_windows_right_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.setOnClickListener(onClickListener);

    }
    /**
     * 设置右按钮图标（首页）
     *
     * @param sourceId
     */

    protected void setRightBtnSrc_(int sourceId) {
        base_windows_right_.setImageResource(sourceId);
        base_windows_right_.setVisibility(View.VISIBLE);
    }

    /**
     * 开始页面动画
     */

    protected void setAnimal() {
        loadingFrame.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    /**
     * 搜索
     *
     * @param mOnEditorActionListener listener
     */
    public void showSearch(TextView.OnEditorActionListener mOnEditorActionListener) {
        baseSearch.setVisibility(View.VISIBLE);
        base_search_edit.setOnEditorActionListener(mOnEditorActionListener);
    }

    /**
     * 结束动画
     */
    protected void stopAnimal() {
        // Only the overlay reference is checked; the animation is stopped and the overlay hidden
        // together.
        if (loadingFrame != null) {
            animationDrawable.stop();
            loadingFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 设置中标题点击事件
     *
     * @param listener
     */
    protected void setMidOnclickListener(View.OnClickListener listener) {
        LinearLayout base_windows_midllt = (LinearLayout) findViewById(R.id.base_windows_midllt);
        base_windows_midllt.setOnClickListener(listener);
    }

    /**
     * IconBtn点击事件
     *
     * @param listener
     */

    protected void setRightBtnOnClickListener(View.OnClickListener listener) {
        // The right container is shown as well, so attaching a listener also reveals the button
        // area.
        LinearLayout base_windows_right_llt = (LinearLayout) findViewById(R.id.base_windows_right_llt);
        base_windows_right_llt.setVisibility(View.VISIBLE);
        base_windows_right_llt.setOnClickListener(listener);
    }

    /**
     * 左按钮点击事件
     *
     * @param listener
     */

    protected void setLeftBtnOnClickListener(View.OnClickListener listener) {
        base_windows_left_llt.setOnClickListener(listener);
    }

    /**
     * 设置单节布局
     */
    protected void setLayoutContenner(int layoutResId) {
        // Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT in both
        // directions is set after adding the view to make it fill the container. Call after
        // super.onCreate, since the container is injected there.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(layoutResId, null);
        activity_base_container.addView(v);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        v.setLayoutParams(lp);

    }

    @Override
    public Resources getResources() {
        // Each call resets the returned Resources to a default Configuration, so the user's font
        // scale and similar settings are replaced by defaults before any lookup; for example a
        // system font scale of 1.3 is treated as 1.0.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
