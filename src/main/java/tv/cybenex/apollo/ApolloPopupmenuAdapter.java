package tv.cybenex.apollo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The quality popup's rows: each row shows its "NAME"; the automatic row also shows the current
 * height when "AUTO" holds it (an Integer).
 */
public class ApolloPopupmenuAdapter extends SimpleAdapter {

    public ApolloPopupmenuAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.apollo_popupmenu_item, new String[]{"NAME"}, new int[]{R.id.apollo_popupmenu_name});
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView row = (TextView) super.getView(position, view, viewGroup);
        Object auto = ((Map<?, ?>) getItem(position)).get("AUTO");
        if (auto instanceof Integer) {
            row.append(auto + "p");
        }
        return row;
    }
}
