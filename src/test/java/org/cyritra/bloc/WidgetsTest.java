/*
 * Robolectric tests of two SDK widgets. PostFaceView is a paged emoji panel that hands the tapped
 * face's code to its listener. WindowRecordDialog has sound and HD switches that start from
 * per-user flag files and are passed to the confirm listener when sure is tapped. The record test
 * writes the sound flag for the example user before showing the dialog and deletes it afterwards.
 */
package org.cyritra.bloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.ui.widget.PostFaceView;
import org.cyritra.bloc.ui.widget.faceview.VLiveFaceInfo;
import org.cyritra.bloc.ui.widget.faceview.VLivePageView;
import org.cyritra.bloc.url.AppConfig;
import org.cyritra.bloc.usercenter.widget.WindowRecordDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paged emoji panel and the recording options dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends GameTest {

    @Test
    public void facePanelHandsATappedFaceToTheListenerSet() {
        PostFaceView panel = new PostFaceView(activity, null);
        final List<String> faces = new ArrayList<String>();
        panel.setFaceItemListener(new VLivePageView.OnFaceItemListener() {
            @Override
            public void onFaceItemClick(VLiveFaceInfo info) {
                faces.add(info.getCode());
            }
        });
        activity.setContentView(panel);
        // Idling the main looper lets the ViewPager lay out, so its first page exists.
        shadowOf(Looper.getMainLooper()).idle();

        // Four dots, one for each page of faces.
        assertEquals(4, panel.getDotLayout().getChildCount());
        VLivePageView page = (VLivePageView) ((ViewPager) panel.findViewById(R.id.businessView)).getChildAt(0);
        // Taps the third face on the first page. Its code is compared as the string built from a
        // code point.
        page.performItemClick(page.getChildAt(2), 2, 2);
        assertEquals(new String(Character.toChars(0x1F603)), faces.get(0));
    }

    @Test
    public void recordDialogConfirmGivesTheSwitchesOfThisUser() throws Exception {
        // The file name ends with the example game's role id, so this is the flag for the current
        // user.
        File flag = new File(AppConfig.PathConfig.rootPath + "record_sound_r10086");
        flag.getParentFile().mkdirs();
        FileWriter out = new FileWriter(flag);
        // The stored sound setting is false, so the sound switch should open unchecked while the
        // HD switch opens checked.
        out.write("false");
        out.close();

        WindowRecordDialog dialog = new WindowRecordDialog(activity);
        final List<Boolean> given = new ArrayList<Boolean>();
        dialog.setConfirmListener(new WindowRecordDialog.RecordConfirmListener() {
            @Override
            public void onConfirm(boolean sound, boolean hd) {
                given.add(sound);
                given.add(hd);
            }
        });
        dialog.show();
        assertFalse(((SwitchButton) dialog.findViewById(R.id.sound_switch)).isChecked());
        assertTrue(((SwitchButton) dialog.findViewById(R.id.hd_switch)).isChecked());

        ((SwitchButton) dialog.findViewById(R.id.hd_switch)).setChecked(false);
        // Confirm passes the switch states as shown, sound first and then HD, and closes the
        // dialog.
        dialog.findViewById(R.id.sure).performClick();
        assertEquals(false, given.get(0));
        assertEquals(false, given.get(1));
        assertFalse(dialog.isShowing());
        // The flag file is deleted so it does not carry into other tests.
        flag.delete();
    }
}
