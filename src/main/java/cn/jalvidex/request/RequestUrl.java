/*
 * Holds the server endpoint URLs as string constants, all built by concatenation from one host.
 * The host comes from the cch.url.host system property when it is set, otherwise from the built-in
 * default. It is read once when the class initializes, so setting the property afterwards changes
 * nothing. Almost every endpoint hangs under BASE_URL; only the picture host is built straight on
 * the host.
 */
package cn.jalvidex.request;

public class RequestUrl {
    
    // 服务器地址，可由系统属性 cch.url.host 指定
    public static final String URL_HOST = System.getProperty("cch.url.host", "http://www.app-server.example:9080");

    /**
     * Example: for a host H, BASE_URL is H/cchAPI and ADD_CAR_URL is H/cchAPI/car/add. The host
     * should carry no trailing slash, or every path gains a double slash.
     */
    public static final String BASE_URL = URL_HOST + "/cchAPI";

    // 更新地址所需参数type:0为 路边停车 ，1 为场站停车
    public static final String ADD_CAR_PARK_URL = BASE_URL + "/carPark/saveAddress";
    // 添加汽车品牌参数 brand: 车牌、card:车牌号码、color:颜色
    public static final String ADD_CAR_URL = BASE_URL + "/car/add";
    public static final String BUY_PACKAGE_URL = BASE_URL + "/dinner/buyDinner";
    public static final String BUY_PRODUCT_URL = BASE_URL + "/saleParts/buy";
    public static final String CANCEL_ORDER_URL = BASE_URL + "/product/cancelOrder";

    // 更改店铺参数 sid:店铺id, token:token
    public static final String CHOSE_SHOP_URL = BASE_URL + "/member/onlyLogin";

    // 删除保存的地址参数id 为地址id
    public static final String DEL_CAR_PARK_URL = BASE_URL + "/carPark/deleteAddress";
    // 删除汽车品牌参数id:必填,品牌id
    public static final String DEL_CAR_URL = BASE_URL + "/car/delete";

    //  找回密码接口参数mobile:必填,手机号码，password:必填.更改后的密码，validateCode:必填,验证码
    public static final String FIND_PASSWORD_URL = BASE_URL + "/member/forgetPassword";

    // 客户端用户协议。 参数：appId - 应用id
    public static final String GET_AGREEMENT_URL = BASE_URL + "/member/clientProtocol";

    // 获取app版本接口参数appId:必填，应用id,customer chang:必填，商圈id,分区内店铺id默认0都能升级,定区修改为本身sid;store:必填，店铺id
    public static final String GET_APP_VERSION_URL = BASE_URL + "/app/checkVersion";

    // 获取验证码接口参数mobile:必填，手机号码，type:必填，短信类型:0-验证码短信,1-通知短信
    public static final String GET_AUTHCODE_URL = BASE_URL + "/member/validateCode";

    // 获取余额参数 sid:店铺id, token:token
    public static final String GET_BALANCE_URL = BASE_URL + "/member/balance";

    // 获取汽车品牌参数brand: 车牌
    public static final String GET_CAR_BRAND_URL = BASE_URL + "/brand/query";
    public static final String GET_CAR_BRAND_VERSION_URL = BASE_URL + "/brand/checkVersion";
    public static final String GET_CAR_PARK_URL = BASE_URL + "/carPark/list";
    // 获取停车信息参数 sid:店铺id, token:token
    public static final String GET_AVAILABLE_CAR_PARK_URL = BASE_URL + "/product/availableCarPark";
    // 获取品牌集合参数 token:token
    public static final String GET_CAR_URL = BASE_URL + "/car/query";
    public static final String GET_MY_PACKAGE_URL = BASE_URL + "/dinner/myDinner";
    public static final String GET_ORDER_URL = BASE_URL + "/product/orderList";
    public static final String GET_PACKAGE_BUY_RECORD_URL = BASE_URL + "/dinner/dinnerBuyRecord";
    public static final String GET_PACKAGE_CONSUME_RECORD_URL = BASE_URL + "/dinner/dinnerUseRecord";
    public static final String GET_PACKAGE_URL = BASE_URL + "/dinner/dinnerList";
    public static final String GET_POST_TOKEN_URL = BASE_URL + "/member/getPostToken";
    public static final String GET_PRIVILEGENEW_URL = BASE_URL + "/privilege/privilegeListNew";
    // 获取优惠券集合参数 token:token
    public static final String GET_PRIVILEGE_URL = BASE_URL + "/privilege/privilegeList";
    public static final String GET_PRODUCT_CATEGORY_URL = BASE_URL + "/saleCategory/query";
    // 获取商品消费记录参数pageNo、pageSize 类别分页
    public static final String GET_PRODUCT_CONSUME_URL = BASE_URL + "/saleParts/partsBuyRecord";
    public static final String GET_PRODUCT_URL = BASE_URL + "/saleParts/query";
    // 获取定点商户集合参数 token:token
    public static final String GET_REGULAR_CHAIN_URL = BASE_URL + "/member/partnerStoreList";
    public static final String GET_SERVICE_PURCHASE_RECORD_URL = BASE_URL + "/product/productBuyRecord";
    public static final String GET_SERVICE_URL = BASE_URL + "/product/serviceList";
    public static final String GET_USER_CHARGE_RECORD_URL = BASE_URL + "/member/rechargeRecord";
    /**
     * When sent through JsonObjectPostRequest, this endpoint needs the isLoginRequest flag set.
     * Only then is the reply's cookie captured, and no token, sid or Cookie header is added to the
     * login itself.
     */
    public static final String LOGIN_URL = BASE_URL + "/member/clientLogin";

    // 修改汽车品牌参数 brand: 车牌、card:车牌号码、color:颜色，id:品牌id
    public static final String MODIFY_CAR_URL = BASE_URL + "/car/update";
    public static final String MODIFY_PASSWORD_URL = BASE_URL + "/member/updatePassWord";
    public static final String PACKAGE_ADD_ORDER_URL = BASE_URL + "/product/orderByDinner";
    /**
     * Unlike the other constants, this sits beside /cchAPI rather than under it and ends with a
     * slash, so a path can be appended directly.
     */
    public static final String PLATFORM_PIC_HOST = URL_HOST + "/cch/";
    public static final String SERVICE_ADD_ORDER_URL = BASE_URL + "/product/orderAdd";
    public static final String UPLOAD_PIC_URL = BASE_URL + "/clientFile/upload";
}
