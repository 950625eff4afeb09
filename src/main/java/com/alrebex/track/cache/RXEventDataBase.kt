package com.alrebex.track.cache

import com.alrebex.SdkContext
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.Freeza
import com.alrebex.rcommonlib.freeza.annotation.Database
import com.alrebex.track.cache.dao.EventDao
import com.alrebex.track.event.Event

/** The store of SDK events not sent yet. */
@Database(name = "rx_event.db", version = 1, entities = [Event::class])
class RXEventDataBase : DatabaseHolder() {

    /**
     * A new dao on each call, over the same database.
     */
    fun getRXEventDao(): EventDao = EventDao(this)

    companion object {
        // Opened on first use, so SdkContext must hold a context by then.
        private val database by lazy {
            Freeza.Builder(SdkContext.getInstance().context).build(RXEventDataBase::class.java)
        }

        @JvmStatic
        fun getInstance(): RXEventDataBase = database
    }
}
