/*
 * Stand-in for EasyRecyclerView, the outside RecyclerView widget the SDK bundled under this package.
 * Its source can't be had; the SDK only uses it as a RecyclerView, so it is one and adds nothing.
 */
package org.cyritra.bloc.widget.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EasyRecyclerView extends RecyclerView {

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
