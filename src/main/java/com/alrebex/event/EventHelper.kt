/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.alrebex.event

class EventHelper {

}
