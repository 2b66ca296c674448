/*
 * Stand-in for uk.co.imallan:JellyRefreshLayout's JellyRefreshLayout, because no registry serves that library.
 * The pull-to-refresh behaviour is in PullToRefreshLayout; the jelly drawing of the original is left out.
 */
package uk.co.imallan.jellyrefresh;

import android.content.Context;
import android.util.AttributeSet;

public class JellyRefreshLayout extends PullToRefreshLayout {

    public JellyRefreshLayout(Context context) {
        super(context);
    }

    public JellyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
