/*
 * Selects whether hamburger list rows are inflated with an icon or without one.
 */
package com.tordevel.controller.hamburger;

public enum HamburgerAdapterMode
{
	ICON_MODE,
	NO_ICON_MODE;
}
