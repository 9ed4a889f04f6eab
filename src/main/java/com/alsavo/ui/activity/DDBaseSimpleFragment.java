/*
 * Base fragment that keeps the host context, activity and shared cache database from the moment it
 * is attached, and tells late callbacks when its screen is gone.
 */
package com.alsavo.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alsavo.ui.context.DDUIApplication;

public class DDBaseSimpleFragment extends Fragment {

    protected Context mContext;

    protected Activity mActivity;

    protected SQLiteDatabase db;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        db = DDUIApplication.getApp().getDb();
    }

    /** True once the fragment has left its screen or the screen is closing. */
    public boolean activityIsNULL() {
        return getActivity() == null || getActivity().isFinishing();
    }
}
