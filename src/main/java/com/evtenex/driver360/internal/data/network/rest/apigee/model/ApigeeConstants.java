/*
 * Holds the os value that AuthUserRequest copies at construction.
 */
package com.evtenex.driver360.internal.data.network.rest.apigee.model;

class ApigeeConstants {

    static String os = "android";
}
