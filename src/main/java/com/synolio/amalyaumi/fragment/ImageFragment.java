/*
 * Shows a single image page. newInstance stores the drawable id and title in the arguments bundle,
 * and onCreateView inflates an ImageView and applies both, using the title as the accessibility
 * description.
 */
package com.synolio.amalyaumi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.riffsys.amalku.R;

/**
 * One full-screen onboarding image, given by its drawable id.
 */
public class ImageFragment extends Fragment {
    private static final String ARG_IMAGE = "image";
    private static final String ARG_TITLE = "title";

    /**
     * Implemented by the host activity (SplashActivity); the pages report nothing to it yet.
     */
    public interface OnImageInteractionListener {
    }

    /**
     * Arguments survive re-creation of the fragment by the system, unlike constructor parameters,
     * so the page keeps its image after a rotation.
     */
    public static ImageFragment newInstance(int imageRes, String title) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageRes);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of fragment_image to be an ImageView.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_image, container, false);
        imageView.setImageResource(getArguments().getInt(ARG_IMAGE));
        imageView.setContentDescription(getArguments().getString(ARG_TITLE));
        return imageView;
    }
}
