/*
 * Bundles a suggestion's title and type with its resolved Place.
 */
package com.tordevio.app.search

import com.here.sdk.search.SuggestionType

class Suggestion(val title: String, val type: SuggestionType, val place: Place)
