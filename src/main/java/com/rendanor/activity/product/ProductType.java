package com.rendanor.activity.product;

/**
 * @ClassName: ProductType
 * @Description: 产品大类。getType 是服务端的 skxx_id（用作 search[skxx_id_eq] 参数），getName 是显示的名称
 */
public enum ProductType {
    /**
     * skxx_id 3 is 网校 and 5 is 直播 (the live id ClassListAdapter checks).
     */
    jiaocai(1, "教材"), miaoshou(2, "面授"), wangxiao(3, "网校"), zhibo(5, "直播");

    private final int type;
    private final String name;

    ProductType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
