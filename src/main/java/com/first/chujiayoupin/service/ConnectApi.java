/*
 * Declares the Retrofit service contract for the shop backend. Each abstract method maps one HTTP
 * request, mostly a POST with a serialized body object, to a typed Call, and the converter
 * registered on the Retrofit instance turns the response into the declared model, usually wrapped
 * in CRepModel. Nothing is sent until a caller executes or enqueues the returned Call, and each
 * Call runs only once, so a retry needs clone(). Retrofit builds one proxy per interface, so each
 * of the three nested interfaces needs its own create call. Four method pairs share an endpoint
 * and differ only in body type or in how the response is mapped.
 */
package com.first.chujiayoupin.service;

import com.renlalix.base_lib.model.RepModel;
import com.renlalix.base_lib.model.ReqModel;
import com.renlalix.base_lib.net.ApiPath;
import com.first.chujiayoupin.model.AfterSaleModel;
import com.first.chujiayoupin.model.AfterSalesAdd;
import com.first.chujiayoupin.model.Allexpress;
import com.first.chujiayoupin.model.AlpayInfo;
import com.first.chujiayoupin.model.AlpayParam;
import com.first.chujiayoupin.model.Article;
import com.first.chujiayoupin.model.ArticleComment;
import com.first.chujiayoupin.model.ArticleEdit;
import com.first.chujiayoupin.model.ArticleList;
import com.first.chujiayoupin.model.ArticlePrai;
import com.first.chujiayoupin.model.ArticlePraises;
import com.first.chujiayoupin.model.Attention;
import com.first.chujiayoupin.model.AttentionList;
import com.first.chujiayoupin.model.BalanceParam;
import com.first.chujiayoupin.model.BalanceRecord;
import com.first.chujiayoupin.model.BalanceRecordDetail;
import com.first.chujiayoupin.model.BalanceWithdraw;
import com.first.chujiayoupin.model.BankCardNo;
import com.first.chujiayoupin.model.BankInfo;
import com.first.chujiayoupin.model.BaraginGoodsDetailParam;
import com.first.chujiayoupin.model.BargainCommitInfoResult;
import com.first.chujiayoupin.model.BargainCommitParam;
import com.first.chujiayoupin.model.BargainGoodsDetailInfo;
import com.first.chujiayoupin.model.BargainInfo;
import com.first.chujiayoupin.model.BargainShareData;
import com.first.chujiayoupin.model.BlackVip;
import com.first.chujiayoupin.model.CRepModel;
import com.first.chujiayoupin.model.CategoriesRData;
import com.first.chujiayoupin.model.Collects;
import com.first.chujiayoupin.model.Comment;
import com.first.chujiayoupin.model.CommentList;
import com.first.chujiayoupin.model.CommentListInt;
import com.first.chujiayoupin.model.CommentLists;
import com.first.chujiayoupin.model.CommentProduct;
import com.first.chujiayoupin.model.ConfirmReceipt;
import com.first.chujiayoupin.model.CouponList;
import com.first.chujiayoupin.model.CustomerVipInit;
import com.first.chujiayoupin.model.FavoriteOrTrackList;
import com.first.chujiayoupin.model.GetRealNameStatus;
import com.first.chujiayoupin.model.GetSaleList;
import com.first.chujiayoupin.model.GiftData;
import com.first.chujiayoupin.model.GoldCardResultModel;
import com.first.chujiayoupin.model.GoodsCarNum;
import com.first.chujiayoupin.model.GoodsComments;
import com.first.chujiayoupin.model.GoodsDetails;
import com.first.chujiayoupin.model.GrassArticle;
import com.first.chujiayoupin.model.GrassArticles;
import com.first.chujiayoupin.model.GrassLiKeRecord;
import com.first.chujiayoupin.model.GrassLikesRecord;
import com.first.chujiayoupin.model.GrassMaster;
import com.first.chujiayoupin.model.GrassMaster1;
import com.first.chujiayoupin.model.GrassMasters;
import com.first.chujiayoupin.model.GrassTag;
import com.first.chujiayoupin.model.GroupBuyDetailResult;
import com.first.chujiayoupin.model.GroupBuyInfo;
import com.first.chujiayoupin.model.GroupBuyInfoParam;
import com.first.chujiayoupin.model.GroupBuyListParam;
import com.first.chujiayoupin.model.GroupBuyListParam2;
import com.first.chujiayoupin.model.GroupBuyListResult;
import com.first.chujiayoupin.model.GroupBuyParam;
import com.first.chujiayoupin.model.GroupContinueList;
import com.first.chujiayoupin.model.GroupContinueListParam;
import com.first.chujiayoupin.model.GroupDetailInfo;
import com.first.chujiayoupin.model.GroupDetailParam;
import com.first.chujiayoupin.model.GroupOrderListParam;
import com.first.chujiayoupin.model.GroupSuccessResultData;
import com.first.chujiayoupin.model.HFRequstModel;
import com.first.chujiayoupin.model.HelpFreeGoods;
import com.first.chujiayoupin.model.HelpGoodsDetailRecord;
import com.first.chujiayoupin.model.HomeData;
import com.first.chujiayoupin.model.HotBroadCastProduct;
import com.first.chujiayoupin.model.HotBroadCastVenue;
import com.first.chujiayoupin.model.HotBroadcastParam;
import com.first.chujiayoupin.model.LikeRecord;
import com.first.chujiayoupin.model.LookExpress;
import com.first.chujiayoupin.model.MHelpInfoRecord;
import com.first.chujiayoupin.model.Masters;
import com.first.chujiayoupin.model.Material;
import com.first.chujiayoupin.model.MaterialSearch;
import com.first.chujiayoupin.model.MineBaraginDetailParam;
import com.first.chujiayoupin.model.MineBargainDetail;
import com.first.chujiayoupin.model.MineBargainListModel;
import com.first.chujiayoupin.model.MyBragainListParam2;
import com.first.chujiayoupin.model.MyBragainShareParam;
import com.first.chujiayoupin.model.MyFansList;
import com.first.chujiayoupin.model.MyGrowthValueModel;
import com.first.chujiayoupin.model.MyHelpGoodInfo;
import com.first.chujiayoupin.model.MyHelpGoods;
import com.first.chujiayoupin.model.MyOrderDetails;
import com.first.chujiayoupin.model.MyOrderModel;
import com.first.chujiayoupin.model.NoobPrefectureModel;
import com.first.chujiayoupin.model.OpenCard;
import com.first.chujiayoupin.model.OrderConfirm;
import com.first.chujiayoupin.model.OrderInfos;
import com.first.chujiayoupin.model.OrderSubmit;
import com.first.chujiayoupin.model.PostMoney;
import com.first.chujiayoupin.model.ProductSelect;
import com.first.chujiayoupin.model.Products;
import com.first.chujiayoupin.model.RAddToCar;
import com.first.chujiayoupin.model.RAddressDeleteOrSetDef;
import com.first.chujiayoupin.model.RAddressNew;
import com.first.chujiayoupin.model.RAfterSaleDetail;
import com.first.chujiayoupin.model.RAfterSaleExpress;
import com.first.chujiayoupin.model.RAuth;
import com.first.chujiayoupin.model.RAuthPhone;
import com.first.chujiayoupin.model.RBalanceRecord;
import com.first.chujiayoupin.model.RBalanceRecordDetail;
import com.first.chujiayoupin.model.RBatchDelect;
import com.first.chujiayoupin.model.RBindPhone;
import com.first.chujiayoupin.model.RCheckCode;
import com.first.chujiayoupin.model.RCheckPhoneExist;
import com.first.chujiayoupin.model.RCheckRealName;
import com.first.chujiayoupin.model.RConfirmReceipt;
import com.first.chujiayoupin.model.RCouponList;
import com.first.chujiayoupin.model.RDelFavorite;
import com.first.chujiayoupin.model.RFavorite;
import com.first.chujiayoupin.model.RFavoriteOrTrack;
import com.first.chujiayoupin.model.RGetPostMoney;
import com.first.chujiayoupin.model.RGetSaleList;
import com.first.chujiayoupin.model.RGiftProduct;
import com.first.chujiayoupin.model.RGoodsRequstModel;
import com.first.chujiayoupin.model.RGoodsSpecModel;
import com.first.chujiayoupin.model.RHome;
import com.first.chujiayoupin.model.RLogin;
import com.first.chujiayoupin.model.RMyOrderCancel;
import com.first.chujiayoupin.model.RMyOrderDetails;
import com.first.chujiayoupin.model.RMyOrderModel;
import com.first.chujiayoupin.model.RNoobPrefectureModel;
import com.first.chujiayoupin.model.ROrderConfirm;
import com.first.chujiayoupin.model.RReturnSale;
import com.first.chujiayoupin.model.RSearchRequstModel;
import com.first.chujiayoupin.model.RSelectShoppingCar;
import com.first.chujiayoupin.model.RSetHint;
import com.first.chujiayoupin.model.RShoppingCart;
import com.first.chujiayoupin.model.RSmsCode;
import com.first.chujiayoupin.model.RecommentData;
import com.first.chujiayoupin.model.ReduceSharQunSuccess;
import com.first.chujiayoupin.model.RepAddresses;
import com.first.chujiayoupin.model.RepOpenCardModel;
import com.first.chujiayoupin.model.ReplyComm;
import com.first.chujiayoupin.model.ReqListSkip;
import com.first.chujiayoupin.model.ReqMyFansModel;
import com.first.chujiayoupin.model.ReqUpdataUserInfo;
import com.first.chujiayoupin.model.RselectCar;
import com.first.chujiayoupin.model.SAfterSaleDetailModels;
import com.first.chujiayoupin.model.SBatchDelect;
import com.first.chujiayoupin.model.SearchModel;
import com.first.chujiayoupin.model.ServiceUrl;
import com.first.chujiayoupin.model.ShareMenber;
import com.first.chujiayoupin.model.ShoppingCart;
import com.first.chujiayoupin.model.SpcesModel;
import com.first.chujiayoupin.model.SpikeList;
import com.first.chujiayoupin.model.SystemDetails;
import com.first.chujiayoupin.model.SystemInfo;
import com.first.chujiayoupin.model.SystemInfoDetails;
import com.first.chujiayoupin.model.SystemInfos;
import com.first.chujiayoupin.model.TogetherList;
import com.first.chujiayoupin.model.UnreadNumbers;
import com.first.chujiayoupin.model.UserData;
import com.first.chujiayoupin.model.UserInfo;
import com.first.chujiayoupin.model.VipModel;
import com.first.chujiayoupin.model.WXData;
import com.first.chujiayoupin.model.WechatParam;
import com.first.chujiayoupin.model.friendshelpcuParam;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation at runtime through a dynamic proxy. Every method must stay
 * abstract and carry exactly one HTTP-method annotation. Annotation mistakes are not caught by the
 * compiler; they surface as exceptions when the method is first invoked, or at create time if
 * eager validation is turned on.
 */
