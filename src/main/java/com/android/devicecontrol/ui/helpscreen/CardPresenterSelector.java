package com.android.devicecontrol.ui.helpscreen;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.android.devicecontrol.R;
import com.android.devicecontrol.ui.cardviews.EarlyAccessImageCardView;
import com.android.devicecontrol.ui.models.Card;
import com.bumptech.glide.Glide;

/** Early-access releases show as selectable cards, the others as image cards. */
public class CardPresenterSelector extends PresenterSelector {
    private final Presenter imageCardPresenter = new ImageCardPresenter();
    private final Presenter earlyAccessPresenter = new EarlyAccessCardPresenter();

    @Override
    public Presenter getPresenter(Object item) {
        return ((Card) item).cardType == 1 ? earlyAccessPresenter : imageCardPresenter;
    }

    private static class ImageCardPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageCardView cardView = new ImageCardView(parent.getContext());
            cardView.setFocusable(true);
            cardView.setFocusableInTouchMode(true);
            cardView.setMainImageDimensions(
                    parent.getResources().getDimensionPixelSize(R.dimen.default_image_card_width),
                    parent.getResources().getDimensionPixelSize(R.dimen.default_image_card_height));
            return new ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            Card card = (Card) item;
            ImageCardView cardView = (ImageCardView) viewHolder.view;
            cardView.setTitleText(card.title);
            int drawable = cardView.getResources().getIdentifier(card.drawableResource, "drawable",
                    cardView.getContext().getPackageName());
            if (!TextUtils.isEmpty(card.imageUrl)) {
                Glide.with(cardView.getContext()).load(card.imageUrl).placeholder(drawable)
                        .into(cardView.getMainImageView());
            } else {
                cardView.getMainImageView().setImageResource(drawable);
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ((ImageCardView) viewHolder.view).setMainImage(null);
        }
    }

    private static class EarlyAccessCardPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(new EarlyAccessImageCardView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((EarlyAccessImageCardView) viewHolder.view).updateUi((Card) item);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }
}
