// Stand-in for HERE SDK's SuggestionType: what a suggestion stands for.
package com.here.sdk.search;

public enum SuggestionType {
    PLACE
}
