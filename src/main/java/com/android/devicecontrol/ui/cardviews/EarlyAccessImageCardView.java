/*
 * Renders one selectable card for a leanback list. The constructor inflates the item layout into
 * the card and makes it focusable, and updateUi then fills the title, image and check box from a
 * Card.
 */
package com.android.devicecontrol.ui.cardviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import com.android.devicecontrol.R;
import com.android.devicecontrol.ui.models.Card;

public class EarlyAccessImageCardView extends BaseCardView {

    public EarlyAccessImageCardView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.early_access_item, this);
        setFocusable(true);
    }

    /**
     * The image is looked up by the name held in drawableResource among this package's drawables,
     * so the model stores a resource name rather than an id.
     */
    public void updateUi(Card model) {
        ((TextView) findViewById(R.id.title)).setText(model.title);
        ((ImageView) findViewById(R.id.image)).setImageResource(getContext().getResources()
                .getIdentifier(model.drawableResource, "drawable", getContext().getPackageName()));
        ((CheckBox) findViewById(R.id.chSelect)).setChecked(model.isSelected);
    }
}
