/*
 * Binds a list of FaceItem objects to grid cells, each showing the item's face text in a single
 * TextView. Each cell is inflated once and then reused, with a ViewHolder stored in the view's
 * tag.
 */
package org.cyritra.bloc.ui.widget.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.cyritra.bloc.R;
import org.cyritra.bloc.ui.widget.FaceItem;
import org.cyritra.bloc.utils.ResUtils;

public class FaceAdapter extends ArrayAdapter<FaceItem> {
  private LayoutInflater inflater;
  private Context context;

  public FaceAdapter(Context context, List<FaceItem> objects) {
    // Resource 0 is passed to ArrayAdapter because getView inflates its own layout and never uses
    // the superclass one.
    super(context, 0, objects);
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

    public View getView(int position, View x, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh cell: it is inflated, its TextView is cached in a
        // holder and the holder is set as the tag. Reused cells take the holder back from the tag.
        if(null == x){
            x = inflater.inflate(ResUtils.id(context, R.layout.bloc_post_face_grid_item), null);
            holder = new ViewHolder();
            holder.nameView = x.findViewById(ResUtils.id(context, R.id.txtName));
            x.setTag(holder);
        } else{
            holder = (ViewHolder) x.getTag();
        }
        FaceItem item = getItem(position);
        holder.nameView.setText(item.getFace());
        return x;
    }

    static class ViewHolder {
        TextView nameView;
    }
}
