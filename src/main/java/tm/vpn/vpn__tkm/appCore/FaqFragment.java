/*
 * Shows the frequently asked questions tab by inflating a static layout; it has no logic or
 * listeners of its own.
 */
package tm.vpn.vpn__tkm.appCore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tm.vpn.vpn__tkm.R;

public class FaqFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false for the attach flag, because the pager adds the returned view to the
        // container on its own.
        return inflater.inflate(R.layout.faq_fragment, container, false);
    }

}
