// Stand-in for HERE SDK's Suggestion: one answer to a search, with its title, type and place.
package com.here.sdk.search;

public final class Suggestion {
    private final String mTitle;
    private final SuggestionType mType;
    private final Place mPlace;

    Suggestion(String title, SuggestionType type, Place place) {
        mTitle = title;
        mType = type;
        mPlace = place;
    }

    public String getTitle() {
        return mTitle;
    }

    public SuggestionType getType() {
        return mType;
    }

    public Place getPlace() {
        return mPlace;
    }
}
