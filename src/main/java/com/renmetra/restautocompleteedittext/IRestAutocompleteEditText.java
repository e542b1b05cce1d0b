/*
 * Lists what the autocomplete widget offers: attaching an adapter, reading suggestions by
 * position, reading or setting the selection, and reading text and showing errors.
 */
package com.renmetra.restautocompleteedittext;

public interface IRestAutocompleteEditText {

    void setRestAdapter(BaseRestAutocompleteAdapter restAdapter);

    IAutocompleteElement getElement(int position);

    IAutocompleteElement getSelectedElement();

    String getText();

    void setError(String errorMsg);

    void setSelectedElement(IAutocompleteElement element);
}
