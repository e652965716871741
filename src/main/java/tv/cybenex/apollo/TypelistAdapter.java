/*
 * Shows each map of a list as one text row, taking the row's text from its "fsNAME" entry. The row
 * layout and its TextView id are looked up by name at runtime in the application's resources.
 * Inflated rows are reused through a ViewHolder kept in the view's tag.
 */
package tv.cybenex.apollo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class TypelistAdapter extends BaseAdapter {

    private List<Map<String, Object>>list;
    private LayoutInflater mLayInf;

    private Resources mResources;
    private String package_name;

    public TypelistAdapter(Application app, List<Map<String, Object>> list) {
        this.list = list;
        mLayInf = (LayoutInflater)app.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        package_name = app.getPackageName();
        mResources = app.getResources();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position in the list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // A row is inflated only when no recycled view is passed in; otherwise the holder kept
            // in its tag is reused.
            view = mLayInf.inflate(getResourceId("layout", "typelist_item"), viewGroup, false);
            holder = new ViewHolder();

            holder.typelist_item = view.findViewById(getResourceId("id", "typelist_item"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, Object> info = list.get(position);
        // The row shows whatever toString gives for the "fsNAME" value.
        holder.typelist_item.setText(info.get("fsNAME").toString());
        return view;
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that type and name exists in this
     * package.
     */
    private int getResourceId(String type, String name) {
        return this.mResources.getIdentifier(name, type, package_name);
    }

    static class ViewHolder {
        TextView typelist_item;
    }
}