public interface ConnectApi {

    /**
     * The four test endpoints cover each parameter style: a serialized body for POST and PUT, a
     * path placeholder, and a query string. Unlike most methods here, test1 expects a bare
     * RepModel rather than the CRepModel wrapper.
     */
    @POST("/Storehome/test")
    Call<RepModel> test1(@Body ReqModel reqQuery);

    /**
     * Uses the same path as test1 but sends PUT, so the server routes on the method as well as the
     * path.
     */
    @PUT("/Storehome/test")
    Call<RepModel> test3(@Body ReqModel reqQuery);

    @GET("/Storehome/test/{xxx}")
    Call<RepModel> test2(@Path("xxx") String xxx);

    /**
     * Sent as ?xxx=value. A null argument drops the parameter entirely instead of sending it
     * empty.
     */
    @GET("/Storehome/test")
    Call<RepModel> test4(@Query("xxx") String xxx);

    //1.登录操作
    @POST("/auth")
    Call<CRepModel<Object>> login(@Body RLogin rLogin);

    //1.判断手机号是否存在
    @POST("/realnameverify/checkphone")
    Call<CRepModel<Object>> checkPhoneExist(@Body RCheckPhoneExist rCheckPhoneExist);

    //2.1手机号登录
    @POST("/auth")
    Call<CRepModel<Object>> loginPhone(@Body RAuthPhone rAuthPhone);

