/*
 * Carries one fragment request: class, data, back-stack flag, source fragment, and add or replace
 * type. By default it adds the fragment onto the back stack.
 */
package com.framework.sdk.app.fragment;

public class AxBaseFragmentParam {
    public Class<?> cls;
    public Object data;
    public boolean addToBackStack = true;
    public AxBaseFragmentFrame from;
    public  TYPE type = TYPE.ADD;
   
    enum TYPE {
        ADD, REPLACE
    }
}
