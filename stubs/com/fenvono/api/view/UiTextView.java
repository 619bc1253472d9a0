// Stand-in for the maker's library com.fenvono.api: a TextView inflatable from XML.
package com.fenvono.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UiTextView extends TextView {
    public UiTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