    //2.2token换sessionkey
    @POST("/session-to-token")
    Call<CRepModel<Object>> auth(@Body RAuth rAuth);

    //1.获取首页数据
    @POST("/shop/index")
    Call<CRepModel<HomeData>> getHome(@Body RHome rHome);

    //短信验证码
    @ApiPath(value = "http://api.shop.example/api/")
    interface VerifyPhone {
        /**
         * Belongs to VerifyPhone, so it is reachable only through a proxy created for that nested
         * interface, never through the outer service. Under Retrofit's URL resolution, a path with
         * a leading slash is resolved from the host root, so any path segment in the base URL in
         * use is replaced.
         */
        @POST("/sms/send")
        Call<CRepModel<Object>> sendSmsCode(@Body RSmsCode rSmsCode);

        /**
         * Returns an untyped Object payload, so callers can rely only on the CRepModel wrapper for
         * the outcome.
         */
        @POST("/sms/check")
        Call<CRepModel<Object>> checkSmsCode(@Body RCheckCode rCheckCode);
    }

    //1.获取商品列表
    @POST("/product/list")
    Call<CRepModel<SearchModel>> goodsSearchList(@Body RSearchRequstModel rSearchRequstModel);

    //2.获取商品详情
    @POST("/product/detail")
    Call<CRepModel<GoodsDetails>> goodsDetail(@Body RGoodsRequstModel rGoodsRequstModel);

    //3.获取商品规格
    @POST("/product/detail")
    Call<CRepModel<SpcesModel>> goodsSpec(@Body RGoodsSpecModel rGoodsSpecModel);

    //1.获取购物车数据
    @POST("/cart/")
    Call<CRepModel<ShoppingCart>> shoppingCart(@Body RShoppingCart rShoppingCart);

    //2.编辑购物车
    @POST("/cart/update")
    Call<CRepModel<GoodsCarNum>> addToCar(@Body RAddToCar rAddToCar);

    //3.选择购物车产品
    @POST("/cart/selectall")
    Call<CRepModel<RselectCar>> selectShoppingCar(@Body RSelectShoppingCar rSelectShoppingCar);

