/*
 * Empty base type that request bodies such as AuthUserRequest extend.
 */
package com.evtenex.driver360.internal.data.network.rest.apigee.model;

class ApigeeRequest {



}
