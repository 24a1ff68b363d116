/*
 * Shows the About screen with a back button that finishes it. The title bar is repainted to the
 * current skin in onResume, so a skin chosen on another screen shows when the user comes back.
 */
package com.telvifen.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

public class AboutActivity extends BaseGestureActivity {

    private ImageButton btnBack;
    private SkinUtil skinStyle;
    private RelativeLayout reSkin;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.about_activity);
        // Created here so that onResume, which always runs after onCreate, can use it.
        skinStyle=new SkinUtil(this);
        tvTitle=(TextView)findViewById(R.id.about_tv_title);
        reSkin=(RelativeLayout)findViewById(R.id.about_rl_title);
        btnBack = (ImageButton) findViewById(R.id.about_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                AboutActivity.this.finish();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // The background is set for any style value, but the arrow and title colour change only
        // for styles 1 and 0, so any other value keeps the previous images.
        skinStyle.setBackgroundColor(reSkin,skinStyle.getSkinStyle());
        if (skinStyle.getSkinStyle()==1){
            btnBack.setImageResource(R.drawable.left_arrow_white);
            tvTitle.setTextColor(Color.WHITE);
        }else if (skinStyle.getSkinStyle()==0){
            btnBack.setImageResource(R.drawable.left_arrow);
            tvTitle.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

}
