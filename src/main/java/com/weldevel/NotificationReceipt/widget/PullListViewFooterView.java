package com.weldevel.NotificationReceipt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldevel.NotificationReceipt.R;

/**
 * Footer for a paged list. It shows a tip text and a progress bar, and it keeps a status that
 * callers set while loading more rows. The status changes no view by itself; hidenLoading reads it
 * to choose between the "no more" and "more" texts. So a caller that changes the status should
 * call hidenLoading again to show the matching tip.
 */
public class PullListViewFooterView extends LinearLayout {
	
    public static final int STATUS_HASMORE = 0;
    public static final int STATUS_GETTING = 1;
    public static final int STATUS_NOMORE = 2;

    /**
     * Starts as STATUS_HASMORE, so hidenLoading shows the "more" text until the status is set to
     * STATUS_NOMORE.
     */
    private int status = STATUS_HASMORE;
    private TextView tip;
    private ProgressBar bar;

	public PullListViewFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_footer_view, this,
                true);
        tip = (TextView) findViewById(R.id.tips);
        bar = (ProgressBar) findViewById(R.id.progress_bar);
	}
	
	public PullListViewFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
       
        LayoutInflater.from(context).inflate(R.layout.list_footer_view, this,
                true);
        tip = (TextView) findViewById(R.id.tips);
        bar = (ProgressBar) findViewById(R.id.progress_bar);
	}

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFooterViewTip(String text) {
        tip.setText(text);
    }

    public void setFooterViewTip(int resId) {
        tip.setText(resId);
    }

    public void showLoading() {
        bar.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty label leaves the current tip text in place; only the progress bar is shown.
     */
    public void showLoading(String label) {
        bar.setVisibility(View.VISIBLE);
        if (label == null || "".equals(label))
            return;
        setFooterViewTip(label);
    }

    public void hidenLoading() {
        bar.setVisibility(View.GONE);
        // Only STATUS_NOMORE selects the "no more" text. Both STATUS_HASMORE and STATUS_GETTING
        // fall through to the "more" text.
        if (STATUS_NOMORE == status) {
            tip.setText(getResources().getString(R.string.str_nomore));
        } else {
            tip.setText(getResources().getString(R.string.str_more));
        }
    }

}
