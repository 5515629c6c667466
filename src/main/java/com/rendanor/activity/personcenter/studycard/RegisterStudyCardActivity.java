/*
 * Hosts a three-step study card registration wizard in a single fragment container: step 1 takes
 * card and contact details, step 2 chooses items, step 3 lists the resulting courses. The step
 * counter drives goStep, which swaps in the matching fragment. Fragments move the wizard with
 * goForward, goToFinallyStep and goToFirstStep, and share cardId and courseList through this
 * activity. Requests tagged with TAG are cancelled when the activity is destroyed.
 */
package com.rendanor.activity.personcenter.studycard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.app.R;
import com.rendanor.bean.CourseBean;
import com.rendanor.data.RequestManager;

import java.util.List;

/**
 * 注册学习卡页面
 */
public class RegisterStudyCardActivity extends BaseActivity {

    /**
     * Request tag; onDestroy cancels all pending requests that carry it.
     */
    public final static String TAG = "register_study_card";

    @ViewInject(R.id.title)
    private TextView title;
    private Step1Fragment step1;
    private Step2Fragment step2;
    /**
     * Step 3 is created up front, unlike steps 1 and 2, which are created on first use.
     */
    private Step3Fragment step3 = new Step3Fragment();
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    /**
     * 0 means nothing is shown yet and 1 to 3 select a fragment; goForward can push it above 3,
     * where nothing new is shown.
     */
    private int step = 0;
    private Integer cardId;
    private List<CourseBean> courseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.study_card_register);
        fragmentManager = getFragmentManager();
        // Moves the step from 0 to 1 and shows the first fragment.
        goForward(false);
    }

    /**
     * isNextStep is true only when arriving by moving forward. In that case the reused step 2 or
     * step 3 fragment is emptied before it is shown, so its list starts fresh instead of keeping
     * old entries. Going back passes false, which keeps them.
     */
    private void goStep(boolean isNextStep) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        if (step == 1) {
            if (step1 == null) {
                step1 = new Step1Fragment();
            }
            currentFragment = step1;
        } else if (step == 2) {

            if (step2 == null) {
                step2 = new Step2Fragment();
            }
            currentFragment = step2;
            if (isNextStep) {
                step2.clearItems();
            }
        } else if (step == 3) {
            if (step3 == null) {
                step3 = new Step3Fragment();
            }
            currentFragment = step3;
            if (isNextStep) {
                step3.clearCourses();
            }
        }
        beginTransaction.replace(R.id.register_study_card_fragment, currentFragment);
        beginTransaction.commit();
    }


    private void goBack() {
        step--;
        if (step == 0) {
            finish();
        } else {
            // If step 2 was never created, going back skips it and lands on step 1.
            if (step == 2 && step2 == null) {
                step--;
            }

            goStep(false);
        }
    }

    public void goToFinallyStep() {
        step = 3;
        goStep(true);
    }

    public void goForward(boolean isNextStep) {
        // For example, from step 3 a further call makes step 4, and no fragment is replaced.
        step++;
        if (step <= 3) {
            goStep(isNextStep);
        }
    }

    public void goToFirstStep() {
        step = 1;
        // A new Step1Fragment replaces the old instance, so another card starts from a fresh first
        // step.
        step1 = new Step1Fragment();
        goStep(false);
    }

    @OnClick({R.id.go_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                // Back from step 3 closes the screen instead of returning into a finished
                // registration.
                if (step >= 3)
                    finish();
                else
                    goBack();
                break;
        }
    }

    @Override
    public boolean isRequestHeadersAllowed() {
        return false;
    }

    @Override
    public boolean isRequestBodyAllowed() {
        return false;
    }

    @Override
    public boolean isCancelButtonAllowed() {
        return false;
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_register_study_card;
    }

    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseBean> courseList) {
        this.courseList = courseList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(TAG);
    }
}
