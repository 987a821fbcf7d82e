/*
 * Shows the offline placeholder that SplashActivity adds when the network is down: a tinted
 * spinner and a refresh button. The host activity must implement OnFragmentInteractionListener, or
 * onAttach throws. The listener is held from onAttach until onDetach, and a click on refresh asks
 * the host to retry the sync through onReSyncAct.
 */
package cn.rongcloud.rce.kit.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SplashFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SplashFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class SplashFragment extends Fragment {

    /**
     * Both views are bound in onViewCreated, so the visibility helpers work only once the view
     * exists.
     */
    private ProgressBar progressBar;
    private View refreshActLayout;

    public SplashFragment() {
    }

    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        return rootView;
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach; onRefreshClick checks for null, so a
     * click after detach does nothing.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progressBar);
        refreshActLayout = view.findViewById(R.id.refreshActLayout);
        Button refreshBtn = view.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClick();
            }
        });
        // Tints the spinner's drawable, then starts with the refresh button showing, since this
        // fragment appears only when the network check failed.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(view.getContext(), R.color.rce_splash_loading), PorterDuff.Mode.SRC_IN);
        onlyShowRefreshBtn();
    }

    /**
     * Needs the view to exist, because it touches views bound in onViewCreated.
     */
    public void onSyncFailed() {
        onlyShowRefreshBtn();
    }

    public interface OnFragmentInteractionListener {
        void onReSyncAct();
    }

    private void onlyShowRefreshBtn() {
        // INVISIBLE, not GONE, keeps each view's space, so swapping the two does not shift the
        // layout.
        progressBar.setVisibility(View.INVISIBLE);
        refreshActLayout.setVisibility(View.VISIBLE);
    }

    private void onlyShowProgressBar() {
        // Inverse of onlyShowRefreshBtn: the spinner shows and the refresh layout is hidden.
        progressBar.setVisibility(View.VISIBLE);
        refreshActLayout.setVisibility(View.INVISIBLE);
    }

    private void onRefreshClick() {
        if (mListener != null) {
            mListener.onReSyncAct();
        }
    }

}
