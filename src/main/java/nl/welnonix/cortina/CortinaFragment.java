/*
 * Support-library fragment whose view is the inflated tutorial_fragment layout; passing false to
 * inflate leaves attaching the view to the container to the fragment manager.
 */
package nl.welnonix.cortina;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CortinaFragment extends Fragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.tutorial_fragment, container, false);
        return view;
    }
};
