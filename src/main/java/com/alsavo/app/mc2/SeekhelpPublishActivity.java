/*
 * Builds its form in code: a section line that opens SeekhelpChooseSection for a result, and a
 * text box. The chosen section's id and name come back in onActivityResult. The send item checks
 * the text and then the section, and posts accessToken, sectionId, content and an empty location
 * to seekhelp/create. On success it shows a toast, sets RESULT_OK and finishes; failures only show
 * a toast, so the user can send again.
 */
package com.alsavo.app.mc2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.DDScreenUtils;
import com.android.volley.RequestCallBack;

/**
 * Writes a post in a section picked with SeekhelpChooseSection, and ends with RESULT_OK once it
 * is sent.
 */
public class SeekhelpPublishActivity extends DDBaseActivity {
    /**
     * Id of the send item in the action bar, matched in onMenuClick.
     */
    private static final int MENU_SEND = 1000;
    /**
     * Request code of the section picker, checked in onActivityResult.
     */
    private static final int REQUEST_SECTION = 1;
    private TextView sectionView;
    private EditText contentView;
    /**
     * Null until a section is picked in SeekhelpChooseSection. The intent gives only a name, so
     * sending stays refused until a pick, even while a name is shown.
     */
    private String sectionId;
    private String sectionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionName = getIntent().getStringExtra(SeekhelpUtil.SECTION_NAME);
        int padding = DDScreenUtils.toDip(12);
        sectionView = new TextView(mContext);
        sectionView.setPadding(padding, padding, padding, padding);
        sectionView.setText("版块：" + sectionName + "  >");
        sectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SeekhelpChooseSection.class), REQUEST_SECTION);
            }
        });
        contentView = new EditText(mContext);
        contentView.setHint("说点什么");
        contentView.setMinLines(5);
        LinearLayout form = new LinearLayout(mContext);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(sectionView);
        form.addView(contentView);
        setContentView(form);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("发帖");
        actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
        TextView btnSend = new TextView(mContext);
        btnSend.setText("发送");
        btnSend.setTextColor(Color.WHITE);
        btnSend.setPadding(0, DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10));
        actionBar.addCustomerMenu(MENU_SEND, btnSend);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier section, if any, in place.
        if (requestCode == REQUEST_SECTION && resultCode == RESULT_OK) {
            sectionId = data.getStringExtra(SeekhelpUtil.SECTION_ID);
            sectionName = data.getStringExtra(SeekhelpUtil.SECTION_NAME);
            sectionView.setText("版块：" + sectionName + "  >");
        }
    }

    @Override
    public void onMenuClick(int id, View view) {
        // The base handler runs for every menu id so its own items keep working; only MENU_SEND is
        // handled here.
        super.onMenuClick(id, view);
        if (id != MENU_SEND) {
            return;
        }
        String content = contentView.getText().toString();
        // Text made only of spaces counts as empty, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            DDToast.showToast(mContext, "请输入内容");
        } else if (sectionId == null) {
            DDToast.showToast(mContext, "请选择版块");
        } else {
            RequestParams params = new RequestParams();
            // The token is read at send time from the stored user.
            params.put("accessToken", DDUserSharePreference.getSp().getToken());
            params.put("sectionId", sectionId);
            params.put("content", content);
            params.put("location", "");
            DDHttp.POST(DDConstants.API_HOST + "seekhelp/create", params, new RequestCallBack<String>() {
                @Override
                protected void onSuccess(int code, String msg, String data) {
                    // setResult comes before finish so that the caller receives RESULT_OK.
                    DDToast.showToast(mContext, "发布成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                protected void onFail(int code, String msg) {
                    // The server's message is shown as it is, and the form keeps its text for a
                    // retry.
                    DDToast.showToast(mContext, msg);
                }

                @Override
                public void onError(NetCode netCode) {
                    DDToast.showToast(mContext, netCode.codeStr);
                }
            });
        }
    }
}
