/*
 * First wizard step: collects name, phone, card number and card password, and prefills name and
 * phone from the cached user info in MyApp. Tapping next sends the four values to
 * RegisterStudyCardService.validCard along with the host activity. This fragment does no checking
 * of its own and does not move the wizard forward itself.
 */
package com.rendanor.activity.personcenter.studycard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.UserInfo;
import com.rendanor.service.RegisterStudyCardService;
import com.rendanor.util.GoogleUtils;

public class Step1Fragment extends Fragment implements View.OnClickListener {

    private RegisterStudyCardActivity activity;

    private EditText register_card_name;
    private EditText register_card_phone;
    private EditText register_card_no;
    private EditText register_card_passwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The host must be RegisterStudyCardActivity, or this cast throws.
        activity = (RegisterStudyCardActivity) getActivity();

        // Inflated with a null parent, so no container applies the layout root's layout params.
        View view = inflater.inflate(R.layout.register_studycard_step1, null);
        TextView go_step2 = view.findViewById(R.id.go_step2);
        go_step2.setOnClickListener(this);

        register_card_name = view.findViewById(R.id.register_card_name);
        register_card_phone = view.findViewById(R.id.register_card_phone);
        register_card_no = view.findViewById(R.id.register_card_no);
        register_card_passwd = view.findViewById(R.id.register_card_passwd);
        // Must run after the fields are looked up, because it writes into them.
        setDeatil();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        GoogleUtils.screenLoad("个人中心:学习卡注册");
    }

    public void setDeatil() {
        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        // With no cached user the fields stay as laid out. Card number and password are never
        // prefilled.
        if (userInfo != null) {
            register_card_name.setText(userInfo.getName());
            register_card_phone.setText(userInfo.getMobile_phone());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.go_step2:
                String name=register_card_name.getText().toString();
                String phone=register_card_phone.getText().toString();
                String card_no=register_card_no.getText().toString();
                String card_passwd=register_card_passwd.getText().toString();
                // Text is passed exactly as typed, without trimming. Empty fields are sent as
                // empty strings.
                RegisterStudyCardService.validCard(activity,name,phone,card_no,card_passwd);
                break;
        }

    }
}
