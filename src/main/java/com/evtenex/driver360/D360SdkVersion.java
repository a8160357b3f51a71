/*
 * Declares a package-private final class that has no members.
 */
package com.evtenex.driver360;

final class D360SdkVersion {
}
