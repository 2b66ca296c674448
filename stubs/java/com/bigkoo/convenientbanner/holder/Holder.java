/*
 * Stand-in for com.bigkoo:convenientbanner's Holder, because no registry serves that library.
 * One page of a ConvenientBanner: createView makes the page's view, UpdateUI binds the page's data.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
