/*
 * Wraps one view in its own window over the activity. The first show makes the layout params. Then
 * addToWindow lazily builds the view through createView and onAttach, and adds it once. Touches go
 * to a DragTouchListener: each move rewrites the params to left and top coordinates and updates
 * the window, then calls onDragMove. A lift calls onDragEnd, and a tap calls onFloatClick.
 * Subclasses override these hooks and may set dragEnabled.
 */
package org.cyritra.bloc.service.floatview;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.cyritra.bloc.utils.ResUtils;

/**
 * A floating view in a window of its own over the activity, added through the activity's
 * WindowManager. The view is made by createView and set up by onAttach the first time it is
 * shown; a drag moves the window, and the subclass hears the move, the drop and the tap.
 */
public abstract class BaseFloat {
    protected Activity activity;
    protected WindowManager windowManager;
    /**
     * Null until the first addToWindow; made once and kept after removal.
     */
    protected View rootView;
    /**
     * Null until the first show, so show must run before addToWindow or the first addView gets
     * null params.
     */
    protected WindowManager.LayoutParams layoutParams;
    /** While false, a drag does not move the window. */
    protected boolean dragEnabled = true;

    public BaseFloat(Activity activity) {
        this.activity = activity;
        // Floats use the activity's own window manager.
        this.windowManager = activity.getWindowManager();
    }

    /** The float's view, inflated once. */
    abstract View createView();

    /**
     * Runs once the view is made, before it is first added: a drag anywhere on it moves the
     * window, and a tap calls onFloatClick.
     */
    protected void onAttach() {
        // The whole root view is the drag handle, and a tap goes to onFloatClick.
        bindDragListener(rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFloatClick(view);
            }
        });
    }

    /**
     * Shows the float with its window at x, y from the edges the gravity names.
     */
    public void show(int gravity, int x, int y) {
        if (layoutParams == null) {
            // WRAP_CONTENT sizes the window to the view. TYPE_APPLICATION makes it an ordinary
            // application window. FLAG_NOT_FOCUSABLE leaves key input with the activity.
            // FLAG_NOT_TOUCH_MODAL lets touches outside the float reach the windows behind it.
            // TRANSLUCENT keeps the view's transparent pixels.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }
        // On a float already in the window these values are only stored, because addToWindow skips
        // a view that has a parent.
        layoutParams.gravity = gravity;
        layoutParams.x = x;
        layoutParams.y = y;
        addToWindow();
    }

    /**
     * Adds the view to the window where show last put it, making it first if need be; a float
     * already in the window stays as it is.
     */
    public void addToWindow() {
        // createView and onAttach run once per float, however often it is shown or hidden.
        if (rootView == null) {
            rootView = createView();
            onAttach();
        }
        // The parent check keeps the same view from being added twice.
        if (rootView.getParent() == null) {
            windowManager.addView(rootView, layoutParams);
        }
    }

    public void removeFromWindow() {
        // This does nothing before the view is made or once it is out of the window.
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
    }

    /**
     * Destroy only detaches the view; rootView and layoutParams are kept.
     */
    public void destroy() {
        removeFromWindow();
    }

    /** The window has followed the finger to x, y (from the left and top). */
    protected void onDragMove(View view, int x, int y) {
    }

    /** The finger lifted after a drag with the window at x, y (from the left and top). */
    protected void onDragEnd(View view, int x, int y) {
    }

    protected void onFloatClick(View view) {
    }

    /**
     * Touches on the view drag the whole window; a tap goes to the listener.
     */
    void bindDragListener(View view, View.OnClickListener listener) {
        view.setOnTouchListener(new DragTouchListener(listener).setDragListener(new DragTouchListener.DragListener() {
            @Override
            public void onMove(View view, int x, int y) {
                // With dragEnabled false the window stays put, but onDragMove still runs with the
                // finger's x and y.
                if (dragEnabled) {
                    // Forcing LEFT | TOP makes x and y count from the left and top even if show
                    // used another gravity, so the window follows the finger.
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    layoutParams.x = x;
                    layoutParams.y = y;
                    // Applies the changed params to the window that is already showing.
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                onDragMove(view, x, y);
            }

            @Override
            public void onRelease(View view, int x, int y) {
                // Only the hook runs on release; the window stays where the last move left it.
                onDragEnd(view, x, y);
            }
        }));
    }

    View findViewByResId(int id) {
        // The id passes through ResUtils.id with the activity before the lookup. rootView must
        // already exist, so this works only after createView.
        return rootView.findViewById(ResUtils.id(activity, id));
    }
}
