package com.android.devicecontrol.ui.helpscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.devicecontrol.R;

/**
 * Shows a message, with a progress bar while something loads.
 */
public class LoadingInfoFragment extends Fragment {

    private static final String EXTRA_MESSAGE = "extra_message";
    private static final String EXTRA_SHOW_PROGRESS = "extra_show_progress";

    public static LoadingInfoFragment newInstance(String message, boolean showProgress) {
        LoadingInfoFragment fragment = new LoadingInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MESSAGE, message);
        args.putBoolean(EXTRA_SHOW_PROGRESS, showProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_view, container, false);
        ((TextView) view.findViewById(R.id.txInfo)).setText(requireArguments().getString(EXTRA_MESSAGE));
        view.findViewById(R.id.progress).setVisibility(
                requireArguments().getBoolean(EXTRA_SHOW_PROGRESS) ? View.VISIBLE : View.GONE);
        return view;
    }
}
