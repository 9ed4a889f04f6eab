/*
 * Main screen that puts a bottom tab bar under a frame for module fragments, inside the content
 * area of DDBaseActivity below its action bar. Tapping a tab creates the module's fragment from
 * its class name, gives it the module's index and swaps it in, with the module name as the title;
 * the last tab shows MoreFragment.
 */
package com.alsavo.ui.main;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.im.IMContext;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.R;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.base.DDBaseModuleFragment;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.utils.DDScreenUtils;

/**
 * The launcher: a tab for each of the first four modules and a "more" tab that lists the rest.
 */
public class DDMainActivity extends DDBaseActivity {

    private LinearLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The id lets the fragment manager find this frame when it replaces fragments.
        content.setId(R.id.main_content);
        tabs = new LinearLayout(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DDScreenUtils.toDip(56)));
        setContentView(root);
        // At most four module tabs: with two modules there are two of them plus the more tab.
        for (int i = 0; i < Math.min(4, DDConfig.moduleList.size()); i++) {
            final DDModule module = DDConfig.moduleList.get(i);
            // Each listener captures its own module, which the final local makes possible.
            addTab(module.name, module.getIconDrawable(this)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchModule(module);
                }
            });
        }
        addTab("更多", null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new MoreFragment(), "更多");
            }
        });
        // Opens the first module at start; an empty module list makes this get throw.
        switchModule(DDConfig.moduleList.get(0));
    }

    /** Starts the IM kit once a member is signed in. */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a sign-in made on another screen connects when the user returns
        // here.
        if (DDUserSharePreference.getSp().isLogin() && !IMContext.isConnected()) {
            IMContext.initImKit(getApplicationContext(), DDConfig.imAppKey);
            IMContext.connectAndReceive(getApplicationContext());
        }
    }

    private View addTab(String name, Drawable icon) {
        TextView tab = new TextView(this);
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        // Zero width with weight 1 gives every tab the same share of the bar.
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    /** Shows the module in the fragment that its settings name. */
    public void switchModule(DDModule module) {
        Fragment fragment;
        try {
            // Needs a public no-argument constructor; a new fragment is made on each tap, so no
            // state survives switching.
            fragment = (Fragment) Class.forName(module.fragment).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No fragment for module " + module.name, e);
        }
        Bundle arguments = new Bundle();
        // indexOf finds the first equal module, and DDBaseModuleFragment.getModule reads that
        // index back.
        arguments.putInt(DDBaseModuleFragment.MODULE_INDEX, DDConfig.moduleList.indexOf(module));
        fragment.setArguments(arguments);
        show(fragment, module.name);
    }

    private void show(Fragment fragment, String title) {
        actionBar.setTitle(title);
        // commit runs the swap later on the UI thread, not at once.
        getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
