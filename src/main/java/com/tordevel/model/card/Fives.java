package com.tordevel.model.card;

import java.io.Serializable;

/**
 * The fives of a card, when asked for as an object; nothing reads them, so no key is kept (the
 * count is counters.fives).
 */
public class Fives implements Serializable {
}
