/*
 * Base activity that manages fragments in one container whose id subclasses supply. The add,
 * back-stack and replace helpers fill an AxBaseFragmentParam and pass it to processFragement. That
 * method reuses the fragment found by its tag or creates one by reflection, calls onComeIn on it
 * and onLeave on the previous fragment, then commits the transaction. mCurrentFragment tracks the
 * fragment last shown, and the pop and goTo helpers reassign it and call onBack with the caller's
 * data. A back press pops the back stack, or asks the application's activity manager to finish the
 * activity.
 */
package com.framework.sdk.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.log.AxLog;
import com.framework.sdk.app.net.AxNetWorkUtil;
import com.framework.sdk.base.AxBaseApplication;
import com.framework.sdk.utils.AxAppUtil;
import com.framework.sdk.utils.AxToastUtil;
import com.gartevia.res.sdk.R;

public abstract class AxBaseFragmentFrameActivity extends SherlockFragmentActivity implements AxBaseFragmentActivity_interface {

    protected ActionBar mActionBar;
    /**
     * The fragment last brought in or returned to; processFragement calls onLeave on it before
     * switching.
     */
    protected AxBaseFragmentFrame mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AxLog.init(getClass());

        // Registers this activity as the application's current one and adds it to the activity
        // manager that onBackPressed later asks to finish it.
        mActionBar = this.getSupportActionBar();
        
        ((AxBaseApplication)getApplication()).setAxCurrentActivity(this);
        ((AxBaseApplication)getApplication()).getAxFAManager().addActivity(this);
        showStatus("onCreate");
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // functions
    //
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void initMenuItem(MenuItem menu) {
        
    }

