package com.renmetra.view.suggestionsedittext.model;

/**
 * A person offered after "@". The list shows toString(), and picking one writes it into the text,
 * so it is the user's name.
 */
public class Suggestion {

    private String _userName;
    private String _id;

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion && _id != null && _id.equals(((Suggestion) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? 0 : _id.hashCode();
    }

    @Override
    public String toString() {
        return _userName;
    }
}
