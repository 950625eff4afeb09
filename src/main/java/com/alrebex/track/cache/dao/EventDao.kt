/*
 * Gives Event its storage calls on top of BaseDao: an insert, a delete keyed by id, and two
 * selects that differ only in their last argument.
 */
package com.alrebex.track.cache.dao

import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.annotation.Parameter
import com.alrebex.track.event.Event

/**
 * Dao
 */
class EventDao(db: DatabaseHolder) : BaseDao(db) {

    fun insertEvent(pEvent: Event) {
        insert(pEvent)
    }

    /**
     * True only if delete reports more than zero rows; pId defaults to the event's own id.
     */
    fun deleteEventById(pEvent: Event, @Parameter(columnName = "id") pId: String = pEvent.getId()): Boolean {
        // the id is handed over as the argument of the "id" column
        return delete(Event::class.java, { arrayOf(pId) }, null) > 0
    }

    fun getAllEvent(): MutableList<Event> {
        return select(Event::class.java, null, null, null, null)
    }

    fun getEvent(pSize: Int): MutableList<Event> {
        return select(Event::class.java, null, null, null, pSize)
    }


}
