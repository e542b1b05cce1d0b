/*
 * Empty class that declares no fields, constructors or methods of its own.
 */
package com.tordevel.data.model.timeline;

public class TimelineMyData {
}
