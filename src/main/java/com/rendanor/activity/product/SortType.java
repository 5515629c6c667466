/*
 * Sort orders for the product list; toString gives the order_type value, "default" for
 * default_sort and the numeric code otherwise, so price_asc gives "8".
 */
package com.rendanor.activity.product;

/**
 * @ClassName: SortType
 * @Description: 产品列表排序类型
 */
public enum SortType {
    default_sort(0),sale_desc(1),sale_asc(2),hot_desc(3),hot_asc(4),price_desc(7),price_asc(8);
    private final int type;
    SortType(int type){
        this.type=type;
    }
    public int getType() {
        return type;
    }
    @Override
    public String toString() {
        return (type==0)?"default":String.valueOf(type);
    }
}
