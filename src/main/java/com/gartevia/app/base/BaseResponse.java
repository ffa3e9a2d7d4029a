/*
 * Adds a success check that is true only when status equals exactly 1.
 */
package com.gartevia.app.base;

import com.framework.sdk.base.AxBaseResult;

public class BaseResponse extends AxBaseResult {
    private static final long serialVersionUID = 6513010872562194203L;

    public boolean Success1() {
        return status == 1;
    }
}
