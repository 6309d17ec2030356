/*
 * Runs the settings tab. Each time the screen resumes, it fills the name, phone, school and number
 * fields from the stored profile. Every tap goes through one click handler. Tapping a profile row
 * opens SetSettingItemActivity with that row's view id as the "name" extra. Logout resets the push
 * parameters locally and on the server, clears the login flag and token, and then hands over to
 * the login screen. The remaining buttons open the feedback screen, the about screen or the app's
 * store listing.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevel.NotificationReceipt.NotificationReceiptApplication;
import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.model.MyInfoData;
import com.weldevel.NotificationReceipt.model.PushParaData;
import com.weldevel.NotificationReceipt.util.Utils;

public class TabSettingActivity extends Activity implements View.OnClickListener
{
    private TextView mNameTextView;
    private TextView mPasswordTextView;
    private TextView mTelTextView;
    private TextView mSchoolTextView;
    private TextView mNumTextView;

    private LinearLayout mUserNameRow;
    private LinearLayout mPasswordRow;
    private LinearLayout mTelRow;
    private LinearLayout mSchoolRow;
    private LinearLayout mNumRow;

    private Button mScoreButton;
    private Button mFeedbackButton;
    private Button mAboutButton;

    private Button mLogoutBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_setting_layout);
        initView();
    }

    /**
     * Looks up the views and registers this activity as the single click listener for the logout,
     * feedback, score and about buttons and for all five rows.
     */
    private void initView()
    {
        mNameTextView = (TextView)findViewById(R.id.user_name_input);
        mPasswordTextView = (TextView)findViewById(R.id.password_input);
        mTelTextView = (TextView)findViewById(R.id.tel_input);
        mSchoolTextView = (TextView)findViewById(R.id.school_input);
        mNumTextView = (TextView)findViewById(R.id.num_input);

        mLogoutBtn = (Button)findViewById(R.id.logout_btn);
        mLogoutBtn.setOnClickListener(this);

        mFeedbackButton  = (Button)findViewById(R.id.feed_back_btn);
        mFeedbackButton.setOnClickListener(this);

        mUserNameRow = (LinearLayout)findViewById(R.id.user_name_row);
        mUserNameRow.setOnClickListener(this);
        mPasswordRow = (LinearLayout)findViewById(R.id.password_row);
        mPasswordRow.setOnClickListener(this);
        mTelRow = (LinearLayout)findViewById(R.id.tel_row);
        mTelRow.setOnClickListener(this);
        mSchoolRow = (LinearLayout)findViewById(R.id.school_row);
        mSchoolRow.setOnClickListener(this);
        mNumRow = (LinearLayout)findViewById(R.id.num_row);
        mNumRow.setOnClickListener(this);

        mScoreButton = (Button)findViewById(R.id.score_btn);
        mScoreButton.setOnClickListener(this);
        mAboutButton = (Button)findViewById(R.id.about_btn);
        mAboutButton.setOnClickListener(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshing here rather than once in onCreate means values edited in
        // SetSettingItemActivity show as soon as the user comes back to this screen.
        MyInfoData myInfoData = NotificationReceiptPreference.getInstance().getMyInfo();
        mNameTextView.setText(myInfoData.getName());
        mTelTextView.setText(myInfoData.getTel());
        mSchoolTextView.setText(myInfoData.getSchool());
        mNumTextView.setText(myInfoData.getNum());
    }


    @Override
    public void onClick(View v)
    {
        // One intent serves all five row cases. The other cases build their own intent and leave
        // this one unused.
        Intent intent = new Intent(this, SetSettingItemActivity.class);

        switch(v.getId())
        {
            case R.id.logout_btn:
                Log.d("logout" , "logout");
                // The empty PushParaData must be saved before setPushPara is called. setPushPara
                // reads its parameters from the preference store rather than taking them as an
                // argument, so the save is what makes the server receive the reset values.
                PushParaData pushParaData = new PushParaData();
                NotificationReceiptPreference.getInstance().savePushPara(pushParaData);
                Utils.setPushPara();

                // Marks the user as logged out and empties the stored token.
                NotificationReceiptPreference.getInstance().setIsLogin(false);
                NotificationReceiptPreference.getInstance().setToken("");

                // The login screen is started first, and then this activity is finished.
                Intent intentLogin = new Intent(this, ShowLoginRegisterActivity.class);
                startActivity(intentLogin);
                finish();
                break;
            case R.id.feed_back_btn:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.user_name_row:
                // The extra stores the row's view id as an int under the key "name", so the
                // receiving activity has to read it with an int getter.
                intent.putExtra("name", R.id.user_name_row);
                startActivity(intent);
                break;
            case R.id.password_row:
                intent.putExtra("name", R.id.password_row);
                startActivity(intent);
                break;
            case R.id.tel_row:
                intent.putExtra("name", R.id.tel_row);
                startActivity(intent);
                break;
            case R.id.school_row:
                intent.putExtra("name", R.id.school_row);
                startActivity(intent);
                break;
            case R.id.num_row:
                intent.putExtra("name", R.id.num_row);
                startActivity(intent);
                break;
            case R.id.score_btn:
                Uri uri = Uri.parse("market://details?id=" + NotificationReceiptApplication.getApplication().getPackageName());
                Intent marketIntent = new Intent( Intent.ACTION_VIEW, uri );
                try
                {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e)
                {
                    Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.about_btn:
            {
                // Opens the about screen.
                Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
            }
            default:
                break;
        }
    }


}