    //4.批量删商品
    @POST("/cart/del")
    Call<CRepModel<SBatchDelect>> batchDelect(@Body RBatchDelect rBatchDelect);

    @POST("/customer/info")
    Call<CRepModel<UserInfo>> userInfo();

    /**
     * The whole ReqUpdataUserInfo is serialized as the body. The Object payload gives callers no
     * typed data, only the wrapper.
     */
    @POST("/customer/update")
    Call<CRepModel<Object>> updateUserInfo(@Body ReqUpdataUserInfo reqUpdataUserInfo);

    //个人中心
    @POST("/customer/index")
    Call<CRepModel<UserData>> user();

    /**
     * Body-less like userInfo; the response is mapped into ServiceUrl.
     */
    @POST("/shop/customservice")
    Call<CRepModel<ServiceUrl>> customservice();

    /**
     * ROrderConfirm is also the body type of submitOrder. One request object can therefore be
     * posted to /order/confirm and then to /order/submit, and any change to its fields affects
     * both endpoints.
     */
    @POST("/order/confirm")
    Call<CRepModel<OrderConfirm>> orderConfirm(@Body ROrderConfirm rOrderConfirm);

    /**
     * setDefAddress and deleteAddress take the same RAddressDeleteOrSetDef body. Only the path
     * decides whether the address is made default or deleted, so calling the wrong method performs
     * the wrong action with no type error.
     */
    @POST("/customeraddress/setdefault")
    Call<CRepModel<Object>> setDefAddress(@Body RAddressDeleteOrSetDef rAddressDeleteOrSetDef);

    /**
     * The result is the nested OrderConfirm.RepAddresse type. A saved address therefore comes back
     * in the same shape as the addresses inside the order-confirmation response.
     */
    @POST("/customeraddress/update")
    Call<CRepModel<OrderConfirm.RepAddresse>> newAddress(@Body RAddressNew rAddressNew);

    /**
     * Body-less. Returns the RepAddresses model, unlike the single OrderConfirm.RepAddresse that
     * newAddress returns.
     */
    @POST("/customeraddress/myaddress")
    Call<CRepModel<RepAddresses>> myaddress();

    /**
     * Takes the same body type as setDefAddress. The Object payload carries no typed data back.
     */
    @POST("/customeraddress/delete")
    Call<CRepModel<Object>> deleteAddress(@Body RAddressDeleteOrSetDef rAddressDeleteOrSetDef);

    /**
     * 商品分类
     */
    //1.获取所有商品列表
    @POST("/product/categorylist")
    Call<CategoriesRData> categorylist();

    /**
     * 订单操作
     */
    //2.提交订单
    @POST("/order/submit")
    Call<CRepModel<OrderSubmit>> submitOrder(@Body ROrderConfirm rOrderConfirm);

    //3.获取运费
    @POST("/freight/getpostmoney")
    Call<CRepModel<PostMoney>> getpostmoney(@Body RGetPostMoney rGetPostMoney);

    //4.收藏和取消收藏
    @POST("/favorite")
    Call<CRepModel<Boolean>> favorite(@Body RFavorite rFavorite);

    //5.收藏的产品列表
    @POST("/myfavorites")
    Call<CRepModel<FavoriteOrTrackList>> myfavorites(@Body RFavoriteOrTrack rFavoriteOrTrack);

    //6.批量取消收藏
    @POST("/myfavorites/del")
    Call<CRepModel<Object>> rmFavorite(@Body RDelFavorite rFavorite);

    /**
     * 售后列表
     */
    //售后列表
    @POST("/support/list")
    Call<CRepModel<AfterSaleModel>> afterSalesRecord();

    //获取售后申请页面的订单信息
    @POST("/support/orderlist")
    Call<CRepModel<MyOrderModel>> orderlist();

    /**
     * Sends an RReturnSale body and maps the response into AfterSalesAdd.
     */
    @POST("/support/add")
    Call<CRepModel<AfterSalesAdd>> afterSalesAdd(@Body RReturnSale rFavorite);

    /**
     * myOrder, the body-less orderlist and myGroupOrder all deserialize into MyOrderModel. A field
     * change in that model affects all three endpoints.
     */
    @POST("/myorder")
    Call<CRepModel<MyOrderModel>> myOrder(@Body RMyOrderModel rMyOrderModel);

    /**
     * RAfterSaleDetail is also the body of afterSaleCancel, so the same request object can load an
     * after-sale record and then cancel it.
     */
    @POST("/support/detail")
    Call<CRepModel<SAfterSaleDetailModels>> afterSaleDetail(@Body RAfterSaleDetail rAfterSaleDetail);

    //    上传图片
    @ApiPath(value = "http://file.shop.example/api/")
    interface UpImage {
        @Multipart
        @POST("/image/upload")
        Call<List<String>> UpLoadImage(@Query("PlatForm") String PlatForm, @Query("Path") String Path, @Part MultipartBody.Part body);
    }

