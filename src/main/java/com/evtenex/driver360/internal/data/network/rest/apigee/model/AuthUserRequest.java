/*
 * Request body carrying an app id. The os value is copied from ApigeeConstants.os at construction,
 * so later changes there don't affect existing requests.
 */
package com.evtenex.driver360.internal.data.network.rest.apigee.model;

public class AuthUserRequest extends ApigeeRequest {

    private String appId;
    private String os;

    public AuthUserRequest(String appId) {
        this.appId = appId;
        this.os = ApigeeConstants.os;
    }

    public String getAppId() {
        return appId;
    }

    public String getOs() {
        return os;
    }
}
