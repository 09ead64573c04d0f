/*
 * Backs the pamphlet list: getView fills each recycled row with an item's title and message and
 * paints it by the selection map, which toggleSelection and removeSelection change before asking
 * the list to redraw. getSelectedIds hands out that map itself, not a copy.
 */
package sinal.br.com.sinal.activities.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sinal.br.com.sinal.R;

/**
 * Pamphlet rows over the activity's own list. It keeps the positions selected in the action mode,
 * and a selected row is drawn highlighted.
 */
public class ListaDePanfletosAdapter extends ArrayAdapter<PanfletoItem> {

    /**
     * Holds only true entries, since toggleSelection deletes a key rather than storing false, so
     * size() counts the selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public ListaDePanfletosAdapter(Context context, List<PanfletoItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_view_panfleto_item, parent, false);
        }

        PanfletoItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.titulo)).setText(item.getTitulo());
        ((TextView) convertView.findViewById(R.id.mensagem)).setText(item.getMensagem());
        // Set on every bind because a recycled row may still carry the highlight of the position
        // it showed before.
        convertView.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);

        return convertView;
    }

    /**
     * Toggling position 3 twice adds and then deletes its entry, leaving none.
     */
    public void toggleSelection(int position) {
        if (mSelectedItemsIds.get(position)) {
            mSelectedItemsIds.delete(position);
        } else {
            mSelectedItemsIds.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // A new map rather than clear(), so a map taken earlier from getSelectedIds keeps its
        // entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