    /**
     * Posts to a different path from myOrder with a GroupOrderListParam body, yet parses into the
     * same MyOrderModel.
     */
    @POST("/customerorder/myorder")
    Call<CRepModel<MyOrderModel>> myGroupOrder(@Body GroupOrderListParam groupOrderListParam);

    /**
     * Reuses the detail request type RAfterSaleDetail. The Object result gives only the wrapper
     * status.
     */
    @POST("/support/cancel")
    Call<CRepModel<Object>> afterSaleCancel(@Body RAfterSaleDetail rAfterSaleDetail);

    /**
     * Sends an RAfterSaleExpress body. The result is untyped, so success is read from the wrapper
     * alone.
     */
    @POST("/support/express")
    Call<CRepModel<Object>> afterSaleExpress(@Body RAfterSaleExpress rAfterSaleExpress);


    /**
     * 订单模块
     */
    @POST("/myorder/detail")
    Call<CRepModel<MyOrderDetails>> orderDetails(@Body RMyOrderDetails rMyOrderDetails);

    /**
     * Uses its own RMyOrderCancel request type rather than the RMyOrderDetails body of
     * orderDetails. The result is untyped.
     */
    @POST("/myorder/cancel")
    Call<CRepModel<Object>> orderCancel(@Body RMyOrderCancel rMyOrderCancel);

    /**
     * 微信支付
     */
    @POST("/payment/getwxjsapiparam")
    Call<CRepModel<WXData>> wechatPayParam(@Body WechatParam wechatParam);

    /**
     * 阿里支付
     */
    @POST("/payment/getalipay/ant")
    Call<CRepModel<AlpayInfo>> alpayPayParam(@Body AlpayParam alpayParam);

    /**
     * 消息
     */
    @POST("/message/list")
    Call<CRepModel<SystemInfos>> systemList(@Body SystemInfo systemInfo);

    /**
     * Fetches a single message from a SystemDetails body. By contrast, systemList and orderInfo
     * both take SystemInfo as their request.
     */
    @POST("/message/detail")
    Call<CRepModel<SystemInfoDetails>> systemdetail(@Body SystemDetails systemDetails);

    /**
     * Body-less. The counts come back in UnreadNumbers.
     */
    @POST("/message/number")
    Call<CRepModel<UnreadNumbers>> unreadNumber();

    /**
     * confirmReceipt and lookExpress share RConfirmReceipt as their body. One request object built
     * for an order can both confirm receipt and query its shipments.
     */
    @POST("/myorder/complete")
    Call<CRepModel<ConfirmReceipt>> confirmReceipt(@Body RConfirmReceipt rConfirmReceipt);

    /**
     * The payload is a List<LookExpress> inside the wrapper, so one request can yield several
     * entries or an empty list.
     */
    @POST("/myorder/express")
    Call<CRepModel<List<LookExpress>>> lookExpress(@Body RConfirmReceipt rConfirmReceipt);

    /**
     * Sends the same SystemInfo body as systemList but to a different path. The response maps into
     * OrderInfos instead of SystemInfos.
     */
    @POST("/message/ordermessagelist")
    Call<CRepModel<OrderInfos>> orderInfo(@Body SystemInfo systemInfo);


    /**
     * 金牌投资人
     */
    @POST("/authgift/join")
    Call<CRepModel<BlackVip>> blackJoin();

    /**
     * Body-less; the response maps into ShareMenber.
     */
    @POST("/authgift/share")
    Call<CRepModel<ShareMenber>> shareShopData();

    /**
     * Sends an RGiftProduct body and parses the reply into GiftData.
     */
    @POST("/authgift/detail")
    Call<CRepModel<GiftData>> giftDetail(@Body RGiftProduct rGiftProduct);

    /**
     * Body-less POST with an untyped result; callers see only the wrapper status.
     */
    @POST("/customer/getvipcoupons")
    Call<CRepModel<Object>> getvipcoupons();


    // 领取新人专区优惠券
    @POST("/newuserzone/receivecoupons")
    Call<CRepModel<Object>> receivecoupons();

    //获取新人专区模版
    @POST("/newuserzone/index")
    Call<CRepModel<NoobPrefectureModel>> noobPrefecture(@Body RNoobPrefectureModel rNoobPrefectureModel);

    //绑定手机号
    @POST("/member/bindphone")
    Call<CRepModel<Object>> bindphone(@Body RBindPhone rBindPhone);

    //解绑手机号
    @POST("/member/unbindphone")
    Call<CRepModel<Object>> unBindPhone();

    /**
     * Body-less; the list comes back in VipModel.
     */
    @POST("/customer/recommenderlist")
    Call<CRepModel<VipModel>> recommenderlist();

    /**
     * Body-less with an Object payload, so only the wrapper outcome is usable.
     */
    @POST("/customer/upgradetips")
    Call<CRepModel<Object>> upgradetips();

