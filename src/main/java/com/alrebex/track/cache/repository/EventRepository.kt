/*
 * Single shared entry point that forwards each event call to one EventDao, fetched from the
 * RXEventDataBase instance when the object is first used.
 */
package com.alrebex.track.cache.repository

import com.alrebex.track.cache.RXEventDataBase
import com.alrebex.track.cache.dao.EventDao
import com.alrebex.track.event.Event

/**
 * Repository
 */
object EventRepository {
    private val mEventDao: EventDao = RXEventDataBase.getInstance().getRXEventDao()

    fun insertEvent(pEvent: Event) {
        return mEventDao.insertEvent(pEvent)
    }

    fun deleteEvent(pEvent: Event): Boolean {
        return mEventDao.deleteEventById(pEvent)
    }

    fun getAllEvents(): MutableList<Event> {
        return mEventDao.getAllEvent()
    }

    /**
     * Without an argument, pSize is 1 for the select.
     */
    fun getEvent(pSize: Int = 1): MutableList<Event> {
        return mEventDao.getEvent(pSize)
    }
}
