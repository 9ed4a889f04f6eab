package com.alsavo.stub;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.utils.DDJsonUtils;
import com.android.volley.RequestCallBack;

/**
 * STAND-IN for the sign-in service, which is not rebuilt: one name field and one button. It asks
 * the API server's member/login for a token and the member, keeps them as the signed-in member,
 * and closes.
 */
public class LoginActivity extends DDBaseActivity {

    private EditText nameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle("登录");
        nameField = new EditText(this);
        nameField.setHint("用户名");
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(nameField.getText().toString().trim());
            }
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(nameField);
        form.addView(login);
        setContentView(form);
    }

    private void login(String name) {
        if (TextUtils.isEmpty(name)) {
            DDToast.showToast(this, "请输入用户名");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("memberName", name);
        DDHttp.POST(DDConstants.API_HOST + "member/login", params, new RequestCallBack<String>() {
            @Override
            protected void onSuccess(int code, String msg, String data) {
                DDUserBean member = DDJsonUtils.parseBean(DDJsonUtils.parseJsonBykey(data, "member"), DDUserBean.class);
                DDUserSharePreference.getSp().saveUser(DDJsonUtils.parseJsonBykey(data, "token"), member);
                finish();
            }

            @Override
            protected void onFail(int code, String msg) {
                DDToast.showToast(mContext, msg);
            }

            @Override
            public void onError(NetCode netCode) {
                DDToast.showToast(mContext, netCode.codeStr);
            }
        });
    }
}
