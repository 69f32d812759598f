package com.calrezo.smarthome.modle;

/**
 * An order for push messages as the NB-IoT cloud lists it: payId, the amount (payment), the pay
 * channel (paymentType: 1 WeChat, 2 Alipay, 3 UnionPay), what is bought (paymentContent: 1 SMS,
 * 2 phone, 3 e-mail), the status (1 waiting for payment, 2 paid, 3 timed out, 5 and 7 refunded,
 * 10 cancelled), when it was made (registrationTime) and, once paid, when (paymentTime, or
 * payTime).
 */
public class MyPayOrder {

    private String payId;
    private String payment;
    private int paymentType;
    private int paymentContent;
    private int status;
    private String registrationTime;
    private String paymentTime;
    private String payTime;

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPaymentContent() {
        return paymentContent;
    }

    public void setPaymentContent(int paymentContent) {
        this.paymentContent = paymentContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
