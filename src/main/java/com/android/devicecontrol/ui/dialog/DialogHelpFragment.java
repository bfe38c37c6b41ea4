/*
 * Shows a help dialog built from a Card passed in through the fragment arguments, choosing its
 * title, subtitles and visible controls from the card's cardInfo value and drawing a QR code from
 * qrCodeValue when one is set. Instances come from newInstance, since onCreateDialog reads the
 * card back from the arguments bundle. For cardInfo 9 a PIN code is generated and shown along with
 * unlock controls. A PIN typed in and sent by the button or the keyboard's send action goes to the
 * same CodePinGenerator. If it passes, the device lock is released and the dialog closes, together
 * with its host when that is a DeviceLockedActivity.
 */
package com.android.devicecontrol.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.DialogFragment;

import com.android.devicecontrol.R;
import com.android.devicecontrol.core.addons.IDeviceLock;
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason;
import com.android.devicecontrol.ui.lockScreen.DeviceLockedActivity;
import com.android.devicecontrol.ui.models.Card;
import com.android.devicecontrol.utils.CodePinGenerator;
import com.android.devicecontrol.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class DialogHelpFragment extends DialogFragment {
    /**
     * Bundle key shared by newInstance, which stores the card, and onCreateDialog, which reads it
     * back.
     */
    private static String EXTRA_ITEM = "extra_item";
    /**
     * Loaded from the arguments on every dialog build; the title and subtitle strings chosen by
     * the switch are written into it before the views read them.
     */
    private Card cardItem;

    TextView mSubTitle2;
    TextView mSubTitle22;
    TextView txError;

    View unlockOptions;
    View unlockOption2;

    Button btBack;

    /**
     * Kept in a field so the generator that produced the displayed code is the same one that later
     * validates the entered PIN.
     */
    private CodePinGenerator codePinGenerator;

    /**
     * Cards are stored with putParcelable, so Card must be Parcelable.
     */
    public static DialogHelpFragment newInstance(Card item) {
        DialogHelpFragment dialog = new DialogHelpFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ITEM, item);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Removes spaces from pairedCode, writing the stripped value back into the card, then puts a
     * dash before every fourth, seventh and later character. For example, "123 456 78" becomes
     * "12345678" and then "123-456-78". The separator counter reaches 3 after three characters, so
     * a dash is added before the next one and never at the end. An empty code gives an empty
     * string.
     */
    private String getFormattedPairedCode() {
        if (cardItem.pairedCode.contains(" ")) {
            cardItem.pairedCode = cardItem.pairedCode.replace(" ", "");
        }
        int separator = 0;
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < cardItem.pairedCode.length()) {
            if (separator == 3) {
                stringBuilder.append('-');
                separator = 0;
            }
            stringBuilder.append(cardItem.pairedCode.charAt(i));
            separator++;
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Styles the text up to and including the first colon with textAppearance1 and the rest with
     * textAppearance2. For "Code: 42", mid is 4, so the spans cover 0 to 5 and 5 to 8. Without a
     * colon, mid is -1, so the first span is empty and the whole text gets textAppearance2.
     */
    private SpannableStringBuilder format(View v, String text, int textAppearance1,
            int textAppearance2) {
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        int mid = text.indexOf(":");

        TextAppearanceSpan span = new TextAppearanceSpan(v.getContext(), textAppearance1);
        str.setSpan(span, 0, mid + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new TextAppearanceSpan(v.getContext(), textAppearance2);
        str.setSpan(span, mid + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because AlertDialog.Builder.setView attaches it
        // later, which is why the InflateParams lint warning is suppressed.
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        @SuppressLint("InflateParams")
        View v = inflater.inflate(R.layout.dialog_layout2, null);

        cardItem = (Card) getArguments().get(EXTRA_ITEM);
        // Created only once per fragment instance, so rebuilding the dialog keeps the same
        // generator.
        if (codePinGenerator == null) {
            codePinGenerator = new CodePinGenerator();
        }

        final int subtitle = R.style.subtitle;
        final int robotoBold = R.style.roboto_bold;

        unlockOptions = v.findViewById(R.id.lock_options);
        unlockOption2 = v.findViewById(R.id.lock_options1);
        txError = v.findViewById(R.id.txError);
        mSubTitle2 = v.findViewById(R.id.subTitle2);
        mSubTitle22 = v.findViewById(R.id.subTitle22);
        btBack = v.findViewById(R.id.btBack);
        btBack.setText(getString(R.string.back_button));
        btBack.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        final EditText editText = v.findViewById(R.id.edT);
        editText.setHint(getString(R.string.insert_pin));
        // The keyboard's send action takes the same path as the unlock button. Returning true
        // consumes only that action and leaves all others to the default handling.
        editText.setOnEditorActionListener(
                (textView, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        onButtonUnlockClicked(editText.getText().toString());
                        return true;
                    }

                    return false;
                });
        Button btUnlock = v.findViewById(R.id.btUnlock);
        btUnlock.setText(getString(R.string.bt_unlock));
        btUnlock.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonUnlockClicked(editText.getText().toString());
                    }
                });

        Button btCancel = v.findViewById(R.id.btCancel);
        btCancel.setText(getString(R.string.bt_cancel_lock));
        btCancel.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        // Case 0 is call, 1 email, 2 FAQ, 3 manual, 4 terms and 9 manual unlock. Any other value
        // leaves the title and subtitles as the card already carried them.
        switch (cardItem.cardInfo) {
            case 0:
                // Formatted for display only, so a second build starts again from the plain code.
                String pairedCode;
                if (!TextUtils.isEmpty(cardItem.pairedCode)) {
                    pairedCode = getFormattedPairedCode();
                } else {
                    pairedCode = getString(R.string.paired_code_not);
                }
                cardItem.dialogTitle = getString(R.string.call_dialog_title);
                cardItem.dialogSubtitle1 = getString(R.string.call_dialog_subtitle,
                        cardItem.qrCodeValue);
                cardItem.dialogSubtitle2 = getString(R.string.paired_code_label, "");

                // The contains check keeps a value that already has the prefix from getting it a
                // second time.
                if (cardItem.qrCodeValue != null && !cardItem.qrCodeValue.contains("tel://")) {
                    cardItem.qrCodeValue = "tel://" + cardItem.qrCodeValue;
                }

                mSubTitle2.setText(cardItem.dialogSubtitle2);
                mSubTitle22.setText(pairedCode);

                // The information cases hide both unlock blocks and offer only the back button.
                unlockOptions.setVisibility(View.GONE);
                unlockOption2.setVisibility(View.GONE);

                btBack.setVisibility(View.VISIBLE);

                break;
            case 1:
                cardItem.dialogTitle = getString(R.string.email_dialog_title);
                cardItem.dialogSubtitle2 = getString(R.string.email_dialog_subtitle2, "");
                cardItem.dialogSubtitle1 = getString(R.string.email_dialog_subtitle);

                mSubTitle2.setText(cardItem.dialogSubtitle2);
                mSubTitle22.setText(cardItem.qrCodeValue);

                unlockOptions.setVisibility(View.GONE);
                unlockOption2.setVisibility(View.GONE);

                btBack.setVisibility(View.VISIBLE);

                break;
            case 2:
                cardItem.dialogTitle = getString(R.string.card_item_faq);
                cardItem.dialogSubtitle2 = getString(R.string.url_dialog_subtitle2, "");
                cardItem.dialogSubtitle1 = getString(R.string.faq_dialog_subtitle);
                // The same newline stripping is applied in cases 3, 4 and 9, so each of these
                // labels stays on one line.
                cardItem.dialogSubtitle2 = cardItem.dialogSubtitle2.replace("\n", "");

                mSubTitle2.setText(cardItem.dialogSubtitle2);
                mSubTitle22.setText(cardItem.qrCodeValue);

                unlockOptions.setVisibility(View.GONE);
                unlockOption2.setVisibility(View.GONE);

                btBack.setVisibility(View.VISIBLE);

                break;
            case 3:
                cardItem.dialogTitle = getString(R.string.card_item_manual);
                cardItem.dialogSubtitle2 = getString(R.string.url_dialog_subtitle2, "");
                cardItem.dialogSubtitle1 = getString(R.string.manual_dialog_subtitle);
                cardItem.dialogSubtitle2 = cardItem.dialogSubtitle2.replace("\n", "");

                mSubTitle2.setText(cardItem.dialogSubtitle2);
                mSubTitle22.setText(cardItem.qrCodeValue);

                unlockOptions.setVisibility(View.GONE);
                unlockOption2.setVisibility(View.GONE);

                btBack.setVisibility(View.VISIBLE);

                break;
            case 4:
                cardItem.dialogTitle = getString(R.string.card_item_terms);
                cardItem.dialogSubtitle2 = getString(R.string.url_dialog_subtitle2, "");
                cardItem.dialogSubtitle1 = getString(R.string.terms_dialog_subtitle);
                cardItem.dialogSubtitle2 = cardItem.dialogSubtitle2.replace("\n", "");
                mSubTitle2.setText(cardItem.dialogSubtitle2);
                mSubTitle22.setText(cardItem.qrCodeValue);

                unlockOptions.setVisibility(View.GONE);
                unlockOption2.setVisibility(View.GONE);

                btBack.setVisibility(View.VISIBLE);

                break;
            case 9:
                cardItem.dialogTitle = getString(R.string.card_item_manual_unlock);
                cardItem.dialogSubtitle1 = getString(R.string.call_dialog_subtitle,
                        cardItem.qrCodeValue);

                if (cardItem.qrCodeValue != null && !cardItem.qrCodeValue.contains("tel://")) {
                    cardItem.qrCodeValue = "tel://" + cardItem.qrCodeValue;
                }

                if (codePinGenerator == null) {
                    codePinGenerator = new CodePinGenerator();
                }
                // A new code is generated on each build of this dialog and shown in mSubTitle22.
                // onButtonUnlockClicked later validates input against this same generator.
                codePinGenerator.generateCode();

                cardItem.dialogSubtitle2 = getString(R.string.unlock_label, "");
                cardItem.dialogSubtitle2 = cardItem.dialogSubtitle2.replace("\n", "");

                mSubTitle2.setText(cardItem.dialogSubtitle2);
                mSubTitle22.setText(codePinGenerator.getGeneratedCode());

                // Only this case shows the PIN entry and unlock blocks and hides the back button.
                unlockOptions.setVisibility(View.VISIBLE);
                unlockOption2.setVisibility(View.VISIBLE);

                btBack.setVisibility(View.GONE);

                break;
            default:
                break;
        }

        TextView tvTitle = v.findViewById(R.id.title);
        tvTitle.setText(cardItem.dialogTitle.toUpperCase());

        TextView tvSubtitle = v.findViewById(R.id.subTitle1);
        tvSubtitle.setText(cardItem.dialogSubtitle1);

        // No QR image is generated for a null or empty value, so the ImageView keeps whatever the
        // layout defines.
        if (!TextUtils.isEmpty(cardItem.qrCodeValue)) {
            ImageView mQrCodeIv = v.findViewById(R.id.qrCode);
            try {
                mQrCodeIv.setImageDrawable(generateQRCode(cardItem.qrCodeValue));
            } catch (WriterException e) {
                // If encoding fails, the error is only printed and the dialog is still shown
                // without the QR image.
                e.printStackTrace();
            }
        }

        // Wrapping the activity in a ContextThemeWrapper with customDialog applies that style to
        // the AlertDialog built around the inflated view.
        return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.customDialog))
                        .setView(v).create();
    }

    /**
     * An empty or null message from validatePin means the PIN was accepted. Any other message is
     * shown in txError, and the dialog stays open for another attempt.
     */
    private void onButtonUnlockClicked(String insertedPin) {
        String message = codePinGenerator.validatePin(insertedPin);
        if (TextUtils.isEmpty(message)) {
            txError.setVisibility(View.GONE);
            unlockDevice();
        } else {
            txError.setText(message);
            txError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from the click or editor handler. Once unlocked, the dialog and the lock screen under it
     * close.
     */
    private void unlockDevice() {

        // Releases the lock with the DEFAULT reason code, passing false and the current network
        // connectivity state.
        IDeviceLock.getJavaInstance()
                .lockUnlockDeviceSync(
                        DeviceLockReason.DEFAULT.getValue(),
                        false,
                        Utils.isNetworkAvailableAndConnected());
        dismiss();
        // Only a DeviceLockedActivity host is finished; any other host stays open and only the
        // dialog closes.
        if (getActivity() instanceof DeviceLockedActivity) {
            getActivity().finish();
        }
    }

    private RoundedBitmapDrawable generateQRCode(String content) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        // Encodes the content as a 600 by 600 QR matrix. WriterException is passed up to
        // onCreateDialog.
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 600, 600);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
                .create(getResources(), bitmap);
        // The corner radius is in pixels of the 600-pixel bitmap, so it rounds the QR image's
        // corners slightly.
        roundedBitmapDrawable.setCornerRadius(20.0F);
        return roundedBitmapDrawable;
    }
}
