package com.weldevel.NotificationReceipt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldevel.NotificationReceipt.R;

/**
 * A LinearLayout that inflates the list_empty_view layout into itself and lets callers set the
 * message shown in its empty_content text view, from either a string resource or a plain string.
 */
public class PullListViewEmptyView extends LinearLayout {

    private TextView content;
    private Context context;

    public PullListViewEmptyView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public PullListViewEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        // Passing this view as the root with attachToRoot true places the layout's children inside
        // this view. That is why findViewById on the next line can find empty_content.
        LayoutInflater.from(context).inflate(R.layout.list_empty_view, this,
                true);
        content = (TextView) findViewById(R.id.empty_content);
    }

    /**
     * resid is a string resource id, resolved by TextView.setText.
     */
    public void setContent(int resid) {

        content.setText(resid);
    }

    public void setContent(String strData) {
        content.setText(strData);
    }
}