    /**
     * Body-less. The method name differs from its /customer/vipinit path, so search by path when
     * matching calls to server routes. The result maps into CustomerVipInit.
     */
    @POST("/customer/vipinit")
    Call<CRepModel<CustomerVipInit>> vipUpgradeData();

    /**
     * 优惠券
     */

    //获取优惠券列表
    @POST("/mycoupon/getlist")
    Call<CRepModel<CouponList>> couponList(@Body RCouponList rCouponList);

    //实名认证相关接口
    /**
     * 实名认证
     */
    //获取实名状态
    @POST("/realnameverify/status")
    Call<CRepModel<GetRealNameStatus>> realName();

    //提交实名相关资料
    @POST("/realnameverify/submit")
    Call<CRepModel<Object>> submitRealName(@Body RCheckRealName rCheckRealName);

    //设置提醒
    @POST("/productsellnotice/set")
    Call<CRepModel<Object>> setHint(@Body RSetHint rSetHint);

    //获取凑单商品列表
    @POST("/activitytogether/list")
    Call<CRepModel<TogetherList>> choudanGoodsList();

    //获取在售商品
    @POST("/customer/getsalelist")
    Call<CRepModel<GetSaleList>> getSaleList(@Body RGetSaleList rGetSaleList);


    //获取金卡好友列表
    @POST("/GoldCard/FriendList")
    Call<CRepModel<GoldCardResultModel>> friendList(@Body ReqListSkip rReqFriendList);

    //获取成长值信息
    @POST("/GoldCard/MyExpInfo")
    Call<CRepModel<MyGrowthValueModel>> myExpInfo(@Body ReqListSkip reqListSkip);

    //获取秒杀商品
    @POST("/spike/list")
    Call<CRepModel<SpikeList>> secKillGoodsList();

    //开通金卡
    @POST("/GoldCard/Open")
    Call<CRepModel<RepOpenCardModel>> goldCardPay(@Body OpenCard openCard);

    //获取商品评论列表
    @POST("/productcomment/list")
    Call<CRepModel<CommentProduct>> commentList(@Body CommentList commentList);

    //大粉的粉丝列表
    @POST("/memberfans/list")
    Call<CRepModel<MyFansList>> myFansList(@Body ReqMyFansModel reqMyFansModel);

    //获取推荐商品
    @POST("/product/likes")
    Call<CRepModel<RecommentData>> likes();

    /**
     * 余额相关的
     */
    //根据bankCardNo侦探银行
    //获取银行列表
    @ApiPath(value = "http://pc.bankservice.example/")
    interface GetBankInfo {
        /**
         * Declared inside GetBankInfo, which carries its own ApiPath value. The payload is a list
         * inside CRepModel and may be empty.
         */
        @POST("/BankInfo/GetBankListInfo")
        Call<CRepModel<List<BankInfo>>> bankInfo();

        /**
         * Posts a BankCardNo body and returns a single BankInfo, not a list like bankInfo.
         */
        @POST("/BankInfo/GetMainBankByCardNo")
        Call<CRepModel<BankInfo>> GetMainBankByCardNo(@Body BankCardNo bankCardNo);
    }

    //账户相关接口
    @POST("/payment/balancepay")
    Call<CRepModel<Object>> balancepay(@Body BalanceParam balanceParam);

    /**
     * The wrapper holds a List<BalanceRecord>. RBalanceRecord is also the request type for
     * myHelpGoods, bragainlist and HelpList, so changing its fields alters the requests of four
     * endpoints.
     */
    @POST("/customer/balancerecord")
    Call<CRepModel<List<BalanceRecord>>> balanceRecord(@Body RBalanceRecord rBalanceRecord);

    /**
     * Loads one record's details from an RBalanceRecordDetail body.
     */
    @POST("/customer/balancerecorddetail")
    Call<CRepModel<BalanceRecordDetail>> balanceRecordDetail(@Body RBalanceRecordDetail rBalanceRecordDetail);

    //申请提现接口
    @POST("/customer/applywithdraw")
    Call<CRepModel<Object>> applywithdraw(@Body BalanceWithdraw balanceWithdraw);

    //    提交商品评价
    @POST("/comment/add")
    Call<CRepModel<Object>> upGoodsComments(@Body GoodsComments goodsComments);


    //获取素材列表
    @POST("/material/getList")
    Call<CRepModel<Material>> materialList(@Body MaterialSearch materialSearch);

    //热播会场
    @POST("/hotbroadcast/venue")
    Call<CRepModel<HotBroadCastVenue>> hotbroadcastvenue(@Body HotBroadcastParam hotBroadcastParam);

    //热播会场商品
    @POST("/hotbroadcast/venueproduct")
    Call<CRepModel<HotBroadCastProduct>> hotbroadcastproduct(@Body HotBroadcastParam hotBroadcastParam);

    //热门搜索
    @POST("/grass/article/hotsearch")
    Call<CRepModel<List<String>>> hotsearch();

