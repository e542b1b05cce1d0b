/*
 * Declares an empty serializable type with no fields or behaviour of its own.
 */
package com.tordevel.data.model.friends;

import java.io.Serializable;

public class Links implements Serializable
{
}
