/*
 * Last first-launch page: tapping its enter image records that the first launch is done, opens
 * IsLoginActivity and finishes the hosting activity.
 */
package com.lanvozo.qbb.ui.fragment.first_enter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvozo.qbb.R;
import com.lanvozo.qbb.ui.activity.IsLoginActivity;
import com.lanvozo.qbb.utils.SharedPrefrencesUtil;

public class FirstEnterFragment3 extends Fragment {

    private ImageView mEnterApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_enter_fragment3, container, false);
        mEnterApp = (ImageView) view.findViewById(R.id.enter_app);
        mEnterApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores false under key first_enter in the disposable store, so later reads of
                // that flag see the first launch as finished.
                SharedPrefrencesUtil.getInstance().saveData("disposable", "first_enter", false);
                Intent intent = new Intent(getActivity(), IsLoginActivity.class);
                startActivity(intent);
                // Finishing the host means Back from the login screen does not return to these
                // pages.
                getActivity().finish();
            }
        });
        return view;
    }
}
