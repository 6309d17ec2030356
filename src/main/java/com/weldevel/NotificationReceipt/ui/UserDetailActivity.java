/*
 * Shows a person's name, phone and number, taken from string extras on the launching intent, under
 * a fixed title bar. Both the title bar's back button and the system Back key go through
 * onBackPressed, so they close the screen with the same slide animation.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldevel.NotificationReceipt.R;

public class UserDetailActivity extends Activity implements View.OnClickListener
{

    private TextView mNameTextView;
    private TextView mTelTextView;
    private TextView mNumTextView;

    private TextView mTitleBarTextView;
    private ImageButton mTitleBarBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_info_layout);
        initView();
    }

    private void initView()
    {
        mNameTextView = (TextView) findViewById(R.id.user_name_text);
        mTelTextView = (TextView) findViewById(R.id.tel_text);
        mNumTextView = (TextView) findViewById(R.id.num_text);
        mTitleBarTextView = (TextView) findViewById(R.id.title_bar_title);
        mTitleBarTextView.setText("个人信息");

        Intent intent = getIntent();
        // The extras are read once, when the view is built. A missing extra yields null, and
        // TextView shows null as empty text.
        String name = intent.getStringExtra("name");
        String num = intent.getStringExtra("num");
        String id = intent.getStringExtra("id");

        mNameTextView.setText(name);
        // The phone field is filled from the "id" extra.
        mTelTextView.setText(id);
        mNumTextView.setText(num);

        mTitleBarBackButton = (ImageButton)findViewById(R.id.title_bar_back_btn);
        mTitleBarBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_bar_back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity. overridePendingTransition then sets the slide
        // animations for that closing transition, so it has to run after the super call.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

}
