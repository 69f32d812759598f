/*
 * Error codes for remote calls. SUCCESS is 1. The codes from -1 to -10 cover missing or invalid
 * registration fields and -999 an invalid call.
 */
package com.calrezo.baselibrary.http;

/**
 * 远程调用错误码
 */

public class RemotebleConstant {
    public final static int SUCCESS                     = 1;
    public final static int EMAIL_MISSING               = -1;
    public final static int EMAIL_ALREADY_REGISTRED     = -2;
    public final static int PASSWORD_MISSING_OR_TOO_SHOR = -3;
    public final static int FULL_NAME_MISSING           = -4;
    public final static int COMPANY_MISSING             = -5;
    public final static int REGION_MISSING              = -6;
    public final static int HW1D_MISSING                = -7;
    public final static int PROJECT_CODE_MISSING        = -8;
    public final static int CUSTOMER_CODE_MISSING       = -9;
    public final static int PROJECT_CODE                = -10;
    public final static int INVALIS_FUNCTION_CALL       = -999;

    public final static String PROJECT20 = "CALREZO___212___0_HM_";

    /* ************** AUTH ERROR MSG ************ */
    public final static int INVALID_LOGIN = -701;
    /**
     * Codes from -701 to -707 cover login, account and key failures. -801 is the server-busy
     * error_no shown in BaseAppResponse's example.
     */
    public final static int ACCOUNT_SUSPENDED = -702;
    public final static int ACCOUNT_EXPIRED = -703;
    public final static int NOT_ALLOWED_FUNCTION_CALL = -704;
    public final static int MYSQL_CONNECTION = -705;
    public final static int PA_KEY_IS_MISSING = -706;
    public final static int PA_KEY_IS_NOT_ALLOWED = -707;
    public final static int SERVER_BUSY     = -801;

}
