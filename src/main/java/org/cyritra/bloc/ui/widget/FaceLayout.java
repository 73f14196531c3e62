/*
 * Inflates a grid of one-character faces and inserts the tapped one into the TextView given to
 * setInputView. The faces are built once in a static list shared by every instance. buildGrid
 * pages them into groups of 15 through getChannelData, flattens the pages back into one list for
 * FaceAdapter, and maps each clicked grid position into that list. Taps before setInputView do
 * nothing.
 */
package org.cyritra.bloc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.ui.widget.face.FaceAdapter;
import org.cyritra.bloc.utils.ResUtils;

public class FaceLayout extends LinearLayout {

    private static List<String> faces = new ArrayList<String>();
    private Context context;
    private GridView gridView;
    private TextView inputField;

    static {
        // Each code point from low to high inclusive becomes one String via Character.toChars, a
        // surrogate pair since both bounds are above 0xFFFF. 0x1F63C − 0x1F601 + 1 gives 60
        // entries.
        int low = 0x1F601;
        int high = 0x1F63C;
        for (int i = low; i <= high; i++) {
            faces.add(new String(Character.toChars(i)));
        }
    }
    public FaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize(context);
    }
    public FaceLayout(Context context) {
        super(context);
        this.context = context;
        initialize(context);
    }

    public void setInputView(TextView inputView) {
        this.inputField = inputView;
    }

    private void initialize(Context context) {
        buildGrid();
    }

    /**
     * A null face acts as backspace: a KEYCODE_DEL down event is sent only when there is text.
     * Otherwise the face is appended when the field is empty or has no cursor (start below 0). It
     * is inserted at the cursor when nothing is selected, and replaces the selected range when
     * something is.
     */
    private void insertFace(FaceItem item) {
        if (inputField != null) {
            String face = item.getFace();
            String text = inputField.getEditableText().toString();
            if (face == null) {
                if (text.length() > 0) {
                    inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            } else {
                int start = inputField.getSelectionStart();
                int end = inputField.getSelectionEnd();
                if (text.length() == 0 || start < 0) {
                    inputField.append(face);
                } else {
                    if (start == end) {
                        inputField.getEditableText().insert(start, face);
                    } else {
                        inputField.getEditableText().replace(start, end, face);
                    }
                }
            }
        }
    }

    private void buildGrid() {
        List<FaceItem> face = new ArrayList<FaceItem>();
        // Inflating with this as root attaches the layout here, so findViewById can find
        // gridView1.
        inflate(context, ResUtils.id(context,R.layout.bloc_post_face_root_layout), this);
        gridView = findViewById(ResUtils.id(context,R.id.gridView1));
        List<FaceGroup> channelList = getChannelData();
        for (int i = 0; i < channelList.size(); i++) {
            face.addAll(channelList.get(i).getItems());
        }

        FaceAdapter adapter = new FaceAdapter(context, face);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pages were flattened in order, so grid position i is entry i of the static
                // faces list.
                insertFace(face.get(position));
            }
        });
    }

    private List<FaceGroup> getChannelData() {
        List<FaceGroup> list = new ArrayList<FaceGroup>();
        if (null != list && list.size() > 0) {
            return list;
        }
        // pageCount is amount / 15 rounded up: 60 faces give 4 full pages, and 62 would give 5.
        int amount = faces.size();
        final int pageSize = 15;
        int pageCount = amount / pageSize;
        if (amount % pageSize != 0) {
            pageCount++;
        }

        for (int j = 0; j < pageCount; j++) {
            // Only a partial last page takes this branch; with 62 faces startX is 60 and
            // lastPageSize is 2, reading faces 60 and 61.
            if (amount % pageSize != 0 && j == pageCount - 1) {
                int startX = (pageCount - 1) * pageSize;
                int lastPageSize = amount - startX;
                FaceGroup group = new FaceGroup();
                List<FaceItem> items = new ArrayList<FaceItem>();
                for (int i = 0; i < lastPageSize; i++) {
                    FaceItem tv = new FaceItem();
                    String face = faces.get(j * pageSize + i);
                    tv.setFace(face);
                    items.add(tv);
                }
                group.setItems(items);
                list.add(group);
            } else {
                FaceGroup group = new FaceGroup();
                List<FaceItem> items = new ArrayList<FaceItem>();
                for (int i = 0; i < pageSize; i++) {
                    String face = faces.get(j * pageSize + i);
                    FaceItem tv = new FaceItem();
                    tv.setFace(face);
                    items.add(tv);
                }

                group.setItems(items);
                list.add(group);
            }
        }
        return list;
    }
}
