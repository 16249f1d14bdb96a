/*
 * ListRow that also carries how many grid rows it should span; CustomListRowPresenter reads that
 * count when binding.
 */
package com.dalvetro.ridaexleanback.presenter;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class CustomListRow extends ListRow {
    private static final String TAG = "CustomListRow";
    /**
     * Defaults to 1, a single row. The value is applied only when the row is bound, so a later
     * change needs a rebind to show.
     */
    private int mNumRows = 1;

    public CustomListRow(long id, HeaderItem header, ObjectAdapter adapter) {
        super(id, header, adapter);
    }

    public CustomListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }

    public CustomListRow(ObjectAdapter adapter) {
        super(adapter);
    }

    public void setNumRows(int numRows) {
        mNumRows = numRows;
    }

    public int getNumRows() {
        return mNumRows;
    }
}
