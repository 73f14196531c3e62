/*
 * Robolectric test of the request monitor. One module-control call is made while DEBUG is on, then
 * HeroImpDialog is opened. The test checks that call's row in the list, with its title and state
 * text, and that tapping the row fills the detail text with its call count.
 */
package org.cyritra.bloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.cyritra.bloc.ui.dialog.HeroImpDialog;
import org.cyritra.bloc.utils.ConnectionUtil;
import org.cyritra.bloc.utils.RequestMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiMonitorTest extends GameTest {

    @Test
    public void monitorListsARecordedCallWithItsStatus() {
        // DEBUG is a static flag shared by every test, so it is restored in finally even if the
        // call throws.
        SDKConfig.DEBUG = true;
        try {
            new ConnectionUtil(activity).getModuleControl();
        } finally {
            SDKConfig.DEBUG = false;
        }
        HeroImpDialog dialog = new HeroImpDialog(activity);
        dialog.show();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.hero_imp_info_recyclerview);
        // A RecyclerView creates no child rows until it is measured and laid out. The 1000x4000
        // box is large enough for row 1 to exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // the second row is the module switches (ImportItem order)
        assertEquals("模组开关", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("状态：正常", ((TextView) list.getChildAt(1).findViewById(R.id.state)).getText().toString());
        // Tapping the row's root is what puts that request's details into the dialog's text view.
        list.getChildAt(1).findViewById(R.id.root).performClick();
        assertTrue(((TextView) dialog.findViewById(R.id.hero_imp_info_tex)).getText().toString().contains("调用次数：1"));
        RequestMonitor.release();
    }
}
