/*
 * Reports a clicked list row by its adapter position.
 */
package com.tordevel.view.card.list;

public interface OnCardClickListener {
    void onClick(int position);
}
