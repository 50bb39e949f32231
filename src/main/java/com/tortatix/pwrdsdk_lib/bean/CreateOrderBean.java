/*
 * Reply to the create-order request made in LoginHelper.pay; it carries only the gateway's order
 * id.
 */
package com.tortatix.pwrdsdk_lib.bean;

public class CreateOrderBean {
    private String gatewayOrderId;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }
}
