// Stand-in for HERE SDK's Address: the postal address of a found place.
package com.here.sdk.search;

public final class Address {
    public String addressText;
    public String houseNumOrName;
    public String street;
    public String city;
    public String state;
    public String postalCode;
    public String countryCode;
}
