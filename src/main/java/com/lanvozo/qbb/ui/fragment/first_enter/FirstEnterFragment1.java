/*
 * Shows the first page of the first-launch pages by inflating its layout, with no state and no
 * listeners.
 */
package com.lanvozo.qbb.ui.fragment.first_enter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvozo.qbb.R;

public class FirstEnterFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the hosting container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_first_enter_fragment1, container, false);
    }
}
