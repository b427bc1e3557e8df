/*
 * Shows the About dialog, which displays the version and offers two buttons: one hands a purchase
 * request to the host activity, the other closes the dialog. The host must implement
 * OnPurchaseListener, because onAttach casts it and the No Ads button calls it directly.
 * ButterKnife binds the two buttons, while the logo and the about text use this fragment as their
 * plain click listener and open the website in a browser.
 */
package com.prisaro.garden;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class DialogAbout extends DialogFragment implements View.OnClickListener {

    private View frView;

    public interface OnPurchaseListener {
        public void onFragmentPurchase();
    }

    OnPurchaseListener mFragmentPurchaseCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails at attach time when the activity lacks the interface, so the missing
            // callback is reported early rather than on the first No Ads tap.
            mFragmentPurchaseCallback = (OnPurchaseListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPurchaseListener");
        }
    }

    /**
     * Called through the generated DialogAbout_ViewBinding, which ButterKnife.bind attaches in
     * onCreateView.
     */
    @OnClick(R.id.btnNoAds) public void btnNoAdsClick() {
        mFragmentPurchaseCallback.onFragmentPurchase();
    }

    @OnClick(R.id.btnCloseAbout) public void btnCloseAboutClick() {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        frView = inflater.inflate(R.layout.dialog_about, container, false);
        ButterKnife.bind(this, frView);

        // getDialog() is non-null only when the fragment is shown as a dialog; if it is embedded
        // as a normal fragment, this line fails.
        getDialog().setTitle(R.string.action_about);

        TextView txtVersion = frView.findViewById(R.id.txtVersion);
        // Joins the version name and code; for example, name 1.5 and code 8 give "v.1.5.8".
        txtVersion.setText("v." + BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE);

        ImageView imgLogo = frView.findViewById(R.id.imgLogo);
        TextView txtAbout = frView.findViewById(R.id.txtAbout);
        imgLogo.setOnClickListener(this);
        txtAbout.setOnClickListener(this);

        return frView;
    }

    @Override
    public void onClick(View v) {
        // Both the logo and the about text lead to the same place; other views never reach this
        // listener.
        if (v.getId() == R.id.imgLogo || v.getId() == R.id.txtAbout) {
            // Go to Site
            goToSite();
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the site URL, so the system picks the app that opens it.
     */
    public void goToSite(){
        Uri uri = Uri.parse("http://www.garden-app.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
