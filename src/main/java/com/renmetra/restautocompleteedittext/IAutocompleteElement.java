/*
 * Describes one suggestion: an id, the name shown in the row and written into the field on
 * selection, and a thumbnail URL that the adapter loads with Picasso.
 */
package com.renmetra.restautocompleteedittext;

public interface IAutocompleteElement {
    String getId();
    String getDisplayName();
    String getThumbnailUrl();
}
