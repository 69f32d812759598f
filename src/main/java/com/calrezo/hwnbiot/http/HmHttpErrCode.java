/*
 * Maps a numeric error code to a localized message: errCodeToString switches over seven private
 * codes and reads the matching string resource through the application instance from
 * BaseApplication.getMyApplication(), and any other code falls back to the OTHER_ER resource. The
 * class keeps no state, so it can be called from anywhere once that application instance exists.
 */
package com.calrezo.hwnbiot.http;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;

public class HmHttpErrCode {
    /**
     * The three shortage codes are consecutive, but in numeric order they are phone 434673,
     * mailbox 434674, SMS 434675, not the order declared here.
     */
    private static final int Err_Shortage_of_Phone_Push = 434673;
    private static final int Err_Shortage_of_Sms_Push = 434675;
    private static final int Err_Shortage_of_Mailbox_delivery = 434674;

    /**
     * These order and payment codes all lie above 434662, so none of them falls in the 434626 to
     * 434662 range that JsonConvert passes through with the server's own message.
     */
    private static final int Err_Payment_information_does_not_exist = 434701;
    private static final int Err_User_order_information_already_exists = 434709;
    private static final int Err_Large_customer_orders_do_not_exist = 434710;
    private static final int Err_User_order_information_does_not_exist = 434702;



    /**
     * Every path, default included, assigns errString from a resource before returning; for
     * example 0 or 200 match no case and yield the OTHER_ER text.
     */
    public  static String errCodeToString(int errCode)
    {
        String errString = "";
        switch (errCode){
            case Err_Shortage_of_Phone_Push:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.Err_Shortage_of_Phone_Push);
                break;
            case Err_Shortage_of_Sms_Push:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.Err_Shortage_of_Sms_Push);
                break;
            case Err_Shortage_of_Mailbox_delivery:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.Err_Shortage_of_Mailbox_delivery);
                break;
            case Err_Payment_information_does_not_exist:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.Err_Payment_information_does_not_exist);
                break;
            case Err_Large_customer_orders_do_not_exist:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.Err_Large_customer_orders_do_not_exist);
                break;
            case Err_User_order_information_already_exists:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.Err_User_order_information_already_exists);
                break;
            case Err_User_order_information_does_not_exist:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.Err_User_order_information_does_not_exist);
                break;
            default:
                errString = BaseApplication.getMyApplication()
                        .getString(R.string.OTHER_ER);
                break;
        }
        return  errString;
    }
}
