/*
 * Shows a dialog fragment with one TrackSelectionView page per TrackSelectionViewFragment, paged
 * by a ViewPager with a tab strip. Before the dialog is shown, the caller must fill fragments and
 * the matching tabTitles and set titleResId, onOkListener and onDismissListener; the dialog reads
 * them only while building its dialog and views. Each page writes the user's choice back into its
 * own disabled and overrides fields, so the OK listener can read them before the dialog is
 * dismissed. Both the dialog and its pages are retained across configuration changes, so these
 * caller-set fields survive recreation.
 */
package com.lanridor.kboxnewtran.exodownutils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;
import com.lanridor.kboxnewtran.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog for {@link TrackSelectionView}.
 */
public final class TrackSelectionDialog extends DialogFragment {

    /**
     * The pager shows these in ascending key order through valueAt. getPageTitle reads tabTitles
     * at the same position, so tabTitles needs one track type per fragment, in that order.
     */
    public final SparseArray<TrackSelectionViewFragment> fragments;
    public final ArrayList<Integer> tabTitles;

    /**
     * Read only in onCreateDialog, so it has to be set before the dialog is shown.
     */
    public int titleResId;
    /**
     * Called unconditionally when OK is tapped, so it must be non-null by then.
     */
    public DialogInterface.OnClickListener onOkListener;
    /**
     * Called on every dismissal, from both Cancel and OK, so it must be non-null before the dialog
     * closes.
     */
    public DialogInterface.OnDismissListener onDismissListener;

    public TrackSelectionDialog() {
        fragments  = new SparseArray<>();
        tabTitles = new ArrayList<>();
        // Retaining the instance keeps the caller-set fields and pages across activity recreation
        // instead of rebuilding an empty dialog.
        setRetainInstance(true);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme overlay applies only to this dialog. The title comes from titleResId as it
        // stands at creation time.
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleResId);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout selectionTabLayout = view.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = view.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = view.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = view.findViewById(R.id.track_selection_dialog_ok_button);
        // Pages are nested fragments, so they go through the child fragment manager and are tied
        // to this dialog's lifecycle.
        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
        selectionTabLayout.setupWithViewPager(viewPager);
        // With zero or one page, the tab strip is hidden because there is nothing to switch
        // between.
        selectionTabLayout.setVisibility(fragments.size() <= 1 ? View.GONE : View.VISIBLE);

        cancelButton.setOnClickListener(v -> dismiss());
        // The OK listener runs before dismiss, so it can still read each page's disabled and
        // overrides. Cancel skips the listener and only dismisses.
        okButton.setOnClickListener(v -> {
            onOkListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            dismiss();
        });

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base dismissal runs first, then the caller's listener, whichever button closed the
        // dialog.
        super.onDismiss(dialog);
        onDismissListener.onDismiss(dialog);
    }

    // Internal classes.

    public static final class TrackSelectionViewFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {

        /**
         * All six fields must be set before onCreateView, because init reads them once. disabled
         * and overrides then track the user's edits.
         */
        public MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        public int rendererIndex;
        public boolean allowAdaptiveSelections;
        public boolean allowMultipleOverrides;
        public boolean disabled;
        public List<DefaultTrackSelector.SelectionOverride> overrides;

        public TrackSelectionViewFragment() {
            // Retained so the stored selection and the inputs to init survive recreation along
            // with the parent dialog.
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // Adds a disable option to the view; choosing it arrives as isDisabled in
            // onTrackSelectionChanged.
            trackSelectionView.setShowDisableOption(true);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // A null comparator leaves the tracks in the view's default order, and this fragment
            // receives each change.
            trackSelectionView.init(
                    mappedTrackInfo,rendererIndex,disabled, overrides, null, this);
            return rootView;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, @NonNull List<DefaultTrackSelector.SelectionOverride> overrides) {
            // The view calls this on every change. Only the latest state is kept, and the list is
            // stored as it was passed in.
            this.disabled = isDisabled;
            this.overrides = overrides;
        }
    }

    /**
     * Maps a C track type to its localized tab title. Any other type throws
     * IllegalArgumentException, so tabTitles may hold only video, audio or text types.
     */
    public static String getTrackTypeTitle(Resources resources, int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return resources.getString(R.string.exo_track_selection_title_video);
            case C.TRACK_TYPE_AUDIO:
                return resources.getString(R.string.exo_track_selection_title_audio);
            case C.TRACK_TYPE_TEXT:
                return resources.getString(R.string.exo_track_selection_title_text);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * A non-static inner class, so it reads the enclosing dialog's fragments and tabTitles live.
     */
    public final class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fragmentManager) {
            // Only the visible page is moved to the resumed state; other pages stop at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // position is an index in key order, not a key. With keys 0 and 2, position 1 returns
            // the fragment at key 2.
            return fragments.valueAt(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title for position 1 comes from tabTitles.get(1), mapped through
            // getTrackTypeTitle.
            return getTrackTypeTitle(getResources(), tabTitles.get(position));
        }
    }
}
