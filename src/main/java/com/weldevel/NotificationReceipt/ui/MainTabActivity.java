/*
 * Hosts four screens as child activities inside a TabHost and switches among them with four radio
 * buttons. onCreate builds the tabs first, then wires the radios, then checks the message radio
 * and selects its tab, and finally starts the push service. Each tab is keyed by a tag string, and
 * onCheckedChanged maps each radio id to one of those tags.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushManager;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.util.Utils;

public class MainTabActivity extends ActivityGroup implements CompoundButton.OnCheckedChangeListener
{

    /**
     * These tags link each radio button to its tab. initTab registers them and onCheckedChanged
     * looks them up, so a tag must match in both places.
     */
    private static final String TAB_MESSAGE = "tab_message";
    private static final String TAB_GROUP_SHOW = "tab_group_show";
    private static final String TAB_JOIN_GROUP = "tab_join_group";
    private static final String TAB_SETTING = "tab_setting";

    TabHost mTabHost;

    private RadioButton mMessageRadio;
    private RadioButton mGroupRadio;
    private RadioButton mGroupSearchRadio;
    private RadioButton mSettingRadio;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity_layout);
        initTab();
        initRadios();
        initial();
        startPushServiceWork();
    }

    private void startPushServiceWork()
    {
        // Log in to the push service with the API key from the manifest meta-data
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(this, "api_key"));
    }


    private void initRadios()
    {
        mMessageRadio = (RadioButton) findViewById(R.id.tab_message);
        mMessageRadio.setOnCheckedChangeListener(this);
        mGroupRadio = (RadioButton)findViewById(R.id.tab_group);
        mGroupRadio.setOnCheckedChangeListener(this);
        mGroupSearchRadio = (RadioButton)findViewById(R.id.tab_group_search);
        mGroupSearchRadio.setOnCheckedChangeListener(this);
        mSettingRadio = (RadioButton)findViewById(R.id.tab_setting);
        mSettingRadio.setOnCheckedChangeListener(this);
    }


    /**
     * setup must receive this ActivityGroup's LocalActivityManager before addTab, because each
     * tab's content is an Intent that the TabHost launches as a child activity.
     */
    private void initTab()
    {
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this.getLocalActivityManager());
        mTabHost.addTab(buildTabSpec(TAB_MESSAGE, R.string.tab_title_message,
                R.drawable.tab_message_icon, TabMessageActivity.class));
        mTabHost.addTab(buildTabSpec(TAB_GROUP_SHOW, R.string.tab_title_group_show,
                R.drawable.tab_group_show_icon, TabGroupManageActivity.class));
        mTabHost.addTab(buildTabSpec(TAB_JOIN_GROUP, R.string.tab_title_join_group,
                R.drawable.tab_join_group_icon, TabJoinGroupActivity.class));
        mTabHost.addTab(buildTabSpec(TAB_SETTING, R.string.tab_title_setting,
                R.drawable.tab_setting_icon, TabSettingActivity.class));
    }

    /**
     * The tag, label text, icon and target activity class together make one tab. The Intent
     * targets cls within this application.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
                                 final Class<?> cls)
    {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
                getResources().getDrawable(resIcon))
                .setContent(new Intent(this, cls));
    }

    /**
     * Runs after initRadios, so checking the message radio also fires onCheckedChanged, which
     * selects the same tab. The explicit setCurrentTabByTag then selects the message tab directly.
     */
    private void initial()
    {
        mMessageRadio.setChecked(true);
        mTabHost.setCurrentTabByTag(TAB_MESSAGE);
    }

    /**
     * A button being unchecked fires with isChecked false and is ignored, so only the newly
     * checked button changes the tab.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            switch (buttonView.getId())
            {
                case R.id.tab_message:
                    mTabHost.setCurrentTabByTag(TAB_MESSAGE);
                    break;
                case R.id.tab_group:
                    mTabHost.setCurrentTabByTag(TAB_GROUP_SHOW);
                    break;
                case R.id.tab_group_search:
                    mTabHost.setCurrentTabByTag(TAB_JOIN_GROUP);
                    break;
                case R.id.tab_setting:
                    mTabHost.setCurrentTabByTag(TAB_SETTING);
                    break;
            }
        }
    }

}
