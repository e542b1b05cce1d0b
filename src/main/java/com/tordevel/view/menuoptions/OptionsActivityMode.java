/*
 * Chooses which fragment and toolbar layout OptionsActivity shows.
 */
package com.tordevel.view.menuoptions;

public enum OptionsActivityMode {
    BOOKS, FRIENDS, PHOTOS, SIGNEDIN, SHOP
}
