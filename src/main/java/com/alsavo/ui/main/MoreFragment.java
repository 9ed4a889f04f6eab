/*
 * Shows, as a list, the configured modules that come after the first four, one row of icon and
 * name per module. Tapping a row asks the hosting main activity to switch to that module, except
 * in preview mode.
 */
package com.alsavo.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.ui.R;
import com.alsavo.ui.base.DDBaseModuleFragment;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;

import java.util.List;

public class MoreFragment extends DDBaseModuleFragment {
    @InjectByName
    private ListView listview;
    private List<DDModule> moduleItems;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View mContentView = inflater.inflate(R.layout.m1_more_layout, null);
        // Must run before the list is used, because it fills the annotated listview field from the
        // inflated layout.
        Injection.init(this, mContentView);
        // Skips the first four modules: with six configured, only those at index 4 and 5 appear.
        // Fewer than four makes subList throw. The sublist is a view backed by
        // DDConfig.moduleList.
        moduleItems = DDConfig.moduleList.subList(4, DDConfig.moduleList.size());
        // The delegate builds a fresh ItemView for each row the adapter needs.
        listview.setAdapter(new DataAdapter(new ViewHolderDelegate() {

            @Override
            public ViewHolder getItemView() {
                return new ItemView();
            }

        }));
        ((DataAdapter) listview.getAdapter()).appendData(moduleItems);


        return mContentView;
    }

    class ItemView extends ViewHolder {

        @InjectByName
        private ImageView iv_icon;
        @InjectByName
        private TextView tv_name;
        @InjectByName
        private LinearLayout home_layout;


        public ItemView() {
            holder = DDUIApplication.getView(R.layout.m1_more_item_layout);
            Injection.init(this, holder);
        }

        @Override
        public void setData(int position, Object data) {
            // Adapter items must be DDModule, or this cast fails.
            final DDModule mModule = (DDModule) data;
            iv_icon.setImageDrawable(mModule.getIconDrawable(DDUIApplication.getApp()));
            tv_name.setText(mModule.name);
            // The listener is replaced on every bind, so a reused row acts on the module it
            // currently shows.
            home_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the host activity is DDMainActivity.
                    if (!DDUIApplication.isPreview()) {
                        ((DDMainActivity) MoreFragment.this.getActivity()).switchModule(mModule);
                    }
                }
            });
        }
    }
}
