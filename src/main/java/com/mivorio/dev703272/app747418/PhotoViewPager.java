package com.mivorio.dev703272.app747418;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The viewer's pager. The screens clear touchListener when a page is selected. */
public class PhotoViewPager extends ViewPager {
    public View.OnTouchListener touchListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
