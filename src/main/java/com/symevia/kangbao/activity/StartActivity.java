/*
 * Hosts the main screen, where a bottom radio group switches four fragments inside one frame: each
 * transaction hides every fragment already created and shows the chosen one. onCreate adds and
 * shows the home fragment. It creates the other three only to publish them in AppContext, then
 * clears the loan, store and my fields, so those tabs are added when first selected. The store tab
 * reuses the AppContext instance, which the static showStore also uses, and AppContext.storetag
 * records whether that fragment has been added so neither path adds it twice. Quitting with back
 * needs a second press within two seconds.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.fragment.HomeFragment;
import com.symevia.kangbao.fragment.LoanFragment;
import com.symevia.kangbao.fragment.MyFragment;
import com.symevia.kangbao.fragment.StoreFragment;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomFontRadioButton;

public class StartActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private Context context;
    private long exitTime = 0;

    private HomeFragment homeFragment;
    private LoanFragment loanFragment;
    private StoreFragment storeFragment;
    private MyFragment myFragment;
    private FragmentTransaction transaction;
    /**
     * Static so that showStore can check the store tab without an instance. It is set in onCreate,
     * so showStore only works after that has run.
     */
    public static CustomFontRadioButton storebutton;
    public static StartActivity mInstace = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        storebutton = (CustomFontRadioButton) findViewById(R.id.am_store);
        context = this;
        mInstace = this;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // This is always true here because the field starts null; it follows the same pattern as
        // the tab handler.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            transaction.add(R.id.am_frame, homeFragment);
        }
        hideFragment(transaction);
        transaction.show(homeFragment);
        transaction.commit();

        radioGroup = (RadioGroup) this.findViewById(R.id.am_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        AppContext.homeFragment=homeFragment;
        // Each instance is published and the field is then cleared. The loan and my tabs later
        // create fresh instances instead of these, while the store tab takes the published one.
        loanFragment = new LoanFragment();
        AppContext.loanFragment=loanFragment;
        loanFragment = null;
        myFragment = new MyFragment();
        AppContext.myFragment=myFragment;
        myFragment=null;
        storeFragment = new StoreFragment();
        AppContext.storeFragment=storeFragment;
        storeFragment = null;
        AppContext.fragmentManager=fragmentManager;
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.am_home:
                AppContext.hometag=1;
                FragmentManager fragmentManager =getSupportFragmentManager();//进行切换Fragmeng
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.am_frame, homeFragment);
                }
                hideFragment(transaction);
                transaction.show(homeFragment);
                transaction.commit();
                break;
            case R.id.am_loan:
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();

                if (loanFragment == null) {
                    loanFragment = new LoanFragment();
                    transaction.add(R.id.am_frame, loanFragment);
                }
                hideFragment(transaction);
                transaction.show(loanFragment);
                transaction.commit();

                break;
            case R.id.am_store:
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                if (storeFragment == null) {
                    storeFragment = AppContext.storeFragment; // showStore 也用这一个
                    transaction.add(R.id.am_frame, storeFragment);
                    // Marks the shared store fragment as added, so showStore only shows it from
                    // now on.
                    AppContext.storetag = 1;
                }

                hideFragment(transaction);
                transaction.show(storeFragment);
                transaction.commit();
                break;
            case R.id.am_my:
                fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.am_frame, myFragment);
                }
                hideFragment(transaction);
                transaction.show(myFragment);
                transaction.commit();

                break;
        }

    }

    /**
     * Checking storebutton fires onCheckedChanged synchronously. Its store case hides the other
     * tabs and, on first use, adds the fragment and sets storetag to 1. So the add branch below
     * runs only if that path has not already added the fragment, and the final show makes it
     * visible in this separate transaction.
     */
    public static void showStore() {
        AppContext.transaction = AppContext.fragmentManager.beginTransaction();

        if (AppContext.storeFragment==null||AppContext.transaction==null) {
        }else {
            storebutton.setChecked(true);
            if (AppContext.storetag == 0) {
                AppContext.transaction.add(R.id.am_frame, AppContext.storeFragment);
                AppContext.storetag=1;
            }else {
                AppContext.transaction.show(AppContext.storeFragment);
            }
            AppContext.transaction.show(AppContext.storeFragment);
            AppContext.transaction.commit();
        }
    }

    /**
     * 切换页卡时，隐藏之前选中的页卡
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Fields that are still null belong to tabs not yet created, so they are skipped.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (loanFragment != null) {
            transaction.hide(loanFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // super is not called for back, so the default back handling does not close the activity;
        // exit decides instead.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCoder, event);
        }
    }

    public void exit() {
        // exitTime starts at 0, so the first press always shows the toast. For example, a press at
        // time t sets exitTime to t. A second press at t+1500 is within 2000 ms, so it finishes
        // the activity and ends the process. A press at t+2500 only shows the toast again and
        // resets exitTime.
        if (System.currentTimeMillis() - exitTime > 2000) {
            MyUtil.showToast(context, getString(R.string.toast_close_app));
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

}
