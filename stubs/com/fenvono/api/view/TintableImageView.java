// Stand-in for the maker's library com.fenvono.api: an ImageView inflatable from XML.
package com.fenvono.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    public TintableImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
