/*
 * ListRowPresenter that sizes each row's grid from the CustomListRow it binds, and turns shadows
 * on.
 */
package com.dalvetro.ridaexleanback.presenter;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

public class CustomListRowPresenter extends ListRowPresenter {
    private static final String TAG = "CustomListRowPresenter";

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // Items must be CustomListRow or the cast throws. The count is set before super binds so
        // the grid lays out with it.
        int num_rows = ((CustomListRow)item).getNumRows();
        ((ListRowPresenter.ViewHolder)holder).getGridView().setNumRows(num_rows);
        super.onBindRowViewHolder(holder, item);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        setShadowEnabled(true);
    }
}