    //我的文章
    @POST("/grass/master/articlelist")
    Call<CRepModel<ArticleList>> articlelist(@Body GrassMaster grassMaster);

    //文章评论列表
    @POST("/grass/master/articlecomments")
    Call<CRepModel<CommentLists>> articlecomments(@Body Article article);

    //我的点赞文章

    @POST("/grass/master/articlepraises")
    Call<CRepModel<ArticlePraises>> articlepraises(@Body ArticlePrai articlePrai);

    //我的关注

    @POST("/grass/master/attentionlist")
    Call<CRepModel<AttentionList>> attentionlist(@Body GrassMaster grassMaster);

    //我的粉丝
    @POST("/grass/master/fans")
    Call<CRepModel<AttentionList>> fans(@Body GrassMaster grasuserlist);

    //我关注的文章
    @POST("/grass/master/attentionarticlelist")
    Call<CRepModel<ArticleList>> attentionarticlelist(@Body GrassMaster grasuserlist);

    //是否关注
    @POST("/grass/master/attention")
    Call<CRepModel<ArticleList>> attention(@Body Attention attention);

    //删除文章
    @POST("/grass/article/del")
    Call<CRepModel<Products>> del(@Body GrassMaster1 mater);

    //大V入住
    @POST("/grass/master")
    Call<CRepModel<Masters>> master(@Body GrassMaster1 mater);

    //    发布文章
    @POST("/grass/article")
    Call<CRepModel<GrassArticle>> grassarticle(@Body GrassMaster1 mater);

    //    删除评论
    @POST("/grass/article/delcomment")
    Call<CRepModel<Object>> delcomment(@Body Comment mater);

    //    发表评论
    @POST("/grass/article/comment")
    Call<CRepModel<Products>> comment(@Body ArticleComment mater);

    //    回复评论
    @POST("/grass/article/replycomment")
    Call<CRepModel<Products>> replycomment(@Body ReplyComm mater);

    //    编辑文章
    @POST("/grass/article/edit")
    Call<CRepModel<GrassArticles>> edit(@Body ArticleEdit mater);

    //    点赞
    @POST("/grass/article/like")
    Call<CRepModel<LikeRecord>> grasslike(@Body GrassLiKeRecord grassLiKeRecord);

    //    收藏
    @POST("/grass/article/collection")
    Call<CRepModel<ArticleList>> collection(@Body Collects grassLiKeRecord);

    //种草文章列表
    @POST("/grass/article/list")
    Call<CRepModel<GrassArticles>> grasslikelist(@Body GrassLikesRecord grassLikesRecord);

    //    商品关联
    @POST("/grass/article/productselect")
    Call<CRepModel<Products>> productselect(@Body ProductSelect grassLikesRecord);

    /**
     * Body-less like hotsearch; the tags come back in GrassTag.
     */
    @POST("/grass/article/tag")
    Call<CRepModel<GrassTag>> grassarticletag();

    //    草类大V
    @POST("/grass/master/list")
    Call<CRepModel<GrassMasters>> grassuserlist(@Body GrassLikesRecord grassLikesRecord);

    //获取商品物料
    @POST("/material/productgetList")
    Call<CRepModel<Material>> producetList(@Body CommentListInt commentListInt);
    /**
     * 获取得到的报名
     */
    //获取得到的报名
    @POST("/activity/myhelp")
    Call<CRepModel<MyHelpGoods>> myHelpGoods(@Body RBalanceRecord rBalanceRecord);

    //获取单个0元购商品详情
    @POST("/activity/myhelpinfo")
    Call<CRepModel<MyHelpGoodInfo>> myHelpInfo(@Body MHelpInfoRecord mHelpInfoRecord);

    //获取砍价商品列表
    @POST("/activitybargain/productlist")
    Call<CRepModel<BargainInfo>> bragainlist(@Body RBalanceRecord rBalanceRecord);

    /**
     * Loads bargain product details. BragainCommitInfo and BragainCommitInfos differ by one letter
     * but post to different paths with different body types, so choose between them by body type.
     */
    @POST("/activitybargain/productdetails")
    Call<CRepModel<BargainGoodsDetailInfo>> BragainGoodsDetailInfos(@Body BaraginGoodsDetailParam baraginGoodsDetailParam);

    /**
     * Posts a BargainCommitParam to /activitybargain/customeradd and parses the reply into
     * BargainCommitInfoResult.
     */
    @POST("/activitybargain/customeradd")
    Call<CRepModel<BargainCommitInfoResult>> BragainCommitInfo(@Body BargainCommitParam bargainCommitParam);

    /**
     * Its ReduceSharQunSuccess result type is shared with activitysharecount, so both replies are
     * parsed by the same model.
     */
    @POST("/activitybargain/friendshelpcut")
    Call<CRepModel<ReduceSharQunSuccess>> BragainCommitInfos(@Body friendshelpcuParam friendshelpcutParam);

