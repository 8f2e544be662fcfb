package com.synolio.amalyaumi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolio.amalyaumi.customview.ZoomTextView;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

/**
 * Use the {@link AmalDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AmalDetailFragment extends Fragment {
    private TextView badgeTextView;
    private ZoomTextView descriptionTextView;

    private String text;
    private String title;

    private OnFragmentInteractionListener listener;

    /**
     * text is the HTML shown as the description and title is the badge title. Both go into the
     * arguments bundle, so they are read back in the create step when the fragment is recreated.
     */
    public static AmalDetailFragment newInstance(String text, String title) {
        AmalDetailFragment fragment = new AmalDetailFragment();
        Bundle args = new Bundle();
        AppUtils.logDebug("TITLE: " + title);
        args.putString("text", text);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
    public AmalDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            text = getArguments().getString("text");
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amal_detail, container, false);

        badgeTextView = view.findViewById(R.id.badgeTextView);
        descriptionTextView = view.findViewById(R.id.descriptionTextView);

        descriptionTextView.setZoomLimit(40.0f);
        AppUtils.logDebug( "mParam2 " + title);
        // text is rendered as HTML, so markup in the stored string becomes styled text rather than
        // literal tags.
        descriptionTextView.setText(Html.fromHtml(text));
        badgeTextView.setText(title);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener fails here, with its own
        // name in the message.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    // Must be implemented by the context hosting this fragment.
    public interface OnFragmentInteractionListener {
    }
}
