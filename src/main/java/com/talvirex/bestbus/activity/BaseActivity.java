package com.talvirex.bestbus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.talvirex.bestbus.utils.PageUtil;
import com.talvirex.bestbus.utils.SystemBarTintManager;
import com.talvirex.bestbus.view.component.Loading;
import com.talvirex.bestbus.view.page.Page;

/**
 * This is the super class of all activities.
 * We can deal the common page with this class.
 */

public class BaseActivity extends AppCompatActivity {
    protected int animInIndex;
    protected int animOutIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.initStatusBar();
        // Default transitions are right-in and left-out when the starting intent carries none.
        // Subclasses read these fields again when they leave.
        animInIndex = getIntent().getIntExtra("animInIndex", PageUtil.ANIM_SLID_RIGHT_IN);
        animOutIndex = getIntent().getIntExtra("animOutIndex", PageUtil.ANIM_SLID_LEFT_OUT);
        animation(animInIndex, animOutIndex);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    public void animation(int animInIndex, int animOutIndex){
        overridePendingTransition(PageUtil.getInstance().getAnimation(animInIndex),
                PageUtil.getInstance().getAnimation(animOutIndex));
    }

    public void showLoading(Page page) {
        ViewGroup loadingGroup;
        // When this activity is embedded in a parent activity, the loading overlay is attached to
        // the page's parent view instead of to the page itself.
        if(getParent() != null){
            loadingGroup = (ViewGroup) page.getParent();
        }else{
            loadingGroup = page;
        }
        Loading.showLoading(this, loadingGroup);
    }

    public void closeLoading() {
        Loading.hideLoading(this);
    }
}
