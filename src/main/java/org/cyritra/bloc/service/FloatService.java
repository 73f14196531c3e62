/*
 * Keeps one FloatService per activity, and in each service one float per name. show("window")
 * makes the float on first use, then reuses it. hide only detaches a float, and release destroys
 * them all. Positions come from the static fields of AppConfig, chosen by the kind of float stored
 * under the name. That is why show stores the new float before asking getPosition where to put it.
 */
package org.cyritra.bloc.service;

import android.app.Activity;
import android.view.Gravity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.cyritra.bloc.service.floatview.BaseFloat;
import org.cyritra.bloc.service.floatview.WindowFloatView;
import org.cyritra.bloc.service.floatview.WindowFloatViewOld;
import org.cyritra.bloc.url.AppConfig;

/**
 * The floats shown over one activity, each by its name, e.g. "window" for the floating button.
 * A float is made the first time it is shown, at the position its kind last saved, and is kept
 * while hidden so it comes back as it was.
 */
public class FloatService {
    /**
     * Whether "window" is the arc-menu button (WindowFloatViewOld) rather than the button whose
     * menu opens in a row beside it (WindowFloatView).
     */
    public static boolean arcMenu = false;

    /**
     * One service per activity: getOrCreate fills this map, and release empties it for that
     * activity.
     */
    private static final Map<Activity, FloatService> services = new WeakHashMap<Activity, FloatService>();
    private final Activity activity;
    /**
     * Floats by name. Entries are added only by show and are never removed except through release.
     */
    private final Map<String, BaseFloat> floats = new HashMap<String, BaseFloat>();

    private FloatService(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first call for an activity makes its service, and later calls return the same one.
     */
    public static FloatService getOrCreate(Activity activity) {
        FloatService service = services.get(activity);
        if (service == null) {
            service = new FloatService(activity);
            services.put(activity, service);
        }
        return service;
    }

    /** Takes down the activity's floats and forgets them. */
    public static void release(Activity activity) {
        // Removing the entry first means a later getOrCreate gives a fresh, empty service. Each
        // float is then taken out of the window.
        FloatService service = services.remove(activity);
        if (service != null) {
            for (BaseFloat baseFloat : service.floats.values()) {
                baseFloat.destroy();
            }
        }
    }

    /** The float of that name, or null when it has not been shown yet. */
    public BaseFloat getFloat(String name) {
        return floats.get(name);
    }

    /**
     * Where the float of that name was last dropped, from the left or right edge (offsetX) and
     * the top (offsetY).
     */
    public Position getPosition(String name) {
        // A name not yet shown has no float, and null is never an instance, so it gets posX and
        // posY. After show("window") with arcMenu true, the stored WindowFloatViewOld gets floatX
        // and floatY instead.
        if (floats.get(name) instanceof WindowFloatViewOld) {
            return new Position(AppConfig.floatX, AppConfig.floatY);
        }
        return new Position(AppConfig.posX, AppConfig.posY);
    }

    public void show(String name) {
        BaseFloat baseFloat = floats.get(name);
        // An existing float is re-added with its last window params, not the saved position.
        if (baseFloat != null) {
            baseFloat.addToWindow();
            return;
        }
        // Only "window" can be made. Any other name does nothing unless a float is already stored
        // under it.
        if (!"window".equals(name)) {
            return;
        }
        // arcMenu is read only here, so changing it later does not swap a float that already
        // exists.
        baseFloat = arcMenu ? new WindowFloatViewOld(activity) : new WindowFloatView(activity);
        // This must precede getPosition, which picks the saved position by the stored float's
        // class.
        floats.put(name, baseFloat);
        Position position = getPosition(name);
        baseFloat.show(Gravity.LEFT | Gravity.TOP, position.offsetX, position.offsetY);
    }

    public void hide(String name) {
        BaseFloat baseFloat = floats.get(name);
        if (baseFloat != null) {
            // The float stays in the map, so a later show brings back the same view.
            baseFloat.removeFromWindow();
        }
    }

    /**
     * An immutable pair of offsets returned by getPosition.
     */
    public static class Position {
        public final int offsetX;
        public final int offsetY;

        Position(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
