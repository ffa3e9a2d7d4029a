/*
 * Declares the hooks an activity implements: menu item, view and data setup, click and long-click
 * handling by position or by value, and event handling.
 */
package com.framework.sdk.app.fragment;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

interface AxBaseFragmentActivity_interface {

    public void initMenuItem(MenuItem menu);

    public void initView();

    public void initData();

    public void initClick(View view);

    public void initItemClick(int position);

    public void initItemClick(Object value);

    public void initItemLongClick(int position);

    public void initItemLongClick(Object value);

    public void initEvent(Object e);

}
