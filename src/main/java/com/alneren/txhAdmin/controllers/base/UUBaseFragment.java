package com.alneren.txhAdmin.controllers.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. mContext is set when the fragment is attached, so it is there in
 * onCreate, where the fragments register their receivers.
 */
public class UUBaseFragment extends Fragment {

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
