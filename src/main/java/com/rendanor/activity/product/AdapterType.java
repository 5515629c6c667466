/*
 * Labels which screen a list adapter is built for, each label carrying a fixed int code read
 * through getType().
 */
package com.rendanor.activity.product;

/**
 * @ClassName: AdapterType
 * @Description: 适配器类型，主要用于区分不同的界面对适配器的不同调用
 */
public enum AdapterType {
    home_book(0),home_course(1),product(2);

    private final int type;
    AdapterType(int type){
        this.type=type;
    }

    public int getType() {
        return type;
    }
}
