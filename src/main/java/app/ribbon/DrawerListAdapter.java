/*
 * Builds drawer rows from three parallel arrays: titles, icon resource ids and arrow resource ids,
 * all read at the same position. getCount follows titles, so iconIds and arrowIds must be at least
 * as long, or getView throws ArrayIndexOutOfBoundsException. getItem and getItemId return null and
 * 0 for every position. Each row is inflated once and then reused through a DrawerViewHolder kept
 * in the view's tag.
 */
package app.ribbon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.mil.R;

public class DrawerListAdapter extends BaseAdapter {
    public Context context;
    public String[] titles;
    public int[] iconIds, arrowIds;


    public DrawerListAdapter(Context context, String[] titles, int[] iconIds, int[] arrowIds) {
        this.context = context;
        this.titles = titles;
        this.iconIds = iconIds;
        this.arrowIds = arrowIds;
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // three child views are looked up once. A recycled row takes its holder back from the tag.
        // This only works because each row's tag is always set to its holder.
        if(convertView == null){
            holder = new DrawerViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder.icon = (ImageView)convertView.findViewById(R.id.ivDrawerItem);
            holder.arrow = (ImageView)convertView.findViewById(R.id.ivDrawergo);
            holder.title = (TextView)convertView.findViewById(R.id.tvDrawerItem);

            convertView.setTag(holder);
        }else{
            holder = (DrawerViewHolder) convertView.getTag();
        }
        // These run for new and recycled rows alike, so a reused row never keeps the previous
        // position's icon, arrow or title.
        holder.icon.setImageResource(iconIds[position]);
        holder.arrow.setImageResource(arrowIds[position]);
        holder.title.setText(titles[position]);
        return convertView;
    }


    public static class DrawerViewHolder{
        public TextView title;
        public ImageView icon, arrow;
    }

}
