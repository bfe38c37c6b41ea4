package com.android.devicecontrol.ui.helpscreen;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * A row of help cards on the help screen.
 */
public class CardListRow extends ListRow {

    public CardListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
