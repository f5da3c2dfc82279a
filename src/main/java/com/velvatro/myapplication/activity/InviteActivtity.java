/*
 * Shows an invite screen whose content depends on the isVip extra. Non-VIP callers see only a
 * fixed drawable in the image view. VIP callers see a promotion code derived from the logged-in
 * user's id, and that user's QR image is loaded from a URL, with the same drawable as placeholder,
 * error and fallback. The login result is read from AppSingleton, which the login screens fill in.
 * Tapping dl opens AgentActivtity.
 */
package com.velvatro.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.utils.Log;
import com.velvatro.myapplication.R;
import com.velvatro.myapplication.bean.LoginResultBean;
import com.velvatro.myapplication.singleton.AppSingleton;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InviteActivtity extends BaseActivity {
    @ViewInject(R.id.qrCode)
    private ImageView qrCode;
    @ViewInject(R.id.code)
    private TextView code;
    @ViewInject(R.id.dl)
    private TextView dl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutContenner(R.layout.invite);
        x.view().inject(this);

        // The default of 0 means a caller that omits the extra gets the non-VIP view.
        int isVip = getIntent().getIntExtra("isVip",0);
        if (isVip==0){
            dl.setVisibility(View.GONE);
            code.setVisibility(View.GONE);
            Glide.with(InviteActivtity.this).load(R.drawable.let_people)
                    .error(R.drawable.let_people)//异常时候显示的图片
                    .fallback(R.drawable.let_people)//url为空的时候,显示的图片
                    .placeholder(R.drawable.let_people)//加载成功前显示的图片
                    .into(qrCode);
        }else {
            dl.setVisibility(View.VISIBLE);
            code.setVisibility(View.VISIBLE);
            LoginResultBean mLoginResultBean = AppSingleton.getInstance().getmLoginResultBean();
            // With no stored login, dl and code are still shown, but code keeps its layout text
            // and no QR image is loaded.
            if (mLoginResultBean!=null){
                // The code is the user id offset by 110000; for example, id 25 shows 110025.
                int promotionCode = mLoginResultBean.getData().getId() + 110000;
                code.setText("您的推广码："+ promotionCode);

                String url = mLoginResultBean.getData().getQrurl();
                Log.e("code",url);
                Glide.with(InviteActivtity.this).load(url)
                        .error(R.drawable.let_people)//异常时候显示的图片
                        .fallback(R.drawable.let_people)//url为空的时候,显示的图片
                        .placeholder(R.drawable.let_people)//加载成功前显示的图片
                        .into(qrCode);
            }
        }

        setMidTitle("邀请好友");

        // The listener is set in both branches, but in the non-VIP branch dl is gone and cannot be
        // tapped.
        dl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteActivtity.this,AgentActivtity.class);
                startActivity(intent);
            }
        });

    }

}
