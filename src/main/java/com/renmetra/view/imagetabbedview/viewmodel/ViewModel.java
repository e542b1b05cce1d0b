/*
 * Serializable model holding a list of group items; the list passed in is stored and returned as
 * the same reference, not copied.
 */
package com.renmetra.view.imagetabbedview.viewmodel;

import java.io.Serializable;
import java.util.List;

public class ViewModel implements Serializable {

    List<ViewModelGroupItem> _groups;

    public ViewModel(List<ViewModelGroupItem> viewModel) {
        _groups = viewModel;
    }

    public List<ViewModelGroupItem> getGroups() {
        return _groups;
    }
}
