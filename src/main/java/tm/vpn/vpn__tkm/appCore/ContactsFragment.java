/*
 * Shows the contacts page and reacts to its two image buttons. One button opens a web link through
 * a view intent. The other opens the user's choice of email app with the recipient and subject
 * already filled in. Both buttons share this fragment as their click listener, and onClick tells
 * them apart by view id.
 */
package tm.vpn.vpn__tkm.appCore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import tm.vpn.vpn__tkm.R;

public class ContactsFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ImageButton gmail = (ImageButton) view.findViewById(R.id.gmail);
        ImageButton line = (ImageButton) view.findViewById(R.id.line);
        // Registers this fragment as the listener for both buttons, so every click lands in
        // onClick and is routed by the view id.
        gmail.setOnClickListener(this);
        line.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        // If the view id is neither of the two buttons, the switch matches no case and nothing
        // happens.
        switch (v.getId()) {
            case R.id.line:
                // Hands the link to whatever app handles ACTION_VIEW for this URI, usually a
                // browser or the matching app.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/ti/p/%40example"));
                startActivity(browserIntent);
                break;

            case R.id.gmail:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "VPN");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                // createChooser makes the user pick an app instead of relying on a saved default.
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                break;
        }

    }
}
