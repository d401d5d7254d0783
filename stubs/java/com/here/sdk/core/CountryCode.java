// Stand-in for HERE SDK's CountryCode: the countries a search may be limited to.
package com.here.sdk.core;

public enum CountryCode {
    CAN,
    MEX,
    USA
}
