/*
 * Event payload wrapping one AreaModel.CustomAreaEditModel, which subscribers read from the public
 * field.
 */
package com.gartevia.event;

import com.gartevia.entity.moudel.AreaModel;

/**
 * 选择地区触发事件
 */
public class AreaSelectEvent {
    public AreaModel.CustomAreaEditModel customAreaEditModel;

    public AreaSelectEvent(AreaModel.CustomAreaEditModel customAreaEditModel) {
        this.customAreaEditModel = customAreaEditModel;
    }


}
