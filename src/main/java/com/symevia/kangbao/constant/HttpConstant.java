/*
 * Collects the server API request URLs as compile-time string constants. Most are built as
 * service_host plus a "Module.action" name, and service_host is appUrl with the service query key
 * appended, so they share one base path and are told apart only by the service parameter. The
 * groups follow the server modules Mine, Home, Mall, User and MyOrders, and one Pay action sits
 * inside the Mine group.
 */
package com.symevia.kangbao.constant;

/**
 * Http请求常量
 */

public class HttpConstant {
    /**
     * Base path for every constant built from service_host. These fields are constant expressions,
     * so the Java compiler inlines their values into each class that reads them.
     */
    public static final String appUrl = "https://api.service.example/kangbaoapi/Public/myapp/";

    /**
     * The query string already begins here, so mineChangeCode expands to appUrl +
     * "?service=Mine.changecode". Any further parameters appended to these URLs must follow with
     * '&'.
     */
    public static final String service_host = appUrl + "?service=";

    //--------------------------My-----------------------------
    //<editor-fold desc="My">
    public static final String mineChangeCode = service_host + "Mine.changecode";
    /**
     * The Java name and the service text need not match, for example mineChangemessage sends
     * Mine.changemessage. Only the text after the dot is sent as the action.
     */
    public static final String mineChangemessage = service_host + "Mine.changemessage";
    public static final String mineIdentify = service_host + "Mine.identify";
    public static final String minePdidentify = service_host + "Mine.pdidentify";
    public static final String mineVersionupdate = "Mine.version_update";
    public static final String myQuestion = service_host + "Mine.Feedback";
    public static final String help = service_host + "Mine.qanswer";
    public static final String mineGetScore = service_host + "Mine.getscore";
    public static final String mineGetMessage = service_host + "Mine.getmessage";
    public static final String mineToConfirm = service_host + "Mine.toconfirm";
    public static final String mineTopdconfirm = service_host + "Mine.topdconfirm";

    public static final String mineAnpaylist = service_host + "Mine.anpaylist";
    public static final String mineAnpayDetail = service_host + "Mine.anpaydetail";

    /**
     * These two constants select the Mine.searchhuabei and Mine.addhuabei actions. Renaming a
     * constant leaves the action it selects unchanged.
     */
    public static final String mineSearchCheck = service_host + "Mine.searchhuabei";
    public static final String mineCheckLater = service_host + "Mine.addhuabei";

    public static final String mineInsPayment = service_host + "Mine.inspayment";

    public static final String minePayment = service_host + "Mine.payment";

    public static final String mineDealerorder = service_host + "Mine.dealerorder";

    public static final String mineDelEnroll = service_host + "Mine.delenroll";

    public static final String mineDelInsurance = service_host + "Mine.delinsurance";

    /**
     * Although it is listed with the Mine group, this constant selects an action in the Pay
     * module.
     */
    public static final String payIndex = service_host + "Pay.Index";
    //</editor-fold>


    //--------------------------Home-----------------------------
    //<editor-fold desc="Home">
    public static final String homeMain = service_host+ "Home.main";

    /**
     * The Home names use mixed case, such as institutionList and schoolDetail, while others are
     * all lowercase. The string is sent exactly as written.
     */
    public static final String homeInsList = service_host +"Home.institutionList";

    public static final String homeInsDetail = service_host +"Home.institutionDetail";

    public static final String homeSchoolDetail = service_host +"Home.schoolDetail";

    public static final String homeGetSchoolList = service_host +"Home.getschoollist";

    public static final String homeEnroll = service_host +"Home.enroll";

    public static final String homeOpencity = service_host +"Home.opencity";

    public static final String homeRegIns = service_host +"Home.registration";

    public static final String homeAddInsurance = service_host +"Home.addinsurance";

    public static final String homeSearch= service_host +"Home.search";

    //</editor-fold>

    //--------------------------Mall-----------------------------
    //<editor-fold desc="Mall">
    public static final String mallMain = service_host + "Mall.main";

    public static final String mallGoodsDetail = service_host + "Mall.goodsDetail";

    public static final String mallGoodsList = service_host + "Mall.goodsList";

    public static final String mallGoodsClassify = service_host + "Mall.goodsClassify";

    /**
     * Adding to, removing from, reading and changing quantities in the cart each use a separate
     * action rather than one action with a mode parameter.
     */
    public static final String mallAddShoppingCart = service_host + "Mall.addShoppingCart";

    public static final String mallDelShoppingCart = service_host + "Mall.delShoppingCart";

    public static final String mallGetShoppingCart = service_host + "Mall.getShoppingCart";

    public static final String mallGetAddrCoupfret = service_host + "Mall.getAddrCoupfret";

    public static final String mallEditGoodsNum = service_host + "Mall.editGoodsNum";

    public static final String mallOrder = service_host + "Mall.order";
    //</editor-fold>

    //--------------------------user-----------------------------
    //<editor-fold desc="User">
    public static final String userRegister = service_host+ "User.register";

    public static final String userLogin = service_host+ "User.login";

    public static final String userGetAddress = service_host+ "User.getAddress";

    public static final String userEditAddress = service_host+ "User.editAddress";

    public static final String userAddAddress = service_host+ "User.addAddress";

    /**
     * Selects User.delAddress.
     */
    public static final String userDelect_address = service_host+ "User.delAddress";

    public static final String userDefaultAddress = service_host+ "User.defaultAddress";
    //</editor-fold>

    //--------------------------myOrders-----------------------------
    //<editor-fold desc="MyOrders">
    public static final String myordersCancelOrders = service_host+ "MyOrders.cancelOrders";

    public static final String myordersDelOrders = service_host+ "MyOrders.delOrders";

    /**
     * Unpaid, unsent, unreceived, received and all orders each have their own list action rather
     * than one action filtered by status.
     */
    public static final String myordersUnpayOrders = service_host+ "MyOrders.unpayOders";

    public static final String myordersUnsendOders = service_host+ "MyOrders.unsendOders";

    public static final String myordersUngetOders = service_host+ "MyOrders.ungetOders";

    public static final String myordersGotOders = service_host+ "MyOrders.gotOders";

    public static final String myordersAllOrders = service_host+ "MyOrders.allOders";

    public static final String myordersApplyReturn = service_host+ "MyOrders.applyreturn";

    public static final String myordersOrderDetail = service_host+ "MyOrders.orderDetail";

    public static final String myOrdersRemindSend = service_host+ "MyOrders.remindSend";

    /**
     * Confirming an order and reminding the seller to send it are separate actions from the
     * generic order detail.
     */
    public static final String myOrdersConfirmOrders = service_host+ "MyOrders.confirmOrders";
    //</editor-fold>
}
