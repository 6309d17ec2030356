package com.weldevel.NotificationReceipt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * An ImageButton that ignores a press while its parent view is already pressed, so pressing a row
 * does not also highlight the button.
 */
public class FixedListImageButton extends ImageButton {

	public FixedListImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public FixedListImageButton(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
	  }
	
	public FixedListImageButton(Context context) {
        super(context);
    }
	
	@Override
    public void setPressed(boolean pressed) {
        // A release always passes through, so the button can never get stuck pressed.
        if(!pressed||!(getParent() instanceof View)||!((View)getParent()).isPressed())
        {
            super.setPressed(pressed);
        }
     }
}