    @Override
    public void initView() {
        
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initClick(View view) {
        
    }

    @Override
    public void initItemClick(int position) {
        
    }

    @Override
    public void initItemClick(Object value) {
        
    }

    @Override
    public void initItemLongClick(int position) {
        
    }

    @Override
    public void initItemLongClick(Object value) {
        
    }

    @Override
    public void initEvent(Object e) {
        
    }

    /**
     * Shows a short toast saying the network is on, then logs the call.
     */
    public void onConnect(AxNetWorkUtil.netType type) {
        AxToastUtil.showShort(getBaseContext(), "网络开启");
        showStatus("onConnect");
    }

    /**
     * Shows a short toast saying the network is off, then logs the call.
     */
    public void onDisConnect() {
        AxToastUtil.showShort(getBaseContext(), "网络关闭");
        showStatus("onDisConnect");
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // utils functions
    //
    //////////////////////////////////////////////////////////////////////////////////////

    protected void showToast(String msg) {
        AxToastUtil.showShort(getBaseContext(), msg);
    }

    protected void showToast(int resId) {
        AxToastUtil.showShort(getBaseContext(), getResources().getString(resId));
    }

    protected void gotoActivity(Class<?> cls) {
        gotoActivity(cls, null);
    }
    
    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of cls in this task to the front
     * instead of stacking a new one. The push-left animation follows startActivity.
     */
    protected void gotoActivity(Class<?> cls, Bundle extra) {
        Intent intent = new Intent(getBaseContext(), cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.abx_a_push_left_in, R.anim.abx_a_push_left_out);
    }

    /**
     * Unlike gotoActivity, this sets no reorder flag, so a new instance is started and its result
     * comes back under requestCode.
     */
    protected void gotoActivityForResult(Class<?> cls, int requestCode, Bundle extra) {
        Intent intent = new Intent(getBaseContext(), cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.abx_a_push_left_in, R.anim.abx_a_push_left_out);
    }

    /**
     * Because the back-stack entry is named with the fragment tag, goToFragment and popTopFragment
     * can later find this fragment by that name.
     */
    protected void addFragmentToBackStatck(Class<?> cls, Object data) {
        AxBaseFragmentParam param = new AxBaseFragmentParam();
        param.cls = cls;
        param.data = data;
        param.addToBackStack = true;
        processFragement(param);
        showStatus("addFragmentToBackStatck");
    }

    protected void addFragment(Class<?> cls, Object data) {
        AxBaseFragmentParam param = new AxBaseFragmentParam();
        param.cls = cls;
        param.data = data;
        param.addToBackStack = false;
        processFragement(param);
        showStatus("addFragment");
    }

    /**
     * Replace removes the fragments currently in the container. Without a back-stack entry, a back
     * press cannot bring them back.
     */
    protected void replaceFragment(Class<?> cls, Object data) {
        AxBaseFragmentParam param = new AxBaseFragmentParam();
        param.cls = cls;
        param.data = data;
        param.type = AxBaseFragmentParam.TYPE.REPLACE;
        param.addToBackStack = false;
        
        processFragement(param);
        showStatus("replaceFragment");
    }

    /**
     * onBack runs on the fragment found under the tag cls.toString() before the pop. A null cls
     * does nothing.
     */
    protected void goToFragment(Class<?> cls, Object data) {
        if (cls != null) {
            AxBaseFragmentFrame fragment = (AxBaseFragmentFrame)getSupportFragmentManager().findFragmentByTag(cls.toString());
            if (fragment != null) {
                mCurrentFragment = fragment;
                fragment.onBack(data);
            }
            // With flags 0, this pops every entry above the one named cls.toString() and leaves
            // that entry on top. If no entry has that name, nothing is popped.
            getSupportFragmentManager().popBackStackImmediate(cls.toString(), 0);
            showStatus("goToFragment");
        }
    }

    /**
     * For example, with 3 entries the loop pops 2, and popTopFragment pops the third. The fragment
     * added without the back stack is then on top.
     */
    protected void popToRoot(Object data) {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
        }
        popTopFragment(data);
        showStatus("popToRoot");
    }

    /**
     * After the pop, the new top is the fragment of the entry at count - 1, or, with no entry
     * left, the root fragment that was added without the back stack (none if the container is
     * empty).
     */
    protected void popTopFragment(Object data) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate();
        mCurrentFragment = null;
        int count = fm.getBackStackEntryCount();
        // Entry names equal fragment tags because processFragement passes the tag to
        // addToBackStack, so the name locates the fragment.
        String tag = count > 0 ? fm.getBackStackEntryAt(count - 1).getName() : null;
        mCurrentFragment = (AxBaseFragmentFrame)(tag != null ? fm.findFragmentByTag(tag) : fm.findFragmentById(getFragmentContainerId()));
        if (mCurrentFragment != null) {
            mCurrentFragment.onBack(data);
        }
        showStatus("popTopFragment");
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // private functions
    //
    //////////////////////////////////////////////////////////////////////////////////////

    private void processFragement(AxBaseFragmentParam param) {
        int containerId = getFragmentContainerId();
        Class<?> cls = param.cls;

        if (cls != null) {
            try {
                // The tag defaults to cls.toString(), so a class maps to one reused instance
                // unless a subclass overrides getFragmentTag.
                String fragmentTag = getFragmentTag(param);
                AxBaseFragmentFrame fragment = (AxBaseFragmentFrame)getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    // newInstance needs an accessible no-arg constructor. If it fails, the catch
                    // blocks only print the stack trace, and no transaction is begun.
                    fragment = (AxBaseFragmentFrame)cls.newInstance();
                }
                // onComeIn on the incoming fragment runs before onLeave on the outgoing one, and
                // both run before the commit.
                fragment.onComeIn(param.data);
                if(mCurrentFragment != null){
                    mCurrentFragment.onLeave();
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if(param.type == AxBaseFragmentParam.TYPE.ADD){
                    // A fragment that is already added is only shown, because adding the same
                    // instance twice throws.
                    if(fragment.isAdded()){
                        ft.show(fragment);
                    }else{
                        ft.add(containerId, fragment, fragmentTag);
                    }
                }else{//replace
                    ft.replace(containerId, fragment, fragmentTag);
                }
                mCurrentFragment = fragment;
                if(param.addToBackStack){
                    ft.addToBackStack(fragmentTag);
                }
                // Allowing state loss lets this commit run after the activity saved its state; the
                // change is then missing if that state is restored.
                ft.commitAllowingStateLoss();

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            showStatus("getFragmentTag");
        }
    }

    /**
     * Subclasses may override this to allow several instances of one class. goToFragment still
     * looks fragments up by cls.toString().
     */
    protected String getFragmentTag(AxBaseFragmentParam param){
        showStatus("getFragmentTag");
        return param.cls.toString();
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // super functions
    //
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // Closes the soft keyboard only when a view has focus.
        if (this.getCurrentFocus() != null) {
            AxAppUtil.closeSoftInput(this);
        }
        FragmentManager fmgr = getSupportFragmentManager();

        // With an empty back stack the activity manager finishes the activity. Otherwise the top
        // entry is popped asynchronously. This path neither calls onBack nor changes
        // mCurrentFragment.
        if (0 == fmgr.getBackStackEntryCount()) {
            ((AxBaseApplication)getApplication()).getAxFAManager().finishActivity(this);
        } else {
            fmgr.popBackStack();
        }
        // The push-right exit animation runs on both branches.
        overridePendingTransition(R.anim.abx_a_push_right_in, R.anim.abx_a_push_right_out);
    }

    private void showStatus(String methodName){
        // Logs the subclass's simple name and the step, for example "MainActivity onCreate".
        AxLog.d(String.format("%s %s", getClass().getSimpleName(), methodName));
    }

    /**
     * Id of the container view. processFragement adds fragments to it, and popTopFragment looks it
     * up when the back stack is empty.
     */
    protected abstract int getFragmentContainerId();

}
