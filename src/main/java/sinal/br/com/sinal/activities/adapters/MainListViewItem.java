/*
 * Common type for main-list rows; getViewType returns a RowType ordinal, which the adapter uses as
 * its view-type index.
 */
package sinal.br.com.sinal.activities.adapters;

public interface MainListViewItem {
    enum RowType {
        LIST_ITEM,
        HEADER_ITEM
    }

    int getViewType();
}
