/*
 * Hosts one SeekhelpSectionFragment in a FrameLayout. switchSection sets the bar's title and
 * replaces the fragment with a new one for the given section; onCreate calls it once with the
 * intent's section, and later calls can switch to another section. The user-center item opens
 * SeekhelpPageActivity when the user is signed in, and otherwise sends them to sign in. Back is
 * offered to the current fragment first.
 */
package com.alsavo.app.mc2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;

/**
 * Shows the section in its intent, under SECTION_DATA, in a SeekhelpSectionFragment.
 */
public class SeekhelpSectionActivity extends DDBaseActivity {

    private SeekhelpSectionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs this id because switchSection replaces whatever fragment sits in it.
        container.setId(R.id.section_content);
        setContentView(container);
        switchSection((SeekhelpSectionBean) getIntent().getSerializableExtra(SeekhelpUtil.SECTION_DATA));
    }

    public void switchSection(SeekhelpSectionBean section) {
        actionBar.setTitle(section.name);
        Bundle arguments = new Bundle();
        // The section goes in the fragment's arguments, which Android keeps when it recreates the
        // fragment.
        arguments.putSerializable(SeekhelpUtil.SECTION_DATA, section);
        // The field always points at the fragment shown now, which onKeyDown asks about Back.
        fragment = new SeekhelpSectionFragment();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.section_content, fragment).commit();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        actionBar.addMenu(SeekhelpUtil.MENU_USER_CENTER, getActionView(R.drawable.navbar_user_selector));
    }

    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
        if (id == SeekhelpUtil.MENU_USER_CENTER) {
            if (DDUserSharePreference.getSp().isLogin()) {
                startActivity(new Intent(this, SeekhelpPageActivity.class));
            } else {
                DDToast.showToast(mContext, "请登录后再操作");
                DDController.goToLogin(mActivity);
            }
        }
    }

    /** Back closes the section menu first when it is open. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment returns true it has used the key, so the activity does not close.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.onKeyBack(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