    /**
     * MyBragainShareParam is also the body of MyBragainShare. The same request object can update
     * the share count and fetch share data.
     */
    @POST("/activitybargain/activitysharecount")
    Call<CRepModel<ReduceSharQunSuccess>> activitysharecount(@Body MyBragainShareParam myBragainShareParam);

    /**
     * Sends a MineBaraginDetailParam and maps the reply into MineBargainDetail.
     */
    @POST("/activitybargain/friendshelpdetails")
    Call<CRepModel<MineBargainDetail>> BragainDetailInfos(@Body MineBaraginDetailParam mineBaraginDetailParam);

    /**
     * The request type is MyBragainListParam2 and the result is MineBargainListModel.
     */
    @POST("/activitybargain/mygetlist")
    Call<CRepModel<MineBargainListModel>> MyBragainList(@Body MyBragainListParam2 myBragainListParam2);

    /**
     * Takes the same body as activitysharecount but returns BargainShareData.
     */
    @POST("/activitybargain/sharecut")
    Call<CRepModel<BargainShareData>> MyBragainShare(@Body MyBragainShareParam myBragainShareParam);

    //报名
    @POST("/activity/addhelp")
    Call<CRepModel<Object>> addMyHelpFree(@Body HFRequstModel hfRequstModel);

    //获取0元购列表
    @POST("/activity/HelpList")
    Call<CRepModel<HelpFreeGoods>> HelpList(@Body RBalanceRecord rBalanceRecord);

    //获取0元商品的详情
    @POST("/activity/productdetail")
    Call<CRepModel<GoodsDetails>> helpGoodsDetail(@Body HelpGoodsDetailRecord helpGoodsDetailRecord);

    /**
     * GroupBuyList and GroupBuyList2 post to the same path and parse into the same
     * GroupBuyListResult. They differ only in body type, GroupBuyListParam2 here and
     * GroupBuyListParam there. The server sees only the serialized fields, so the calls differ in
     * which fields each body carries.
     */
    @POST("/groupbuy/productlist")
    Call<CRepModel<GroupBuyListResult>> GroupBuyList(@Body GroupBuyListParam2 groupBuyListParam);

    /**
     * Same endpoint and result as GroupBuyList, with a GroupBuyListParam body.
     */
    @POST("/groupbuy/productlist")
    Call<CRepModel<GroupBuyListResult>> GroupBuyList2(@Body GroupBuyListParam groupBuyListParam);

    /**
     * Shares its path and GroupDetailParam body with GroupBuyGoodsDetail2. Only the result mapping
     * differs, GroupDetailInfo here and GoodsDetails there, so the same response can fill either
     * model.
     */
    @POST("/groupbuy/productdetail")
    Call<CRepModel<GroupDetailInfo>> GroupBuyGoodsDetail(@Body GroupDetailParam groupDetailParam);

    /**
     * Maps the group-buy detail into GoodsDetails, the same model used by goodsDetail and
     * helpGoodsDetail. Changes to GoodsDetails affect all three endpoints.
     */
    @POST("/groupbuy/productdetail")
    Call<CRepModel<GoodsDetails>> GroupBuyGoodsDetail2(@Body GroupDetailParam groupDetailParam);

    /**
     * Sends a GroupContinueListParam and returns the GroupContinueList model.
     */
    @POST("/groupbuy/list")
    Call<CRepModel<GroupContinueList>> GroupContinueList(@Body GroupContinueListParam groupContinueListParam);

    /**
     * GroupBuyParam is the body for GroupDetailInfos, GroupResultInfo and GroupSuccess. One object
     * can be reused to load a group's detail, its join result and its open result.
     */
    @POST("/groupbuy/detail")
    Call<CRepModel<GroupBuyDetailResult>> GroupDetailInfos(@Body GroupBuyParam groupBuyParam);


    /**
     * Joins a group from a GroupBuyInfoParam body and maps the reply into GroupBuyInfo.
     */
    @POST("/groupbuy/join")
    Call<CRepModel<GroupBuyInfo>> GroupResult(@Body GroupBuyInfoParam groupBuyInfoParam);

    /**
     * Uses the same GroupBuyParam body as GroupDetailInfos; the reply is parsed into
     * GroupSuccessResultData.
     */
    @POST("/groupbuy/joinresult")
    Call<CRepModel<GroupSuccessResultData>> GroupResultInfo(@Body GroupBuyParam groupBuyParam);

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path instead of from the host root. The reply is parsed into
     * GroupBuyListResult, the same type as the product-list calls.
     */
    @POST("groupbuy/openresult")
    Call<CRepModel<GroupBuyListResult>> GroupSuccess(@Body GroupBuyParam groupBuyParam);

    /**
     * 【物流相关】
     */

    @POST("/common/allexpress")
    Call<CRepModel<List<Allexpress>>> allexpress();
}
